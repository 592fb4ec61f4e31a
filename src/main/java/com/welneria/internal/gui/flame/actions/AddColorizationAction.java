/*
 * An action that labels itself from SwingMessages, uses the add icon and, when given a selected
 * hit, asks the graph to add a colorization for it.
 */
package com.welneria.internal.gui.flame.actions;

import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.flame.GroupBrowser;
import com.welneria.internal.gui.flame.GroupBrowser.Hit;
import com.welneria.internal.gui.flame.Item;

import javax.swing.Action;

import org.jetbrains.annotations.NotNull;

public class AddColorizationAction<F extends Item> extends ColorizationAction<F>{
	public AddColorizationAction(GroupBrowser<F> graph){
		super(graph);
		putValue(Action.NAME, SwingMessages.getMessage("add.colorization.action"));
		putValue(Action.SMALL_ICON, CommonIcons.addIcon);
		putValue(Action.SHORT_DESCRIPTION, SwingMessages.getMessage("add.colorization.selection.description"));
	}

	/**
	 * Receives a non-null hit and forwards it unchanged to GroupBrowser.addColorization.
	 */
	@Override
	protected void applySelection(@NotNull Hit<F> selection){
		getGraph().addColorization(selection);
	}
}
