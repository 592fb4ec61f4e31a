/*
 * Ways of choosing the JDK: automatic download, the JRE running the GUI, or an explicit JDK. Each
 * constant carries a display label, an XML value and an optional description, and all constants
 * together form the XML enum values.
 */
package com.welneria.settings;

import com.welneria.codeeditor.config.ConfigMessages;
import com.welneria.internal.AppRuntime;
import com.welneria.internal.annotations.Localized;
import com.welneria.internal.util.DesktopEnvironment;
import com.welneria.internal.util.Displayable;
import com.welneria.internal.util.XMLEnum;

import org.jetbrains.annotations.Nls;

public enum JdkMode implements XMLEnum, Displayable
{
  AUTO(
    ConfigMessages.message("jdk.mode.automatic.download"),
    "auto",
    ConfigMessages.titledMessage("jdk.mode.automatic.download", "A JDK with a major version number will be downloaded that is compatible with your Java project requirements.")
  ),
  /**
   * The description is filled in with the product name and the running JVM's major version while
   * the enum class initializes.
   */
  RUNTIME_JRE(
    ConfigMessages.message("jdk.mode.runtime.jre"),
    "runtimeJre",
    ConfigMessages.messageAction("jdk.mode.runtime.jre",
      "{0} will use the JRE that is used to run the {0} GUI. The Java version of that JRE is {1}.")
      .format(getDefaultJvmName(), String.valueOf(DesktopEnvironment.javaMajorVersion))
  ),
  /**
   * This mode has no description.
   */
  JDK(
    ConfigMessages.message("jdk.mode.jdk"),
    "jdk",
    null
  );

  private final String label;
  private final String xmlValue;
  @Localized
  private final String description;

  JdkMode(@Nls String label, String xmlValue, @Nls @Localized String description)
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
    return xmlValue;
  }

  public JdkMode[] getValues()
  {
    return values();
  }

  @Override
  public String toString()
  {
    return label;
  }

  /**
   * Falls back to a fixed name when no runtime instance exists.
   */
  private static String getDefaultJvmName()
  {
    final AppRuntime runtime = AppRuntime.getInstance();

    return runtime == null ? "JProfiler" : runtime.getProductName();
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
