/*
 * Action that calls setEnabledState(true) on its ListPanel. ListPanel creates it and binds it,
 * puts it in the toggle menu and adds it to the popup only when supportsEnableToggle() is true.
 */
package com.welneria.internal.gui.listpanel.action;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.listpanel.ListPanel;
import com.install4j.api.Util;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class EnableAction extends ButtonAction {
  /**
   * Alt+plus on most platforms; on macOS Alt+Shift+E is used instead, chosen once when the action
   * is constructed.
   */
  private static final KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_PLUS,
                                                                      InputEvent.ALT_DOWN_MASK);
  /**
   * EditAction uses Alt+E, so on macOS the two shortcuts differ only by Shift.
   */
  private static final KeyStroke macAccelerator = KeyStroke.getKeyStroke(KeyEvent.VK_E,
                                                                         InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
  /**
   * The panel is kept in this class because it extends ButtonAction rather than ItemAction.
   */
  private ListPanel panel;
  
  public EnableAction(final ListPanel panel) {
    this.panel = panel;
    //noinspection ConstantConditions
    putValue(Action.NAME, SwingMessages.getMessage("enable.selected.action"));
    putValue(Action.SMALL_ICON, UiStyles.blankIcon);
    putValue(Action.ACCELERATOR_KEY,
             Util.isMacOS() ? macAccelerator : accelerator);
  }

  public void actionPerformed(final ActionEvent e) {
    panel.setEnabledState(true);
  }
}
