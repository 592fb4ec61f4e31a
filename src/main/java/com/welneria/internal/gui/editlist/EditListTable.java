/*
 * EditListTable is a JIDE HierarchicalTable with one column, a zero-size header, single selection
 * and single expansion. Every selection change expands the selected row. The component factory
 * then asks the owner for a fresh editor and keeps the latest one in the editor field. On
 * collapse, focus is pulled back from that editor, which ends its edit and clears its item. A
 * selected row cannot be collapsed. The Tab bindings move focus out of the table, and startEditing
 * expands the row and focuses the editor.
 */
package com.welneria.internal.gui.editlist;

import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.FocusManager;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Table for the EditList widget.
 *
 * @param <E> the data type of the edit list.
 */
public class EditListTable<E> extends HierarchicalTable {
    private EditList<E> owner;
    private EditListTableModel<E> tableModel;
    /**
     * The latest editor built by the factory, shared by startEditing, clearEditorPanel and
     * destroyChildComponent; null until the first expansion.
     */
    private EditListEditor<E> editor;

    public EditListTable(EditList<E> owner, EditListTableModel<E> model) {
        this.owner = owner;
        this.tableModel = model;
        setModel(model);
        setupTable();
    }

    public EditListEditor<E> getEditor() {
        return editor;
    }

    /**
     * Despite the name, this only ends the edit on the current editor, which commits it through
     * onEditEnd, and only while a row is selected.
     */
    public void clearEditorPanel() {
        if (getSelectedRow() > -1 && editor != null) {
            editor.onEditEnd();
        }
    }

    @Override
    public void setSelectionBackground(Color selectionBackground) {
        super.setSelectionBackground(selectionBackground);
        // The selected-row test comes first, so getOwner() is never reached while no row is
        // selected.
        if (getSelectedRow() > -1 && getOwner().shouldRefreshSelection()) {
            refreshRow(getSelectedRow());
        }
    }

    public EditList<E> getOwner() {
        return owner;
    }

    private void setupTable() {
        setHierarchicalColumn(-1);
        setSingleExpansion(true);
        setShowGrid(false);
        // A zero-size preferred size hides the header without removing it.
        getTableHeader().setPreferredSize(new Dimension(0, 0));
        setRowAutoResizes(true);
        // Each createCellRenderer call gives a separate renderer: this one draws the collapsed
        // rows, and each editor makes its own.
        getColumnModel().getColumn(0).setCellRenderer(owner.createCellRenderer());
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setComponentFactory(new HierarchicalTableComponentFactory() {
            @Override
            public Component createChildComponent(HierarchicalTable table, Object value, int row) {
                // The value comes from the model's getChildValueAt, which is the row's item
                // itself.
                E item = (E) value;
                editor = owner.createEditor(item);
                if (editor != null) {
                    editor.setItem(item);
                }
                return editor;
            }

            @Override
            public void destroyChildComponent(HierarchicalTable table, Component component, int row) {
                Component focusOwner = FocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

                // If focus is inside the editor being removed, it is moved to the table first so
                // focus is not left on a detached component.
                if (focusOwner != null && SwingUtilities.isDescendingFrom(focusOwner, editor)) {
                    table.requestFocus();
                }
                editor.onEditEnd();
                editor.setItem(null);
            }
        });
        // Every selection change marks the row below as updated, then expands the new row. Single
        // expansion makes the previous row collapse.
        getSelectionModel().addListSelectionListener(e -> {
            int selectedRow = getSelectedRow();
            if (selectedRow != -1) {
                tableModel.fireNextRowUpdated(selectedRow);
                expandRow(selectedRow);
            }
        });

        // JTable binds Tab and Shift-Tab to these actions; replacing them makes Tab leave the
        // table instead of moving between cells.
        getActionMap().put("selectNextColumnCell", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
            }
        });
        getActionMap().put("selectPreviousColumnCell", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
            }
        });
        // JTable binds F2 to startEditing; here it expands the selected row if needed and then
        // focuses its editor.
        getActionMap().put("startEditing", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                int row = EditListTable.this.getSelectedRow();
                if (!EditListTable.this.isExpanded(row)) {
                    EditListTable.this.expandRow(row);
                }
                editor.requestFocus();
            }
        });
    }

    @Override
    public void collapseRow(int row) {
        // Keeps the selected row's editor open; clear the selection before collapsing that row.
        if (!isRowSelected(row)) {
            super.collapseRow(row);
        }
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        // Inside a viewport, the table stretches to fill the height only when the viewport is
        // taller than its preferred height; otherwise it keeps its own height and scrolls.
        if (getParent() instanceof JViewport) {
            return (getParent().getHeight() > getPreferredSize().height);
        }
        return false;
    }
}
