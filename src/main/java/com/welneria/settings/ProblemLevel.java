/*
 * Levels of problem display in the editor: none, errors only, or errors together with warnings.
 * Each constant carries a display label, an XML value and, except NONE, a description; all
 * constants together form the XML enum values used for storage.
 */
package com.welneria.settings;

import com.welneria.codeeditor.config.ConfigMessages;
import com.welneria.internal.annotations.Localized;
import com.welneria.internal.util.Displayable;
import com.welneria.internal.util.XMLEnum;

import org.jetbrains.annotations.Nls;

public enum ProblemLevel implements XMLEnum, Displayable
{
  /**
   * NONE carries no description.
   */
  NONE(
    ConfigMessages.message("problems.level.none"),
    "none",
    null
  ),
  ERRORS(
    ConfigMessages.message("problems.level.errors"),
    "errors",
    ConfigMessages.titledMessage("problems.level.errors", "Only problems that prevent code compilation are displayed. Errors show as red underlines in the editor and red stripes in the right gutter.")
  ),
  ALL(
    ConfigMessages.message("problems.level.all"),
    "all",
    ConfigMessages.titledMessage("problems.level.all", "In addition to errors, warnings are displayed. Warnings cover all kinds of suspicious conditions that could be sources of bugs such as an unused local variable. Warnings are displayed as yellow backgrounds in the editor and yellow stripes in the right gutter.")
  );

  private final String label;
  private final String xmlValue;
  @Localized
  private final String description;

  ProblemLevel(@Nls String label, String xmlValue, @Localized String description)
  {
    this.label = label;
    this.xmlValue = xmlValue;
    this.description = description;
  }

  @Override
  public String getDescription()
  {
    return description;
  }

  @Override
  public String getXMLValue()
  {
    // Stored value, e.g. errors for ERRORS.
    return xmlValue;
  }

  public ProblemLevel[] getValues()
  {
    return values();
  }

  @Override
  public String toString()
  {
    return label;
  }

  /**
   * Every constant is offered as an XML enum value.
   */
  @Override
  public Enum[] getXMLEnums()
  {
    return getValues();
  }
}
