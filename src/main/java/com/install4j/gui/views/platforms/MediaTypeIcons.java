/*
 * Renders media file configs in the list and maps each config class to its media type icon. Twenty
 * icons, a 32-pixel and a 16-pixel version for each of ten media types, are loaded once when the
 * class is initialised. getIcon32 and getIcon16 pick an icon with the same chain of class tests.
 * getIcons builds 16-pixel icons for a list of configs, while the renderer draws 32-pixel icons
 * with the escaped name and id suffix. Both paths pass through applyEditionBadge, which swaps in a
 * disabled rendering of the icon for enabled configs whenever the application context does not
 * report the multi-platform edition.
 */
package com.install4j.gui.views.platforms;

import com.welneria.internal.gui.IconUtils;
import com.welneria.internal.gui.StyledLabelUtil;
import com.install4j.InstallerGui;
import com.install4j.config.ApplicationContext;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.LinuxDebConfig;
import com.install4j.config.installer.LinuxRpmConfig;
import com.install4j.config.installer.UnixArchiveConfig;
import com.install4j.config.installer.UnixInstallerConfig;
import com.install4j.config.installer.WindowsArchiveConfig;
import com.install4j.config.installer.WindowsConfig;
import com.install4j.config.platform.archive.MacFolderArchiveConfig;
import com.install4j.config.platform.archive.MacFolderConfig;
import com.install4j.config.platform.archive.MacSingleBundleArchiveConfig;
import com.install4j.config.platform.archive.MacSingleBundleConfig;
import com.install4j.gui.views.MediaView;
import com.install4j.gui.views.list.ListItemRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;

public class MediaTypeIcons extends ListItemRenderer {

    /**
     * The icons are static and shared by every renderer and caller.
     */
    public static final Icon windowsIcon32 = InstallerGui.loadIcon("media_win32_32.png");
    public static final Icon windowsIcon16 = InstallerGui.loadIcon("media_win32_16.png");
    public static final Icon unixGuiIcon32 = InstallerGui.loadIcon("media_unix_gui_32.png");
    public static final Icon unixGuiIcon16 = InstallerGui.loadIcon("media_unix_gui_16.png");
    public static final Icon macBundleIcon32 = InstallerGui.loadIcon("media_macos_bundle_32.png");
    public static final Icon macBundleIcon16 = InstallerGui.loadIcon("media_macos_bundle_16.png");
    public static final Icon macFolderIcon32 = InstallerGui.loadIcon("media_macos_folder_32.png");
    public static final Icon macFolderIcon16 = InstallerGui.loadIcon("media_macos_folder_16.png");
    public static final Icon windowsArchiveIcon32 = InstallerGui.loadIcon("media_win32_archive_32.png");
    public static final Icon windowsArchiveIcon16 = InstallerGui.loadIcon("media_win32_archive_16.png");
    public static final Icon unixArchiveIcon32 = InstallerGui.loadIcon("media_unix_archive_32.png");
    public static final Icon unixArchiveIcon16 = InstallerGui.loadIcon("media_unix_archive_16.png");
    public static final Icon rpmIcon32 = InstallerGui.loadIcon("media_linux_rpm_32.png");
    public static final Icon rpmIcon16 = InstallerGui.loadIcon("media_linux_rpm_16.png");
    public static final Icon debianIcon32 = InstallerGui.loadIcon("media_linux_debian_32.png");
    public static final Icon debianIcon16 = InstallerGui.loadIcon("media_linux_debian_16.png");
    public static final Icon macBundleArchiveIcon32 = InstallerGui.loadIcon("media_macos_bundle_archive_32.png");
    public static final Icon macBundleArchiveIcon16 = InstallerGui.loadIcon("media_macos_bundle_archive_16.png");
    public static final Icon macFolderArchiveIcon32 = InstallerGui.loadIcon("media_macos_folder_archive_32.png");
    public static final Icon macFolderArchiveIcon16 = InstallerGui.loadIcon("media_macos_folder_archive_16.png");

