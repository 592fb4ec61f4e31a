/*
 * Row transfer handler for the style tree that accepts only the style item data flavor. After the
 * base handler creates a row for a config, it also builds rows for a container's child beans
 * through StyleRows. It then fires an update for that row so the table redraws it.
 */
package com.install4j.gui.views.installer.style;

import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ItemKind;
import com.install4j.gui.views.installer.beanedit.PropertyModifier;
import com.install4j.gui.views.installer.beanedit.PropertyRow;
import com.install4j.gui.views.installer.beanedit.RowTransferHandler;
import com.jidesoft.grid.ExpandableRow;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

public class StyleRowBuilder extends RowTransferHandler<StyleStep> {
  public StyleRowBuilder(StyleStep editor) {
    super(editor);
  }

  @Override
  protected DataFlavor[] getFlavors() {
    return new DataFlavor[]{ItemKind.STYLE.getDataFlavor()};
  }

  @Override
  protected PropertyRow createRow(final BeanConfig config, final ExpandableRow targetRow, final PropertyModifier propertyModifier) {
    PropertyRow row = super.createRow(config, targetRow, propertyModifier);
    if (row != null) {
      if (config instanceof BeanContainer) {
        // Each child goes through StyleRows.addRow, which applies the modifier and recurses into
        // nested containers, so a group's whole subtree gets rows.
        for (BeanConfig bc : (List<BeanConfig>) ((BeanContainer) config).getBeanConfigs()) {
          StyleRows.addRow(row, bc, propertyModifier);
        }
      }
      // The index is looked up after the children are attached; updating that single index makes
      // the table redraw the row.
      int rowIndex = editor.getTable().getRowIndex(row);
      editor.getTreeModel().fireTableRowsUpdated(rowIndex, rowIndex);
    }
    return row;
  }
}
