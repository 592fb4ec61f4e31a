/*
 * An action that labels itself from SwingMessages, uses the edit icon and, when given a selected
 * hit, asks the graph to edit the colorization for it.
 */
package com.welneria.internal.gui.flame.actions;

import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.flame.GroupBrowser;
import com.welneria.internal.gui.flame.GroupBrowser.Hit;
import com.welneria.internal.gui.flame.Item;

import javax.swing.Action;

import org.jetbrains.annotations.NotNull;

public class EditColorizationAction<F extends Item> extends ColorizationAction<F>{
	public EditColorizationAction(GroupBrowser<F> graph){
		super(graph);
		putValue(Action.NAME, SwingMessages.getMessage("edit.colorization.action"));
		putValue(Action.SMALL_ICON, CommonIcons.editIcon);
		putValue(Action.SHORT_DESCRIPTION, SwingMessages.getMessage("edit.colorization.selection.description"));
	}

	/**
	 * Receives a non-null hit and forwards it unchanged to GroupBrowser.editColorization.
	 */
	@Override
	protected void applySelection(@NotNull Hit<F> selection){
		getGraph().editColorization(selection);
	}
}
