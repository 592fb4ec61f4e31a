/*
 * Drag-and-drop handler for the link tree view, taking application, screen and action data
 * flavors. Before a transfer goes ahead it counts the links anywhere in the tree that point at the
 * selected rows or their descendants, and it lets the user cancel. When a row is created at the
 * drop target, it refuses circular links. Otherwise it rebuilds the new row's children from the
 * config's kind, then fires a row update so the table repaints.
 */
package com.install4j.gui.views.installer.application;

import com.welneria.internal.gui.YesNo;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.gui.views.installer.beanedit.PropertyModifier;
import com.install4j.gui.views.installer.beanedit.PropertyRow;
import com.install4j.gui.views.installer.beanedit.RowTransferHandler;
import com.install4j.runtime.beans.groups.ActionGroup;
import com.install4j.runtime.beans.groups.Group;
import com.install4j.runtime.beans.groups.ScreenGroup;
import com.jidesoft.grid.ExpandableRow;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class LinkTransferHandler extends RowTransferHandler<LinkTreeView> {
    public LinkTransferHandler(LinkTreeView view) {
        super(view);
    }

    @Override
    protected DataFlavor[] getFlavors() {
        return new DataFlavor[]{
                ItemKind.APPLICATION.getDataFlavor(),
                ItemKind.SCREEN.getDataFlavor(),
                ItemKind.ACTION.getDataFlavor(),
        };
    }

    @Override
    protected boolean findFlavor() {
        // Sums countLinks with deleteLinks false for every selected row, so links are only counted
        // here and none are removed; each count also covers the row's descendants.
        int[] selection = editor.getSelectedRows();
        int brokenLinks = 0;
        for (int row : selection) {
            brokenLinks += editor.countLinks((PropertyRow) editor.getRow(row), false);
        }

        if (brokenLinks > 0) {
            // Answering NO returns false before super.findFlavor runs, so the transfer stops; with
            // zero broken links no question is asked.
            if (editor.confirmBrokenLinks(brokenLinks) == YesNo.NO) {
                return false;
            }
        }
        return super.findFlavor();
    }

    @Override
    protected PropertyRow createRow(BeanConfig config, ExpandableRow destinationRow, @Nullable PropertyModifier propertyModifier) {
        // A null row is returned when the drop would make the link reach itself; this check only
        // applies when the destination is a PropertyRow.
        if (destinationRow instanceof PropertyRow && ConfigTreeBuilder.isCircularLink(config, (PropertyRow) destinationRow)) {
            return null;
        }

        PropertyRow row = super.createRow(config, destinationRow, propertyModifier);
        if (row != null) {
            // Child nodes are added after super.createRow returns. The instanceof checks run in
            // order, so a config matching several types is handled by the first branch that fits.
            if (config instanceof ApplicationConfig) {
                ConfigTreeBuilder.addApplicationNodes(row, (ApplicationConfig) config, propertyModifier);
            } else if (config instanceof ScreenConfig) {
                ConfigTreeBuilder.addScreenChildNodes(row, (ScreenConfig) config, propertyModifier);
            } else if (config instanceof BeanContainer) {
                // The bean's group type picks how children are built: entries for a ScreenGroup,
                // plain nodes for an ActionGroup. Any other group gets no children.
                Group group = (Group) config.getOrInstantiateBean();
                if (group instanceof ScreenGroup) {
                    for (BeanConfig childConfig : (List<BeanConfig>) ((BeanContainer) config).getBeanConfigs()) {
                        ConfigTreeBuilder.addEntryNodes(row, childConfig, propertyModifier);
                    }
                } else if (group instanceof ActionGroup) {
                    for (BeanConfig childConfig : (List<BeanConfig>) ((BeanContainer) config).getBeanConfigs()) {
                        ConfigTreeBuilder.createNode(row, childConfig, propertyModifier);
                    }
                }
            }
            // The new row's index is looked up again after its children have been added, and only
            // that one row is reported as updated.
            int rowIndex = editor.getTable().getRowIndex(row);
            editor.getTreeModel().fireTableRowsUpdated(rowIndex, rowIndex);
        }
        return row;
    }

}
