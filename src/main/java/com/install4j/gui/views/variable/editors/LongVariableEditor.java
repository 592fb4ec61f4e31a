/*
 * A numeric editor for long values, allowing 19 digits (the digit count of Long.MAX_VALUE) and
 * adding no range check of its own.
 */
package com.install4j.gui.views.variable.editors;

import com.welneria.internal.util.ModifiedListener;
import com.install4j.gui.ProjectFrame;

public class LongVariableEditor extends NumericVariableEditor {

    public LongVariableEditor(ProjectFrame frame, ModifiedListener listener) {
        super(frame, listener);
    }

    protected int getMaxDigits() {
        return 19;
    }

    protected boolean isInRange(long l) {
        return true;
    }
}
