/*
 * Action that edits the selected item of a ListPanel; it takes its label and description from
 * ListPanel.createActions() and calls edit() on the target when triggered.
 */
package com.welneria.internal.gui.listpanel.action;

import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.listpanel.ListPanel;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.Nls;

public class EditAction extends ItemAction<ListPanel> {
  /**
   * Alt+E; the action gets a binding or button only when supportsEdit() is true, which defaults to
   * false.
   */
  public static final KeyStroke accelerator =
    KeyStroke.getKeyStroke(KeyEvent.VK_E,
                           InputEvent.ALT_DOWN_MASK);

  public EditAction(final ListPanel panel, final @Nls String name, final @Nls String description) {
    super(panel);
    putValue(Action.NAME, name);
    putValue(Action.SHORT_DESCRIPTION, description);
    putValue(Action.SMALL_ICON, CommonIcons.editIcon);
    putValue(Action.ACCELERATOR_KEY, accelerator);
  }

  public void actionPerformed(final ActionEvent e) {
    getTarget().edit();
  }
}
