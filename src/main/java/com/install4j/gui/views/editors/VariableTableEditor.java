/*
 * Property table whose value cells are edited with a variable text editor built from the stored
 * WizardHost. Each editor is wrapped in a panel that gets a reset button for its row. Subclasses
 * implement hasOverriddenValue.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.gui.property.PropertyItem;
import com.welneria.internal.gui.property.PropertyTable2;
import com.welneria.internal.util.ModifiedListener;
import com.melmedor.editors.WizardHost;
import com.install4j.gui.views.installer.editors.VariableTextCellEditor;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public abstract class VariableTableEditor<R extends PropertyItem> extends PropertyTable2<R> {
    private WizardHost variable;

    public VariableTableEditor(JComponent parent, WizardHost variable, ModifiedListener changeSink) {
        super(parent, changeSink);
        this.variable = variable;
    }

    @Override
    protected boolean confirmReset() {
        // Returns false for the reset confirmation check; getConfirmMessage below supplies the
        // text for such a prompt.
        return false;
    }

    @Override
    protected @Nls @NotNull String getConfirmMessage() {
        return "Really reset all overridden variables to their default?";
    }

    public abstract void hasOverriddenValue();

    @Override
    protected TableCellEditor createValueEditor() {
        return new VariableCellEditor();
    }

    /**
     * The class is non-static so the editor can reach the enclosing table's WizardHost and
     * addResetButton; a new one is created on each call to createValueEditor.
     */
    private class VariableCellEditor extends VariableTextCellEditor {
        public VariableCellEditor() {
            super(String.class, variable, false, false, false, true, true);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // The editor component is wrapped first and then configured, so addResetButton
            // receives the final panel together with the text field.
            JPanel c = wrapInPanel(super.getTableCellEditorComponent(table, value, isSelected, row, column));
            VariableTableEditor.this.addResetButton(row, getTextField(), c);
            return c;
        }
    }
}
