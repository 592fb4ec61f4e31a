package com.install4j.runtime.beans;

import com.formdev.flatlaf.FlatLaf;
import java.awt.Color;
import javax.swing.UIManager;

/**
 * A color that is looked up in the UI defaults by its key each time it is read. Fallback colors
 * for the light and the dark theme are used when the key is not defined.
 */
public class LazyUiManagerColor extends LazyColor {

    private final String key;

    public LazyUiManagerColor(String key) {
        this(key, null, null);
    }

    /**
     * With copy set, the color is read as a plain color, so that components do not take it for a
     * color that the look and feel has set and may replace.
     */
    public LazyUiManagerColor(String key, boolean copy) {
        super(() -> {
            Color color = UIManager.getColor(key);
            return copy && color != null ? new Color(color.getRGB(), true) : color;
        });
        this.key = key;
    }

    public LazyUiManagerColor(String key, Color lightFallback, Color darkFallback) {
        super(() -> {
            Color color = UIManager.getColor(key);
            if (color != null) {
                return color;
            }
            return FlatLaf.isLafDark() && darkFallback != null ? darkFallback : lightFallback;
        });
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
