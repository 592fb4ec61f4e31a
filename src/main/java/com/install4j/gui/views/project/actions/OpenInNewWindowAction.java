/*
 * Button action labelled "Open in New Window" that opens the projects currently selected in the
 * merged-projects list by calling that list's openSelectedProjects.
 */
package com.install4j.gui.views.project.actions;

import com.welneria.internal.gui.ButtonAction;
import com.install4j.InstallerGui;
import com.install4j.gui.views.mergedprojects.MergedProjectsList;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class OpenInNewWindowAction extends ButtonAction {
    private static final Icon icon = InstallerGui.loadIcon("open_window_16.png");

    private MergedProjectsList view;

    public OpenInNewWindowAction(MergedProjectsList checkConsistencyView) {
        this.view = checkConsistencyView;
        putValue(NAME, "Open in New Window");
        putValue(SHORT_DESCRIPTION, "Open the selected project in a new window");
        putValue(SMALL_ICON, icon);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event is not used; the list's current selection decides what opens.
        view.openSelectedProjects();
    }
}
