/*
 * Name and localized runtime-value description of a property type; PropertyType and
 * ClassPropertyType supply it.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.annotations.Localized;

public interface PropertyTypeInfo {
  String getName();

  @Localized
  String getDescription();
}
