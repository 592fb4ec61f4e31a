/*
 * Action that moves the selection of a ListPanel one step down by calling moveDown(). That method
 * checks supportsMove() and canAct() before running the subclass hook and refreshing state.
 */
package com.welneria.internal.gui.listpanel.action;

import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.listpanel.ListPanel;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class MoveDownAction extends ItemAction<ListPanel> {
  /**
   * Alt+Down; it is bound on the list content, and only when supportsMove() is true.
   */
  public static final KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
                                                                     InputEvent.ALT_DOWN_MASK);
  
  public MoveDownAction(final ListPanel panel) {
    super(panel);
    //noinspection ConstantConditions
    putValue(Action.NAME, SwingMessages.getMessage("move.down.action"));
    //noinspection ConstantConditions
    putValue(Action.SHORT_DESCRIPTION, SwingMessages.getMessage("move.down.description"));
    // Label, description and icon are fixed and do not depend on the panel's item noun.
    putValue(Action.SMALL_ICON, CommonIcons.downIcon);
    putValue(Action.ACCELERATOR_KEY, accelerator);
  }

  public void actionPerformed(final ActionEvent e) {
    getTarget().moveDown();
  }
}
