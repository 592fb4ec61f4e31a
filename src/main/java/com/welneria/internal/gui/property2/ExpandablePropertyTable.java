/*
 * Categorized property table that remembers which category rows and ValueProperty rows the user
 * expanded or collapsed, and re-applies that state. Tree expansion events are recorded in
 * expansionStates. Categories are keyed by name, and value rows by a slash-joined path of property
 * names. applyExpansion walks the current rows, restores the states of children and of grouped
 * children, and then expands the chosen categories. The table also styles text-field editors and
 * model column 1 renderers. While a cell is being edited, it watches keyboard focus so that moving
 * focus elsewhere in the content pane stops the edit.
 */
package com.welneria.internal.gui.property2;

import com.welneria.internal.gui.TableUtils;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.treetable3.RowGroup;
import com.install4j.runtime.beans.LazyUiManagerColor;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TextFieldCellEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExpandablePropertyTable extends PropertyTable {

    /**
     * Registered globally in the default editor context, so any table that looks up editors and
     * renderers through these managers gets them for this type.
     */
    private static void registerEditors(Class<?> type) {
        CellEditorManager.registerEditor(type, BooleanCellEditor::new, EditorContext.DEFAULT_CONTEXT);
        CellRendererManager.registerRenderer(type, new CenteredBooleanRenderer(), EditorContext.DEFAULT_CONTEXT);
    }

    static {
        registerEditors(boolean.class);
        registerEditors(Boolean.class);
    }

    /**
     * Also applied to the text field of every TextFieldCellEditor returned by getCellEditor.
     */
    public static <T extends JTextField> T styleTextField(T textField) {
        return UiStyles.borderlessField(textField);
    }

    /**
     * True only while PropertyTableRenderer is rendering a cell or painting a margin background.
     * It lets getSelectionBackground switch to the inactive color during that time.
     */
    private boolean inactiveSelection;
    /**
     * Non-null only from a successful startCellEditing until removeFocusListener runs, which
     * happens at the next edit start, stop or cancel.
     */
    private PropertyChangeListener focusOwnerListener;

    /**
     * Held weakly so the table does not keep a finished editor component reachable.
     * getEditorComponent may return null once that component has been collected.
     */
    private WeakReference<JComponent> editorComponent;

    @Nullable
    public JComponent getEditorComponent() {
        return editorComponent != null ? editorComponent.get() : null;
    }

    private boolean expandable;

    public boolean isExpandable() {
        return expandable;
    }

    public ExpandablePropertyTable(boolean expandable) {
        this.expandable = expandable;

        setMarginBackground(new LazyUiManagerColor("Panel.background"));
        // Three pixels taller than the row height the base table starts with.
        setRowHeight(getRowHeight() + 3);
        setShowTreeLines(false);
        setDisabledForeground(new LazyUiManagerColor("TextField.inactiveForeground"));
        setGridColor(UiDefaults.gridColor);

        // Every user expand or collapse is recorded so that later calls to applyExpansion can
        // restore it.
        addTreeExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                recordExpansion(event, true);
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event) {
                recordExpansion(event, false);
            }
        });
    }

    @Override
    protected TableCellRenderer createPropertyCellRenderer() {
        return new PropertyTableRenderer();
    }

    /**
     * With null, no category is excluded, so every category that has no recorded state gets
     * expanded.
     */
    public void expandDefaults() {
        applyExpansion((String[]) null);
    }

    /**
     * Category rows follow a precedence order. A recorded state wins first. With no recorded
     * state, a category expands unless its name is in expansion. For example, with expansion
     * {"Advanced"} and no recorded states, "General" expands and "Advanced" does not. Categories
     * that are not expanded are not collapsed here.
     */
    public void applyExpansion(String[] expansion) {
        // The row count is read once, before any row is expanded, so the loop sees only the rows
        // present at the start.
        int rowCount = getRowCount();
        List<Row> rowsToExpand = new ArrayList<>();

        for (int i = 0; i < rowCount; i++) {
            Property property = propertyAt(i);
            if (property.isCategoryRow()) {
                String key = property.getName();
                Boolean expand = expansionStates.get(key);
                if (expand != null) {
                    if (expand) {
                        rowsToExpand.add(property);
                    }
                } else if (expansion == null || !containsName(expansion, key)) {
                    rowsToExpand.add(property);
                }
                applyChildStates(property);
            } else {
                applyExpandedState(property);
            }
        }

        // Expanding adds rows and shifts indices, so the rows are collected first and each index
        // is looked up again here.
        for (Row row : rowsToExpand) {
            expandRow(getRowIndex(row), true);
        }

        // The selection is cleared so no row stays selected after the rows shift.
        clearSelection();
    }

    /**
     * Visits the real children and also any list registered in childGroups under this property's
     * name. The recursion goes through applyExpandedState, down to every descendant.
     */
    private void applyChildStates(Property property) {
        if (property.hasChildren()) {
            for (Property child : (List<Property>) (List) property.getChildren()) {
                applyExpandedState(child);
            }
        }
        List<Property> group = childGroups.get(property.getName());
        if (group != null) {
            for (Property child : group) {
                applyExpandedState(child);
            }
        }
    }

    private void applyExpandedState(Property property) {
        if (property instanceof ValueProperty) {
            // A ValueProperty takes its recorded state from its path key and is expanded when no
            // state is recorded. Every other property is always expanded.
            property.setExpanded(Objects.requireNonNullElse(expansionStates.get(expansionKey(property)), true));
        } else {
            property.setExpanded(true);
        }
        applyChildStates(property);
    }

    private boolean containsName(String[] names, String name) {
        for (String expanded : names) {
            if (name.equals(expanded)) {
                return true;
            }
        }
        return false;
    }

    /*
     * Expansion state by category name or by the path key of a value row
     */
    private Map<String, Boolean> expansionStates = new HashMap<>();

    /**
     * Extra child lists keyed by property name. applyChildStates treats them as further children
     * of that property. The map is exposed through getChildGroups so callers can fill it.
     */
    private Map<String, List<Property>> childGroups = new HashMap<>();

    private void recordExpansion(TreeExpansionEvent event, boolean value) {
        // The last component of the event path is the row that was expanded or collapsed.
        Property property = propertyAt(getRowIndex((Row) event.getPath().getLastPathComponent()));
        if (property.isCategoryRow() || property instanceof ValueProperty) {
            String key = expansionKey(property);
            // Empty keys are skipped, for example a ValueProperty whose row group holds no
            // Property levels.
            if (key.length() > 0) {
                expansionStates.put(key, value);
            }
        }
    }

    /**
     * For a ValueProperty, appends the name of each Property in RowGroup.of(property).getRows(),
     * in the order returned, each followed by a slash. Levels "Build" and then "Options" give
     * "Build/Options/". Any other property uses its plain name.
     */
    private String expansionKey(Property property) {
        if (property instanceof ValueProperty) {
            StringBuilder keyBuilder = new StringBuilder();
            for (ExpandableRow level : RowGroup.of(property).getRows()) {
                if (level instanceof Property) {
                    keyBuilder.append(((Property) level).getName()).append('/');
                }
            }
            return keyBuilder.toString();
        } else {
            return property.getName();
        }
    }

    public Map<String, List<Property>> getChildGroups() {
        return childGroups;
    }

    /**
     * Scans the table's current rows in order, so the first match wins when names repeat. Throws
     * IllegalArgumentException when no row has the name.
     */
    public int indexOfProperty(String name) {
        for (int i = 0; i < getRowCount(); i++) {
            if (propertyAt(i).getName().equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Property " + name + " not found");
    }

    /**
     * Resolves the name of the leaf property that appears last below the property with the supplied name.
     *
     * @param name the property identifying the parent category
     */
    @Nullable
    public String leafNameOf(String name) {
        return lastLeafName(findProperty(name));
    }

    /**
     * Keeps following the last child until it reaches a property with no children, or one whose
     * last child is not a Property. For example, category A with children x and y, where y has a
     * child z, gives "z".
     */
    private String lastLeafName(Property property) {
        if (property.hasChildren()) {
            Object lastChild = property.getChildAt(property.getChildrenCount() - 1);
            if (lastChild instanceof Property) {
                return lastLeafName((Property) lastChild);
            }
        }
        return property.getName();
    }

    @NotNull
    public Property findProperty(String name) {
        for (int i = 0; i < getRowCount(); i++) {
            Property property = propertyAt(i);
            if (property.getName().equals(name)) {
                return property;
            }
        }
        throw new IllegalArgumentException("Property " + name + " not found");
    }

    /**
     * Every row is assumed to be a Property; any other row type fails the cast.
     */
    protected Property propertyAt(int index) {
        return (Property) getRowAt(index);
    }

    @Override
    public TableCellRenderer getCellRenderer(final int row, final int column) {
        final TableCellRenderer delegate = super.getCellRenderer(row, column);
        //apply the row colors to model column 1
        if (convertColumnIndexToModel(column) == 1) {
            // Column 1 is tested in model order, so the row coloring stays on that column even if
            // the user moves columns.
            return (table, value, isSelected, hasFocus, rowIndex, columnIndex) -> {
                Component renderer = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);
                TableUtils.updateRowColors(renderer, table, isSelected);
                return renderer;
            };
        } else {
            return delegate;
        }
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        TableCellEditor cellEditor = super.getCellEditor(row, column);
        // Styling runs every time an editor is fetched, not only once when the editor is created.
        if (cellEditor instanceof TextFieldCellEditor) {
            styleTextField(((TextFieldCellEditor) cellEditor).getTextField());
        }
        return cellEditor;
    }

    @Override
    public Color getSelectionBackground() {
        // The inactive color is used only while the rendering flag is set and the table neither
        // has focus nor is editing.
        if (inactiveSelection && !hasFocus() && !isEditing()) {
            return new LazyUiManagerColor("Table.selectionInactiveBackground");
        } else {
            return super.getSelectionBackground();
        }
    }

    public void setInactiveSelection(boolean inactiveSelection) {
        this.inactiveSelection = inactiveSelection;
    }

    // <editor-fold defaultstate="collapsed" desc="focus hacks">
    @Override
    protected boolean startCellEditing(final CellEditor cellEditor, final int rowIndex, final int columnIndex) {
        // A new focus listener replaces any earlier one, and only when the edit actually started.
        final boolean edit = super.startCellEditing(cellEditor, rowIndex, columnIndex);
        if (edit) {
            removeFocusListener();
            Container contentPane = getRootPane().getContentPane();
            // Snapshot of the content pane's children at the start of the edit. Later focus moves
            // are checked against this array only.
            final Component[] components = contentPane.getComponents();
            // stop editing when the focus moves to another component of the content pane
            focusOwnerListener = e -> {
                Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
                if ((focusOwner != null) && isEditing()) {
                    // Editing stops only when focus lands outside the table but inside one of the
                    // snapshot components. Focus moving to another window leaves the edit open.
                    if (!SwingUtilities.isDescendingFrom(focusOwner, ExpandablePropertyTable.this)) {
                        if (isInside(focusOwner, components)) {
                            TableCellEditor editor = getCellEditor();
                            if (editor != null) {
                                editor.stopCellEditing();
                                refreshEditorState();
                            }
                        }
                    }
                }
            };
            // Registered for the permanentFocusOwner property, so temporary focus changes do not
            // trigger it.
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", focusOwnerListener);
        }
        return edit;
    }

    private boolean isInside(Component candidate, Component[] components) {
        for (Component container : components) {
            if (SwingUtilities.isDescendingFrom(candidate, container)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void editingStopped(ChangeEvent e) {
        // The listener is removed before the base class ends the edit, so the focus callback stops
        // acting on this edit. The selected rows are repainted to clear the editing colors.
        removeFocusListener();
        refreshEditorState();
        super.editingStopped(e);
    }

    @Override
    public void editingCanceled(ChangeEvent e) {
        removeFocusListener();
        refreshEditorState();
        super.editingCanceled(e);
    }

    private void refreshEditorState() {
        TableUtils.repaintSelectedRows(this);
    }

    private void removeFocusListener() {
        if (focusOwnerListener != null) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(focusOwnerListener);
            focusOwnerListener = null;
        }
    }

    @Override
    public Component prepareEditor(TableCellEditor editor, int row, int column) {
        // Only JComponent editors are recorded. For any other editor, the reference from an
        // earlier edit is kept.
        Component component = super.prepareEditor(editor, row, column);
        if (component instanceof JComponent) {
            editorComponent = new WeakReference<>((JComponent) component);
        }
        return component;
    }

    // </editor-fold>
}
