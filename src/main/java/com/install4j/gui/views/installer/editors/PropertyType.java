/*
 * Maps a property's Java type to a display name and an HTML description of the values accepted at
 * runtime, for use in help text. forType checks the boxed and primitive boolean, numeric and
 * character types, then Color, then enums. String, ScriptProperty, File subclasses and arrays of
 * these give null; any other class gives a new ClassPropertyType.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.UiStyles;
import com.install4j.api.beans.ScriptProperty;

import java.awt.Color;
import java.io.File;

import org.jetbrains.annotations.Nullable;

public enum PropertyType implements PropertyTypeInfo {
  BOOLEAN("Boolean", "of type <tt>java.lang.Boolean</tt> or the strings \"true\" or \"false\". Any string whose lower-case representation is not equal to \"true\" is converted to \"false\"."),
  BYTE("Byte", "of type <tt>java.lang.Byte</tt> or or a string that parses to a byte value."),
  CHARACTER("Character", "of type <tt>java.lang.Character</tt> or or a string with at least one character of which the first character is taken."),
  SHORT("Short", "of type <tt>java.Short.Byte</tt> or or a string that parses to a short value."),
  INTEGER("Integer", "of type <tt>java.lang.Integer</tt> or or a string that parses to an int value."),
  LONG("Long", "of type <tt>java.lang.Long</tt> or or a string that parses to a long value."),
  FLOAT("Float", "of type <tt>java.lang.Float</tt> or or a string that parses to a float value."),
  DOUBLE("Double", "of type <tt>java.lang.Double</tt> or or a string that parses to a double value."),
  COLOR("Color", "of type <tt>java.awt.Color</tt> or or a string that <tt>Color.decode()</tt> can parse, for example \"#24b552\"."),
  ENUM("Enum", "one of " + UiStyles.toHtmlList(
          "an enum value of type <tt>@TYPE@</tt>",
          "the name of the enum value as a string",
          "the ordinal of the enum value as a numeric value",
          "the ordinal of the enum value as string")
  ),
  ;


  private String name;
  @Localized
  private String description;

  @Nullable
  public static PropertyTypeInfo forType(Class<?> type) {
    if (type == Boolean.class || type == boolean.class) {
      return BOOLEAN;
    }
    if (type == Byte.class || type == byte.class) {
      return BYTE;
    }
    if (type == Character.class || type == char.class) {
      return CHARACTER;
    }
    if (type == Short.class || type == short.class) {
      return SHORT;
    }
    if (type == Integer.class || type == int.class) {
      return INTEGER;
    }
    if (type == Long.class || type == long.class) {
      return LONG;
    }
    if (type == Float.class || type == float.class) {
      return FLOAT;
    }
    if (type == Double.class || type == double.class) {
      return DOUBLE;
    }
    if (type == Color.class) {
      return COLOR;
    }
    if (type.isEnum()) {
      return ENUM;
    }
    if (isPlainType(type) || (type.isArray() && isPlainType(type.getComponentType()))) {
      return null;
    }
    return new ClassPropertyType(type);
  }

  private static boolean isPlainType(Class<?> type) {
    // isAssignableFrom also accepts subclasses of File, while String and ScriptProperty must match
    // exactly.
    return type == String.class || type == ScriptProperty.class || File.class.isAssignableFrom(type);
  }

  PropertyType(String name, @Localized String description) {
    this.name = name;
    this.description = description;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  @Localized
  public String getDescription() {
    return description;
  }

  @Override
  public String toString() {
    return name;
  }
}
