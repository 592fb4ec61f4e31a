/*
 * An action that colorizes the whole graph. The constructor sets its name, description, toolbar
 * text and small and large icons, storing the large icon under the plain "largeIcon" key, and
 * triggering the action calls colorize on the graph passed in.
 */
package com.welneria.internal.gui.flame.actions;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.flame.GroupBrowser;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class ColorizeGraphAction extends ButtonAction{
	public static final Icon SMALL_ICON = CommonIcons.loadIcon("colorize_16.png");
	public static final Icon LARGE_ICON = CommonIcons.loadIcon("colorize_24.png");
	private GroupBrowser<?> graph;

	public ColorizeGraphAction(GroupBrowser<?> graph){
		this.graph = graph;
		putValue(Action.NAME, SwingMessages.getMessage("colorize.graph.action"));
		putValue(Action.SMALL_ICON, SMALL_ICON);
		putValue("largeIcon", LARGE_ICON);
		putValue(Action.SHORT_DESCRIPTION, SwingMessages.getMessage("colorize.flame.graph.action"));
		setToolbarText(SwingMessages.getMessage("colorize.toolbar"));
	}

	/**
	 * Ignores the event and needs no selection.
	 */
	@Override
	public void actionPerformed(ActionEvent e){
		graph.colorize();
	}
}
