package com.install4j.buildtools;

import org.jetbrains.annotations.Nullable;

public enum ModuleSet {
  MIN("min"), JRE("jre"), ALL("all"), NONE("none");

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
