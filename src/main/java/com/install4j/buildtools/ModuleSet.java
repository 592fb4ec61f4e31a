package com.install4j.buildtools;

import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public enum ModuleSet {
  MIN("min"), JRE("jre"), ALL("all"), NONE("none");

  private static final Set<String> JRE_SERVICE_MODULES = new HashSet<>(Arrays.asList(
      "jdk.accessibility", "jdk.charsets", "jdk.crypto.cryptoki", "jdk.crypto.ec", "jdk.localedata",
      "jdk.naming.dns", "jdk.net", "jdk.security.auth", "jdk.unsupported", "jdk.zipfs"));

  private String optionValue;

  ModuleSet(String optionValue) {
    this.optionValue = optionValue;
  }

  /**
   * Exact, case-sensitive match on the option value: "jre" gives JRE, "JRE" gives null. A null
   * input also gives null.
   */
  @Nullable
  public static ModuleSet getFromOptionValue(@Nullable String optionValue) {
    if (optionValue == null) {
      return null;
    }
    for (ModuleSet moduleSet : values()) {
      if (moduleSet.optionValue.equals(optionValue)) {
        return moduleSet;
      }
    }
    return null;
  }

  /**
   * Whether a JDK module belongs to this set. The minimum set is java.base alone; a typical JRE holds
   * the java.* modules and the JDK's runtime service modules, but no development tools.
   */
  public boolean includes(String moduleName) {
    switch (this) {
      case MIN:
        return moduleName.equals("java.base");
      case JRE:
        return moduleName.startsWith("java.") || JRE_SERVICE_MODULES.contains(moduleName);
      case ALL:
        return true;
      default:
        return false;
    }
  }

  public String getOptionValue() {
    return optionValue;
  }

  /**
   * Returns the option value, not the constant name.
   */
  @Override
  public String toString() {
    return optionValue;
  }
}
