/*
 * Action that asks the project frame to start a dry run of the build for the current project,
 * bound to Alt plus B with the platform shortcut modifier.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.ButtonAction;
import com.install4j.build.BuildType;
import com.install4j.InstallerGui;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class DryRunAction extends ButtonAction {

    /**
     * Same 16, 24 and 32 pixel set as BuildAction; only the 16 and 24 pixel icons are attached
     * here.
     */
    public static final Icon smallIcon = InstallerGui.loadIcon("build_dry_run_16.png");
    public static final Icon largeIcon = InstallerGui.loadIcon("build_dry_run_24.png");
    public static final Icon extraLargeIcon = InstallerGui.loadIcon("build_dry_run_32.png");

    /**
     * The masks are OR-ed together, so both the shortcut modifier and Alt must be held; without
     * Alt the same key triggers BuildAction instead.
     */
    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_B, ShortcutMenu.shortcutMask | InputEvent.ALT_DOWN_MASK);

    private ProjectFrame frame;

    public DryRunAction(ProjectFrame frame) {
        this.frame = frame;
        putValue(NAME, "Dry Run of Project Build");
        putValue(SHORT_DESCRIPTION, "Makes a dry run of the build for the current project");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(ACCELERATOR_KEY, acceleratorKey);
        putValue("toolbarText", new String[]{"Dry", "Run"});
    }

    public void actionPerformed(ActionEvent e) {
        // The only difference from BuildAction is the DRY_RUN type passed to the same frame
        // method.
        frame.startBuild(BuildType.DRY_RUN);
    }
}
