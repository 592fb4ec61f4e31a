/*
 * Converts colors to and from text, adding a "light / dark" form for LightOrDarkColor on top of
 * the superclass's RGB handling. A part equal to LightOrDarkColor.TRANSPARENT is written as
 * "none", and "none" in either half is read back as null. Parsing only accepts the two-part form
 * and returns null for text without a slash.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.runtime.beans.LightOrDarkColor;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.RgbColorConverter;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

public class LightOrDarkColorConverter extends RgbColorConverter {
    /**
     * Shared context also used by ColorCellRenderer to pick this conversion.
     */
    public static final ConverterContext CONTEXT = new ConverterContext("lightOrDark");
    private static final String NONE_TEXT = "none";
    private static final String SEPARATOR = "/";

    /**
     * The argument must be non-null, since equals is called on it.
     */
    public static Color nullIfTransparent(Color color) {
        if (color.equals(LightOrDarkColor.TRANSPARENT)) {
            return null;
        }
        return color;
    }

    @Override
    public String toString(Object object, ConverterContext context) {
        if (object instanceof LightOrDarkColor) {
            LightOrDarkColor lightOrDarkColor = (LightOrDarkColor) object;
            // Each part is formatted by the superclass, so a pair with a transparent dark part
            // reads as the light color's text, then " / none".
            return colorToString(context, lightOrDarkColor.getLightColor()) + " " + SEPARATOR + " " + colorToString(context, lightOrDarkColor.getDarkColor());
        } else {
            return super.toString(object, context);
        }
    }

    private String colorToString(ConverterContext context, @NotNull Color color) {
        Color nullableColor = nullIfTransparent(color);
        if (nullableColor == null) {
            return NONE_TEXT;
        } else {
            return super.toString(nullableColor, context);
        }
    }

    @Override
    public Object fromString(String string, ConverterContext context) {
        // Single-color text is not parsed here and gives null.
        if (string == null || !string.contains(SEPARATOR)) {
            return null;
        }
        // Splits at the first slash; the spaces written by toString stay on the halves.
        int slashPosition = string.indexOf(SEPARATOR);
        String lightStr = string.substring(0, slashPosition);
        String darkStr = string.substring(slashPosition + 1);
        // "none / none" gives a LightOrDarkColor with both parts null.
        return new LightOrDarkColor(stringToColor(context, lightStr), stringToColor(context, darkStr));
    }

    private Color stringToColor(ConverterContext context, String string) {
        // Matches "none" in any case, ignoring surrounding spaces; any other half is passed
        // untrimmed to the superclass.
        if (NONE_TEXT.equalsIgnoreCase(string.trim())) {
            return null;
        } else {
            return (Color) super.fromString(string, context);
        }
    }
}
