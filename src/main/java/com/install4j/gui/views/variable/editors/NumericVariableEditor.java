/*
 * A base for integer editors built on a JFormattedTextField. Its NumberFormatter uses an integer
 * NumberFormat capped at getMaxDigits digits, with no grouping separators. Subclasses supply the
 * digit cap and isInRange. The input verifier parses the text with the field's formatter and keeps
 * focus in the field while the text does not parse or is out of range. setValue and getValue
 * convert between the string form and the field's numeric value.
 */
package com.install4j.gui.views.variable.editors;

import com.welneria.internal.util.ModifiedListener;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.editors.TextEditListener;

import java.awt.Dimension;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public abstract class NumericVariableEditor extends VariableEditor {

    private JFormattedTextField textField;

    protected NumericVariableEditor(ProjectFrame frame, ModifiedListener listener) {
        super(frame, listener);
    }

    protected abstract int getMaxDigits();

    protected abstract boolean isInRange(long l);

    protected DefaultFormatter createFormatter() {
        NumberFormat integerInstance = NumberFormat.getIntegerInstance();
        integerInstance.setMaximumIntegerDigits(getMaxDigits());
        // With grouping off, 1234567 is shown and parsed without separators, so the text fits the
        // column count.
        integerInstance.setGroupingUsed(false);
        return new NumberFormatter(integerInstance);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        textField = new JFormattedTextField();
        DefaultFormatter formatter = createFormatter();
        textField.setFormatterFactory(new DefaultFormatterFactory(formatter));
        // The column count equals the digit cap. Minimum and maximum sizes are then pinned to the
        // resulting preferred size, so layout neither stretches nor shrinks the field.
        textField.setColumns(getMaxDigits());
        Dimension preferredSize = textField.getPreferredSize();
        textField.setMinimumSize(preferredSize);
        textField.setMaximumSize(preferredSize);
        textField.addKeyListener(new TextEditListener(getFrame(), this) {
            @Override
            public String getDefaultText() {
                // The listener's default text is the value last passed to setCurrentValue.
                return NumericVariableEditor.this.getCurrentValue();
            }
        });
        textField.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent input) {
                // On failure the message is shown, and returning false keeps focus in the field.
                if (!isValueValid()) {
                    showInvalidValueMessage();
                    return false;
                }
                return true;
            }
        });
    }

    @Override
    protected void setValue(String value) {
        try {
            // Text that is not a long, such as "12a" or null, leaves the field's previous value in
            // place.
            textField.setValue(Long.parseLong(value));
        } catch (NumberFormatException e) {
            // ignore
        }
    }

    public String getValue() {
        try {
            // commitEdit moves the typed text into the field's value. On a parse failure the
            // message is shown, but the last committed value is still returned below.
            textField.commitEdit();
        } catch (ParseException e) {
            showInvalidValueMessage();
        }

        Object value = textField.getValue();
        // Before any value has been committed, the editor reports "0".
        return value == null ? "0" : value.toString();
    }

    @Override
    protected boolean isFillingWidth() {
        return false;
    }

    @Override
    protected JComponent createComponent() {
        return textField;
    }

    private boolean isValueValid() {
        JFormattedTextField.AbstractFormatter formatter = textField.getFormatter();
        if (formatter != null) {
            try {
                // Text such as "abc" raises ParseException and counts as invalid; a parsed number
                // is then checked by the subclass's isInRange.
                long l = (Long) formatter.stringToValue(textField.getText());
                return isInRange(l);
            } catch (ParseException e) {
                return false;
            }
        }
        // With no formatter installed, any text passes.
        return true;
    }
}
