/*
 * Action bound to E with the platform shortcut modifier whose handler calls reloadProject on the
 * project frame.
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

public class ReportAction extends ButtonAction {

    public static final Icon smallIcon = InstallerGui.loadIcon("report_16.png");
    public static final Icon largeIcon = InstallerGui.loadIcon("report_24.png");

    /**
     * E combined with the platform shortcut modifier; no other modifier is needed.
     */
    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_E, ShortcutMenu.shortcutMask);

    private ProjectFrame frame;

    public ReportAction(ProjectFrame frame) {
        this.frame = frame;
        putValue(NAME, "Generate Project Report");
        putValue(SHORT_DESCRIPTION, "Generate an HTML report for the current project and save it to disk");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(ACCELERATOR_KEY, acceleratorKey);
        putValue("toolbarText", new String[]{"Project", "Report"});
    }

    public void actionPerformed(ActionEvent e) {
        // The only effect of this action is this single frame call.
        frame.reloadProject();
    }
}
