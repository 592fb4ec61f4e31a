/*
 * Editable list of pattern strings with one "Pattern" column. Rows are created as PatternEditor
 * instances. Cells in the pattern column are edited through a TextCellEditor that accepts any text
 * and is tied to the given WizardHost.
 */
package com.install4j.gui.views.jre.certificate;

import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.ColumnSpec;
import com.welneria.internal.gui.treetable.StringRow;
import com.welneria.internal.gui.treetable.ValueRow;
import com.melmedor.editors.WizardHost;
import com.install4j.gui.views.editors.TextCellEditor;

import javax.swing.table.TableCellEditor;

import org.jetbrains.annotations.NotNull;

public class PatternTable extends StringRow {
    private WizardHost parentPanel;

    public PatternTable(WizardHost parentPanel) {
        // shouldInitialize returns false, and initialize() is called here after parentPanel has
        // been stored. createCellEditor passes parentPanel on to each editor it builds.
        super(null);
        this.parentPanel = parentPanel;
        initialize();
    }

    @Override
    protected boolean shouldInitialize() {
        return false;
    }

    protected PatternEditor newPatternEditor(String text) {
        return new PatternEditor(text, this);
    }

    @Override
    public Column[] getColumns() {
        return PatternColumn.values();
    }

    @NotNull
    protected PatternColumn getDefaultColumn() {
        return PatternColumn.PATTERN;
    }

    @Override
    protected TableCellEditor createCellEditor(ColumnSpec column) {
        // The specs are compared by reference to the PATTERN spec. Only that column gets a
        // TextCellEditor with ALWAYS_VALID, and any other spec uses the superclass editor.
        if (column == getDefaultColumn().getSpec()) {
            UndoableTextField textField = createHeaderPanel();
            return new TextCellEditor(textField, TextCellEditor.ALWAYS_VALID, getTable(), parentPanel);
        }
        return super.createCellEditor(column);
    }

    @NotNull
    @Override
    protected Column titleColumn() {
        return getDefaultColumn();
    }

    @Override
    protected ValueRow newRow(String text) {
        return newPatternEditor(text);
    }
}
