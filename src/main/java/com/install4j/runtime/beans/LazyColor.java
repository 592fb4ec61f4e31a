/*
 * Wraps a supplier so that each color getter asks the supplier again; subclasses may instead
 * override getColor(). Equality and hashing go by identity.
 */
package com.install4j.runtime.beans;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.util.function.Supplier;

/**
 * A color whose value is computed each time it is read, so that it follows changes of the look
 * and feel. If the supplier gives no color, the color is black.
 */
public class LazyColor extends Color {

    /**
     * Transient, so it is not serialized with the color.
     */
    private final transient Supplier<Color> supplier;

    public LazyColor(Supplier<Color> supplier) {
        // Sets Color's own fields to opaque black; the overridden getters do not read them.
        super(0);
        this.supplier = supplier;
    }

    /**
     * For subclasses that compute the color themselves in getColor().
     */
    protected LazyColor() {
        // Leaves the supplier null, so a subclass that does not override getColor() fails with a
        // NullPointerException on its first read.
        this(null);
    }

    protected Color getColor() {
        Color color = supplier.get();
        return color == null ? Color.BLACK : color;
    }

    @Override
    public int getRGB() {
        return getColor().getRGB();
    }

    @Override
    public int getRed() {
        return getColor().getRed();
    }

    @Override
    public int getGreen() {
        return getColor().getGreen();
    }

    @Override
    public int getBlue() {
        return getColor().getBlue();
    }

    @Override
    public int getAlpha() {
        return getColor().getAlpha();
    }

    @Override
    public int getTransparency() {
        return getColor().getTransparency();
    }

    @Override
    public float[] getRGBComponents(float[] compArray) {
        return getColor().getRGBComponents(compArray);
    }

    @Override
    public float[] getRGBColorComponents(float[] compArray) {
        return getColor().getRGBColorComponents(compArray);
    }

    @Override
    public float[] getComponents(float[] compArray) {
        return getColor().getComponents(compArray);
    }

    @Override
    public float[] getColorComponents(float[] compArray) {
        return getColor().getColorComponents(compArray);
    }

    @Override
    public float[] getComponents(ColorSpace cspace, float[] compArray) {
        return getColor().getComponents(cspace, compArray);
    }

    @Override
    public float[] getColorComponents(ColorSpace cspace, float[] compArray) {
        return getColor().getColorComponents(cspace, compArray);
    }

    @Override
    public ColorSpace getColorSpace() {
        return getColor().getColorSpace();
    }

    @Override
    public Color brighter() {
        // brighter() and darker() return a fixed Color built from the current value, which does
        // not follow later theme changes.
        return getColor().brighter();
    }

    @Override
    public Color darker() {
        return getColor().darker();
    }

    @Override
    public boolean equals(Object obj) {
        // Compares identity only: two instances are not equal even with the same supplier, so the
        // result does not change when the current colors do.
        return obj == this;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    @Override
    public String toString() {
        // When the supplier gives null, this reads as
        // "com.install4j.runtime.beans.LazyColor[java.awt.Color[r=0,g=0,b=0]]".
        return getClass().getName() + "[" + getColor() + "]";
    }
}
