/*
 * Combo box that lists a placeholder first, then every JDK entry from the project settings, and
 * optionally a plain name that matches no entry. The getters tell these three kinds apart by type,
 * and the renderer draws each kind differently.
 */
package com.welneria.javadoc;

import com.welneria.settings.JavadocEntry;
import com.welneria.settings.ProjectSettings;
import com.welneria.settings.SettingsHolder;
import com.welneria.internal.gui.FlexComboBox;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.hyperlink.StyledListRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;

public class JdkComboBox<C extends JavadocEntry> extends FlexComboBox<Object> {
	private static final Object SELECT_ONE = new Object();
	public static final Color GRAY = new Color(128, 128, 128);
	private SettingsHolder<C> jdkModel;

	public JdkComboBox(SettingsHolder<C> jdkList) {
		this.jdkModel = jdkList;
		setRenderer(new JdkRenderer());
	}

	/**
	 * Builds a new model on each call. The entry is looked up by id, then by name. With no match,
	 * a non-empty name is appended as a String and selected, and an empty name selects the
	 * placeholder.
	 */
	public void reloadModel(String name, String id) {
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		model.addElement(SELECT_ONE);
		ProjectSettings<C> project = jdkModel.getProjectSettings();
		for (JavadocEntry e : project.getItems()) {
			model.addElement(e);
		}
		C match = findJdk(name, id);
		if (match == null) {
			if (name.length() > 0) {
				model.addElement(name);
				model.setSelectedItem(name);
			} else {
				model.setSelectedItem(SELECT_ONE);
			}
		} else {
			model.setSelectedItem(match);
		}
		setModel(model);
	}

	/**
	 * Id matches are searched before name matches, so an entry whose name was changed is still
	 * found by its id.
	 */
	private C findJdk(String name, String id) {
		ProjectSettings<C> project = jdkModel.getProjectSettings();
		List<C> items = project.getItems();
		for (JavadocEntry e : items) {
			if (e.getId().equals(id)) {
				return (C) e;
			}
		}
		for (JavadocEntry e : items) {
			if (e.getName().equals(name)) {
				return (C) e;
			}
		}
		return null;
	}

	public C getSelectedJdk() {
		Object result = getSelectedItem();
		if (result instanceof JavadocEntry) {
			return (C) result;
		}
		return null;
	}

	public String getSelectedText() {
		Object result = getSelectedItem();
		if (result instanceof String) {
			return (String) result;
		}
		if (result instanceof JavadocEntry) {
			return ((JavadocEntry) result).getName();
		}
		// The placeholder gives an empty string, which callers treat as no name.
		return "";
	}

	public String getSelectedId() {
		Object result = getSelectedItem();
		if (result instanceof JavadocEntry) {
			return ((JavadocEntry) result).getId();
		}
		return "";
	}

	private static class JdkRenderer extends StyledListRenderer {
		@Override
		protected void buildLabel(StyledLabelBuilder builder, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Names without an entry are drawn in the invalid text color with a not-configured
			// suffix; entries show their name followed by the URL in gray brackets.
			if (value instanceof String) {
				Color color = colorIfEnabled(UiDefaults.invalidTextColor);
				builder.add((String) value, color);
				String message = SwingMessages.getMessage("not.configured.label");
				builder.add(" [" + message + "]", color);
			} else {
				if (value instanceof JavadocEntry) {
					JavadocEntry e = (JavadocEntry) value;
					builder.add(e.getName());
					Color color = colorIfEnabled(GRAY);
					builder.add(" [", color);
					builder.add(e.getUrl(), color);
					builder.add("]", color);
				} else {
					if (value == SELECT_ONE) {
						builder.add("[" + SwingMessages.getMessage("select.one.label") + "]");
					}
				}
			}
		}
	}
}
