/*
 * Declares the look-and-feel mode and UI font settings, with their defaults and XML keys. Default
 * methods save these settings to a JDOM element and read them back. Saving hands each value and
 * its default to the XmlSettingsBase write helpers. Reading passes each current getter value as
 * the fallback for its key.
 */
package com.welneria.internal.gui.laf;

import com.welneria.internal.util.XmlSettingsBase;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

public interface ThemeSettings {

    /**
     * Defaults compared against when saving.
     */
    ThemeMode DEFAULT_LAF_TYPE = ThemeMode.AUTO;
    boolean DEFAULT_OVERRIDE_UI_FONT = false;
    String DEFAULT_UI_FONT_FACE = "Dialog";
    int DEFAULT_UI_FONT_SIZE = 12;

    public static final String LAF_KEY = "lookAndFeel";
    public static final String OVERRIDE_UI_FONT_KEY = "overrideUiFont";
    public static final String UI_FONT_FACE_KEY = "uiFontFace";
    public static final String UI_FONT_SIZE_KEY = "uiFontSize";

    @NotNull ThemeMode getLafType();

    void setLafType(@NotNull ThemeMode laf);

    boolean isOverrideUiFont();

    void setOverrideUiFont(boolean override);

    @NotNull String getUiFontFace();

    void setUiFontFace(@NotNull String face);

    int getUiFontSize();

    void setUiFontSize(int size);

    default void saveLafProperties(Element element) {
        XmlSettingsBase.writeEnumIfChanged(element, LAF_KEY, getLafType(), DEFAULT_LAF_TYPE);
        XmlSettingsBase.writeBooleanIfChanged(element, OVERRIDE_UI_FONT_KEY, isOverrideUiFont(), DEFAULT_OVERRIDE_UI_FONT);
        // Face and size are written only while the override is on; with it off they are not passed
        // to the writer at all.
        if (isOverrideUiFont()) {
            XmlSettingsBase.writeStringIfChanged(element, UI_FONT_FACE_KEY, getUiFontFace(), DEFAULT_UI_FONT_FACE);
            XmlSettingsBase.writeIntIfChanged(element, UI_FONT_SIZE_KEY, getUiFontSize(), DEFAULT_UI_FONT_SIZE);
        }
    }

    /**
     * Reads face and size whatever the override flag says, so they are restored even while the
     * override is off.
     */
    default void readLafProperties(Element element) {
        // The generic enum read is cast back to ThemeMode, with the current mode as the fallback.
        setLafType((ThemeMode) XmlSettingsBase.readEnum(element, LAF_KEY, getLafType()));
        setOverrideUiFont(XmlSettingsBase.readBoolean(element, OVERRIDE_UI_FONT_KEY, isOverrideUiFont()));
        setUiFontFace(XmlSettingsBase.readString(element, UI_FONT_FACE_KEY, getUiFontFace()));
        setUiFontSize(XmlSettingsBase.readInt(element, UI_FONT_SIZE_KEY, getUiFontSize()));
    }
}
