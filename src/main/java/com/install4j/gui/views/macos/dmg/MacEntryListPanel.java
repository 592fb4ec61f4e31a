/*
 * List of the top-level extra entries in a DMG, edited through DmgStylingDialog and shown with an
 * icon for each entry type. It keeps the owning DmgOptionsPage so it can build the dialog and
 * forward modified calls. Moving entries is switched off, and initialization is started by this
 * class's constructor rather than by the superclass.
 */
package com.install4j.gui.views.macos.dmg;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.quicksearch.CellRendererBase;
import com.welneria.internal.gui.quicksearch.QuickSearchCellRenderer;
import com.melmedor.config.ConfigComponent;
import com.melmedor.entry.EntryDialog;
import com.melmedor.entry.EntryScreen;
import com.install4j.InstallerGui;
import com.install4j.config.platform.archive.ArchiveEntry2;
import com.install4j.config.platform.archive.ExtractedArchiveEntry;
import com.install4j.config.platform.archive.FileEntry;
import com.install4j.config.platform.archive.SymlinkEntry;
import com.install4j.gui.views.macos.DmgOptionsPage;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JList;

public class MacEntryListPanel extends EntryScreen {
    /**
     * The owning page, used to build the editor dialog and to receive modified calls.
     */
    private DmgOptionsPage parentPanel;

    public MacEntryListPanel(DmgOptionsPage panelView) {
        super(panelView);
        this.parentPanel = panelView;
        // Called after parentPanel is assigned, so createEditor can use it during
        // initialization.
        initialize();
    }

    @Override
    protected boolean shouldInitialize() {
        return false;
    }

    @Override
    protected boolean supportsMove() {
        // Entries cannot be reordered.
        return false;
    }

    @Override
    protected EntryDialog createEditor() {
        // Each call builds a new dialog on the owning page.
        return new DmgStylingDialog(parentPanel);
    }

    protected ArchiveEntry2 asEntry(ConfigComponent c) {
        // The cast throws ClassCastException for a component that is not an ArchiveEntry2.
        return (ArchiveEntry2) c;
    }

    @Override
    protected CellRendererBase createCellRenderer() {
        return new EntryIconRenderer();
    }

    @Override
    public void modified() {
        // Forwards the notice to the owning page.
        parentPanel.modified();
    }

    @Override
    public String itemNoun(boolean plural) {
        // Returns the singular or the plural noun, chosen by the flag.
        return plural ? "top level entries" : "top level entry";
    }

    @Override
    protected ConfigComponent convert(ConfigComponent e) {
        return asEntry(e);
    }

    public static class EntryIconRenderer extends QuickSearchCellRenderer {
        /**
         * These icons are static, so they are loaded once and shared by every renderer instance.
         */
        private static final Icon fileIcon = InstallerGui.loadIcon("file_16.png");
        private static final Icon linkIcon = InstallerGui.loadIcon("link_16.png");
        private static final Icon archiveIcon = InstallerGui.loadIcon("archive_16.png");

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            setIcon(iconFor(value));
            return this;
        }

        /**
         * The types are tested in order; any other value, including null, gets the blank icon.
         */
        protected Icon iconFor(Object value) {
            if (value instanceof FileEntry) return fileIcon;
            else if (value instanceof SymlinkEntry) return linkIcon;
            else if (value instanceof ExtractedArchiveEntry) return archiveIcon;
            return UiStyles.blankIcon;
        }

        @Override
        protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Style ranges are cleared first so that styles set for the previous cell are not
            // kept.
            clearStyleRanges();
            // The cell text is value.toString(), so a null value would throw here.
            StyledLabelBuilder.setStyledText(this, value.toString());
        }


    }

}
