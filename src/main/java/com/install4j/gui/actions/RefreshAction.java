/*
 * A toolbar and menu action that asks its project frame to reload the file views; its name,
 * tooltip and icon are set once in the constructor.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.ButtonAction;
import com.install4j.InstallerGui;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Reloads the distribution file views of the current project from disk.
 */
public class RefreshAction extends ButtonAction {

    /**
     * Loaded once when the class initializes and shared by every instance.
     */
    private static final Icon smallIcon = InstallerGui.loadIcon("refresh_16.png");

    private ProjectFrame frame;

    public RefreshAction(ProjectFrame frame) {
        this.frame = frame;
        putValue(NAME, "Refresh");
        putValue(SHORT_DESCRIPTION, "Refresh the file views of the project from disk");
        putValue(SMALL_ICON, smallIcon);
    }

    /**
     * Delegates entirely to the frame given at construction.
     */
    public void actionPerformed(ActionEvent e) {
        frame.refreshViews();
    }
}
