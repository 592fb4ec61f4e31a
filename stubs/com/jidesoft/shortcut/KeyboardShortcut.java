// Stand-in for JIDE Action Framework's KeyboardShortcut (commercial, not on Maven Central): a shortcut of
// one or more key strokes typed in sequence.
package com.jidesoft.shortcut;

import javax.swing.KeyStroke;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyboardShortcut extends Shortcut {
    private final KeyStroke[] keyStrokes;

    public KeyboardShortcut(KeyStroke... keyStrokes) {
        this.keyStrokes = keyStrokes.clone();
    }

    public KeyStroke[] getKeyStrokes() {
        return keyStrokes.clone();
    }

    @Override
    public String toPersistentString() {
        StringBuilder text = new StringBuilder();
        for (KeyStroke keyStroke : keyStrokes) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(keyStroke.toString().replace("pressed ", ""));
        }
        return text.toString();
    }

    static KeyboardShortcut parse(String text) {
        List<KeyStroke> strokes = new ArrayList<>();
        for (String part : text.split(",")) {
            String spec = part.trim();
            if (spec.isEmpty()) {
                continue;
            }
            KeyStroke stroke = KeyStroke.getKeyStroke(spec);
            if (stroke == null) {
                throw new IllegalArgumentException("invalid key stroke: " + spec);
            }
            strokes.add(stroke);
        }
        return new KeyboardShortcut(strokes.toArray(new KeyStroke[0]));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KeyboardShortcut && Arrays.equals(keyStrokes, ((KeyboardShortcut)o).keyStrokes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(keyStrokes);
    }

    @Override
    public String toString() {
        return toPersistentString();
    }
}
