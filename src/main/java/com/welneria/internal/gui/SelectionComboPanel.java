package com.welneria.internal.gui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.jetbrains.annotations.Nls;

/**
 * A combo-like field for choosing several entries of a list: the field shows the chosen entries,
 * and its button pops up a check box for each entry. When the popup closes with another choice,
 * the field shows it and {@link #onSelectionApplied()} is called.<p>
 * Subclasses call {@link #init(List)} with the entries in their constructor.
 */
public abstract class SelectionComboPanel extends JPanel {

    private final JTextField textField = new JTextField();
    private final JButton popupButton = new JButton(PopupMenuButton.MENU_ICON);
    private final JPopupMenu popupMenu = new JPopupMenu();
    private final List<Object> entries = new ArrayList<>();
    private final List<JCheckBoxMenuItem> checkBoxes = new ArrayList<>();
    private List<Object> selectedItems = new ArrayList<>();

    protected SelectionComboPanel() {
        super(new BorderLayout());
        textField.setEditable(false);
        add(textField, BorderLayout.CENTER);
        add(popupButton, BorderLayout.EAST);
        popupButton.addActionListener(e -> popupMenu.show(this, 0, getHeight()));
        popupMenu.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                for (int i = 0; i < entries.size(); i++) {
                    checkBoxes.get(i).setSelected(selectedItems.contains(entries.get(i)));
                }
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                applyCheckBoxes();
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    /**
     * Sets the entries that can be chosen, shown by what {@link #toItem(Object)} gives for them.
     */
    protected void init(List<?> entries) {
        this.entries.clear();
        this.entries.addAll(entries);
        checkBoxes.clear();
        popupMenu.removeAll();
        for (Object entry : entries) {
            JCheckBoxMenuItem checkBox = new JCheckBoxMenuItem(String.valueOf(toItem(entry)));
            checkBoxes.add(checkBox);
            popupMenu.add(checkBox);
        }
        selectedItems.retainAll(entries);
        showSelection();
    }

    /**
     * The chosen entries, in the order of the entry list.
     */
    public List getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }

    public void setSelectedItems(List<?> items) {
        List<Object> selection = new ArrayList<>();
        for (Object entry : entries) {
            if (items.contains(entry)) {
                selection.add(entry);
            }
        }
        selectedItems = selection;
        showSelection();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        popupButton.setEnabled(enabled);
    }

    /**
     * The text of the field for the chosen entries.
     */
    @Nls
    protected abstract String formatSelection(List list);

    /**
     * The item that is shown for an entry.
     */
    protected abstract Object toItem(Object entry);

    /**
     * Called after the user has changed the choice.
     */
    protected void onSelectionApplied() {
    }

    private void applyCheckBoxes() {
        List<Object> selection = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            if (checkBoxes.get(i).isSelected()) {
                selection.add(entries.get(i));
            }
        }
        if (!selection.equals(selectedItems)) {
            selectedItems = selection;
            showSelection();
            onSelectionApplied();
        }
    }

    private void showSelection() {
        String text = formatSelection(getSelectedItems());
        textField.setText(text);
        textField.setToolTipText(text);
    }
}
