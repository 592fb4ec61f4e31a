/*
 * Document filter that admits an insertion or replacement only if the resulting full text still
 * parses as the configured numeric wrapper type. Each edit is first applied to a copy of the
 * current text, the copy is checked by isValid, and only then is the real edit passed on; failures
 * beep and leave the document unchanged. Optional flags also admit an empty text and a lone minus
 * sign as in-progress states.
 */
package com.welneria.internal.gui;

import java.awt.Toolkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NotNull;

public class NumericDocumentFilter extends DocumentFilter {

    /**
     * Must be one of Double, Float, Long, Integer, Short or Byte; the constructor's probe throws
     * IllegalStateException for anything else, such as BigDecimal.
     */
    private Class<? extends Number> valueType;
    private boolean allowEmpty;
    private boolean allowMinus;

    public static void install(JTextComponent field, Class<? extends Number> valueType, boolean allowEmpty, boolean allowMinus) {
        // Replaces any filter already on the document, and requires an AbstractDocument.
        AbstractDocument d = (AbstractDocument) field.getDocument();
        d.setDocumentFilter(new NumericDocumentFilter(valueType, allowEmpty, allowMinus));
    }

    public NumericDocumentFilter(Class<? extends Number> valueType, boolean allowEmpty, boolean allowMinus) {
        this.valueType = valueType;
        this.allowEmpty = allowEmpty;
        this.allowMinus = allowMinus;

        isValid("0"); //fails early for unsupported value classes
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String string,
                             AttributeSet attr) throws BadLocationException {

        StringBuilder sb = currentText(fb);
        // The whole candidate text is validated, not just the inserted piece, so "1" inserted into
        // "2." is checked as "12." or "2.1" depending on the offset.
        sb.insert(offset, string);

        if (isValid(sb.toString())) {
            super.insertString(fb, offset, string, attr);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String string, AttributeSet attr) throws BadLocationException {
        StringBuilder sb = currentText(fb);
        // Builds the text as it would be after removing length characters at offset and inserting
        // string there.
        sb.replace(offset, offset + length, string);

        if (isValid(sb.toString())) {
            super.replace(fb, offset, length, string, attr);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    private @NotNull StringBuilder currentText(FilterBypass fb) throws BadLocationException {
        Document doc = fb.getDocument();
        StringBuilder sb = new StringBuilder();
        // A fresh copy on every edit, so the check never touches the live document.
        sb.append(doc.getText(0, doc.getLength()));
        return sb;
    }

    private boolean isValid(String text) {
        // A lone "-" only passes when allowMinus is set; a complete negative number such as "-5"
        // is judged by the parse below regardless of this flag.
        if (text.equals("-") && allowMinus) {
            return true;
        } else if (text.isEmpty() && allowEmpty) {
            return true;
        }
        try {
            if (valueType == Double.class) {
                Double.parseDouble(text);
            } else if (valueType == Float.class) {
                Float.parseFloat(text);
            } else if (valueType == Long.class) {
                // Range matters as well as form: for Byte, typing 1, 2, 7 is accepted, but 1, 2, 8
                // beeps on the third key because 128 does not fit.
                Long.parseLong(text);
            } else if (valueType == Integer.class) {
                Integer.parseInt(text);
            } else if (valueType == Short.class) {
                Short.parseShort(text);
            } else if (valueType == Byte.class) {
                Byte.parseByte(text);
            } else {
                // Not a NumberFormatException, so it escapes the catch and reaches the caller.
                throw new IllegalStateException("Value class " + valueType + " not supported");
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
}
