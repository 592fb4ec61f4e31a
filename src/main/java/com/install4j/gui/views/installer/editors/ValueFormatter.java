/*
 * Turns a value into the text to insert. IDENTITY inserts the original text unchanged and always
 * reports itself supported.
 */
package com.install4j.gui.views.installer.editors;

public interface ValueFormatter {
    ValueFormatter IDENTITY = new ValueFormatter() {
        @Override
        public String format(Object value, String originalInsertText) {
            return originalInsertText;
        }

        @Override
        public boolean isSupported() {
            return true;
        }
    };

    String format(Object value, String originalInsertText);

    boolean isSupported();
}
