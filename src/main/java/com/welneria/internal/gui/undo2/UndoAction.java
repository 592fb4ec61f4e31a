/*
 * Button action that calls undo on its Undoable target. Its name and tooltip come from
 * SwingMessages and it carries small and large undo icons; the tooltip ends with the formatted
 * accelerator keystroke.
 */
package com.welneria.internal.gui.undo2;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.IconLoader;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.SwingMessages;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class UndoAction extends ButtonAction {
  public static final Icon smallIcon = IconLoader.loadIcon("undo_16.png");
  public static final Icon largeIcon = IconLoader.loadIcon("undo_24.png");

  private Undoable target;

  public UndoAction(Undoable target, KeyStroke accelerator) {
    this.target = target;

    putValue(Action.NAME, SwingMessages.getMessage("undo.action"));
    putValue(Action.SMALL_ICON, smallIcon);
    // Stored under the plain "largeIcon" key, not a standard Action key, so only code asking for
    // that key sees it.
    putValue("largeIcon", largeIcon);
    putValue(Action.SHORT_DESCRIPTION, SwingMessages.getMessage("undo.description") + KeyBindings.formatKeyStroke(accelerator));
  }

  public void actionPerformed(ActionEvent e) {
    target.undo();
  }
}
