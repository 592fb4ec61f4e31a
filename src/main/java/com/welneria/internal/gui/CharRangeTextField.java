package com.welneria.internal.gui;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Text field that takes at most as many characters as it has columns, each of them between
 * {@link #setMinChar(char) a lowest} and {@link #setMaxChar(char) a highest} character. A typed
 * or pasted text with other characters, or one that would make the text too long, is refused with
 * a beep.
 */
public class CharRangeTextField extends JTextField {

    private char minChar = Character.MIN_VALUE;
    private char maxChar = Character.MAX_VALUE;

    public CharRangeTextField(int columns) {
        super(columns);
        ((AbstractDocument)getDocument()).setDocumentFilter(new RangeFilter(columns));
    }

    public void setMinChar(char minChar) {
        this.minChar = minChar;
    }

    public void setMaxChar(char maxChar) {
        this.maxChar = maxChar;
    }

    private boolean isInRange(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < minChar || c > maxChar) {
                return false;
            }
        }
        return true;
    }

    private class RangeFilter extends MaxLengthDocumentFilter {

        private RangeFilter(int maxLength) {
            super(maxLength);
        }

        @Override
        public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
            if (isInRange(string)) {
                super.insertString(fb, offset, string, attr);
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            if (text == null || isInRange(text)) {
                super.replace(fb, offset, length, text == null ? "" : text, attrs);
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }
}
