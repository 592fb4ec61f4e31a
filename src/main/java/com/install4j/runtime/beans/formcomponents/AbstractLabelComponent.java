/*
 * Stores a label's text, color, font and font adjustments and applies them to a Swing JLabel.
 * createLabel builds the label from labelText and passes it to configureLabel. Subclasses can
 * override configureLabel to add more, so every label passed through it gets the same styling.
 */
package com.install4j.runtime.beans.formcomponents;

import java.awt.Color;
import java.awt.Font;
import javax.swing.JLabel;

/**
 * A form component that shows a label with its own color and font.
 */
public abstract class AbstractLabelComponent extends SystemFormComponent {

    private String labelText = "";
    /**
     * Optional; while it is null, configureLabel leaves the label's current foreground color as it
     * is.
     */
    private Color labelColor;
    private Font labelFont;
    private FontType labelFontType = FontType.DEFAULT;
    private FontStyle labelFontStyle = FontStyle.PLAIN;
    /**
     * Size as a percentage, handed to deriveFont together with the font type, the style and the
     * explicit font.
     */
    private int labelFontSizePercent = 100;

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public Color getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(Color labelColor) {
        this.labelColor = labelColor;
    }

    public Font getLabelFont() {
        return labelFont;
    }

    public void setLabelFont(Font labelFont) {
        this.labelFont = labelFont;
    }

    public FontType getLabelFontType() {
        return labelFontType;
    }

    public void setLabelFontType(FontType labelFontType) {
        this.labelFontType = labelFontType;
    }

    public FontStyle getLabelFontStyle() {
        return labelFontStyle;
    }

    public void setLabelFontStyle(FontStyle labelFontStyle) {
        this.labelFontStyle = labelFontStyle;
    }

    public int getLabelFontSizePercent() {
        return labelFontSizePercent;
    }

    public void setLabelFontSizePercent(int labelFontSizePercent) {
        this.labelFontSizePercent = labelFontSizePercent;
    }

    /**
     * A label with the text, color and font of this component.
     */
    protected JLabel createLabel() {
        JLabel label = new JLabel(labelText);
        configureLabel(label);
        return label;
    }

    protected void configureLabel(JLabel label) {
        if (labelColor != null) {
            label.setForeground(labelColor);
        }
        // The label's current font is the base that deriveFont adjusts with the type, style, size
        // percentage and optional explicit font. Unlike the color, the font is replaced every
        // time.
        label.setFont(deriveFont(label.getFont(), labelFontType, labelFontStyle, labelFontSizePercent, labelFont));
    }
}
