package com.welneria.internal.gui.laf;

import org.jetbrains.annotations.NotNull;

/**
 * Fixed settings: only the theme given to the constructor is reported, every setter is ignored,
 * and the font is never custom.
 */
public class DefaultThemeSettings implements ThemeSettings {
  private ThemeMode theme;

  public DefaultThemeSettings(ThemeMode theme) {
    this.theme = theme;
  }

  @Override
  @NotNull
  public ThemeMode getTheme() {
    return theme;
  }

  @Override
  public void setTheme(@NotNull ThemeMode theme) {
  }

  @Override
  public boolean isCustomFont() {
    return false;
  }

  @Override
  public void setCustomFont(boolean b) {
  }

  @Override
  @NotNull
  public String getFontFamily() {
    return "Dialog";
  }

  @Override
  public void setFontFamily(@NotNull String v) {
  }

  @Override
  public int getFontSize() {
    return 11;
  }

  @Override
  public void setFontSize(int v) {
  }
}
