/*
 * Button action labelled "Synchronize File Sets" that has the merged-projects list check whether
 * the merged project has file sets missing from this project. The label, tooltip and icon are set
 * once in the constructor.
 */
package com.install4j.gui.views.project.actions;

import com.welneria.internal.gui.ButtonAction;
import com.install4j.InstallerGui;
import com.install4j.gui.views.mergedprojects.MergedProjectsList;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class SynchronizeFileSetsAction extends ButtonAction {
    private static final Icon icon = InstallerGui.loadIcon("fileset_sync_16.png");

    private MergedProjectsList view;

    public SynchronizeFileSetsAction(MergedProjectsList checkConsistencyView) {
        this.view = checkConsistencyView;
        putValue(NAME, "Synchronize File Sets");
        putValue(SHORT_DESCRIPTION, "Check if there are any file sets in the merged project that do not exist in this project");
        putValue(SMALL_ICON, icon);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event itself is not used; all the work is done by the list.
        view.checkFileSetsUpToDate();
    }
}
