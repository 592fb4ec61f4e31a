/*
 * Action that asks the project frame to start a full build of the current project, bound to B with
 * the platform shortcut modifier.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.ButtonAction;
import com.install4j.build.BuildType;
import com.install4j.InstallerGui;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class BuildAction extends ButtonAction {

    /**
     * Three icon sizes, 16, 24 and 32 pixels, are loaded once per class and kept public so other
     * code can read them; only the 16 and 24 pixel icons are attached here.
     */
    public static final Icon smallIcon = InstallerGui.loadIcon("build_now_16.png");
    public static final Icon largeIcon = InstallerGui.loadIcon("build_now_24.png");
    public static final Icon extraLargeIcon = InstallerGui.loadIcon("build_now_32.png");

    /**
     * DryRunAction uses the same B key with Alt added, so the two shortcuts differ only by that
     * modifier.
     */
    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_B, ShortcutMenu.shortcutMask);

    private ProjectFrame frame;

    public BuildAction(ProjectFrame frame) {
        this.frame = frame;
        putValue(NAME, "Build Project");
        putValue(SHORT_DESCRIPTION, "Builds the current project");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(ACCELERATOR_KEY, acceleratorKey);
        putValue("toolbarText", new String[]{"Build", "Project"});
    }

    public void actionPerformed(ActionEvent e) {
        // Passes BuildType.BUILD, while DryRunAction calls the same frame method with DRY_RUN, so
        // the frame decides how each type runs.
        frame.startBuild(BuildType.BUILD);
    }
}
