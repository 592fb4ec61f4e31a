/*
 * Transfers form component rows using the form component data flavor. createRow adds child rows
 * for any imported container and refreshes that table row. After rows are imported, references
 * between the inserted beans are remapped from their old ids to their new ones.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.ItemKind;
import com.install4j.gui.views.installer.beanedit.PropertyModifier;
import com.install4j.gui.views.installer.beanedit.PropertyRow;
import com.install4j.gui.views.installer.beanedit.PropertyTreeUtils;
import com.install4j.gui.views.installer.beanedit.RowTransferHandler;
import com.jidesoft.grid.ExpandableRow;

import java.awt.datatransfer.DataFlavor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormComponentTransferHandler extends RowTransferHandler<FormComponentPanel> {
    public FormComponentTransferHandler(FormComponentPanel owner) {
        super(owner);
    }

    @Override
    protected DataFlavor[] getFlavors() {
        return new DataFlavor[]{ItemKind.FORM_COMPONENT.getDataFlavor()};
    }

    @Override
    protected PropertyRow createRow(BeanConfig item, ExpandableRow selectedRow, PropertyModifier modifier) {
        // Child rows for a container's beans are added here, recursively through
        // FormComponentRowBuilder with the same modifier.
        PropertyRow row = super.createRow(item, selectedRow, modifier);
        if (row != null) {
            if (item instanceof BeanContainer) {
                for (BeanConfig config : (List<BeanConfig>) ((BeanContainer) item).getBeanConfigs()) {
                    FormComponentRowBuilder.addBeanRow(row, config, modifier);
                }
            }
            // The row's table index is looked up after its children are attached, and only that
            // single row is reported as updated.
            int index = editor.getTable().getRowIndex(row);
            editor.getTreeModel().fireTableRowsUpdated(index, index);
        }
        return row;
    }

    @Override
    protected void onRowsImported(List<PropertyRow> rows) {
        super.onRowsImported(rows);
        buildRowMap(rows);
    }

    // maps the original ids of the inserted beans to their new ids and updates references
    private void buildRowMap(List<PropertyRow> rows) {
        // Two passes are needed: every id in the imported subtree must be known before any
        // component applies the mapping, since a component may refer to a bean collected later.
        Map<String, String> id2ComponentId = new HashMap<>();
        collectRowIds(id2ComponentId, rows);
        applyRowIds(id2ComponentId, rows);
    }

    private void collectRowIds(Map<String, String> id2ComponentId, List<PropertyRow> rows) {
        for (PropertyRow row : rows) {
            BeanConfig item = row.getProperty();
            // Example: a bean serialized with id "a" and given the new id "b" adds the entry a to
            // b; containers are recursed so nested beans are mapped too.
            id2ComponentId.put(item.getIdAfterDeserialization(), item.getId());
            if (item instanceof BeanContainer) {
                collectRowIds(id2ComponentId, PropertyTreeUtils.getChildRows(row));
            }
        }
    }

    private void applyRowIds(Map<String, String> id2ComponentId, List<PropertyRow> rows) {
        for (PropertyRow row : rows) {
            BeanConfig item = row.getProperty();
            // Only FormComponentItem beans apply the mapping; containers are only descended into,
            // and their own references are not rewritten here.
            if (item instanceof FormComponentItem) {
                ((FormComponentItem) item).applyIdMapping(id2ComponentId);
            } else if (item instanceof BeanContainer) {
                applyRowIds(id2ComponentId, PropertyTreeUtils.getChildRows(row));
            }
        }
    }
}
