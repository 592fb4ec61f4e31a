/*
 * Document filter that rejects any edit which would leave the document longer than a fixed number
 * of characters, beeping instead of applying it. The install helper replaces the field's document
 * filter, so it cannot be combined with another filter installed the same way; the last install
 * wins.
 */
package com.welneria.internal.gui;

import java.awt.Toolkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

public class MaxLengthDocumentFilter extends DocumentFilter {

    private int maxLength;

    public static void install(JTextComponent field, int maxLength) {
        // The field's document must be an AbstractDocument, otherwise the cast throws.
        AbstractDocument d = (AbstractDocument) field.getDocument();
        d.setDocumentFilter(new MaxLengthDocumentFilter(maxLength));
    }

    public MaxLengthDocumentFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String string,
                             AttributeSet attr) throws BadLocationException {

        Document doc = fb.getDocument();
        // All or nothing: with max 5 and text "abc", inserting "de" is accepted (5) but "def" is
        // rejected whole rather than truncated.
        if (doc.getLength() + string.length() <= maxLength) {
            super.insertString(fb, offset, string, attr);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String string, AttributeSet attr) throws BadLocationException {
        Document doc = fb.getDocument();
        // Replaced characters are subtracted first: with max 5 and "abcde", replacing 2 characters
        // with "xy" gives 5 - 2 + 2 = 5, so it is accepted.
        if (doc.getLength() + string.length() - length <= maxLength) {
            super.replace(fb, offset, length, string, attr);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
