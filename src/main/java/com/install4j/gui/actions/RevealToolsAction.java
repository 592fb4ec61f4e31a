/*
 * Action that asks the platform to show the application's bin directory through Util.showPath.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.ButtonAction;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;

import java.awt.event.ActionEvent;

public class RevealToolsAction extends ButtonAction {

    public RevealToolsAction() {
        putValue(NAME, "Reveal Command Line Tools In Finder");
        putValue(SHORT_DESCRIPTION, "Reveal the directory of the command line tools in the Finder");
        putValue(SMALL_ICON, UiStyles.blankIcon);
    }

    public void actionPerformed(ActionEvent e) {
        // The path is read from the application singleton on each invocation, not stored when the
        // action is created.
        Util.showPath(Install4JApplication.getInstance().getBinDir().getPath());
    }
}
