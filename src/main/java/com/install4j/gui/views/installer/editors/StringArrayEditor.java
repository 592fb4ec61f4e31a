/*
 * Edits a string array as multi-line text, one element per line.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.jidesoft.grid.Property;

public class StringArrayEditor extends TextPropertyEditor {
    public StringArrayEditor(InstallerContext2 owner) {
        super(owner);
    }

    @Override
    protected String labelFor(Property property) {
        return property.getDisplayName() + " (one string per line):";
    }

    @Override
    protected Object parseValue(String text) {
        // Trailing empty strings are dropped by split, so the newline that valueToString puts
        // after the last element adds nothing; {"a", "b"} gives "a\nb\n" and reads back as {"a",
        // "b"}.
        return text.split("\n");
    }

    @Override
    protected String valueToString(Object obj) {
        // The value must be a String array or null.
        String[] array = (String[])obj;
        if (array == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            for (String s : array) {
                sb.append(s);
                sb.append('\n');
            }
            return sb.toString();
        }
    }
}
