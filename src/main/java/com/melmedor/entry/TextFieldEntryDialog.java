/*
 * Detail panel with a single environment variable name field and a hint below it; loading and
 * saving are left to subclasses, and input is valid only when the field is not blank.
 */
package com.melmedor.entry;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public abstract class TextFieldEntryDialog extends ConfigPanel {
    private String hintText;
    private UndoableTextField environmentVariableField;

    protected TextFieldEntryDialog(String hintText) {
        this.hintText = hintText;
    }

    protected UndoableTextField getVariableField() {
        return environmentVariableField;
    }

    @Override
    public void addComponents(@NotNull EntryDialog dialog) {
        environmentVariableField = new UndoableTextField(20);
        UiStyles.lockSize(environmentVariableField);
        // Two rows: the label and field, then after an unrelated gap the hint, which spans both
        // columns and takes the spare height.
        setLayout(new MigLayout("insets 0, wrap", "[][grow]", "[]unrel[grow]"));
        add(new JLabel("Environment variable name:"));
        add(dialog.getComponentFactory().createComponent(environmentVariableField), "growx");
        add(new HintLabel(hintText), "spanx, grow, w 100");
    }

    @Override
    public void clear() {
        environmentVariableField.setText("");
    }

    @Override
    public boolean isInputValid() {
        // A blank name focuses the field and warns "Please enter an environment variable."
        return checkField(getVariableField(), "an environment variable");
    }
}
