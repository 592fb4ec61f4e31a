/*
 * Action that shrinks a ZoomPanel by one step around the centre of the view, by raising the zoom
 * level and so the model units each pixel covers.
 */
package com.welneria.internal.gui.scroll.action;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.scroll.ZoomAnchor;
import com.welneria.internal.gui.scroll.ZoomPanel;

import java.awt.event.ActionEvent;

/** Zoom out. */
public class ZoomOutAction extends ButtonAction
{
	
	/** Panel to zoom. */
	private ZoomPanel panel;
	
	/**
	 * @param panel
	 *            parent
	 */
	public ZoomOutAction(ZoomPanel panel)
	{
		this.panel = panel;
		putValue(NAME, SwingMessages.getMessage("zoom.out.action"));
		putValue(SMALL_ICON, CommonIcons.loadIcon("zoom_out_16.png"));
		putValue(SHORT_DESCRIPTION, SwingMessages.getMessage("zoom.out.description"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// From fit mode the target is the current fractional level rounded up, and fit mode is
		// left; otherwise it is the current level plus one.
		panel.zoomAround(panel.nextZoomInLevel(), ZoomAnchor.CENTER);
	}
	
}
