/*
 * Joins list items into one phrase, with a localized separator between items and the chosen
 * conjunction, padded by spaces, before the last one; format wraps appendTo with a fresh buffer.
 */
package com.welneria.internal.annotations;

import java.util.List;

import org.jetbrains.annotations.Nls;

public class ListFormatter {

  public static String format(List<?> items, Conjunction type) {
    StringBuilder sb = new StringBuilder();
    appendTo(items, type, sb);
    return sb.toString();
  }

  public static void appendTo(List<?> items, Conjunction type, StringBuilder buffer) {
    int size = items.size();
    for (int i = 0; i < size; i++) {
      // The length check also withholds separators while nothing has been written, so leading
      // items with empty text get none, and a single item is appended bare.
      if (buffer.length() > 0 && i > 0) {
        if (i == size - 1) {
          buffer.append(" ").append(type.getText()).append(" ");
        } else {
          buffer.append(Messages2.getMessage("list.separator.item"));
        }
      }
      buffer.append(items.get(i).toString());
    }
  }

  public enum Conjunction {
    AND(Messages2.getMessage("list.conjunction.and")),
    OR(Messages2.getMessage("list.conjunction.or")),
    ;

    private final String text;

    Conjunction(@Nls String text) {
      this.text = text;
    }

    public String getText() {
      return text;
    }
  }
}
