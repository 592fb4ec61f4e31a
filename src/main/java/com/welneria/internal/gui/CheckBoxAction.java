package com.welneria.internal.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * Puts an action into a menu as a check box item. The item is bound to the wrapped action itself,
 * so code that refreshes menu items before they show finds that action and can set the check mark.
 */
public class CheckBoxAction extends ButtonAction {

	private final Action action;

	public CheckBoxAction(Action action) {
		this.action = action;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		action.actionPerformed(e);
	}

	@Override
	public JMenuItem toMenuItem() {
		return new JCheckBoxMenuItem(action);
	}

	@Override
	public void setButtonName(AbstractButton button) {
		if (action instanceof ButtonAction) {
			((ButtonAction)action).setButtonName(button);
		}
		else {
			super.setButtonName(button);
		}
	}
}
