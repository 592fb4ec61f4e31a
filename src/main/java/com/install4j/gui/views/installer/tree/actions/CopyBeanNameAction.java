/*
 * A button action that asks the bean tree panel to copy its selection to the clipboard. It is
 * bound to Ctrl+Shift+C, and blank icons keep its menu text aligned.
 */
package com.install4j.gui.views.installer.tree.actions;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.UiStyles;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class CopyBeanNameAction extends ButtonAction {
    /**
     * Ctrl is fixed here rather than using the shortcut mask, so the binding is the same on every
     * platform.
     */
    private static final KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
    private BeanTreePanel view;

    public CopyBeanNameAction(BeanTreePanel view) {
        this.view = view;
        putValue(NAME, "Copy bean name to clipboard");
        putValue(SMALL_ICON, UiStyles.blankIcon);
        putValue(ACCELERATOR_KEY, accelerator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.copySelectionToClipboard();
    }
}
