// Stand-in for JIDE Action Framework's ShortcutEditor (commercial, not on Maven Central): lists the
// commands of a shortcut schema (filtered by a quick filter field), shows the shortcuts of the
// selected command and lets the user add a typed shortcut or remove one in an editable schema.
package com.jidesoft.shortcut;

import com.jidesoft.grid.QuickFilterField;
import com.jidesoft.list.QuickListFilterField;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

public class ShortcutEditor extends JPanel {
    private final ShortcutSchemaManager schemaManager;
    private final DefaultListModel<String> commands = new DefaultListModel<>();
    private final JList<String> commandList = new JList<>();
    private final DefaultListModel<Shortcut> shortcuts = new DefaultListModel<>();
    private final JList<Shortcut> shortcutList = new JList<>(shortcuts);
    private final ShortcutField shortcutField;
    private final JButton addButton = new JButton("Add");
    private final JButton removeButton = new JButton("Remove");
    private ShortcutSchema schema;

    public ShortcutEditor(ShortcutSchemaManager schemaManager, boolean showSchemaSelector) {
        super(new BorderLayout(6, 6));
        this.schemaManager = schemaManager;
        this.schema = schemaManager.getActiveShortcutSchema();
        shortcutField = createShortcutField();

        JPanel top = new JPanel(new BorderLayout(6, 0));
        if (showSchemaSelector) {
            JComboBox<ShortcutSchema> schemaBox = new JComboBox<>(schemaManager.getShortcutSchemas());
            schemaBox.setSelectedItem(schema);
            schemaBox.addActionListener(e -> {
                ShortcutSchema selected = (ShortcutSchema)schemaBox.getSelectedItem();
                if (selected != null) {
                    schemaManager.setActiveShortcutSchema(selected.getName());
                    schema = selected;
                    commandList.repaint();
                    updateShortcuts();
                }
            });
            top.add(schemaBox, BorderLayout.LINE_START);
        }
        QuickFilterField filterField = createFilterField();
        ListModel<?> shownCommands = commands;
        if (filterField instanceof QuickListFilterField) {
            shownCommands = bindFilter((QuickListFilterField)filterField);
        }
        if (filterField != null) {
            top.add(filterField, BorderLayout.CENTER);
        }
        add(top, BorderLayout.PAGE_START);

        setCommandListModel(shownCommands);
        commandList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        commandList.setCellRenderer(createListCellRenderer());
        commandList.addListSelectionListener(e -> updateShortcuts());
        add(new JScrollPane(commandList), BorderLayout.CENTER);

        JPanel bottom = new JPanel(new BorderLayout(6, 6));
        bottom.setBorder(BorderFactory.createTitledBorder("Shortcuts"));
        bottom.add(new JScrollPane(shortcutList), BorderLayout.CENTER);
        JPanel editRow = new JPanel(new FlowLayout(FlowLayout.LEADING, 6, 0));
        shortcutField.setColumns(16);
        editRow.add(shortcutField);
        editRow.add(addButton);
        editRow.add(removeButton);
        bottom.add(editRow, BorderLayout.PAGE_END);
        add(bottom, BorderLayout.PAGE_END);

        addButton.addActionListener(e -> addShortcut());
        removeButton.addActionListener(e -> removeShortcut());
        shortcutList.addListSelectionListener(e -> updateEnabled());
        shortcutField.addPropertyChangeListener("shortcut", e -> updateEnabled());
        reloadCommands();
    }

    @SuppressWarnings("unchecked")
    private void setCommandListModel(ListModel<?> model) {
        commandList.setModel((ListModel<String>)model);
    }

    private ListModel<?> bindFilter(QuickListFilterField filterField) {
        ListModel<?> model = filterField.getListModel();
        if (model instanceof DefaultListModel) {
            @SuppressWarnings("unchecked")
            DefaultListModel<String> target = (DefaultListModel<String>)model;
            commands.addListDataListener(new javax.swing.event.ListDataListener() {
                private void copy() {
                    target.clear();
                    for (int i = 0; i < commands.size(); i++) {
                        target.addElement(commands.get(i));
                    }
                }

                @Override
                public void intervalAdded(javax.swing.event.ListDataEvent e) {
                    copy();
                }

                @Override
                public void intervalRemoved(javax.swing.event.ListDataEvent e) {
                    copy();
                }

                @Override
                public void contentsChanged(javax.swing.event.ListDataEvent e) {
                    copy();
                }
            });
            return filterField.getDisplayListModel();
        }
        return commands;
    }

    protected QuickFilterField createFilterField() {
        return new QuickListFilterField(new DefaultListModel<>());
    }

    protected ListCellRenderer createListCellRenderer() {
        return new CommandListCellRenderer(this);
    }

    protected ShortcutField createShortcutField() {
        return new ShortcutField();
    }

    public ShortcutSchemaManager getShortcutSchemaManager() {
        return schemaManager;
    }

    public ShortcutSchema getShortcutSchema() {
        return schema;
    }

    private void reloadCommands() {
        List<String> names = schema != null ? new ArrayList<>(schema.getShortcutKeys()) : new ArrayList<>();
        names.sort(String.CASE_INSENSITIVE_ORDER);
        commands.clear();
        for (String name : names) {
            commands.addElement(name);
        }
        updateShortcuts();
    }

    private void updateShortcuts() {
        shortcuts.clear();
        String command = commandList.getSelectedValue();
        if (command != null && schema != null) {
            for (Shortcut shortcut : schema.getShortcuts(command)) {
                shortcuts.addElement(shortcut);
            }
        }
        updateEnabled();
    }

    private void updateEnabled() {
        boolean editable = schema != null && schema.isEditable() && commandList.getSelectedValue() != null;
        addButton.setEnabled(editable && shortcutField.getShortcut() != null);
        removeButton.setEnabled(editable && shortcutList.getSelectedValue() != null);
        shortcutField.setEnabled(editable);
    }

    private void addShortcut() {
        String command = commandList.getSelectedValue();
        KeyboardShortcut shortcut = shortcutField.getShortcut();
        if (command == null || shortcut == null || !schema.isEditable()) {
            return;
        }
        String other = schema.getCommand(shortcut.getKeyStrokes()[0]);
        if (other != null && !other.equals(command)) {
            schema.removeShortcut(other, shortcut);
        }
        schema.addShortcut(command, shortcut, false);
        shortcutField.setShortcut(null);
        changed();
    }

    private void removeShortcut() {
        String command = commandList.getSelectedValue();
        Shortcut shortcut = shortcutList.getSelectedValue();
        if (command != null && shortcut != null && schema.isEditable()) {
            schema.removeShortcut(command, shortcut);
            changed();
        }
    }

    private void changed() {
        updateShortcuts();
        commandList.repaint();
        schemaManager.fireShortcutSchemaChanged(new ShortcutSchemaEvent(this, ShortcutSchemaEvent.SHORTCUT_SCHEMA_CHANGED, schema.getName()));
    }
}
