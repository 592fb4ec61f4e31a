/*
 * Action on F1 that opens the help topic matching the view currently selected in the project
 * frame.
 */
package com.install4j.gui.actions;

import com.welneria.internal.Application2;
import com.welneria.internal.gui.ButtonAction;
import com.install4j.InstallerGui;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class HelpAction extends ButtonAction {

    public static final Icon smallIcon = InstallerGui.loadIcon("help_16.png");
    public static final Icon largeIcon = InstallerGui.loadIcon("help_24.png");

    /**
     * Modifier 0 means plain F1, with no shift, control or shortcut key held.
     */
    private static final KeyStroke acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);

    private ProjectFrame frame;

    public HelpAction(ProjectFrame frame) {

        this.frame = frame;

        putValue(NAME, "Help Contents");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Help system for install4j");
        putValue(ACCELERATOR_KEY, acceleratorKey);

        // Unlike most actions in this package, the toolbar text is a single string rather than a
        // string array.
        putValue("toolbarText", "Help");
    }

    public void actionPerformed(ActionEvent e) {
        // The selected view id is passed as the help topic id, so the topic shown follows
        // whichever view is selected when the action fires.
        String topic = frame.getViewManager().getSelectedViewId();
        Application2.getInstance().getHelpSupport().showTopic(topic);
    }
}
