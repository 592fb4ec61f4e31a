/*
 * Holds the installer look-and-feel choices: the type, a dark mode strategy, light and dark themes
 * with optional custom theme names, and a handler class name. Each setter fires a change event
 * with the old and new value before storing it. Persistence goes through a single "laf" child
 * element. addSummaryRows turns the settings into report rows, listing only those that apply to
 * the chosen type and strategy.
 */
package com.install4j.config;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.runtime.installer.config.laf.DarkModeStrategy;
import com.install4j.runtime.installer.config.laf.FlatLafDarkTheme;
import com.install4j.runtime.installer.config.laf.FlatLafLightTheme;
import com.install4j.runtime.installer.config.laf.LookAndFeelType;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class LookAndFeelSettings extends ConfigComponent {

    private static final String LAF_ELEMENT = "laf";
    private static final String TYPE_KEY = "type";
    private static final String DARK_MODE_STRATEGY_KEY = "darkModeStrategy";
    private static final String LIGHT_THEME_KEY = "lightTheme";
    private static final String DARK_THEME_KEY = "darkTheme";
    private static final String CUSTOM_LIGHT_THEME_NAME_KEY = "customLightThemeName";
    private static final String CUSTOM_DARK_THEME_NAME_KEY = "customDarkThemeName";

    private static final String LOOK_AND_FEEL_HANDLER_KEY = "lookAndFeelHandlerClassName";

    private static final LookAndFeelType DEFAULT_TYPE = LookAndFeelType.CROSS_PLATFORM;
    private static final DarkModeStrategy DEFAULT_DARK_MODE_STRATEGY = DarkModeStrategy.AUTO_DETECT;
    private static final FlatLafLightTheme DEFAULT_LIGHT_THEME = FlatLafLightTheme.LIGHT_INTELLIJ;
    private static final FlatLafDarkTheme DEFAULT_DARK_THEME = FlatLafDarkTheme.DARCULA;
    private static final String EMPTY_NAME = "";
    private static final String EMPTY_VALUE = "";
    private static final String EMPTY_TEXT = "";

    /**
     * Fields start at the defaults above, and readXml leaves them unchanged when the stored data
     * has no "laf" element.
     */
    private LookAndFeelType lookAndFeelType = DEFAULT_TYPE;
    private DarkModeStrategy darkModeStrategy = DEFAULT_DARK_MODE_STRATEGY;
    private FlatLafLightTheme lightTheme = DEFAULT_LIGHT_THEME;
    private FlatLafDarkTheme darkTheme = DEFAULT_DARK_THEME;
    private String customLightThemeName = EMPTY_NAME;
    private String customDarkThemeName = EMPTY_VALUE;
    private String lookAndFeelHandlerClassName = EMPTY_TEXT;

    public LookAndFeelSettings(VersionedConfig root) {
        super(root);
    }

    public LookAndFeelType getLookAndFeelType() {
        return lookAndFeelType;
    }

    public void setLookAndFeelType(LookAndFeelType type) {
        // As in every setter here, the event fires before assignment, so listeners reading the
        // getter during it see the old value.
        fireChange(TYPE_KEY, lookAndFeelType, type);
        this.lookAndFeelType = type;
    }

    public DarkModeStrategy getDarkModeStrategy() {
        return darkModeStrategy;
    }

    public void setDarkModeStrategy(DarkModeStrategy strategy) {
        fireChange(DARK_MODE_STRATEGY_KEY, darkModeStrategy, strategy);
        this.darkModeStrategy = strategy;
    }

    public FlatLafLightTheme getLightTheme() {
        return lightTheme;
    }

    public void setLightTheme(FlatLafLightTheme theme) {
        fireChange(LIGHT_THEME_KEY, lightTheme, theme);
        this.lightTheme = theme;
    }

    public FlatLafDarkTheme getDarkTheme() {
        return darkTheme;
    }

    public void setDarkTheme(FlatLafDarkTheme theme) {
        fireChange(DARK_THEME_KEY, darkTheme, theme);
        this.darkTheme = theme;
    }

    public String getCustomLightThemeName() {
        return customLightThemeName;
    }

    public void setCustomLightThemeName(String customLightThemeName) {
        fireStringChange(CUSTOM_LIGHT_THEME_NAME_KEY, this.customLightThemeName, customLightThemeName);
        this.customLightThemeName = customLightThemeName;
    }

    public String getCustomDarkThemeName() {
        return customDarkThemeName;
    }

    public void setCustomDarkThemeName(String customDarkThemeName) {
        fireStringChange(CUSTOM_DARK_THEME_NAME_KEY, this.customDarkThemeName, customDarkThemeName);
        this.customDarkThemeName = customDarkThemeName;
    }

    public String getLookAndFeelHandlerClassName() {
        return lookAndFeelHandlerClassName;
    }

    public void setLookAndFeelHandlerClassName(String lookAndFeelHandlerClassName) {
        fireStringChange(LOOK_AND_FEEL_HANDLER_KEY, this.lookAndFeelHandlerClassName, lookAndFeelHandlerClassName);
        this.lookAndFeelHandlerClassName = lookAndFeelHandlerClassName;
    }

    @Override
    public void writeXml(Element element) {
        // A new "laf" element is filled on each call, each value going to the helpers together
        // with a default constant; the element is then handed to addIfNotEmpty with the parent
        // instead of being added directly.
        Element lafEle = new Element(LAF_ELEMENT);
        writeEnumIfChanged(lafEle, TYPE_KEY, lookAndFeelType, DEFAULT_TYPE);
        writeEnumIfChanged(lafEle, DARK_MODE_STRATEGY_KEY, darkModeStrategy, DEFAULT_DARK_MODE_STRATEGY);
        writeEnumIfChanged(lafEle, LIGHT_THEME_KEY, lightTheme, DEFAULT_LIGHT_THEME);
        writeEnumIfChanged(lafEle, DARK_THEME_KEY, darkTheme, DEFAULT_DARK_THEME);
        writeStringIfChanged(lafEle, CUSTOM_LIGHT_THEME_NAME_KEY, customLightThemeName, EMPTY_NAME);
        writeStringIfChanged(lafEle, CUSTOM_DARK_THEME_NAME_KEY, customDarkThemeName, EMPTY_NAME);
        writeStringIfChanged(lafEle, LOOK_AND_FEEL_HANDLER_KEY, lookAndFeelHandlerClassName, EMPTY_VALUE);
        addIfNotEmpty(lafEle, element);
    }

    @Override
    public void readXml(Element element) {
        Element lafEle = element.getChild(LAF_ELEMENT);
        // Stored data without a "laf" child keeps every current value.
        if (lafEle == null) {
            return;
        }
        lookAndFeelType = readEnum(lafEle, TYPE_KEY, lookAndFeelType);
        darkModeStrategy = readEnum(lafEle, DARK_MODE_STRATEGY_KEY, darkModeStrategy);
        lightTheme = readEnum(lafEle, LIGHT_THEME_KEY, lightTheme);
        darkTheme = readEnum(lafEle, DARK_THEME_KEY, darkTheme);
        customLightThemeName = readString(lafEle, CUSTOM_LIGHT_THEME_NAME_KEY, customLightThemeName);
        customDarkThemeName = readString(lafEle, CUSTOM_DARK_THEME_NAME_KEY, customDarkThemeName);
        lookAndFeelHandlerClassName = readString(lafEle, LOOK_AND_FEEL_HANDLER_KEY, lookAndFeelHandlerClassName);
    }

    public void printSummary(PrintWriter out) {
        // Starts from an empty row list, so the table holds only the look-and-feel rows.
        addSummaryRows(out, new ArrayList<>());
    }

    /**
     * Appends to the caller's rows, so any rows already in the list come first in the same table;
     * the look-and-feel type row always leads, and the further rows depend on the type.
     */
    public void addSummaryRows(PrintWriter out, List<String[]> rows) {
        rows.add(new String[]{"Look and Feel", lookAndFeelType.toString()});
        switch (lookAndFeelType) {
            // Example: with ALWAYS_DARK the light theme rows are skipped, giving type, strategy,
            // dark theme and, if that theme is custom, its custom name; ALWAYS_LIGHT skips the
            // dark theme rows instead, and any other strategy lists both themes.
            case CROSS_PLATFORM: {
                rows.add(new String[]{"Dark mode strategy", darkModeStrategy.toString()});
                if (darkModeStrategy != DarkModeStrategy.ALWAYS_DARK) {
                    rows.add(new String[]{"Light theme", lightTheme.toString()});
                    // The custom theme name is listed only when the selected theme reports itself
                    // as custom.
                    if (lightTheme.isCustom()) {
                        rows.add(new String[]{"Custom IntelliJ light theme", customLightThemeName});
                    }
                }
                if (darkModeStrategy != DarkModeStrategy.ALWAYS_LIGHT) {
                    rows.add(new String[]{"Dark theme", darkTheme.toString()});
                    if (darkTheme.isCustom()) {
                        rows.add(new String[]{"Custom IntelliJ dark theme", customDarkThemeName});
                    }
                }
                break;
            }
            // Only the handler class name applies to a custom look and feel; a type matching
            // neither case adds no rows beyond the first.
            case CUSTOM: {
                rows.add(new String[]{"Look and feel handler class name", lookAndFeelHandlerClassName});
                break;
            }
        }
        // Writes all rows, including any the caller supplied, as one key-value table.
        ReportExporter.writeKeyValueTable(out, rows);
    }
}
