/*
 * Wraps a JComboBox in a panel and can put a null entry first for "no choice". setItems rebuilds
 * the whole model and keeps the earlier selection when an item with the same key, name or equality
 * is found, otherwise it picks the first item if null is not allowed. setSelectedItem applies the
 * same fallback when given null.
 */
package com.welneria.internal.filechooser2;

import com.welneria.internal.util.KeyedOption;
import com.welneria.internal.model.NamedItem;
import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class ItemComboPanel<T> extends JPanel {
    /**
     * Only affects models built by later setItems calls, so it must be set before setItems.
     */
    private boolean nullAllowed = true;
    private JComboBox<Object> comboBox;

    public ItemComboPanel(ListCellRenderer<Object> renderer) {
        comboBox = new JComboBox<>();
        if (renderer != null) comboBox.setRenderer(renderer);
        setLayout(new BorderLayout());
        add(comboBox, BorderLayout.CENTER);
    }

    public boolean isNullAllowed() {
        return nullAllowed;
    }

    public void setNullAllowed(boolean nullAllowed) {
        this.nullAllowed = nullAllowed;
    }

    public void setSelectedItem(T item) {
        // When null is not allowed, a null request selects the entry at index 0 if the combo has
        // any.
        if (item == null && !nullAllowed && comboBox.getItemCount() > 0) item = getItemAt(0);
        comboBox.setSelectedItem(item);
    }

    public T getSelectedItem() {
        return (T)(comboBox.getSelectedItem());
    }

    public T getItemAt(int i) {
        return (T)(comboBox.getItemAt(i));
    }

    public void setItems(List<? extends T> items) {
        // The old selection is read before the model is replaced, because the new model starts
        // with nothing selected.
        Object sel = comboBox.getSelectedItem();
        DefaultComboBoxModel model = new DefaultComboBoxModel<>();
        if (nullAllowed) model.addElement(null);
        Object selected = null;
        for (T item : items) {
            model.addElement(item);
            // If several items match, the last one wins.
            if (sel != null && isSameItem(item, sel)) {
                selected = item;
            }
        }
        if (selected == null && !nullAllowed && items.size() > 0) {
            selected = items.get(0);
        }
        model.setSelectedItem(selected);
        comboBox.setModel(model);

    }

    private boolean isSameItem(Object item, Object sel) {
        // The old selection is assumed to be the same kind as the item, and two NamedItems named
        // "a" match even when they are distinct objects.
        if (item instanceof KeyedOption) {
            return ((KeyedOption)item).getKey().equals(((KeyedOption)sel).getKey());
        } else if (item instanceof NamedItem) {
            return ((NamedItem)item).getName().equals(((NamedItem)sel).getName());
        } else {
            return item.equals(sel);
        }
    }
}
