/*
 * Action bound to F10 with the platform shortcut modifier that asks the project frame to cancel
 * the running build.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.ButtonAction;
import com.install4j.InstallerGui;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class StopBuildAction extends ButtonAction {
    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_F10, ShortcutMenu.shortcutMask);

    public static final Icon smallIcon = InstallerGui.loadIcon("stop_16.png");
    public static final Icon largeIcon = InstallerGui.loadIcon("stop_24.png");

    private ProjectFrame frame;

    public StopBuildAction(ProjectFrame frame) {
        this.frame = frame;
        putValue(NAME, "Stop Build");
        putValue(SHORT_DESCRIPTION, "Stops the current build");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(ACCELERATOR_KEY, acceleratorKey);
        putValue("toolbarText", new String[]{"Stop", "Build"});
        // Starts disabled and nothing in this class enables it, so it stays greyed out until other
        // code calls setEnabled(true).
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        // This single frame call is the action's whole effect.
        frame.cancelBuild();
    }
}
