/*
 * Java source levels listed newest first, with parsing of version strings into a level.
 */
package com.welneria.settings;

import org.jetbrains.annotations.NotNull;

public enum JavaLevel
{
  JAVA_11("11"),
  JAVA_9("9"),
  JAVA_1_8("1.8"),
  JAVA_1_7("1.7"),
  JAVA_1_6("1.6"),
  JAVA_1_5("1.5");

  private static final JavaLevel DEFAULT_VERSION = JAVA_1_6;

  public static JavaLevel parse(String value)
  {
    if (value == null || value.isEmpty())
      return DEFAULT_VERSION;
    // Legacy strings keep their first three characters, e.g. 1.8.0_291 gives JAVA_1_8, and an
    // unknown 1.4 falls back to JAVA_1_6.
    if (value.startsWith("1.") && value.length() >= 3)
      return findVersion(value.substring(0, 3), DEFAULT_VERSION);
    else
    {
      int dotPos = value.indexOf(".");
      String majorVersion;
      if (dotPos > -1)
        majorVersion = value.substring(0, dotPos);
      else
        majorVersion = value;
      // Other strings use the part before the first dot; an unknown major such as 17 maps to the
      // newest level, JAVA_11.
      return findVersion(majorVersion, JavaLevel.values()[0]);
    }
  }

  @NotNull
  private static JavaLevel findVersion(String versionString, JavaLevel defaultValue)
  {
    JavaLevel[] values = values();
    for (JavaLevel javaLevel : values)
    {
      if (javaLevel.getVersionString().equals(versionString))
        return javaLevel;
    }
    return defaultValue;
  }

  private final String version;

  JavaLevel(String version)
  {

    this.version = version;
  }

  public String getVersionString()
  {
    return version;
  }

  /**
   * Ordinals fall as levels get newer, so JAVA_11.isAtLeast(JAVA_1_8) compares 0 <= 2 and is true.
   */
  public boolean isAtLeast(JavaLevel version)
  {
    return ordinal() <= version.ordinal();
  }

  public boolean isBefore(JavaLevel version)
  {
    return ordinal() < version.ordinal();
  }
}
