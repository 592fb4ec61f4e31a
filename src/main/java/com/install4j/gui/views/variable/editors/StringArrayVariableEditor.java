/*
 * A text editor for string-list variables. Text is valid only when
 * VariableEncoding.decodeStringArray accepts it, and a help label below the field explains quoting
 * with an example. It keeps the inherited selector button.
 */
package com.install4j.gui.views.variable.editors;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.gui.ProjectFrame;
import com.install4j.runtime.installer.helper.VariableEncoding;

public class StringArrayVariableEditor extends TextVariableEditor {

    public StringArrayVariableEditor(ProjectFrame frame, ModifiedListener listener) {
        super(frame, listener);
    }

    @Override
    protected boolean isValidValue(String value) {
        // Any exception from decoding counts as invalid; TextVariableEditor then returns null from
        // getValue, and its verifier keeps focus in the field.
        try {
            VariableEncoding.decodeStringArray(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // In the Java literal each \\ becomes one backslash and each \" one quote, so the label
        // shows the example with single backslashes. The label sits on its own row under the field
        // column.
        add(new HtmlLabel("A list of quoted strings, separated by commas. Prefix quotes in strings and backslashes in strings with '\\'.<br/><br/>Example: <code>\"One\", \"A \\\"B\\\" C\", \"C:\\\\Test\"</code>"),
                "newline, growx, skip");
    }
}
