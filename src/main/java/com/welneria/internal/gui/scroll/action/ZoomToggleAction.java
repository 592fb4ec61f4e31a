package com.welneria.internal.gui.scroll.action;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.scroll.ZoomPanel;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Toggle fit to window and fixed scale.
 */
public class ZoomToggleAction extends ButtonAction
{
	/** Icon to illustrate switching into fit mode. */
	private static final Icon FIT_ICON = CommonIcons.loadIcon("zoom_fit_horizontal_16.png");
	/** Icon to illustrate returning from fit mode to a fixed scale. */
	private static final Icon CONTINUE_ICON = CommonIcons.loadIcon("zoom_continue_16.png");
	
	/** Panel this action controls. */
	private ZoomPanel panel;
	
	/**
	 * @param panel
	 *            ZoomPanel
	 */
	public ZoomToggleAction(ZoomPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The mode is flipped before refreshing, because refreshFitMode reads the new mode.
		panel.setFitMode(!panel.isFitMode());
		panel.refreshFitMode();
	}
	
	/**
	 * Updates icon, name, description and enabled state for the current mode.
	 */
	public void getButtonSize()
	{
		if (panel.isFitMode()) {
			putValue(SMALL_ICON, CONTINUE_ICON);
			putValue(NAME, SwingMessages.getMessage("continue.at.fixed.scale.action"));
			putValue(SHORT_DESCRIPTION, SwingMessages.getMessage("continue.at.fixed.scale.description"));
		}
		else {
			putValue(SMALL_ICON, FIT_ICON);
			putValue(NAME, SwingMessages.getMessage("scale.to.fit.window.action"));
			putValue(SHORT_DESCRIPTION, SwingMessages.getMessage("scale.to.fit.window.description"));
		}
		// disabled without content
		setEnabled(0 < panel.getContentWidth());
		
		// Also re-evaluates the zoom buttons through the panel.
		panel.updateFitButton();
	}
}
