/*
 * Swing action that reloads a DistributionTreePanel without the change check of refreshIfChanged.
 * The panel uses it as a toolbar button and as a key binding on the tree; name, tooltip, icon and
 * the F5 accelerator are set once in the constructor.
 */
package com.install4j.gui.views.distfiles.chooser;

import com.welneria.internal.gui.ButtonAction;
import com.install4j.InstallerGui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class RefreshAction extends ButtonAction {
    /**
     * Loaded once and shared by all instances.
     */
    private static final Icon refreshIcon = InstallerGui.loadIcon("refresh_16.png");
    private static final KeyStroke refreshKey = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);
    private DistributionTreePanel treePanel;


    public RefreshAction(DistributionTreePanel treePanel) {
        this.treePanel = treePanel;
        putValue(Action.NAME, "Refresh");
        putValue(Action.SHORT_DESCRIPTION, "Refresh file tree from disk");
        putValue(Action.SMALL_ICON, refreshIcon);
        putValue(Action.ACCELERATOR_KEY, refreshKey);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        treePanel.refreshTree();
    }
}
