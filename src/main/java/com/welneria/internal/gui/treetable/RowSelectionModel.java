/*
 * Keeps a table's selection to selectable rows. Both interval setters clear or keep the current
 * selection, then walk the requested range and add only the rows that isSelectable accepts.
 * Finally they set the anchor to the requested start and the lead to the last row added.
 */
package com.welneria.internal.gui.treetable;

import com.jidesoft.grid.Row;

import javax.swing.DefaultListSelectionModel;

/**
 * Selection model of a row table that leaves out rows which are not selectable.
 */
public class RowSelectionModel extends DefaultListSelectionModel {
   private final RowTable table;

   public RowSelectionModel(RowTable table) {
      this.table = table;
   }

   protected RowTable getTable() {
      return this.table;
   }

   /**
    * Out-of-range indices count as unselectable, so the walk can cross the table's ends without
    * calling getRowAt.
    */
   protected boolean isSelectable(int index) {
      if (index < 0 || index >= this.table.getRowCount()) {
         return false;
      }
      Row row = this.table.getRowAt(index);
      return !(row instanceof EnumRow) || ((EnumRow)row).isSelectable();
   }

   @Override
   public void setSelectionInterval(int index0, int index1) {
      // A -1 on either end goes straight to the base model, which treats it as no selection.
      if (index0 == -1 || index1 == -1) {
         super.setSelectionInterval(index0, index1);
         return;
      }
      this.clearSelection();
      this.addSelectableRows(index0, index1);
      // The anchor is the requested start even when that row was skipped. For example, selecting
      // 2..5 with row 2 unselectable selects 3, 4 and 5, with the lead on 5 and the anchor on 2.
      this.setAnchorSelectionIndex(index0);
   }

   @Override
   public void addSelectionInterval(int index0, int index1) {
      if (index0 == -1 || index1 == -1) {
         super.addSelectionInterval(index0, index1);
         return;
      }
      this.addSelectableRows(index0, index1);
      this.setAnchorSelectionIndex(index0);
   }

   /**
    * Walks from index0 towards index1 and selects each selectable row; the lead ends on the last
    * row selected.
    */
   private void addSelectableRows(int index0, int index1) {
      int step = index1 < index0 ? -1 : 1;
      int lead = -1;
      // Stopping at index1 + step makes both ends inclusive in either direction; 5 to 2 visits 5,
      // 4, 3, 2.
      for (int i = index0; i != index1 + step; i += step) {
         if (this.isSelectable(i)) {
            super.addSelectionInterval(i, i);
            lead = i;
         }
      }
      // When no row in the range was selectable, the lead is left where it was.
      if (lead != -1) {
         this.moveLeadSelectionIndex(lead);
      }
   }
}
