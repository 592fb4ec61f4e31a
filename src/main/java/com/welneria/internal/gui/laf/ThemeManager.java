/*
 * Selects, installs and switches Swing look-and-feel themes, then adjusts UIManager defaults for
 * tables, trees, JIDE components and the UI font. installTheme resolves the configured mode,
 * installs the matching look-and-feel class through applyMode and setLookAndFeel, and registers
 * listeners for desktop theme changes and global hotkeys. Those listeners and the settings panel
 * call applyTheme, which installs the new look and feel and then updates open windows. Each
 * look-and-feel install is followed by configureDefaults, so custom defaults are applied again
 * after every switch. The test and developer flags are read once from system properties when the
 * class loads.
 */
package com.welneria.internal.gui.laf;

import com.welneria.internal.Application2;
import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.LookAndFeelRefresher;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.quicksearch.QuickSearchCellRenderer;
import com.welneria.internal.util.DesktopEnvironment;
import com.welneria.internal.util.Platform;
import com.formdev.flatlaf.FlatLaf;
import com.formdev.flatlaf.extras.FlatInspector;
import com.formdev.flatlaf.extras.FlatUIDefaultsInspector;
import com.install4j.api.UiUtil;
import com.install4j.api.Util;
import com.install4j.runtime.installer.platform.macos.MacosUiHelper;
import com.jidesoft.grid.ContextSensitiveCellRenderer;
import com.jidesoft.plaf.LookAndFeelFactory;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.text.StyleContext;

/**
 * Utility class to select and configure theme.
 */
public class ThemeManager {
  /** True to show developer options and perform other related functions. */
  public static final boolean devMode = Boolean.getBoolean("ejt.devMode");
  /**
   * Read only by pickTheme, and only when the caller allows an override.
   */
  public static final boolean darkTestMode = Boolean.getBoolean("ejt.integrationTestDark");

  private static final int maxWidth = 960;
  /**
   * Registered only in developer mode, to turn on focus-manager logging.
   */
  private static final KeyStroke focusDebugKey = KeyStroke.getKeyStroke("ctrl shift alt F");
  /**
   * Always registered by installTheme; the settings panel also shows this key in its help text.
   */
  public static final KeyStroke themeToggleKey = KeyStroke.getKeyStroke("ctrl shift alt M");

  /**
   * Returns true if the installed look and feel is a dark FlatLaf theme.
   */
  public static boolean isDark2() {
    LookAndFeel lafAfterLoad = UIManager.getLookAndFeel();
    return lafAfterLoad instanceof FlatLaf && ((FlatLaf)lafAfterLoad).isDark();
  }

  /**
   * Resolves the given theme setting, mapping {@link ThemeMode#AUTO} to the current desktop appearance.
   */
  public static ThemeMode resolveTheme(ThemeMode rawMode) {
    // Passes false, so the test property is ignored here; only AUTO is mapped and other modes come
    // back unchanged.
    return pickTheme(rawMode, false);
  }

  /**
   * Load and apply a theme based on the given parameters.
   * @param options contains the theme mode and font parameters
   * @param canOverride if true, the theme is taken from the integration test system property
   */
  public static void installTheme(ThemeSettings options, boolean canOverride) {
    ThemeMode rawMode = options.getLafType();
    // The look and feel is installed before the listeners and hotkeys below, so the first theme
    // does not depend on any of them.
    applyMode(pickTheme(rawMode, canOverride), options);

    if (Util.isMacOS()) {
      if (canOverride) {
        UIManager.put("FileChooserUI", "javax.swing.plaf.metal.MetalFileChooserUI");
      }

      // The callback re-checks the stored setting each time, so a desktop change has an effect
      // only while the setting is AUTO.
      MacosUiHelper.addThemeChangedListener(
          () -> onSystemThemeChange(options));
    } else if (Util.isAtLeastWindows10() && DesktopEnvironment.supportsThemeChangeEvents) {
      Toolkit.getDefaultToolkit().addPropertyChangeListener("win.lightTheme.on", evt -> onSystemThemeChange(options));
    }

    // Forces early initialization of the label UI
    new JLabel("Dummy").getPreferredSize();

    if (devMode) {
      FlatInspector.install("ctrl shift alt X");
      FlatUIDefaultsInspector.install("ctrl shift alt Y");
      addHotkey(focusDebugKey, () -> UiStyles.setupConsoleLogger("java.awt.focus.KeyboardFocusManager"));
    }
    // Flips whatever is currently installed without writing to options, so the stored setting
    // stays the same.
    addHotkey(themeToggleKey, () -> applyTheme(!isDark2(), options));
  }

