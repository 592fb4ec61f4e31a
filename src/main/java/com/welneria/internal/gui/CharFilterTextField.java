/*
 * Every insert into and replace on the field's document passes through a DocumentFilter that keeps
 * only the characters isAllowed accepts, so typed and pasted text is stripped before it reaches
 * the document. The two setters widen the accepted set to dots and underscores for later input
 * only, and subclasses can override isAllowed.
 */
package com.welneria.internal.gui;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field that takes only digits and, if allowed, decimal points and underscores, such as
 * "1.8.0_171". Other typed or pasted characters are dropped with a beep.
 */
public class CharFilterTextField extends JTextField {

    private boolean decimalAllowed;
    private boolean underscoreAllowed;

    public CharFilterTextField(int columns) {
        super(columns);
        ((AbstractDocument) getDocument()).setDocumentFilter(new CharFilter());
    }

    public void setDecimalAllowed(boolean decimalAllowed) {
        this.decimalAllowed = decimalAllowed;
    }

    public void setUnderscoreAllowed(boolean underscoreAllowed) {
        this.underscoreAllowed = underscoreAllowed;
    }

    protected boolean isAllowed(char c) {
        // Character.isDigit also accepts digits from scripts other than ASCII.
        return Character.isDigit(c) || (decimalAllowed && c == '.') || (underscoreAllowed && c == '_');
    }

    private String filter(String string) {
        StringBuilder filtered = new StringBuilder(string.length());
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (isAllowed(c)) {
                filtered.append(c);
            }
        }
        // Beeps once per filtered string when any character was dropped; for "1a2b" with nothing
        // extra allowed, "12" is inserted and one beep sounds.
        if (filtered.length() < string.length()) {
            Toolkit.getDefaultToolkit().beep();
        }
        return filtered.toString();
    }

    private class CharFilter extends DocumentFilter {

        @Override
        public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
            super.insertString(fb, offset, filter(string), attr);
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            // A null text means a pure removal, which is passed on unfiltered.
            super.replace(fb, offset, length, text == null ? null : filter(text), attrs);
        }
    }
}
