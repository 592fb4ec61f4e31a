/*
 * Base for tree table rows whose columns are the constants of an enum that also implements Column.
 * Each public index-based method maps the column index to the constant with that ordinal, then
 * delegates to a protected per-constant hook that subclasses override. By default rows are
 * read-only, with no display text and no style, while cell types and editor contexts come from
 * each constant's ColumnSpec.
 */
package com.welneria.internal.gui.treetable;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.validation.ValidationResult;

import org.jetbrains.annotations.NotNull;

public abstract class EnumRow<T extends Enum<T> & Column> extends DefaultExpandableRow {
   public boolean isSelectable() {
      return true;
   }

   protected abstract Object getValueFor(T column);

   protected abstract Class<T> getEnumClass();

   public boolean isVisibleRow() {
      return true;
   }

   /**
    * Does nothing by default, so edits on a row whose class does not override it are dropped.
    */
   protected void setValueFor(Object value, T column) {
   }

   public boolean isSortable() {
      return true;
   }

   public boolean isFilterable() {
      return true;
   }

   protected boolean isEditable(T column) {
      return false;
   }

   public final boolean isCellEditable(int column) {
      return this.isEditable(this.enumAt(column));
   }

   @Override
   public final Object getValueAt(int column) {
      T enumVal = this.enumAt(column);
      return this.getValueFor(enumVal);
   }

   public final void setValueAt(Object value, int column) {
      T enumVal = this.enumAt(column);
      this.setValueFor(value, enumVal);
   }

   public final String getDisplayText(int column) {
      T enumVal = this.enumAt(column);
      return this.textOf(enumVal);
   }

   protected String textOf(T column) {
      return null;
   }

   // Maps a column index to the enum constant with that ordinal
   protected T enumAt(int column) {
      // A linear scan over the constants: with three constants, index 2 gives the third, and index
      // 3 throws with the message 3.
      Enum[] arr = (Enum[])this.getEnumClass().getEnumConstants();

      for (Enum value : arr) {
         if (value.ordinal() == column) {
            return (T) value;
         }
      }

      throw new RuntimeException(String.valueOf(column));
   }

   public final Class getCellClassAt(int column) {
      return this.cellClassOf(this.enumAt(column));
   }

   protected Class cellClassOf(T column) {
      return column.getSpec().getType();
   }

   public final ValidationResult validate(Object oldValue, Object newValue, int column, TreeTablePanel panel) {
      return this.validate(oldValue, newValue, this.enumAt(column), panel);
   }

   protected ValidationResult validate(Object oldValue, Object newValue, T column, TreeTablePanel panel) {
      return ValidationResult.OK;
   }

   /**
    * A per-row context from editorContextOf takes priority; when it is null the column's
    * ColumnSpec context is used, which may itself be null.
    */
   public final EditorContext getEditorContextAt(int column) {
      T enumVal = this.enumAt(column);
      EditorContext ret = this.editorContextOf(enumVal);
      if (ret == null) {
         ret = enumVal.getSpec().getEditorContext();
      }

      return ret;
   }

   protected EditorContext editorContextOf(T column) {
      return null;
   }

   public final CellStyle cellStyleAt(int column) {
      T enumVal = this.enumAt(column);
      return this.cellStyleOf(enumVal);
   }

   protected CellStyle cellStyleOf(T column) {
      return null;
   }

   /**
    * A row is expandable only while it has children.
    */
   public boolean isExpandable() {
      return this.hasChildren();
   }

   /**
    * Builds a failed ValidationResult carrying the message, in the same form ValueRow uses for its
    * own failures.
    */
   @NotNull
   protected ValidationResult invalid(@NotNull String message) {
      return new ValidationResult(0, false, 1, message);
   }
}
