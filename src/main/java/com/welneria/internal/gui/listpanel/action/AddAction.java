/*
 * Swing action that adds an item to a ListPanel; ListPanel.createActions() supplies its label and
 * description, and triggering it calls addItem() on the target.
 */
package com.welneria.internal.gui.listpanel.action;

import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.listpanel.ListPanel;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.Nls;

public class AddAction extends ItemAction<ListPanel> {
  /**
   * Shared shortcut taken from ShortcutMenu; addToolBarButton() reads it back through
   * ACCELERATOR_KEY when the add button opens a menu.
   */
  public static final KeyStroke accelerator = ShortcutMenu.shortcutKeyStroke;

  public AddAction(final ListPanel panel, final @Nls String name, final @Nls String description) {
    super(panel);
    putValue(Action.NAME, name);
    putValue(Action.SHORT_DESCRIPTION, description);
    putValue(Action.SMALL_ICON, CommonIcons.addIcon);
    putValue(Action.ACCELERATOR_KEY, accelerator);
  }

  public void actionPerformed(final ActionEvent e) {
    getTarget().addItem();
  }
}
