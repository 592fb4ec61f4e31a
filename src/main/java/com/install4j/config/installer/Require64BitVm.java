/*
 * Contract and XML key for media configs that can demand a 64-bit VM, off by default.
 */
package com.install4j.config.installer;

public interface Require64BitVm {
  public boolean DEFAULT_REQUIRE_64BIT = false;
  public String REQUIRE_64BIT_KEY = "require64BitVm";

  public boolean isRequire64BitVm();

  public void setRequire64BitVm(boolean require64BitVm);
}
