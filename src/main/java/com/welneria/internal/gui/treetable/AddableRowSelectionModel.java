package com.welneria.internal.gui.treetable;

/**
 * Selection model of a row table whose panel appends rows: a row being appended is edited in
 * place, so the selection only moves once that edit can end; otherwise it stays as it is.
 */
public class AddableRowSelectionModel extends RowSelectionModel {
   public AddableRowSelectionModel(RowTable table) {
      super(table);
   }

   private boolean canLeaveEdit(int index0, int index1) {
      TreeTablePanel panel = this.getTable().getPanel();
      if (panel == null || !this.getTable().isEditing()) {
         return true;
      }
      int editingRow = this.getTable().getEditingRow();
      if (index0 == editingRow && index1 == editingRow) {
         return true;
      }
      return panel.stopEditing();
   }

   @Override
   public void setSelectionInterval(int index0, int index1) {
      if (this.canLeaveEdit(index0, index1)) {
         super.setSelectionInterval(index0, index1);
      }
   }

   @Override
   public void addSelectionInterval(int index0, int index1) {
      if (this.canLeaveEdit(index0, index1)) {
         super.addSelectionInterval(index0, index1);
      }
   }
}
