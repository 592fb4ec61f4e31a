/*
 * Keeps the settings of a text input tied to a variable, and connects a Swing text component to
 * them in bindText, which subclasses call on the component they create. The component is first
 * filled from the variable, or from the initial text, and then gets a font derived from its own
 * font and the font settings. After that, every text change is written back to the variable. When
 * the empty check is on, an input verifier refuses text that is blank after trimming. bindText
 * does not use the three script properties.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

import java.awt.Font;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * A text input whose text is saved to a variable.
 */
public abstract class TextComponent extends LeadingLabelComponent {

    /**
     * Empty by default; bindText reads and writes the variable under this exact name.
     */
    private String variableName = "";
    /**
     * Used only when the variable's value is null; a variable that holds an empty string is shown
     * as empty instead.
     */
    private String initialText = "";
    private boolean checkIfEmpty;
    private Font textFont;
    private FontType textFontType = FontType.DEFAULT;
    private FontStyle textFontStyle = FontStyle.PLAIN;
    /**
     * Passed unchanged to deriveFont together with the type, style and explicit font; the default
     * is 100.
     */
    private int textFontSizePercent = 100;
    /**
     * Null until set, as are keyListener and inputVerifier.
     */
    private ScriptProperty keyValidator;
    private ScriptProperty keyListener;
    private ScriptProperty inputVerifier;

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getInitialText() {
        return initialText;
    }

    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }

    public boolean isCheckIfEmpty() {
        return checkIfEmpty;
    }

    public void setCheckIfEmpty(boolean checkIfEmpty) {
        this.checkIfEmpty = checkIfEmpty;
    }

    public Font getTextFont() {
        return textFont;
    }

    public void setTextFont(Font textFont) {
        this.textFont = textFont;
    }

    public FontType getTextFontType() {
        return textFontType;
    }

    public void setTextFontType(FontType textFontType) {
        this.textFontType = textFontType;
    }

    public FontStyle getTextFontStyle() {
        return textFontStyle;
    }

    public void setTextFontStyle(FontStyle textFontStyle) {
        this.textFontStyle = textFontStyle;
    }

    public int getTextFontSizePercent() {
        return textFontSizePercent;
    }

    public void setTextFontSizePercent(int textFontSizePercent) {
        this.textFontSizePercent = textFontSizePercent;
    }

    public ScriptProperty getKeyValidator() {
        return keyValidator;
    }

    public void setKeyValidator(ScriptProperty keyValidator) {
        this.keyValidator = keyValidator;
    }

    public ScriptProperty getKeyListener() {
        return keyListener;
    }

    public void setKeyListener(ScriptProperty keyListener) {
        this.keyListener = keyListener;
    }

    public ScriptProperty getInputVerifier() {
        return inputVerifier;
    }

    public void setInputVerifier(ScriptProperty inputVerifier) {
        this.inputVerifier = inputVerifier;
    }

    /**
     * Shows the value of the variable, or the initial text while the variable is not set, in the
     * text font. Every change is saved to the variable. If the text must not be empty, the input
     * verifier refuses blank text.
     */
    protected <T extends JTextComponent> T bindText(T textComponent) {
        // Any non-null value is shown through String.valueOf, so an Integer 8080 becomes the text
        // "8080".
        Object value = getVariableValue(variableName);
        textComponent.setText(value != null ? String.valueOf(value) : initialText);
        // Starts from the font the component already has and hands it to deriveFont with all four
        // font settings.
        textComponent.setFont(deriveFont(textComponent.getFont(), textFontType, textFontStyle, textFontSizePercent, textFont));
        // Added after setText, so the initial fill does not itself cause a write. Each later edit
        // stores the whole current text as a String under the variable name.
        addTextChangeListener(textComponent, () -> setVariableValue(variableName, textComponent.getText()));
        if (checkIfEmpty) {
            // Installed only when checkIfEmpty is true; otherwise any existing verifier on the
            // component is left as it is.
            textComponent.setInputVerifier(new InputVerifier() {
                @Override
                public boolean verify(JComponent input) {
                    // Text made only of whitespace counts as empty, so "  " is refused and " a "
                    // passes.
                    return !textComponent.getText().trim().isEmpty();
                }
            });
        }
        // Returns the same instance, so a caller can create, bind and return a component in one
        // expression.
        return textComponent;
    }
}