  /**
   * Registers an application-wide AWT listener that sees key events in every window, so the hotkey
   * works whatever has focus.
   */
  private static void addHotkey(KeyStroke keyStroke, Runnable action) {
    Toolkit.getDefaultToolkit().addAWTEventListener(
        event -> {
          // Fires on key release; both sides are masked with the same constant, so only those
          // modifier bits have to match.
          if (event.getID() == KeyEvent.KEY_RELEASED && ((KeyEvent) event).getKeyCode() == keyStroke.getKeyCode()
              && (((KeyEvent) event).getModifiersEx() & 0x3c0) == (keyStroke.getModifiers() & 0x3c0)) {
            action.run();
          }
        }, AWTEvent.KEY_EVENT_MASK);
  }

  private static void onSystemThemeChange(ThemeSettings options) {
    if (options.getLafType() == ThemeMode.AUTO) {
      // Deferred to the event dispatch thread, where Swing updates belong.
      EventQueue.invokeLater(() -> applyTheme(UiUtil.isDarkDesktop(), options));
    }
  }

  private static void applyMode(ThemeMode rawMode, ThemeSettings options) {
    if (Util.isMacOS()) {
      // Only DARK turns on the macOS dark appearance; any other mode turns it off.
      MacosUiHelper.setDarkMode(rawMode == ThemeMode.DARK);
    }
    String className = rawMode.getLafClassName();
    // A mode without a class name leaves the current look and feel in place.
    if (className != null) {
      setLookAndFeel(className, options);
    }
  }

  private static ThemeMode pickTheme(ThemeMode rawMode, boolean canOverride) {
    ThemeMode mode;
    // With override on, rawMode is ignored: an unset test property gives LIGHT even if the setting
    // is DARK.
    if (canOverride) {
      mode = darkTestMode ? ThemeMode.DARK : ThemeMode.LIGHT;
    } else if (rawMode == ThemeMode.AUTO) {
      mode = UiUtil.isDarkDesktop() ? ThemeMode.DARK : ThemeMode.LIGHT;
    } else {
      mode = rawMode;
    }
    return mode;
  }

