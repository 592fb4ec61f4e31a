/*
 * One editable table row for a single message. The key supplies the row's ID and its default text,
 * and each accepted edit is written to the shared MessageSetConfig as an override. Values are
 * shown with newlines and tabs escaped and are parsed back on input. A blank message is rejected
 * by validate before it reaches onChanged.
 */
package com.melmedor.c.c.messages;

import com.welneria.internal.gui.property.PropertyColumn;
import com.welneria.internal.gui.property.PropertyItem;
import com.welneria.internal.gui.treetable.TreeTablePanel;
import com.welneria.internal.util.ModifiedListener;
import com.welneria.internal.util.Strings;
import com.melmedor.b.config.MessageConfig;
import com.melmedor.b.config.MessageSetConfig;
import com.jidesoft.validation.ValidationResult;

public class MessageRow extends PropertyItem {

    private final MessageConfig key;
    private final MessageSetConfig overrides;

    public MessageRow(MessageConfig key, String displayValue, MessageSetConfig overrides, ModifiedListener modifiedListener) {
        super(displayValue, modifiedListener);
        this.key = key;
        this.overrides = overrides;
    }

    @Override
    protected String getDefaultValue() {
        // Returns the raw, unencoded value of the MessageConfig, unlike the encoded display value
        // passed to the constructor.
        return key.getValue();
    }

    @Override
    protected String getBaseValue() {
        return key.getKey();
    }

    @Override
    protected void onChanged() {
        // The override is keyed by the message ID, which is how the launcher build matches it.
        overrides.setOverride(getBaseValue(), getValue());
    }

    @Override
    protected String formatValue(String value) {
        // Escaping keeps a multi-line message on one table line, and parseValue reverses it when
        // the user edits the value.
        return Strings.escapeNewlinesAndTabs(value);
    }

    @Override
    protected String parseValue(String value) {
        return Strings.unescapeNewlinesAndTabs(value);
    }

    @Override
    protected ValidationResult validate(Object oldValue, Object newValue, PropertyColumn column, TreeTablePanel table) {
        if (column == PropertyColumn.VALUE) {
            String text = newValue.toString();
            // Input made only of whitespace, such as "   ", is refused too, because trim leaves it
            // empty. Other columns skip this check.
            if (text.trim().isEmpty()) {
                return invalid("Please enter a message.");
            }
        }

        return super.validate(oldValue, newValue, column, table);
    }
}
