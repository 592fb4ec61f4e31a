/*
 * An action that labels itself from SwingMessages, uses the remove icon and, when given a selected
 * hit, asks the graph to remove its colorization.
 */
package com.welneria.internal.gui.flame.actions;

import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.flame.GroupBrowser;
import com.welneria.internal.gui.flame.GroupBrowser.Hit;
import com.welneria.internal.gui.flame.Item;

import javax.swing.Action;

import org.jetbrains.annotations.NotNull;

public class RemoveColorizationAction<F extends Item> extends ColorizationAction<F>{
	public RemoveColorizationAction(GroupBrowser<F> graph){
		super(graph);
		putValue(Action.NAME, SwingMessages.getMessage("remove.colorization.action"));
		putValue(Action.SMALL_ICON, CommonIcons.removeIcon);
		putValue(Action.SHORT_DESCRIPTION, SwingMessages.getMessage("remove.colorization.description"));
	}

	/**
	 * Receives a non-null hit and forwards it unchanged to GroupBrowser.removeColorization.
	 */
	@Override
	protected void applySelection(@NotNull Hit<F> selection){
		getGraph().removeColorization(selection);
	}
}
