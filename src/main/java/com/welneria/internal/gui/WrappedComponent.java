/*
 * Component that holds a single combo box of enum values and forwards selection, enabling, naming,
 * baseline and action listeners to it. The value list can be replaced while the current selection
 * is kept when still present. getSelectedText asks the combo's renderer to render the selected
 * value against a shared off-screen list and reads back the label text, so it shows the text the
 * user sees.
 */
package com.welneria.internal.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.EnumSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class WrappedComponent<E extends Enum<E>> extends JComponent {

	private GenericComboBox<E> combo;
	/**
	 * Shared by all instances; only used as the list argument when rendering off-screen.
	 */
	private static final JList measuringList = new JList();
	
	public WrappedComponent(EnumSet<E> values) {
		this((E[])values.toArray(new Enum[values.size()]));
	}
	
	public WrappedComponent(E[] values) {
		combo = new GenericComboBox<>(values);
		// The combo never shrinks below the width it wanted for the initial values.
		combo.setMinimumSize(combo.getPreferredSize());
		setLayout(new BorderLayout());
		add(combo, BorderLayout.CENTER);
		ListCellRenderer renderer = createRenderer();
		if(renderer != null)
			combo.setRenderer(renderer);
	}

	protected ListCellRenderer createRenderer() {
		return null;
	}

	public E getSelectedValue() {
		return (E)combo.getSelectedItem();
	}

	public void selectFirst() {
		if(combo.getItemCount() > 0)
			combo.setSelectedIndex(0);
	}

	public void setSelectedValue(E value) {
		combo.setSelectedItem(value);
	}

	public JComboBox getComboBox() {
		return combo;
	}

	@Override
	public void setEnabled(boolean newValue) {
		super.setEnabled(newValue);
		combo.setEnabled(newValue);
	}

	@Override
	public int getBaseline(int width, int height) {
		return UiStyles.getBaselineIfValid(combo, width, height);
	}

	@Override
	public void setName(String name) {
		// Only the combo is named; this wrapper keeps no name of its own.
		combo.setName(name);
	}

	public void addActionListener(ActionListener ls) {
		combo.addActionListener(ls);
	}

	public void setValues(EnumSet<E> values) {
		replaceValues((E[]) values.toArray(new Enum[0]));
	}

	public void replaceValues(E[] values) {
		Object oldValue = combo.getSelectedItem();
		// A model built from a non-empty array starts with its first item selected, so when the
		// old value is missing that item wins: old B with new values {A, C} selects A.
		DefaultComboBoxModel cm = new DefaultComboBoxModel(values);
		combo.setModel(cm);
		if(oldValue != null && cm.getIndexOf(oldValue) > -1) combo.setSelectedItem(oldValue);
	}

	public String getSelectedText() {
		ListCellRenderer r = combo.getRenderer();
		// Index -1 is the Swing convention for rendering the combo's current value rather than a
		// list row.
		r.getListCellRendererComponent(measuringList, getSelectedValue(), -1, false, false);
		// The renderer itself, not the returned component, is read, so this requires a renderer
		// that is a JLabel and configures itself.
		JLabel label = (JLabel) r;
		return label.getText();
	}
}
