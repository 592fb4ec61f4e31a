/*
 * Action that starts a new project, asking first whether it should open in a new window. On
 * NEW_WINDOW the application singleton opens it and this frame is untouched. Otherwise, once the
 * user confirms closing the current project, the frame's config is replaced with a fresh header
 * config and the title is refreshed.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.WindowAction;
import com.welneria.internal.gui.ButtonAction;
import com.install4j.Install4JApplication;
import com.install4j.InstallerGui;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class NewProjectAction extends ButtonAction {

    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_N, ShortcutMenu.shortcutMask);
    private static final Icon smallIcon = InstallerGui.loadIcon("new_16.png");
    private static final Icon largeIcon = InstallerGui.loadIcon("new_24.png");

    private ProjectFrame frame;

    public NewProjectAction(ProjectFrame frame) {
        this.frame = frame;
        putValue(NAME, "New Project");
        putValue(SHORT_DESCRIPTION, "Create a new project");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(ACCELERATOR_KEY, acceleratorKey);
        putValue("toolbarText", new String[]{"New", "Project"});
    }

    public void actionPerformed(ActionEvent e) {
        // The dialog names NEW_WINDOW and CANCEL as its choices; any other returned value falls
        // through to the same-window branch below.
        WindowAction action = InstallerGui.askEnum(frame, "Open new project in new window?", null, WindowAction.NEW_WINDOW, WindowAction.CANCEL, JOptionPane.QUESTION_MESSAGE);
        if (action == WindowAction.CANCEL) {
            return;
        }
        if (action == WindowAction.NEW_WINDOW) {
            Install4JApplication.getInstance().openProjectFile(null);
        } else {
            // The current project is replaced only when confirmClose returns true; on false the
            // frame keeps its project and nothing else happens.
            if (frame.confirmClose()) {
                try {
                    ProjectConfig projectConfig = ProjectConfig.createHeader();
                    // The new config is set before updateTitle so the title reflects it; if either
                    // step throws, the trace goes to stderr and the user gets no dialog.
                    frame.setProjectConfig(projectConfig);
                    frame.updateTitle();
                } catch (Exception exc) {
                    exc.printStackTrace(System.err);
                }
            }
        }
    }
}
