/*
 * Adapts one KeyValuePair to a table row: it reads and writes the pair's key and value by column,
 * notifies the owning table when a cell really changes, and validates key edits against being
 * empty and, when the table forbids duplicates, against keys already present.
 */
package com.install4j.gui.views.installer.beaninfos.customizers.pairs;

import com.welneria.internal.gui.treetable.EnumRow;
import com.welneria.internal.gui.treetable.TreeTablePanel;
import com.install4j.runtime.beans.KeyValuePair;
import com.jidesoft.validation.ValidationResult;

public class PairRow extends EnumRow<PairColumn> {
    /**
     * The pair is shared, not copied, so edits write straight into the object that commitRows
     * later collects.
     */
    private KeyValuePair pair;
    private PairTablePanel table;

    public PairRow(KeyValuePair pair, PairTablePanel table) {
        super();
        this.pair = pair;
        this.table = table;
    }

    public KeyValuePair getPair() {
        return pair;
    }

    @Override
    protected Object getValueFor(PairColumn column) {
        switch (column) {
            case KEY:
                return pair.getKey();
            case VALUE:
                return pair.getValue();
            default:
                throw new RuntimeException(column.toString());
        }
    }

    @Override
    protected void setValueFor(Object aValue, PairColumn column) {
        switch (column) {
            case KEY: {
                // Only a real change calls modified, so entering the same text again leaves the
                // editor unmodified.
                if (!pair.getKey().equals(aValue)) {
                    pair.setKey((String) aValue);
                    table.modified();
                }
                break;
            }
            case VALUE: {
                if (!pair.getValue().equals(aValue)) {
                    pair.setValue((String) aValue);
                    table.modified();
                }
                break;
            }
            default:
                throw new RuntimeException(column.toString());
        }
    }

    @Override
    protected ValidationResult validate(Object value, Object newValue, PairColumn column, TreeTablePanel treeTable) {
        switch (column) {
            case KEY: {
                String s = (String) newValue;
                String trimmed = s.trim();
                // Whitespace-only keys fail here; for example "  " trims to length 0.
                if (trimmed.length() == 0) {
                    return new ValidationResult(0, false, 1, "The " + table.getKeyName().toLowerCase() + " must not be empty.");
                } else if (!s.equals(value) && !table.isAllowDuplicates() && table.containsKey(trimmed)) {
                    return new ValidationResult(0, false, 1, "This " + table.getKeyName().toLowerCase() + " name already exists.");
                } else {
                    return ValidationResult.OK;
                }
            }
            default:
                return ValidationResult.OK;
        }
    }

    @Override
    protected Class<PairColumn> getEnumClass() {
        return PairColumn.class;
    }
}
