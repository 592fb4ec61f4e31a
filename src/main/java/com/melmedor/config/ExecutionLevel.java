/*
 * Lists the three UAC execution levels an executable can request. Each carries a display name
 * returned by toString, an XML value and a description marked @Localized.
 */
package com.melmedor.config;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.util.Displayable;
import com.welneria.internal.util.XMLEnum;

public enum ExecutionLevel implements XMLEnum, Displayable {
  /**
   * AS_INVOKER is the default that ExecutableSettings uses and omits from saved XML.
   */
  AS_INVOKER("As invoker", "asInvoker", "This is the default setting. The executable will be executed with the rights of the current token.<p>If the user is an Administrator, this will be a filtered token so the executable will not have all administration rights.</p>"),
  HIGHEST_AVAILABLE("Highest available", "highestAvailable", "This level will raise the rights of the executable to the maximum extent that is available for the current user.<p>This applies to Administrators that usually run with a filtered token. Windows will ask the user whether to elevate the rights for the process. For a standard user this is the same as \"As invoker\".</p>"),
  REQUIRE_ADMINISTRATOR("Require administrator", "requireAdministrator", "This is the same as \"Highest available\" when the user is an Administrator running with a filtered token. If the user is a standard user, Windows will ask for the credentials of an Administrator account.");
  @Localized
  private String description;
  private String xmlValue;
  private String displayName;

  /**
   * Unlike ExecutableMode this enum implements no integer-id interface, so only the XML value is
   * offered for persistence.
   */
  ExecutionLevel(String displayName, String xmlValue, @Localized String description) {
    this.xmlValue = xmlValue;
    this.displayName = displayName;
    this.description = description;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public String getXMLValue() {
    return xmlValue;
  }

  /**
   * values() returns a new array each call; getXMLEnums returns the same set.
   */
  public ExecutionLevel[] getAllLevels() {
    return values();
  }

  @Override
  public String toString() {
    return displayName;
  }

  @Override
  public Enum[] getXMLEnums() {
    return getAllLevels();
  }
}
