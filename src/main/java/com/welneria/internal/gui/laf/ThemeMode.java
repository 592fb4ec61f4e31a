package com.welneria.internal.gui.laf;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.util.Displayable;
import com.welneria.internal.util.XMLEnum;
import com.install4j.api.Util;

import java.util.EnumSet;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * The different Look And Feel strategies supported.
 *
 */
public enum ThemeMode implements XMLEnum, Displayable {
    /**
     * Depending on the OS Look And Feel the app will use Dark or Light mode.
     */
    AUTO(SwingMessages.getMessage("look.and.feel.type.auto"), "auto", null, SwingMessages.getMessageWithArg("look.and.feel.type.auto", "Depending on the system look and feel, either the light or the dark theme is selected automatically.")),
    /**
     * App will use Light mode regardless of the OS.
     */
    LIGHT(SwingMessages.getMessage("look.and.feel.type.light"), "light", "com.formdev.flatlaf.FlatIntelliJLaf", null),
    /**
     * App will use Dark mode regardless of the OS.
     */
    DARK(SwingMessages.getMessage("look.and.feel.type.dark"), "dark", "com.formdev.flatlaf.FlatDarculaLaf", null);

    /**
     * Both sets currently hold the same three constants, so availableTypes gives the same members
     * on every OS.
     */
    private static final EnumSet<ThemeMode> ALL_TYPES = EnumSet.allOf(ThemeMode.class);
    private static final EnumSet<ThemeMode> BASIC_TYPES = EnumSet.of(AUTO, LIGHT, DARK);

    /**
     * The current OS set of supported Look And Feel types.  A subset of values defined in
     * this class.
     *
     * @return the LookAndFeel types available for the program running.
     */
    public static EnumSet<ThemeMode> availableTypes() {
        // Returns the shared static sets, which are mutable. Callers must not modify them.
        if (Util.isWindows() || Util.isMacOS()) {
            return ALL_TYPES;
        }
        return BASIC_TYPES;
    }

    private final String label;
    private final String xmlValue;
    private final String lafClassName;
    @Localized
    private final String description;

    /**
     * xmlValue is what gets stored, so changing it stops saved settings from matching. A null
     * lafClassName, as with AUTO, means the theme follows the system. Only AUTO has a description.
     */
    ThemeMode(@Nls String label, String xmlValue, String lafClassName, @Localized String description) {
        this.label = label;
        this.xmlValue = xmlValue;
        this.lafClassName = lafClassName;
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    /**
     * values() returns a new array on each call.
     */
    public ThemeMode[] getValues() {
        return values();
    }

    /**
     * @return the class name used for the Look And Feel.  A null value means depending on the
     * OS
     */
    @Nullable
    public String getLafClassName() {
        return lafClassName;
    }

    /**
     * Returns the localized label, meant for display. Use getXMLValue for anything stored.
     */
    @Override
    public String toString() {
        return label;
    }

    @Override
    public Enum<?>[] getXMLEnums() {
        return getValues();
    }
}
