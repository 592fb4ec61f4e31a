/*
 * Offers the undo step of an UndoHistory as a button action. The history's isMergeable picks
 * either the undo set or the backward set of label, icons, toolbar text and shortcut, and
 * undoDescription supplies the tooltip.
 */
package com.welneria.internal.gui.undo.action;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.IconLoader;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.icons.UndoIcons;
import com.welneria.internal.gui.undo.UndoHistory;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class UndoAction extends ButtonAction
{
	//-----------------------------------------------------------------------------------------------------------------

	private static final Icon smallIcon = IconLoader.loadIcon("browser_backward_16.png");
	private static final Icon largeIcon = IconLoader.loadIcon("browser_backward_24.png");

	private static final KeyStroke undoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Z, ShortcutMenu.shortcutMask);
	/**
	 * Goes with the backward label and icons when the history is not mergeable; undoKey belongs to
	 * the mergeable set.
	 */
	private static final KeyStroke backKey = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, ShortcutMenu.shortcutMask | InputEvent.ALT_DOWN_MASK);

	private UndoHistory history;

	//-----------------------------------------------------------------------------------------------------------------

	public UndoAction(UndoHistory history)
	{
		this.history = history;

		// Evaluated only once, in this constructor, so the presentation chosen here stays fixed
		// for the life of the action.
		boolean mergeable = history.isMergeable();

		putValue(NAME, mergeable ? SwingMessages.getMessage("undo.action") : SwingMessages.getMessage("backward.action"));
		putValue(SHORT_DESCRIPTION, history.undoDescription());
		putValue(SMALL_ICON, mergeable ? UndoIcons.SMALL : smallIcon);
		putValue("largeIcon", mergeable ? UndoIcons.LARGE : largeIcon);
		setToolbarText(mergeable ? SwingMessages.getMessage("undo.toolbar") : SwingMessages.getMessage("backward.toolbar"));
		putValue(ACCELERATOR_KEY, mergeable ? undoKey : backKey);

		// Disabled at first; UndoHistory.refreshActions turns it on once an edit can be undone.
		setEnabled(false);
	}

	//-----------------------------------------------------------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// undoEdit does not check canUndo, but it swallows the refusal and still refreshes both
		// actions.
		history.undoEdit();
	}

	//-----------------------------------------------------------------------------------------------------------------
}
