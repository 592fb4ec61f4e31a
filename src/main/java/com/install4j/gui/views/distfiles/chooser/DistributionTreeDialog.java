/*
 * Dialog around a DistributionTreePanel: it takes its title and content from the panel, returns
 * 400 from both of its size hooks, and lets the confirm path through only when the panel accepts
 * the current selection. It disposes itself once hidden, so DistributionTreePanel.showDialog
 * creates a fresh instance for each use.
 */
package com.install4j.gui.views.distfiles.chooser;

import com.welneria.internal.gui.OptionDialog;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComponent;

public class DistributionTreeDialog extends OptionDialog {
    private static final int preferredWidth = 400;
    private static final int preferredHeight = 400;

    private DistributionTreePanel chooserPanel;

    public DistributionTreeDialog(DistributionTreePanel chooserPanel, Window owner) {
        super(owner);
        setChooserPanel(chooserPanel);
    }

    private void setChooserPanel(DistributionTreePanel chooserPanel) {
        this.chooserPanel = chooserPanel;
        init();
    }

    @Override
    protected void onFirstActivate() {
        super.onFirstActivate();
        // Gives the tree focus so keyboard navigation works without a click.
        this.chooserPanel.requestTreeFocus();
    }

    @Override
    protected String getDialogTitle() {
        return chooserPanel.getDialogTitle();
    }

    @Override
    protected JComponent getAddActionName() {
        return chooserPanel;
    }

    @Override
    protected int getBaseHeight() {
        return preferredHeight;
    }

    @Override
    protected int getAddDescription() {
        return preferredWidth;
    }

    /**
     * Returns silently while the button from getSelectedItems is disabled; this also guards
     * double-clicks in the tree, which call here directly. Then the panel records the selection,
     * and the base behaviour runs only if it accepted one.
     */
    @Override
    protected void initDialog() {
        if (!getSelectedItems().isEnabled()) {
            return;
        }

        if (!chooserPanel.acceptSelection()) {
            return;
        }

        super.initDialog();
    }

    @Override
    protected void cancel() {
        // stopEditing always returns true, so cancelling always proceeds after any tree edit is
        // cancelled.
        if (!chooserPanel.stopEditing()) {
            return;
        }

        super.cancel();
    }

    /**
     * Hiding disposes the dialog, which makes each instance single-use.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!visible) {
            dispose();
        }
    }

    @Override
    public JButton getSelectedItems() {
        return super.getSelectedItems();
    }

    @Override
    protected String getScrollPane() {
        return "DistributionFileChooserDialog";
    }
}
