/*
 * RowListBase for values held as strings: conversions between stored value and row text go through
 * the display and normalize hooks, which return their input unchanged unless a subclass overrides
 * them.
 */
package com.welneria.internal.gui.treetable;

import java.awt.Component;

import org.jetbrains.annotations.NotNull;

public abstract class StringRow<E extends ValueRow> extends RowListBase {
   public StringRow(Component parent) {
      super(parent);
   }

   @NotNull
   protected String display(@NotNull String value) {
      return value;
   }

   @NotNull
   protected String normalize(@NotNull String displayed) {
      return displayed;
   }

   @Override
   @NotNull
   protected Object toObject(@NotNull String displayed) {
      return this.display(displayed);
   }

   @Override
   @NotNull
   protected String toDisplay(@NotNull Object saved) {
      return this.normalize((String)saved);
   }
}
