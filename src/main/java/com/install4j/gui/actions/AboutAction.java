/*
 * Menu or button action that opens an about panel owned by the given project frame.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.ButtonAction;
import com.install4j.gui.AboutPanel;
import com.install4j.gui.ProjectFrame;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class AboutAction extends ButtonAction {

    private static final Icon smallIcon = UiStyles.blankIcon;

    private ProjectFrame frame;

    public AboutAction(ProjectFrame frame) {
        this.frame = frame;
        putValue(NAME, "About install4j");
        putValue(SMALL_ICON, smallIcon);
        putValue(SHORT_DESCRIPTION, "Displays information about install4j");
    }

    public void actionPerformed(ActionEvent e) {
        // A new panel is built and shown on each invocation, so repeated clicks never reuse an
        // earlier panel instance.
        new AboutPanel(frame).setVisible(true);
    }

}
