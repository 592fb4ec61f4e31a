/*
 * List screen for the project's custom code entries, opening CustomCodeEntryDialog to add or edit
 * them. An entry whose path lies inside the install4j extensions directory is refused with an
 * error message, and duplicates are not allowed. Changes mark both the custom code view and the
 * project frame as modified. The nested renderer draws each entry with a type icon, a type label
 * and its location in bold, coloured red when the file cannot be found.
 */
package com.install4j.gui.views.installer.customcode;

import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.quicksearch.CellRendererBase;
import com.welneria.internal.gui.quicksearch.QuickSearchCellRenderer;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.ConfigProvider;
import com.melmedor.b.config.FileLocation;
import com.melmedor.entry.EntryDialog;
import com.melmedor.entry.EntryScreen;
import com.melmedor.launcher.FileResolver;
import com.install4j.Install4JApplication;
import com.install4j.InstallerGui;
import com.install4j.config.actions.CustomCode;
import com.install4j.gui.views.installer.CustomCodeView;
import com.jidesoft.swing.StyledLabelBuilder;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JOptionPane;

public class CustomCodeListPanel extends EntryScreen {
    /**
     * Icons are loaded once per class; resource items reuse FILE_ICON.
     */
    private static final Icon FILE_ICON = InstallerGui.loadIcon("file_16.png");
    private static final Icon DIRECTORY_ICON = InstallerGui.loadIcon("cpe_directory_16.png");
    private static final Icon SCAN_DIRECTORY_ICON = InstallerGui.loadIcon("cpe_scan_directory_16.png");
    private static final Icon ARCHIVE_ICON = InstallerGui.loadIcon("cpe_archive_16.png");

    private CustomCodeView owner;

    public CustomCodeListPanel(CustomCodeView owner) {
        super(owner);
        this.owner = owner;
        // The constructor calls initialize() explicitly once owner is stored, because createEditor
        // and createCellRenderer read owner.
        initialize();
    }

    @Override
    protected boolean shouldInitialize() {
        return false;
    }


    protected EntryDialog createEditor() {
        return new CustomCodeEntryDialog(owner);
    }

    protected FileLocation asElement(ConfigComponent entry) {
        // The cast throws ClassCastException for any entry that is not a FileLocation.
        return ((FileLocation) entry);
    }


    protected boolean allowsDuplicates() {
        return false;
    }


    protected CellRendererBase createCellRenderer() {
        return new EntryLabelRenderer(owner.getFrame());
    }

    protected boolean accept(ConfigComponent entry) {
        // The string returned by setUrl(".") is wrapped in a File, and its path is compared by
        // plain prefix with the extensions directory path. For example, with an extensions
        // directory of /opt/app/extensions, /opt/app/extensions/a.jar is refused, while any other
        // path goes on to the base checks.
        if (entry instanceof FileLocation && new File(((FileLocation) entry).setUrl(".")).getPath().startsWith(Install4JApplication.getInstance().getExtensionsDir().getPath())) {
            InstallerGui.showInfo(this, "Extensions cannot be added to custom code", "Elements from the install4j extensions directory cannot be added to the custom code."
                    + "\n\n" + "Extension JAR files are automatically available in custom code and they are added"
                    + "\n" + "to a media file if a bean from the extension is used in an installer application.", JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            return super.accept(entry);
        }
    }

    /**
     * Marks both the custom code view and the whole project frame as changed.
     */
    public void modified() {
        owner.modified();
        owner.getFrame().setModified(true);
    }

    public String itemNoun(boolean plural) {
        return plural ? "custom code entries" : "custom code entry";
    }

    protected ConfigComponent convert(ConfigComponent entry) {
        // Conversion is just the FileLocation cast from asElement.
        return asElement(entry);
    }



    /**
     * Renders list cells as styled text of the form "Type {location:bold}". A red foreground is
     * added when the file cannot be found, and entry classes not handled below render as a red
     * "unknown entry".
     */
    public static class EntryLabelRenderer extends QuickSearchCellRenderer {
        /**
         * Provides the base config used to resolve relative locations when checking whether a file
         * exists.
         */
        private ConfigProvider baseConfig;

        public EntryLabelRenderer(ConfigProvider baseConfig) {
            this.baseConfig = baseConfig;
        }

        protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The cell is opaque only when selected, so the selection background shows only on
            // selected rows.
            setOpaque(isSelected);

            Icon icon = UiStyles.blankIcon;
            String elementType = null;
            String shownText = null;
            String checkText = null;
            if (value instanceof CustomCode.FileItem) {
                icon = FILE_ICON;
                shownText = ((CustomCode.FileItem) value).getLocation(false);
                // A file item counts as a class file only when its location ends in ".class" in
                // any case, e.g. "Foo.CLASS". Anything else is shown as a resource file.
                if (shownText.toLowerCase().endsWith(".class")) {
                    elementType = "Class file";
                } else {
                    elementType = "Resource file";
                }
            } else if (value instanceof CustomCode.DirectoryItem) {
                icon = DIRECTORY_ICON;
                shownText = ((CustomCode.DirectoryItem) value).getLocation(false);
                elementType = "Directory";
            } else if (value instanceof CustomCode.ScanDirectoryItem) {
                icon = SCAN_DIRECTORY_ICON;
                shownText = ((CustomCode.ScanDirectoryItem) value).getLocation(false);
                elementType = "Scan directory";
            } else if (value instanceof CustomCode.ArchiveItem) {
                icon = ARCHIVE_ICON;
                CustomCode.ArchiveItem archiveItem = (CustomCode.ArchiveItem) value;
                shownText = archiveItem.getLocation(false);
                // For archives, the existence check uses the string from setUrl(".") instead of
                // the shown location. For every other type checkText stays null, so shownText is
                // checked.
                checkText = archiveItem.setUrl(".");
                elementType = "Archive";
            } else if (value instanceof CustomCode.ResourceItem) {
                icon = FILE_ICON;
                shownText = ((CustomCode.ResourceItem) value).getLocation(false);
                elementType = "Resource file";
            }
            StringBuilder builder = new StringBuilder();
            if (elementType != null) {
                boolean elementExists = FileResolver.fileExists(checkText != null ? checkText : shownText, baseConfig.getBaseConfig());
                // Builds StyledLabel markup with the location escaped, so characters in a path
                // cannot break the markup. An existing archive at lib/a.jar gives "Archive
                // {lib/a.jar:bold}", and a missing one gives "Archive
                // {lib/a.jar:bold,f:(255,0,0)}".
                builder.append(elementType).append(" {").append(StyledLabelUtil.escape(shownText)).append(":bold");
                if (!elementExists) {
                    builder.append(",f:(255,0,0)");
                }
                builder.append("}");
            } else {
                builder.append("{unknown entry:f:(255,0,0)}");
            }

            setIcon(icon);
            // Clears style ranges left from the previous cell, since a Swing renderer component is
            // reused for every row.
            clearStyleRanges();
            StyledLabelBuilder.setStyledText(this, builder.toString());

        }
    }
}
