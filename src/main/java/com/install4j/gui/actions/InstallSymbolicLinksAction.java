/*
 * Action that runs an external helper application with ID "7716" under a progress dialog and
 * reports whether it succeeded. The helper's exit value comes back through a launcher callback
 * into a Counter, and the lambda returns true only for exit value 0. That boolean picks the
 * success or error dialog. A launch or run failure that throws goes to a third dialog carrying the
 * exception message.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.ProgressDialogs;
import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.util.Counter;
import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.InstallerGui;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class InstallSymbolicLinksAction extends ButtonAction {
    private ProjectFrame frame;

    public InstallSymbolicLinksAction(ProjectFrame frame) {
        this.frame = frame;
        putValue(NAME, "Install Symbolic Links For Command Line Tools");
        putValue(SHORT_DESCRIPTION, "Install symbolic links for all command line tools to /usr/local/bin");
        putValue(SMALL_ICON, UiStyles.blankIcon);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            if (ProgressDialogs.runWithProgress(() -> {
                Counter counter = new Counter();
                // The callback stores the helper's exit value in the counter; prepareShutdown does
                // nothing.
                ApplicationLauncher.launchApplication("7716", null, true, new ApplicationLauncher.Callback() {
                    @Override
                    public void exited(int exitValue) {
                        counter.setCount(exitValue);
                    }

                    @Override
                    public void prepareShutdown() {
                    }
                });
                // Exit value 0 returns true and leads to the success message; any other value,
                // such as 1, returns false and leads to the error message.
                return counter.getCount() == 0;
            }, "Installing symbolic links ...", frame)) {
                InstallerGui.showInfo(frame, "Success", "The symbolic links were installed successfully to /usr/local/bin.", JOptionPane.INFORMATION_MESSAGE);
            } else {
                InstallerGui.showInfo(frame, "Error", "There was an error while installing the symbolic links.", JOptionPane.ERROR_MESSAGE);
            }
        } catch (Exception e1) {
            // Any exception thrown while launching or while running under the progress dialog ends
            // up here, with its message appended to the dialog text.
            InstallerGui.showInfo(frame, "Error launching helper process", "The helper process for installing symbolic links could not be launched.\n\nThe error message was: " + e1.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
