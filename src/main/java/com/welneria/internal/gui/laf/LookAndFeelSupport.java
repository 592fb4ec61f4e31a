package com.welneria.internal.gui.laf;

import com.welneria.internal.gui.SwingMessages;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;

/**
 * The developer menu of a frame that switches between the light and the dark theme for the
 * running application, like the {@link ThemeManager#themeToggleKey theme toggle key}; the theme
 * setting itself is not changed. Created only in {@link ThemeManager#devMode developer mode}.
 */
public class LookAndFeelSupport {
  private final ThemeSettings settings;
  private final JMenu menu = new JMenu(SwingMessages.getMessage("theme.title"));
  private final JRadioButtonMenuItem lightItem = new JRadioButtonMenuItem(SwingMessages.getMessage("look.and.feel.type.light"));
  private final JRadioButtonMenuItem darkItem = new JRadioButtonMenuItem(SwingMessages.getMessage("look.and.feel.type.dark"));

  /**
   * Adds the menu at the end of the menu bar.
   */
  public LookAndFeelSupport(ThemeSettings settings, JMenuBar menuBar) {
    this.settings = settings;
    ButtonGroup group = new ButtonGroup();
    group.add(lightItem);
    group.add(darkItem);
    lightItem.addActionListener(e -> switchTheme(false));
    darkItem.addActionListener(e -> switchTheme(true));
    menu.add(lightItem);
    menu.add(darkItem);
    menuBar.add(menu);
    showCurrentTheme();
  }

  /**
   * Called when the frame is activated: the theme may have been switched in another frame or
   * with the toggle key in the meantime.
   */
  public void onActivate() {
    showCurrentTheme();
  }

  /**
   * Called when the frame is deactivated; an open menu is closed.
   */
  public void onDeactivate() {
    menu.setPopupMenuVisible(false);
    menu.setSelected(false);
  }

  private void switchTheme(boolean dark) {
    if (dark != ThemeManager.isDark2()) {
      ThemeManager.applyTheme(dark, settings);
    }
    showCurrentTheme();
  }

  private void showCurrentTheme() {
    boolean dark = ThemeManager.isDark2();
    darkItem.setSelected(dark);
    lightItem.setSelected(!dark);
  }
}
