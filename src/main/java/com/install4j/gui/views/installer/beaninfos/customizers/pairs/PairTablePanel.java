/*
 * Tree-table panel that shows a flat list of key-value rows backed by a pair list. setPairs wraps
 * each pair in a PairRow, editing changes those pairs directly, and commitRows rebuilds the
 * backing list from the current rows so additions, deletions and reordering take effect. Every
 * change is forwarded to the owning listener.
 */
package com.install4j.gui.views.installer.beaninfos.customizers.pairs;

import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.ColumnSpec;
import com.welneria.internal.gui.treetable.TreeTablePanel;
import com.welneria.internal.util.ModifiedListener;
import com.melmedor.editors.WizardHost;
import com.install4j.gui.views.installer.editors.VariableTextCellEditor;
import com.install4j.runtime.beans.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellEditor;

public class PairTablePanel extends TreeTablePanel<PairRow> {
    private ModifiedListener owner;
    private List<KeyValuePair> pairs;
    private String keyName;
    private WizardHost editor;
    private String itemName;
    private String itemNamePlural;
    private String valueName;
    private boolean allowDuplicates;

    public PairTablePanel(ModifiedListener owner, WizardHost editor, String itemName, String itemNamePlural, String keyName, String valueName, boolean allowDuplicates) {
        // shouldInitialize returns false, and initialize runs only after every field is assigned,
        // so setup sees the labels and the duplicate setting.
        super(null);
        this.owner = owner;
        this.editor = editor;
        this.itemName = itemName;
        this.itemNamePlural = itemNamePlural;
        this.keyName = keyName;
        this.valueName = valueName;
        this.allowDuplicates = allowDuplicates;
        initialize();
    }

    @Override
    protected boolean shouldInitialize() {
        return false;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getValueName() {
        return valueName;
    }

    public void setPairs(List<KeyValuePair> pairs) {
        this.pairs = pairs;
        List<PairRow> rows = new ArrayList<PairRow>();
        for (KeyValuePair p : pairs) {
            rows.add(new PairRow(p, this));
        }
        setRows(rows);
    }

    public List<KeyValuePair> getPairs() {
        return pairs;
    }

    public void commitRows() {
        stopEditing();
        List<PairRow> rows = getChildRows();
        // The list from setPairs is cleared and refilled in row order, so getPairs afterwards
        // returns that same list object with the edited content.
        pairs.clear();
        for (PairRow row : rows) {
            pairs.add(row.getPair());
        }
    }

    @Override
    public Column[] getColumns() {
        return PairColumn.values();
    }

    @Override
    protected String itemNoun(boolean plural) {
        String result = plural ? itemNamePlural : itemName;
        // A null noun, which the base editor returns by default, falls back to the superclass
        // wording.
        if (result != null) {
            return result;
        } else {
            return super.itemNoun(plural);
        }
    }

    @Override
    protected boolean isNestable(int row) {
        return false;
    }

    @Override
    public void modified() {
        owner.modified();
    }

    @Override
    public void onAdd() {
        PairRow row = new PairRow(new KeyValuePair(), this);
        appendRow(row);
        // Editing opens on the key column of the new blank row, and the table is marked invalid
        // because an empty key fails PairRow validation until one is typed.
        startEdit(row, 0, true, EditMode.ALL_EMPTY);
        setEditingRow(row);
        setValid(false);
        modified();
    }

    public boolean containsKey(String key) {
        for (PairRow row : getChildRows()) {
            // An exact, case-sensitive match against each row's current key.
            if (row.getPair().getKey().equals(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getRowTitle(int column) {
        // The column index selects a PairColumn, so 0 gives the key label and 1 the value label.
        switch (PairColumn.values()[column]) {
            case KEY:
                return keyName;
            case VALUE:
                return valueName;
            default:
                return null;
        }
    }

    protected WizardHost getEditor() {
        return editor;
    }

    @Override
    protected TableCellEditor createCellEditor(ColumnSpec aDefinition) {
        // Each column gets the same variable-aware text editor, bound to the host editor.
        return new VariableTextCellEditor(String.class, editor);
    }

    public boolean isAllowDuplicates() {
        return allowDuplicates;
    }
}
