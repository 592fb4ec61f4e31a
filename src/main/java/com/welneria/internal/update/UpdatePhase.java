/*
 * Lists the states the update indicator can be in, each with a label, an optional message format,
 * an optional icon and whether clicking it leads to an action. getDisplayText fills the format
 * with the product name and, when UpdateManager holds an available entry, its version in bold;
 * otherwise it uses a generic new-version message. The result is converted to HTML through
 * StyledLabelUtil.
 */
package com.welneria.internal.update;

import com.welneria.internal.Application2;
import com.welneria.internal.annotations.MessageBundle.MessageFormatter;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.StyledLabelUtil;
import com.install4j.api.update.UpdateDescriptorEntry;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;

public enum UpdatePhase {
    /**
     * NONE has no format and no icon, so getIcon and getDisplayText both return null for it.
     */
    NONE("", null, null, false),
    AVAILABLE(SwingMessages.getMessage("update.phase.available"), SwingMessages.getMessageEntry("update.phase.available",
        "{0} is available.<p>Click to download the new version in the background.</p>"), "updater_16.png", true),
    MAJOR_AVAILABLE(SwingMessages.getMessage("update.phase.major.available"), SwingMessages.getMessageEntry("update.phase.major.available",
        "A major new version is available.<p>Click to see more information.</p>"), "major_available_16.png", true),
    DOWNLOADING(SwingMessages.getMessage("update.phase.downloading"), SwingMessages.getMessageEntry("update.phase.downloading",
        "{0} is being downloaded.<p>Please wait until the download has completed.</p>"), "downloading_16.png", false),
    DOWNLOADED(SwingMessages.getMessage("update.phase.downloaded"), SwingMessages.getMessageEntry("update.phase.downloaded",
        "{0} has been downloaded.<p>Click to install the new version.</p>"), "downloaded_16.png", true);

    /**
     * Not final because it is assigned only when an icon name is given.
     */
    private Icon icon;
    private final String label;
    private final MessageFormatter messageFormat;
    private final boolean actionable;

    UpdatePhase(@Nls String label, MessageFormatter messageFormat, String iconName, boolean actionable) {
        this.label = label;
        this.messageFormat = messageFormat;
        this.actionable = actionable;
        if (iconName != null) {
            this.icon = CommonIcons.loadIcon(iconName);
        }
    }

    public Icon getIcon() {
        return icon;
    }

    public boolean isDownloading() {
        return this == DOWNLOADING;
    }

    public String getDisplayText() {
        String name = Application2.getInstance().getProductName();
        UpdateDescriptorEntry entry = UpdateManager.getAvailableEntry();
        String text;
        if (entry != null) {
            // Example: product "Editor" and version "5.2" give "Editor {5.2:b}", which becomes {0}
            // in the phase's format before conversion to HTML.
            text = name + " {" + entry.getNewVersion() + ":b}"; // bold version number
        } else {
            // Used when no entry is held; a format without {0}, such as MAJOR_AVAILABLE's, ignores
            // this text either way.
            text = SwingMessages.getMessage("new.version.of.0", name);
        }
        if (messageFormat != null) {
            return StyledLabelUtil.toHtml(messageFormat.format(text));
        } else {
            return null;
        }
    }

    /**
     * NONE and DOWNLOADING are the only phases that are not actionable.
     */
    public boolean isActionable() {
        return actionable;
    }

    @Override
    public String toString() {
        return label;
    }
}