    /**
     * Returns the 32-pixel icon for the config's class. The first instanceof that matches wins, so
     * if one of these config classes extends another, the subclass has to be tested earlier in the
     * chain. Unmatched types, and null, return null.
     */
    public static Icon getIcon32(AbstractInstallerConfig config) {
        if (config instanceof WindowsConfig) return windowsIcon32;
        else if (config instanceof WindowsArchiveConfig) return windowsArchiveIcon32;
        else if (config instanceof LinuxRpmConfig) return rpmIcon32;
        else if (config instanceof LinuxDebConfig) return debianIcon32;
        else if (config instanceof UnixArchiveConfig) return unixArchiveIcon32;
        else if (config instanceof UnixInstallerConfig) return unixGuiIcon32;
        else if (config instanceof MacSingleBundleConfig) return macBundleIcon32;
        else if (config instanceof MacFolderConfig) return macFolderIcon32;
        else if (config instanceof MacSingleBundleArchiveConfig) return macBundleArchiveIcon32;
        else if (config instanceof MacFolderArchiveConfig) return macFolderArchiveIcon32;
        else return null;
    }

    /**
     * Uses the same class order as getIcon32 but returns the 16-pixel icons.
     */
    public static Icon getIcon16(AbstractInstallerConfig config) {
        if (config instanceof WindowsConfig) return windowsIcon16;
        else if (config instanceof WindowsArchiveConfig) return windowsArchiveIcon16;
        else if (config instanceof LinuxRpmConfig) return rpmIcon16;
        else if (config instanceof LinuxDebConfig) return debianIcon16;
        else if (config instanceof UnixArchiveConfig) return unixArchiveIcon16;
        else if (config instanceof UnixInstallerConfig) return unixGuiIcon16;
        else if (config instanceof MacSingleBundleConfig) return macBundleIcon16;
        else if (config instanceof MacFolderConfig) return macFolderIcon16;
        else if (config instanceof MacSingleBundleArchiveConfig) return macBundleArchiveIcon16;
        else if (config instanceof MacFolderArchiveConfig) return macFolderArchiveIcon16;
        else return null;
    }

    /**
     * The result has one icon per config, in the same order as the configs. c is the component
     * passed on for creating disabled icons.
     */
    public static List<Icon> getIcons(List<AbstractInstallerConfig> configs, JComponent c) {
        List<Icon> result = new ArrayList<>(configs.size());
        for (AbstractInstallerConfig config : configs) {
            result.add(applyEditionBadge(config, getIcon16(config), c));
        }
        return result;
    }

    /**
     * Rows are drawn through the ListItemRenderer base for the given media view.
     */
    public MediaTypeIcons(MediaView mediaView) {
        super(mediaView);
    }

    @Override
    protected void customizeStyledLabel(JList list, Object value, int idx, boolean selected, boolean hasFocus) {
        super.customizeStyledLabel(list, value, idx, selected, hasFocus);
        // Values that are not media configs, such as the index-0 entry if it has another type,
        // keep the rendering set by the parent renderer.
        if (value instanceof AbstractInstallerConfig) {
            AbstractInstallerConfig config = (AbstractInstallerConfig) value;
            // The name is escaped so that characters in it are not read as styled-label markup.
            // idSuffix is appended unescaped after it.
            StyledLabelBuilder.setStyledText(this, StyledLabelUtil.escape(config.getName(false)) + idSuffix(value));
            // Clears any fixed preferred size so it is computed again for the new text and icon
            // before limitPreferredWidth caps it.
            setPreferredSize(null);
            setIcon(applyEditionBadge(config, getIcon32(config), this));
        }
        limitPreferredWidth();
    }

    /**
     * Returns baseIcon unchanged unless the edition check applies. IconUtils.createDisabledIcon
     * then produces the greyed version, using c for it.
     */
    private static Icon applyEditionBadge(AbstractInstallerConfig config, Icon baseIcon, JComponent c) {
        // This is the same condition that MediaFileListModel.detachItem uses to refuse editing, so
        // the greyed icon marks the media that cannot be opened.
        boolean badge = config.isEnabled() && !ApplicationContext.getInstance().isMultiPlatform();
        if (badge) {
            baseIcon = IconUtils.createDisabledIcon(baseIcon, c);
        }
        return baseIcon;
    }
}
