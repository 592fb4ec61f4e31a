/*
 * An action that makes the selected hit the graph's root through setAsRoot. It extends
 * ColorizationAction rather than ButtonAction, and it registers its own small and large icons, the
 * large one under the "largeIcon" key.
 */
package com.welneria.internal.gui.flame.actions;

import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.flame.GroupBrowser;
import com.welneria.internal.gui.flame.GroupBrowser.Hit;
import com.welneria.internal.gui.flame.Item;

import javax.swing.Action;
import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class SetAsRootAction<F extends Item> extends ColorizationAction<F>{
	public static final Icon SMALL_ICON = CommonIcons.loadIcon("root_set_16.png");
	public static final Icon LARGE_ICON = CommonIcons.loadIcon("root_set_24.png");

	public SetAsRootAction(GroupBrowser<F> graph){
		super(graph);
		putValue(Action.NAME, SwingMessages.getMessage("set.as.root.action"));
		putValue(Action.SMALL_ICON, SMALL_ICON);
		putValue("largeIcon", LARGE_ICON);
		putValue(Action.SHORT_DESCRIPTION, SwingMessages.getMessage("set.as.flame.graph.root.description"));
	}

	/**
	 * Receives a non-null hit and forwards it unchanged to GroupBrowser.setAsRoot.
	 */
	@Override
	protected void applySelection(@NotNull Hit<F> selection){
		getGraph().setAsRoot(selection);
	}
}
