package com.install4j.gui.actions;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.ButtonAction;
import com.install4j.gui.ProjectFrame;

import java.awt.Window;
import java.awt.event.ActionEvent;

/**
 * Menu entry with a blank icon; firing it passes the project frame, cast to Window, to
 * registerWindow.
 */
public class CreateJreBundleAction extends ButtonAction {

    private ProjectFrame frame;

    public CreateJreBundleAction(ProjectFrame frame) {
        this.frame = frame;
        putValue(NAME, "Create a JRE Bundle");
        putValue(SMALL_ICON, UiStyles.blankIcon);
        putValue(SHORT_DESCRIPTION, "Create a JRE bundle from an existing JRE");
    }

    public void actionPerformed(ActionEvent e) {
        // The cast throws ClassCastException unless the frame is a Window at runtime.
        frame.registerWindow((Window) frame);
    }
}
