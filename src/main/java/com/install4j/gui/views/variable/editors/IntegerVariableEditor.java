/*
 * A numeric editor limited to int. The formatter allows up to 10 digits, and isInRange rejects
 * anything outside the Integer bounds; for example, 2147483648 has 10 digits but fails the range
 * check.
 */
package com.install4j.gui.views.variable.editors;

import com.welneria.internal.util.ModifiedListener;
import com.install4j.gui.ProjectFrame;

public class IntegerVariableEditor extends NumericVariableEditor {

    public IntegerVariableEditor(ProjectFrame frame, ModifiedListener listener) {
        super(frame, listener);
    }

    @Override
    protected int getMaxDigits() {
        // 10 is the digit count of Integer.MAX_VALUE (2147483647), and it also sets the field's
        // column count.
        return 10;
    }

    protected boolean isInRange(long l) {
        return l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE;
    }
}
