/*
 * Row holding one trimmed text shown in its owner list's title column. Reading or writing any
 * other column throws RuntimeException, while validation of other columns always passes.
 */
package com.welneria.internal.gui.treetable;

import com.jidesoft.validation.ValidationResult;

public abstract class ValueRow<T extends Enum<T> & Column> extends EnumRow<T> {
   private String text;
   private RowListBase owner;

   public ValueRow(String text, RowListBase owner) {
      this.text = text;
      this.owner = owner;
   }

   public String getText() {
      return this.text;
   }

   public void setText(String text) {
      // Stores the trimmed text and calls owner.modified only when it differs from the current
      // text: setting " abc " over "abc" changes nothing.
      String val = text.trim();
      if (!val.equals(this.text)) {
         this.owner.modified();
         this.text = val;
      }

   }

   protected RowListBase getOwner() {
      return this.owner;
   }

   @Override
   protected Object getValueFor(T column) {
      if (column == this.owner.titleColumn()) {
         return this.getText();
      } else {
         throw new RuntimeException(column.toString());
      }
   }

   @Override
   protected ValidationResult validate(Object oldValue, Object newValue, T column, TreeTablePanel panel) {
      return column == this.owner.titleColumn() ? this.validateText(oldValue, newValue) : ValidationResult.OK;
   }

   @Override
   protected void setValueFor(Object value, T column) {
      if (column == this.owner.titleColumn()) {
         this.setText((String)value);
      } else {
         throw new RuntimeException(column.toString());
      }
   }

   private ValidationResult validateText(Object oldValue, Object newValue) {
      String newStr = (String)newValue;
      String val = newStr.trim();
      if (val.length() == 0) {
         return new ValidationResult(0, false, 1, "The value must not be empty.");
      } else if (!newStr.equals(oldValue) && this.owner.containsValue(val)) {
         return new ValidationResult(0, false, 1, "This value has already been added.");
      } else {
         return ValidationResult.OK;
      }
   }
}
