/*
 * Tree table model whose columns come from the panel's Column array, read once at construction.
 * Column names, editor contexts and spans are asked from the panel first, while types, tooltips
 * and editability come from each column's ColumnSpec. Cell styles come from the row whenever one
 * exists.
 */
package com.welneria.internal.gui.treetable;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.tablecell.RowModelListener;
import com.jidesoft.grid.CellSpan;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.SpanModel;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TreeTableModel;

public class RowTableModel extends TreeTableModel<Row> implements RowModelListener, SpanModel, StyleModel {
   private TreeTablePanel panel;
   private Column[] columns;

   protected RowTableModel(TreeTablePanel panel) {
      this.panel = panel;
      this.columns = panel.getColumns();
   }

   @Override
   public int getColumnCount() {
      return this.columns.length;
   }

   @Override
   public String getColumnName(int column) {
      String name = this.panel.getRowTitle(column);
      if (name != null) {
         return name;
      } else {
         ColumnSpec spec = this.specAt(column);
         return spec.getTitle();
      }
   }

   @Override
   public EditorContext getEditorContextAt(int row, int column) {
      EditorContext ret = this.panel.getEditorContext(column);
      return ret != null ? ret : super.getEditorContextAt(row, column);
   }

   @Override
   public Class<?> getColumnClass(int column) {
      return this.specAt(column).getType();
   }

   protected ColumnSpec specAt(int column) {
      return this.columns[column].getSpec();
   }

   public CellStyle getCellStyleAt(int row, int column) {
      // The column's style is the result only when getRowAt gives null; otherwise the row's
      // cellStyleAt answer is returned, even when that answer is null.
      CellStyle ret = this.columns[column].getSpec().getCellStyle();
      EnumRow rowObj = (EnumRow)this.getRowAt(row);
      if (rowObj != null) {
         ret = rowObj.cellStyleAt(column);
      }

      return ret;
   }

   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex) {
      ColumnSpec spec = this.columns[columnIndex].getSpec();
      // A cell is editable when actions are enabled on the panel or the spec allows it; then a
      // spec with needsRepaint is editable outright, and otherwise the base model decides. For
      // example, with actions off, the spec editable and needsRepaint false, the answer comes from
      // super.
      boolean isEditable = this.panel.isActionEnabled() || spec.isEditable();
      return isEditable && (spec.isNeedsRepaint() || super.isCellEditable(rowIndex, columnIndex));
   }

   public boolean isCellStyleOn() {
      return true;
   }

   @Override
   @Localized
   public String getColumnToolTip(int column) {
      return this.columns[column].getSpec().getTooltip();
   }

   public CellSpan getCellSpanAt(int row, int column) {
      return this.panel.getCellSpan(row, column);
   }

   public boolean isCellSpanOn() {
      return this.panel.isSpanEnabled();
   }
}
