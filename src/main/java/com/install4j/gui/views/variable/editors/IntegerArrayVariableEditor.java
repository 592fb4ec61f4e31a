/*
 * A text editor for integer-list variables. Text is valid only when
 * VariableEncoding.decodeIntegerArray accepts it, and a help label with an example sits below the
 * field. The selector button is turned off.
 */
package com.install4j.gui.views.variable.editors;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.gui.ProjectFrame;
import com.install4j.runtime.installer.helper.VariableEncoding;

public class IntegerArrayVariableEditor extends TextVariableEditor {

    public IntegerArrayVariableEditor(ProjectFrame frame, ModifiedListener listener) {
        super(frame, listener);
    }

    /**
     * Any exception from decoding counts as invalid, and the decoded array is discarded.
     * TextVariableEditor uses this answer both for getValue, which then returns null, and for its
     * input verifier.
     */
    protected boolean isValidValue(String value) {
        try {
            VariableEncoding.decodeIntegerArray(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // Puts the label on a new row, skips the column under the "Variable value:" label, and
        // stretches it across the field column.
        add(new HtmlLabel("A list of integers, separated by commas.<br/><br/>Example: <code>10,20,30</code>"),
                "newline, growx, skip");
    }

    @Override
    protected boolean hasSelectorButton() {
        return false;
    }
}
