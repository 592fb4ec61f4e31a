/*
 * Key-value table for additional attributes, built on PairTablePanel. It passes singular and
 * plural labels plus "Key" and "Value" headings. Every column is edited with a string
 * VariableTextCellEditor tied to the panel's editor.
 */
package com.install4j.gui.views.installer.autoupdate;

import com.welneria.internal.gui.treetable.ColumnSpec;
import com.welneria.internal.util.ModifiedListener;
import com.melmedor.editors.WizardHost;
import com.install4j.gui.views.installer.beaninfos.customizers.pairs.PairTablePanel;
import com.install4j.gui.views.installer.editors.VariableTextCellEditor;

import javax.swing.table.TableCellEditor;

public class AttributesTable extends PairTablePanel {

    public AttributesTable(ModifiedListener modifiedListener, WizardHost wizard) {
        super(modifiedListener, wizard, "attribute", "attributes", "Key", "Value", false);
    }

    @Override
    protected TableCellEditor createCellEditor(ColumnSpec spec) {
        // The spec is ignored, so key and value cells get the same editor; the three false flags
        // are passed as they are.
        return new VariableTextCellEditor(String.class, getEditor(), false, false, false);
    }
}
