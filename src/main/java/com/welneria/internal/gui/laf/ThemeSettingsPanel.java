/*
 * Shows and edits theme settings: a mode selector, a checkbox enabling a custom UI font, and the
 * font picker. loadSettings copies a ThemeSettings into the controls, and commitSettingsAndApply
 * writes the controls back to it. A new theme is applied only when the resolved theme or the font
 * override actually changed. The "Dialog" face at size 12 is treated as unset and replaced by the
 * current default font when loading.
 */
package com.welneria.internal.gui.laf;

import com.welneria.internal.Application2;
import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.SwingMessages;
import com.jidesoft.combobox.FontExComboBox;

import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public class ThemeSettingsPanel extends JPanel {
  private RadioGroup<ThemeMode> themeSelector;
  private JCheckBox customFontCheck;
  private FontExComboBox fontChooser;

  /**
   * Layout adds the components, so they have to exist first.
   */
  public ThemeSettingsPanel() {
    createComponents();
    layoutComponents();
  }

  private void createComponents() {
    themeSelector = new RadioGroup<>(ThemeMode.availableTypes());
    customFontCheck = new JCheckBox(SwingMessages.getMessage("custom.ui.font.label"));
    fontChooser = new FontNameComboBox();
  }

  private void layoutComponents() {
    UiStyles.setTitledBorder(this, SwingMessages.getMessage("theme.title"),
        SwingMessages.getMessageEntry("theme.settings.help",
            "Changes will be applied when you close this dialog. To switch between light and dark themes manually at any time, use the <tt>{0}</tt> keyboard shortcut. " +
            "Such a change is temporary and will not change the setting in this dialog.")
            .format(KeyBindings.getKeyStrokeText(ThemeManager.themeToggleKey)));
    setLayout(new MigLayout("insets 0, wrap", "[grow]"));

    themeSelector.addToPanelDefault(this);

    // Starts a new row after paragraph spacing and splits the cell, so the checkbox and the font
    // row share one line.
    add(customFontCheck, "newline para, split");
    // The font picker's enabled state follows the checkbox.
    PanelFactory.addComponentRowWithGroup(UiStyles.bindToggleEnabledState(fontChooser, customFontCheck), "growx", this,
        SwingMessages.getMessageWithArg("theme.override.ui.font", "For best results, keep the selected size close to the default font size."));
  }

  public void loadSettings(ThemeSettings options) {
    themeSelector.selectKey(options.getLafType());
    customFontCheck.setSelected(options.isOverrideUiFont());
    String fontFamily = options.getUiFontFace();
    int fontSize = options.getUiFontSize();
    // Dialog at size 12 counts as no choice, so the picker shows the current defaultFont if one is
    // set.
    if (fontFamily.equals("Dialog") && fontSize == 12) {
      Font currentFont = UIManager.getFont("defaultFont");
      if (currentFont != null) {
        fontFamily = currentFont.getFontName();
        fontSize = currentFont.getSize();
      }
    }
    Font font = new Font(fontFamily, Font.PLAIN, fontSize);
    fontChooser.setSelectedFont(font);
  }

  /**
   * Apply the new theme settings and update the display.
   */
  public void commitSettings(ThemeSettings options) {
    commitSettingsAndApply(options, false);
  }

  /**
   * Write out the theme settings back to the given options. If any setting changes then the
   * theme will be refreshed.
   */
  public void commitSettingsAndApply(ThemeSettings options, boolean doChangeAlert) {
    // The notice comes first and only when asked for; it has no effect on what is saved or
    // applied.
    showDelayedChangeAlert(options, doChangeAlert);

    ThemeMode oldTheme = options.getLafType();
    ThemeMode newTheme = (ThemeMode)themeSelector.getSelectedKey();
    // Resolved themes are compared, so switching from AUTO on a dark desktop to DARK counts as no
    // theme change.
    ThemeMode effectiveThemeNew = ThemeManager.resolveTheme(newTheme);
    ThemeMode effectiveThemeOld = ThemeManager.resolveTheme(oldTheme);
    // Face and size are compared only while the checkbox is selected; toggling the checkbox alone
    // also counts as a change.
    boolean changed = effectiveThemeOld != effectiveThemeNew ||
                      customFontCheck.isSelected() != options.isOverrideUiFont() ||
                      (customFontCheck.isSelected() &&
                       (!fontChooser.getSelectedFont().getFamily().equals(options.getUiFontFace()) ||
                        fontChooser.getSelectedFont().getSize() != options.getUiFontSize()));

    options.setLafType(newTheme);
    options.setOverrideUiFont(customFontCheck.isSelected());
    // Face and size are written only with the override on and a font selected; otherwise the
    // stored values stay as they were.
    if (customFontCheck.isSelected() && fontChooser.getSelectedFont() != null) {
      Font selectedFont = fontChooser.getSelectedFont();
      options.setUiFontFace(selectedFont.getFamily());
      options.setUiFontSize(selectedFont.getSize());
    }

    if (changed) {
      // Uses the resolved theme, so a new AUTO setting applies the current desktop appearance.
      ThemeManager.applyTheme(effectiveThemeNew == ThemeMode.DARK, options);
    }
  }

  private void showDelayedChangeAlert(ThemeSettings o, boolean startUpAlert) {
    if (startUpAlert) {
      Application2.getInstance().showMessage(BaseFrame.getCurrentWindow(),
          SwingMessages.getMessage("delayed.configuration.change.alert"),
          SwingMessages.getMessage("delayed.appearance.change.message", Application2.getInstance().getAppName()),
          JOptionPane.INFORMATION_MESSAGE);
    }
  }
}
