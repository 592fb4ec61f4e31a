/*
 * Provides a toolbar or menu action that resets the styles of a project by handing the click to
 * the StyleStep it was built with. Its label, tooltip and icon are set once in the constructor.
 */
package com.install4j.gui.views.installer.styles.actions;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.IconLoader;
import com.install4j.gui.views.installer.style.StyleStep;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ResetStylesAction extends ButtonAction {
    /**
     * Loaded once per class and shared by every instance.
     */
    private static final Icon icon = IconLoader.loadIcon("reset_16.png");

    private StyleStep styles;

    public ResetStylesAction(StyleStep styles) {
        this.styles = styles;
        putValue(NAME, "Reset Styles To Default");
        putValue(SHORT_DESCRIPTION, "Reset the styles in this project to their default");
        putValue(SMALL_ICON, icon);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Delegates all the work to the StyleStep given to the constructor, so that object must
        // not be null.
        styles.resetStyles();
    }
}
