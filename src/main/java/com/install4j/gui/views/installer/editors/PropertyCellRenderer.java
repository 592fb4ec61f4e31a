/*
 * Text is written as it is unless the table model is a PropertyTableModel, the row's editor
 * context is a ChoiceEditorContext and the text is empty.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.UiDefaults;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.jetbrains.annotations.NotNull;

/**
 * Cell renderer for property table editor cells. Used to render the default value
 * as placeholder text in empty cells.
 */
public class PropertyCellRenderer extends ConvertingCellRenderer {

    public PropertyCellRenderer() {
        super(ConverterContext.DEFAULT_CONTEXT);
    }

    @Override
    protected void renderText(@NotNull String s, Object value, StyledLabelBuilder cellLabel, JTable table, int row, int column) {
        boolean showPlaceholder = false;
        TableModel tableModel = table.getModel();
        // Tables with any other model skip the lookup, because getPropertyAt is only available on
        // PropertyTableModel.
        if(tableModel instanceof PropertyTableModel) {
            PropertyTableModel ptm = (PropertyTableModel)tableModel;
            EditorContext ctx = ptm.getPropertyAt(row).getEditorContext();
            if(ctx instanceof ChoiceEditorContext) {
                ChoiceEditorContext cec = (ChoiceEditorContext)ctx;
                // Example: empty text with a default of "UTF-8" renders "UTF-8" in placeholder
                // color; an empty default renders nothing, and the empty text itself is still not
                // added.
                if(s.isEmpty()) {
                    String defaultValue = cec.getDefaultValue();
                    // getDefaultValue must not return null, since isEmpty is called on its result.
                    if(!defaultValue.isEmpty()) {
                        cellLabel.add(defaultValue, UiDefaults.placeholderColor);
                    }
                    showPlaceholder = true;
                }
            }
        }

        if(!showPlaceholder) {
            cellLabel.add(s);
        }
    }

}
