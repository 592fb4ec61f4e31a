/*
 * Action whose handler asks the project frame to raise its owner chain.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.ButtonAction;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class PreferencesAction extends ButtonAction {
    private static final Icon smallIcon = UiStyles.blankIcon;

    private ProjectFrame frame;

    public PreferencesAction(ProjectFrame frame) {
        this.frame = frame;
        putValue(NAME, "Preferences");
        putValue(SMALL_ICON, smallIcon);
        putValue(SHORT_DESCRIPTION, "Preferences for install4j");
    }

    public void actionPerformed(ActionEvent e) {
        // This single frame call is the action's whole effect.
        frame.raiseOwnerChain();
    }
}
