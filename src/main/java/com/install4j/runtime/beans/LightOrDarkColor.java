package com.install4j.runtime.beans;

import com.formdev.flatlaf.FlatLaf;
import java.awt.Color;
import java.util.Objects;

/**
 * A color with one value for light and one for dark look and feels. It reads as the dark color
 * while a dark look and feel is installed, otherwise as the light color.
 */
public class LightOrDarkColor extends LazyColor {

    /**
     * Stands for "no color" as the light or the dark color.
     */
    public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    private final Color lightColor;
    private final Color darkColor;

    public LightOrDarkColor(Color lightColor, Color darkColor) {
        this.lightColor = lightColor;
        this.darkColor = darkColor;
    }

    @Override
    protected Color getColor() {
        Color color = FlatLaf.isLafDark() ? darkColor : lightColor;
        return color == null ? Color.BLACK : color;
    }

    public Color getLightColor() {
        return lightColor;
    }

    public Color getDarkColor() {
        return darkColor;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LightOrDarkColor)) {
            return false;
        }
        LightOrDarkColor other = (LightOrDarkColor)obj;
        return Objects.equals(lightColor, other.lightColor) && Objects.equals(darkColor, other.darkColor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(lightColor, darkColor);
    }
}
