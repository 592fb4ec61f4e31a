package com.welneria.internal.gui;

import javax.swing.JPanel;

/**
 * Adds components to a panel that has been built, for example extra options below a command link.
 */
public interface PanelCustomizer {
	void customize(JPanel panel);
}
