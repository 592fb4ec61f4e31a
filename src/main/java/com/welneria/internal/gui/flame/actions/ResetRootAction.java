/*
 * An action that resets the graph to its original root. It starts hidden, and because its
 * setButtonVisible override ties the enabled state to visibility, it also starts disabled.
 */
package com.welneria.internal.gui.flame.actions;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.flame.GroupBrowser;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class ResetRootAction extends ButtonAction{
	public static final Icon SMALL_ICON = CommonIcons.loadIcon("home_16.png");
	public static final Icon LARGE_ICON = CommonIcons.loadIcon("home_24.png");
	private GroupBrowser<?> graph;

	public ResetRootAction(GroupBrowser<?> graph){
		this.graph = graph;
		putValue(Action.NAME, SwingMessages.getMessage("reset.root.action"));
		putValue(Action.SMALL_ICON, SMALL_ICON);
		putValue("largeIcon", LARGE_ICON);
		putValue(Action.SHORT_DESCRIPTION, SwingMessages.getMessage("reset.flame.graph.root.description"));
		setToolbarText(SwingMessages.getMessage("reset.root.toolbar"));
		// This runs during construction, so the override below already applies and the action
		// starts out disabled.
		setButtonVisible(false);
	}

	@Override
	public void actionPerformed(ActionEvent e){
		graph.resetRoot();
	}

	/**
	 * Keeps the enabled state equal to button visibility, so the action is disabled whenever its
	 * button is hidden.
	 */
	@Override
	public void setButtonVisible(boolean visible){
		super.setButtonVisible(visible);
		setEnabled(visible);
	}
}
