package com.melmedor.c.c.messages;

import com.welneria.internal.gui.property.PropertyColumn;
import com.welneria.internal.gui.property.PropertyItem;
import com.welneria.internal.gui.treetable.TreeTablePanel;
import com.welneria.internal.util.ModifiedListener;
import com.welneria.internal.util.Strings;
import com.melmedor.config.model.MessageDefinition;
import com.melmedor.b.config.MessageSetConfig;
import com.jidesoft.validation.ValidationResult;

/**
 * One row of the message table: a message ID with its text, where edits are written to the message
 * set overrides.
 */
public class MessageRow extends PropertyItem {

    private final MessageDefinition key;
    private final MessageSetConfig overrides;

    public MessageRow(MessageDefinition key, String displayValue, MessageSetConfig overrides, ModifiedListener modifiedListener) {
        super(displayValue, modifiedListener);
        this.key = key;
        this.overrides = overrides;
    }

    @Override
    protected String getDefaultValue() {
        return key.getDefaultText();
    }

    @Override
    protected String getBaseValue() {
        return key.getId();
    }

    @Override
    protected void onChanged() {
        // The override is keyed by the default text, not by the ID, so two definitions with the
        // same default text share one override.
        overrides.setOverride(getDefaultValue(), getValue());
    }

    @Override
    protected String encodeValue(String value) {
        // Newlines and tabs are escaped so a multi-line message can be edited in a single-line
        // cell.
        return Strings.escapeNewlinesAndTabs(value);
    }

    @Override
    protected String decodeValue(String value) {
        return Strings.unescapeNewlinesAndTabs(value);
    }

    @Override
    protected ValidationResult validate(Object oldValue, Object newValue, PropertyColumn column, TreeTablePanel table) {
        if (column == PropertyColumn.VALUE) {
            String text = newValue.toString();
            // Blank or whitespace-only text is rejected only in the value column; the other
            // columns go to the superclass check.
            if (text.trim().isEmpty()) {
                return error("Please enter a message.");
            }
        }

        return super.validate(oldValue, newValue, column, table);
    }
}
