/*
 * A toolbar icon-size menu that reads the current size from, and applies a chosen size through,
 * the ConfigProvider it is given, under the preference key "editor".
 */
package com.welneria.editor;

import com.welneria.codeeditor.config.ConfigProvider;
import com.welneria.internal.gui.IconSizeMenu;
import com.welneria.internal.util.ToolBarSize;

import java.awt.event.ActionListener;

public class EditorAdapter extends IconSizeMenu implements ActionListener {

	private ConfigProvider controller;

	public EditorAdapter(ConfigProvider controller) {
		this.controller = controller;
	}

	@Override
	protected void applySize(ToolBarSize size) {
		controller.applySettings(size);
	}

	@Override
	protected ToolBarSize getCurrentSize() {
		return controller.getSettings();
	}

	@Override
	protected String getPreferenceKey() {
		return "editor";
	}
}
