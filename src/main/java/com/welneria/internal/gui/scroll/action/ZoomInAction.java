/*
 * Action that magnifies a ZoomPanel by one step around the centre of the view. It lowers the zoom
 * level, and because the panel's scale in model units per pixel grows with the level, each lower
 * level shows the content larger.
 */
package com.welneria.internal.gui.scroll.action;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.scroll.ZoomAnchor;
import com.welneria.internal.gui.scroll.ZoomPanel;

import java.awt.event.ActionEvent;

/** Zoom in. */
public class ZoomInAction extends ButtonAction
{
	
	/** Panel to zoom. */
	private ZoomPanel panel;
	
	/**
	 * @param panel
	 *            parent
	 */
	public ZoomInAction(ZoomPanel panel)
	{
		this.panel = panel;
		putValue(NAME, SwingMessages.getMessage("zoom.in.action"));
		putValue(SMALL_ICON, CommonIcons.loadIcon("zoom_in_16.png"));
		putValue(SHORT_DESCRIPTION, SwingMessages.getMessage("zoom.in.description"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// From fit mode the target is the fractional level rounded down, kept at or above the
		// minimum level, and fit mode is left.
		panel.zoomAround(panel.nextZoomOutLevel(), ZoomAnchor.CENTER);
	}
	
}
