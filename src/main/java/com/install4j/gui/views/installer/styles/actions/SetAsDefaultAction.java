/*
 * Provides the action that makes the selected standalone style the project default by delegating
 * to a StyleStep. Its constructor sets the label, tooltip, icon and a keyboard accelerator. The
 * label is public so other code can reuse the same text.
 */
package com.install4j.gui.views.installer.styles.actions;

import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.IconLoader;
import com.install4j.gui.views.installer.style.StyleStep;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class SetAsDefaultAction extends ButtonAction {

    /**
     * Used as the action's NAME, so any other code showing this constant shows the same text as
     * the button.
     */
    public final static String DEFAULT_LABEL = "Set As Default";

    /**
     * Shortcut is platform shortcut modifier plus Alt plus D, with ShortcutMenu supplying the
     * platform modifier.
     */
    private final static KeyStroke ACCELERATOR_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_D, ShortcutMenu.shortcutMask | InputEvent.ALT_DOWN_MASK);
    /**
     * Static, so it is loaded once and shared by all instances.
     */
    private final static Icon ICON = IconLoader.loadIcon("default_16.png");


    private StyleStep styles;

    public SetAsDefaultAction(StyleStep styles) {
        this.styles = styles;
        putValue(NAME, DEFAULT_LABEL);
        putValue(SHORT_DESCRIPTION, "Set a selected standalone style as the default style");
        putValue(SMALL_ICON, ICON);
        // Qualified with Action because the private field of the same name hides the inherited key
        // constant here, and putValue needs that String key rather than the KeyStroke.
        putValue(Action.ACCELERATOR_KEY, ACCELERATOR_KEY);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Only passes the event on to the StyleStep; this class does not check whether a style is
        // selected.
        styles.setSelectedAsDefault();
    }

}
