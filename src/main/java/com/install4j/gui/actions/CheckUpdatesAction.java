package com.install4j.gui.actions;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.update.UpdateManager;
import com.install4j.Install4JApplication;
import com.install4j.InstallerGui;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class CheckUpdatesAction extends ButtonAction {

    private static final Icon smallIcon = InstallerGui.loadIcon("updater_16.png");

    private ProjectFrame frame;

    public CheckUpdatesAction(ProjectFrame frame) {
        this.frame = frame;
        putValue(NAME, "Check For Update");
        putValue(SMALL_ICON, smallIcon);
    }

    public void actionPerformed(ActionEvent e) {
        // The update manager is started on every click, before the launch attempt.
        UpdateManager.start(Install4JApplication.getInstance());
        try {
            // A false result is taken to mean another updater is already running; the launched
            // process receives install4j.launchedFromApplication=true.
            if (!UpdateManager.launchApplication("5087", new String[]{"-Dinstall4j.launchedFromApplication=true"}, false, null)) {
                InstallerGui.showInfo(frame, "Update checker cannot be started", "Another update checker is currently running. Please switch to the updater window.\n\nIf you cannot find an updater window, please wait a few seconds and try again.", JOptionPane.ERROR_MESSAGE);
            }
        } catch (IOException e1) {
            // An I/O failure is printed and reported with a generic message; the exception text is
            // not shown to the user.
            e1.printStackTrace();
            InstallerGui.showInfo(frame, "There was an error launching the updater.", null, JOptionPane.ERROR_MESSAGE);
        }
    }
}