  private static void setLookAndFeel(String className, ThemeSettings options) {
    // Runs first, so the native-library properties are already set when the look-and-feel class is
    // instantiated.
    configureNativeLibrary();

    try {
      UIManager.setLookAndFeel((LookAndFeel)Class.forName(className).getDeclaredConstructor().newInstance());
      configureDefaults(options);
    } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException | ClassNotFoundException |
             UnsupportedLookAndFeelException ex) {
      // Any reflection or install failure is rethrown unchecked, and configureDefaults is then
      // skipped.
      throw new RuntimeException(ex);
    }
  }

  private static void configureNativeLibrary() {
    // Only Windows 10 or later continues.
    if (!Util.isAtLeastWindows10()) {
      return;
    }
    try {
      File flatLafLibraryFolder = new File(Application2.getInstance().getInstallDir(), "lib");
      File flatLafLibFile = new File(flatLafLibraryFolder, Platform.is64Bit() ? "flatlaf-windows-x86_64.dll" : "flatlaf-windows-x86.dll");
      // A missing DLL is only logged and the properties stay unset, so installation goes ahead
      // without the native library.
      if (!flatLafLibFile.exists()) {
        System.err.println("FlatLaf DLL " + flatLafLibFile + " not found");
      } else {
        System.setProperty("flatlaf.nativeLibraryPath", flatLafLibraryFolder.getPath());
        System.setProperty("flatlaf.useJetBrainsCustomDecorations", "false");
      }
    } catch (Throwable th) {
      th.printStackTrace();
    }
  }

  // Customize UIManager defaults after the look and feel has been installed.
  private static void configureDefaults(ThemeSettings options) {
    // Read after the new look and feel is installed, so it reflects the theme just applied.
    boolean dark = ThemeManager.isDark2();
    UIManager.put("TitlePane.unifiedBackground", true);
    UIManager.getDefaults().remove("Tree.selectionBorderColor");
    // The dark value comes from the look-and-feel defaults instead of UIManager.getColor, so a
    // gray put here during an earlier light install is not carried over.
    UIManager.put("Label.disabledForeground", !dark ? new Color(0xA0A0A0) : UIManager.getLookAndFeelDefaults().getColor("Label.disabledForeground"));
    if (Util.isLinux()) {
      UIManager.put("MenuBar.background", !dark ? UIManager.getColor("ToolBar.background") : UIManager.getLookAndFeelDefaults().getColor("MenuBar.background"));
    }
    UIManager.put("Tree.editorBorder", BorderFactory.createLineBorder(UiStyles.requireUiColor("Component.focusedBorderColor")));
    UIManager.put("Tree.rowHeight", 18);
    UIManager.put("Tree.leafIcon", CommonIcons.documentIcon);
    UIManager.put("Tree.openIcon", CommonIcons.folderOpenIcon);
    UIManager.put("Tree.closedIcon", CommonIcons.folderClosedIcon);

    UIManager.put("Table.rowHeight", 17);
    UIManager.put("Table.showHorizontalLines", true);
    UIManager.put("Table.showVerticalLines", true);

    UIManager.put("TabbedPane.tabInsets", new InsetsUIResource(2, 9, 2, 9));

    // These instances are only created to set the shared static no-focus borders
    new ContextSensitiveCellRenderer() {
      {
        // These anonymous subclasses exist only for their instance initializers, which assign the
        // inherited noFocusBorder field.
        noFocusBorder = new EmptyBorder(0, 4, 1, 1);
      }
    };
    new QuickSearchCellRenderer() {
      {
        noFocusBorder = new EmptyBorder(1, 5, 1, 1);
      }
    };

    // Points JIDE's UI class keys at the Flat implementations in this package.
    UIManager.put("CellStyleTableHeaderUI", FlatCellStyleTableHeaderUI.class.getName());
    UIManager.put("SortableTableHeaderUI", FlatSortableTableHeaderUI.class.getName());
    UIManager.put("ExComboBoxUI", FlatExComboBoxUI.class.getName());

    if (Util.isMacOS()) {
      // The JIDE Aqua helper is looked up by name through JIDE's class loader; any failure is
      // printed and the remaining defaults are still applied.
      try {
        UIDefaults uiDefaults = UIManager.getLookAndFeelDefaults();
        ClassLoader uiClassLoader = LookAndFeelFactory.getUIManagerClassLoader();
        Class kitClass = uiClassLoader.loadClass("com.jidesoft.plaf.aqua.AquaJideUtils");
        kitClass.getMethod("initComponentDefaults", UIDefaults.class).invoke(null, uiDefaults);
        kitClass.getMethod("initClassDefaults", UIDefaults.class).invoke(null, uiDefaults);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    // Without an override, defaultFont keeps whatever value the look and feel set.
    if (options.isOverrideUiFont()) {
      UIManager.put("defaultFont", StyleContext.getDefaultStyleContext().getFont(
          options.getUiFontFace(), Font.PLAIN, options.getUiFontSize()));
    }
  }

  public static void applyTheme(boolean dark, ThemeSettings options) {
    // Captures the current option pane icons before the switch, keyed "OptionPane.errorIcon" and
    // so on; they are put back only on macOS.
    Map<String, Object> optionPaneIcons = Stream.of("error", "information", "question", "warning")
        .map(s -> "OptionPane." + s + "Icon")
        .collect(Collectors.toMap(s -> s, UIManager::getIcon));
    // Paired with refreshAll at the end, with the theme switch and window updates in between.
    LookAndFeelRefresher.suspend();

    applyMode(dark ? ThemeMode.DARK : ThemeMode.LIGHT, options);

    // Re-run after applyMode, because installing a look and feel replaces the defaults these calls
    // add.
    LookAndFeelFactory.installJideExtension();
    UiStyles.installLookAndFeelDefaults();

    for (Window window : Window.getWindows()) {
      // BaseDialog and BaseFrame windows are skipped by this loop, while every other open window
      // gets a full tree update.
      if (!(window instanceof BaseDialog) && !(window instanceof BaseFrame)) {
        SwingUtilities.updateComponentTreeUI(window);
      }
    }
    // Restore the option pane icons that were installed before the switch
    if (Util.isMacOS()) {
      for (Map.Entry<String, Object> e : optionPaneIcons.entrySet()) {
        UIManager.put(e.getKey(), e.getValue());
      }
    }

    LookAndFeelRefresher.refreshAll();
  }

  /**
   * Update the given window to the current theme.
   */
  public static void refreshWindow(Window window) {
    // Updates only the given window's component tree to the installed look and feel; nothing is
    // reinstalled.
    SwingUtilities.updateComponentTreeUI(window);
  }
}
