/*
 * Action that asks the project frame to save the current project under a different name.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.ButtonAction;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class SaveProjectAsAction extends ButtonAction {

    private static final Icon smallIcon = UiStyles.blankIcon;
    /**
     * Both icons are the shared blank icon; only the names and description set this entry apart.
     */
    private static final Icon largeIcon = UiStyles.blankIcon;

    private ProjectFrame frame;

    public SaveProjectAsAction(ProjectFrame frame) {
        this.frame = frame;
        putValue(NAME, "Save Project As");
        putValue(SHORT_DESCRIPTION, "Save the current project to disk under a different name");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
    }

    public void actionPerformed(ActionEvent e) {
        // Unlike SaveProjectAction, this action is never disabled by config events.
        frame.saveProjectAs(true);
    }

}
