package com.install4j.runtime.beans;

import com.formdev.flatlaf.FlatLaf;
import java.awt.Color;
import java.util.function.Supplier;
import javax.swing.UIManager;

/**
 * A color that is looked up in the UI defaults by its key each time it is read. Fallback colors
 * for the light and the dark theme are used when the key is not defined.
 */
public class LazyUiManagerColor extends LazyColor {

    public LazyUiManagerColor(String key) {
        this(key, null, null);
    }

    /**
     * With cached set, the color is looked up on the first read only and kept from then on.
     */
    public LazyUiManagerColor(String key, boolean cached) {
        super(cached ? new CachedLookup(key) : () -> UIManager.getColor(key));
    }

    public LazyUiManagerColor(String key, Color lightFallback, Color darkFallback) {
        super(() -> {
            Color color = UIManager.getColor(key);
            if (color != null) {
                return color;
            }
            return FlatLaf.isLafDark() && darkFallback != null ? darkFallback : lightFallback;
        });
    }

    private static class CachedLookup implements Supplier<Color> {

        private final String key;
        private Color color;

        CachedLookup(String key) {
            this.key = key;
        }

        @Override
        public Color get() {
            if (color == null) {
                color = UIManager.getColor(key);
            }
            return color;
        }
    }
}
