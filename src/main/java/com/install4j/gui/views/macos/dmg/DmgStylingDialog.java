package com.install4j.gui.views.macos.dmg;

import com.melmedor.entry.EntryDialog;
import com.melmedor.entry.EntryType;
import com.install4j.gui.views.macos.DmgOptionsPage;

import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

public class DmgStylingDialog extends EntryDialog {
    private static final int DIALOG_HEIGHT = 450;
    private static final String DMG_STYLING_KEY = "install4j.concepts.dmgStyling";

    public DmgStylingDialog(DmgOptionsPage panelView) {
        // The page's project frame is passed twice, once for each of the two model arguments the
        // base dialog takes; the owner window is the page's window ancestor.
        super(SwingUtilities.getWindowAncestor(panelView), panelView.getFrame(), panelView.getFrame());
        // Must run after the superclass constructor so the entry types and sizes below are
        // available when the dialog is built.
        init2();
    }

    @Override
    protected List<? extends EntryType> createListView() {
        // The order of the enum constants is the order in which entry types are offered.
        return Arrays.asList(DmgFileType.values());
    }

    @Override
    protected String getHelpKey() {
        return DMG_STYLING_KEY;
    }

    @Override
    protected String getDialogTitle() {
        return "Configure Additional Files in the DMG";
    }

    @Override
    protected int getBaseHeight() {
        return DIALOG_HEIGHT;
    }
}
