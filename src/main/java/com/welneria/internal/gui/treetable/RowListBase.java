/*
 * Tree table panel that edits a flat list of values, one row per value, with each row's text in
 * the title column. setValues turns values into rows through toDisplay and newRow, and getValues
 * turns row texts back through toObject.
 */
package com.welneria.internal.gui.treetable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class RowListBase<E extends ValueRow, T> extends TreeTablePanel<E> {
   public RowListBase(Component parent) {
      super(parent);
   }

   protected abstract E newRow(String text);

   @NotNull
   protected abstract String toDisplay(@NotNull T value);

   @NotNull
   protected abstract T toObject(@NotNull String text);

   @NotNull
   protected abstract Column titleColumn();

   @Override
   public void onAdd() {
      // The title column must be an enum constant, because its ordinal is used as the index of the
      // column to edit.
      this.addAndEditLater(this.newRow(""), ((Enum<?>) this.titleColumn()).ordinal());
   }

   public boolean containsValue(String value) {
      for (ValueRow row : this.getChildRows()) {
         // Exact, case-sensitive match against each child row's stored text.
         if (row.getText().equals(value)) {
            return true;
         }
      }

      return false;
   }

   public void setValues(List<T> vals) {
      List newRows = new ArrayList<>();
      // A null list clears the panel to no rows.
      if (vals != null) {
         for (Object val : vals) {
            newRows.add(this.newRow(this.toDisplay((T)val)));
         }
      }

      this.setRows(newRows);
   }

   public List<T> getValues() {
      this.stopEditing();
      List rows = this.getChildRows();
      List ret = new ArrayList<>(rows.size());

      for (ValueRow row : (List<ValueRow>)rows) {
         ret.add(this.toObject(row.getText()));
      }

      return ret;
   }
}
