/*
 * Action that removes the selected items of a ListPanel by calling remove(), which checks
 * canAct(), runs onRemove() and then refreshes enabled state.
 */
package com.welneria.internal.gui.listpanel.action;

import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.listpanel.ListPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class RemoveAction extends ItemAction<ListPanel> {
  /**
   * The plain Delete key with no modifiers, active only while the list content has focus.
   */
  public static final KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
                                                                     0);
  public RemoveAction(final ListPanel panel) {
    super(panel);
    //noinspection ConstantConditions
    putValue(Action.NAME, SwingMessages.getMessage("remove.action"));
    //noinspection ConstantConditions
    putValue(Action.SHORT_DESCRIPTION, SwingMessages.getMessage("remove.description"));
    putValue(Action.SMALL_ICON, CommonIcons.removeIcon);
    // handleMouse() also reads this action's enabled state to decide whether a popup may open.
    putValue(Action.ACCELERATOR_KEY, accelerator);
  }

  public void actionPerformed(final ActionEvent e) {
    getTarget().remove();
  }
}
