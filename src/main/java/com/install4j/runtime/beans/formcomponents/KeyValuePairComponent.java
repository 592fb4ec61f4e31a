/*
 * Adds a value label to the leading label of LeadingLabelComponent, using this class's own text,
 * icon, icon gap, color and font settings. The font is passed to deriveFont along with the font
 * type, style, size percent and custom font. A property change takes effect only when the center
 * component is created again.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ExternalFile;
import java.awt.Color;
import java.awt.Font;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A leading label with a value label.
 */
public class KeyValuePairComponent extends LeadingLabelComponent {

    private String valueLabelText = "";
    private ExternalFile valueLabelIconFile;
    /**
     * Gap in pixels between the value icon and the value text.
     */
    private int valueIconTextGap = 4;
    /**
     * Null keeps the look-and-feel foreground color.
     */
    private Color valueLabelColor;
    private Font valueLabelFont;
    /**
     * Type, style, size percent and custom font are passed to deriveFont together.
     */
    private FontType valueLabelFontType = FontType.DEFAULT;
    private FontStyle valueLabelFontStyle = FontStyle.PLAIN;
    private int valueLabelFontSizePercent = 100;

    public String getValueLabelText() {
        return valueLabelText;
    }

    public void setValueLabelText(String valueLabelText) {
        this.valueLabelText = valueLabelText;
    }

    public ExternalFile getValueLabelIconFile() {
        return valueLabelIconFile;
    }

    public void setValueLabelIconFile(ExternalFile valueLabelIconFile) {
        this.valueLabelIconFile = valueLabelIconFile;
    }

    public int getValueIconTextGap() {
        return valueIconTextGap;
    }

    public void setValueIconTextGap(int valueIconTextGap) {
        this.valueIconTextGap = valueIconTextGap;
    }

    public Color getValueLabelColor() {
        return valueLabelColor;
    }

    public void setValueLabelColor(Color valueLabelColor) {
        this.valueLabelColor = valueLabelColor;
    }

    public Font getValueLabelFont() {
        return valueLabelFont;
    }

    public void setValueLabelFont(Font valueLabelFont) {
        this.valueLabelFont = valueLabelFont;
    }

    public FontType getValueLabelFontType() {
        return valueLabelFontType;
    }

    public void setValueLabelFontType(FontType valueLabelFontType) {
        this.valueLabelFontType = valueLabelFontType;
    }

    public FontStyle getValueLabelFontStyle() {
        return valueLabelFontStyle;
    }

    public void setValueLabelFontStyle(FontStyle valueLabelFontStyle) {
        this.valueLabelFontStyle = valueLabelFontStyle;
    }

    public int getValueLabelFontSizePercent() {
        return valueLabelFontSizePercent;
    }

    public void setValueLabelFontSizePercent(int valueLabelFontSizePercent) {
        this.valueLabelFontSizePercent = valueLabelFontSizePercent;
    }

    /**
     * The value label, with its own text, icon, color and font.
     */
    @Override
    public JComponent createCenterComponent() {
        // LEADING aligns the icon and text to the start edge, which is the left in left-to-right
        // layouts.
        JLabel valueLabel = new JLabel(valueLabelText, loadIcon(valueLabelIconFile), JLabel.LEADING);
        valueLabel.setIconTextGap(valueIconTextGap);
        if (valueLabelColor != null) {
            valueLabel.setForeground(valueLabelColor);
        }
        // The label's default font from the look and feel is the base handed to deriveFont.
        valueLabel.setFont(deriveFont(valueLabel.getFont(), valueLabelFontType, valueLabelFontStyle, valueLabelFontSizePercent, valueLabelFont));
        return valueLabel;
    }
}
