/*
 * Offers the redo step of an UndoHistory as a button action. It takes its label, icons, toolbar
 * text and shortcut from one of two sets, chosen by the history's isMergeable, and its tooltip
 * from redoDescription.
 */
package com.welneria.internal.gui.undo.action;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.IconLoader;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.icons.RedoIcons;
import com.welneria.internal.gui.undo.UndoHistory;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class RedoAction extends ButtonAction
{
	//-----------------------------------------------------------------------------------------------------------------

	private static final Icon smallIcon = IconLoader.loadIcon("browser_forward_16.png");
	private static final Icon largeIcon = IconLoader.loadIcon("browser_forward_24.png");

	private static final KeyStroke redoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Y, ShortcutMenu.shortcutMask);
	/**
	 * Used when the history is not mergeable, together with the forward label and icons; redoKey
	 * goes with the mergeable set.
	 */
	private static final KeyStroke forwardKey = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, ShortcutMenu.shortcutMask | InputEvent.ALT_DOWN_MASK);

	private UndoHistory history;

	//-----------------------------------------------------------------------------------------------------------------

	public RedoAction(UndoHistory history)
	{
		this.history = history;

		// Read once here; a later change of isMergeable does not update the label, icons or
		// shortcut.
		boolean mergeable = history.isMergeable();

		putValue(NAME, mergeable ? SwingMessages.getMessage("redo.action") : SwingMessages.getMessage("forward.action"));
		putValue(SHORT_DESCRIPTION, history.redoDescription());
		putValue(SMALL_ICON, mergeable ? RedoIcons.SMALL : smallIcon);
		putValue("largeIcon", mergeable ? RedoIcons.LARGE : largeIcon);
		setToolbarText(mergeable ? SwingMessages.getMessage("redo.toolbar") : SwingMessages.getMessage("forward.toolbar"));
		putValue(ACCELERATOR_KEY, mergeable ? redoKey : forwardKey);

		// Starts disabled; UndoHistory.refreshActions enables it once there is something to redo.
		setEnabled(false);
	}

	//-----------------------------------------------------------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// redoEdit ignores a refusal and then refreshes both actions, so a click while nothing can
		// be redone only refreshes them.
		history.redoEdit();
	}

	//-----------------------------------------------------------------------------------------------------------------
}
