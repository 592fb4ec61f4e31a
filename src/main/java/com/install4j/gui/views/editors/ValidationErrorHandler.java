/*
 * Callback that receives a validation message and the component to focus for it.
 */
package com.install4j.gui.views.editors;

import javax.swing.JComponent;

@FunctionalInterface
public interface ValidationErrorHandler {
    void validationError(String message, JComponent focusComponent);
}
