/*
 * Tree-table panel that lists one VmParamRowModel per version option, with columns taken from
 * VmParamColumn. setEntries wraps the copyOption() result of each given option in a row, and
 * getEntries returns the rows' options in row order. onAdd appends a new empty option tied to the
 * owner dialog's settings root. containsVersion is the duplicate check used by row validation, and
 * String columns take their editors from the optional factory.
 */
package com.melmedor.javaentry;

import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.ColumnSpec;
import com.welneria.internal.gui.treetable.TreeTablePanel;
import com.welneria.internal.gui.treetable.TreeTablePanel.EditMode;
import com.melmedor.b.config.VersionOption;
import com.jidesoft.grid.CellEditorFactory;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellEditor;

public class VersionVmParamsTable extends TreeTablePanel<VmParamRowModel> {
    private VersionVmParamsDialog owner;
    private CellEditorFactory cellEditorFactory;

    public VersionVmParamsTable(VersionVmParamsDialog owner, CellEditorFactory cellEditorFactory) {
        super(owner);
        this.owner = owner;
        this.cellEditorFactory = cellEditorFactory;
    }

    public boolean containsVersion(String version) {
        List<VmParamRowModel> rows = getChildRows();
        for (VmParamRowModel row : rows) {
            // Exact, case-sensitive match against every row, including the row being edited, which
            // is why validation skips this check when the value is unchanged; for example, "11-13"
            // matches a stored "11-13" but not "11-14".
            if (row.getSettings().getVersion(false).equals(version)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Column[] getColumns() {
        return VmParamColumn.values();
    }

    public void setEntries(List<VersionOption> entries) {
        List<VmParamRowModel> rows = new ArrayList<>();
        for (VersionOption entry : entries) {
            // Each row wraps the option's copyOption() result and gets this table, so its
            // validation can call containsVersion.
            rows.add(new VmParamRowModel(entry.copyOption(), this));
        }
        setRows(rows);
    }

    public List<VersionOption> getEntries() {
        List<VersionOption> result = new ArrayList<>();
        for (VmParamRowModel row : getChildRows()) {
            // Returns the rows' own VersionOption objects, not new ones.
            result.add(row.getSettings());
        }
        return result;
    }

    @Override
    protected String itemNoun(boolean plural) {
        return plural ? "Java versions" : "Java version";
    }

    @Override
    protected void onAdd() {
        // A new row belongs to the project of the dialog's settings. Editing begins on the version
        // column, and the row is marked invalid at once.
        VmParamRowModel newRow = new VmParamRowModel(new VersionOption(owner.getVersionSettings().getRoot()), this);
        appendRow(newRow);
        startEdit(newRow, 0, true, EditMode.ALL_EMPTY);
        setEditingRow(newRow);
        setValid(false);
        modified();
    }

    @Override
    protected TableCellEditor createCellEditor(ColumnSpec columnDescriptor) {
        // Both VmParamColumn columns are declared String, so when a factory is given, every cell
        // uses its editor; without one, the base editor is used.
        if (cellEditorFactory != null && columnDescriptor.getType() == String.class) {
            return (TableCellEditor) cellEditorFactory.create();
        }
        return super.createCellEditor(columnDescriptor);
    }
}
