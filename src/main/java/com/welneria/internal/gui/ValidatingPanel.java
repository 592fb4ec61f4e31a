/*
 * Panel that, after each normal validation of its component tree, immediately invalidates and
 * validates itself once more, so the layout runs a second pass that sees the sizes set by the
 * first. A flag blocks the nested validate from starting a third pass, and subclasses can disable
 * the extra pass.
 */
package com.welneria.internal.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class ValidatingPanel extends JPanel {

    private boolean validating;

    public ValidatingPanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }

    public ValidatingPanel(LayoutManager layout) {
        super(layout);
    }

    public ValidatingPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    public ValidatingPanel() {
        super();
    }

    @Override
    protected void validateTree() {
        super.validateTree();

        // The flag is reset in finally so an exception during the second pass cannot disable later
        // passes.
        if (shouldValidate() && !validating) {
            validating = true;
            try {
                invalidate();
                validate(); //no recursion due to flag
            } finally {
                validating = false;
            }
        }
    }

    /**
     * Subclasses may override to control forced validation
     */
    protected boolean shouldValidate() {
        return true;
    }
}
