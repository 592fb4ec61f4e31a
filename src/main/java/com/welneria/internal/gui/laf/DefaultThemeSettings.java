/*
 * Provides fixed theme settings: the mode given to the constructor, no UI font override, and a
 * "Dialog" face at size 11; only the mode varies between instances.
 */
package com.welneria.internal.gui.laf;

import org.jetbrains.annotations.NotNull;

public class DefaultThemeSettings implements ThemeSettings {
  private ThemeMode theme;

  /**
   * The mode is returned exactly as given, so passing AUTO leaves resolving it to the caller.
   */
  public DefaultThemeSettings(ThemeMode theme) {
    this.theme = theme;
  }

  @Override
  @NotNull
  public ThemeMode getLafType() {
    return theme;
  }

  @Override
  public void setLafType(@NotNull ThemeMode theme) {
  }

  @Override
  public boolean isOverrideUiFont() {
    return false;
  }

  @Override
  public void setOverrideUiFont(boolean b) {
  }

  @Override
  @NotNull
  public String getUiFontFace() {
    return "Dialog";
  }

  @Override
  public void setUiFontFace(@NotNull String v) {
  }

  @Override
  public int getUiFontSize() {
    return 11;
  }

  @Override
  public void setUiFontSize(int v) {
  }
}
