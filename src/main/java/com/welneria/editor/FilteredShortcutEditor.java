/*
 * A shortcut editor over a given schema manager that replaces three of its parts. The filter field
 * matches from the start of entries. The list renderer draws modified commands in a color chosen
 * between the renderer's own color and the UI accent color. The shortcut field shows a hint label
 * and reports focus through HintSupport.
 */
package com.welneria.editor;

import com.welneria.internal.gui.HintSupport;
import com.welneria.internal.gui.ListFilterField;
import com.welneria.internal.gui.UiDefaults;
import com.install4j.runtime.beans.LightOrDarkColor;
import com.jidesoft.grid.QuickFilterField;
import com.jidesoft.shortcut.CommandListCellRenderer;
import com.jidesoft.shortcut.ShortcutEditor;
import com.jidesoft.shortcut.ShortcutField;
import com.jidesoft.shortcut.ShortcutSchemaManager;

import java.awt.Graphics;

import javax.swing.ListCellRenderer;

class FilteredShortcutEditor extends ShortcutEditor {

	public FilteredShortcutEditor(ShortcutSchemaManager schemaManager) {
		super(schemaManager, true);
	}

	protected QuickFilterField createFilterField() {
		final ListFilterField filterField = new ListFilterField();
		filterField.setFromStart(true);
		return filterField;
	}

	protected ListCellRenderer createListCellRenderer() {
		return new CommandListCellRenderer(this) {
			{
				// Reassigned in the instance initializer, so the renderer uses the
				// light/dark-aware color from the time it is built.
				COLOR_MODIFIED = new LightOrDarkColor(COLOR_MODIFIED, UiDefaults.accentColor);
			}
		};
	}

	protected ShortcutField createShortcutField() {
		return new ShortcutField() {
			{
				HintSupport.bindHintLabel(this, _hintLabel);
			}
			@Override
			protected void paintComponent(Graphics g) {
				// The hint is painted first so that the field's own painting draws over it.
				HintSupport.paintHint(g, this);
				super.paintComponent(g);
			}
			@Override
			public boolean hasFocus() {
				// Focus is reported from HintSupport's effective focus rather than the component's
				// own, so focus-dependent painting and the hint agree.
				return HintSupport.hasEffectiveFocus(this);
			}
		};
	}
}
