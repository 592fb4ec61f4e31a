/*
 * Labeled text field with a button that fills in a value computed by the subclass. refresh() reads
 * the current value from the supplier. saveValue(), or using the button, writes the trimmed text
 * to the consumer.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.gui.ProjectFrame;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TextInputField {
    private final JPanel panel;
    private JTextField textField;
    private JButton button;
    private ProjectFrame frame;
    private Supplier<String> valueSupplier;
    private Consumer<String> valueConsumer;

    public TextInputField(ProjectFrame frame, String name, Supplier<String> valueSupplier, Consumer<String> valueConsumer) {
        this.frame = frame;
        this.valueSupplier = valueSupplier;
        this.valueConsumer = valueConsumer;
        button = FileDialogs.createSquareButton();
        // The button runs applyDefault(), which puts the subclass's raw value into the field and
        // saves it at once.
        button.addActionListener(e -> applyDefault());
        textField = new UndoableTextField();
        textField.setName(name);
        // The key listener takes its default text from the supplier, meaning the stored value, not
        // from getRawValue().
        textField.addKeyListener(new TextEditListener(frame) {
            @Override
            public String getDefaultText() {
                return TextInputField.this.valueSupplier.get();
            }
        });
        panel = FileDialogs.createLabeledPanel(frame.createComponent(textField), button);
    }

    protected ProjectFrame getFrame() {
        return frame;
    }

    @Nullable
    protected abstract String getRawValue();

    @NotNull
    protected abstract String getErrorName();

    public JPanel getPanel() {
        return panel;
    }

    public void refresh() {
        textField.setText(valueSupplier.get());
    }

    public void saveValue() {
        valueConsumer.accept(textField.getText().trim());
    }

    public void setPanelVisible(boolean visible) {
        panel.setVisible(visible);
    }

    public boolean validate(ValidationErrorHandler validationErrorHandler) {
        // Only a visible, enabled panel is checked. Blank means empty or whitespace only, and the
        // subclass's error name is reported together with the field.
        if (panel.isVisible() && panel.isEnabled() && textField.getText().isBlank()) {
            validationErrorHandler.validationError(getErrorName(), textField);
            return false;
        }
        return true;
    }

    private void applyDefault() {
        String defaultValue = getRawValue();
        // A null raw value leaves both the field and the stored value unchanged.
        if (defaultValue != null) {
            textField.setText(defaultValue);
            saveValue();
        }
    }
}
