/*
 * Draws a line under the label's text after the normal painting, placed where the label lays its
 * text out, so it works with any font.
 */
package com.welneria.internal.gui;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nls;

/**
 * A label whose text can be underlined, whatever font it has.
 */
public class ValueLabel extends JLabel {

    private boolean underlined;

    public ValueLabel() {
    }

    public ValueLabel(@Nls String text) {
        super(text);
    }

    public void setUnderlined(boolean underlined) {
        // Repaints only when the flag really changes.
        if (this.underlined != underlined) {
            this.underlined = underlined;
            repaint();
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        String text = getText();
        if (underlined && text != null && !text.isEmpty()) {
            Insets insets = getInsets();
            // The area inside the insets, the same area the label lays its text and icon out in.
            Rectangle viewR = new Rectangle(insets.left, insets.top, getWidth() - insets.left - insets.right,
                    getHeight() - insets.top - insets.bottom);
            Rectangle iconR = new Rectangle();
            Rectangle textR = new Rectangle();
            FontMetrics fm = getFontMetrics(getFont());
            // Fills textR with the text's bounds and returns the text as drawn, possibly clipped
            // with an ellipsis, so the line spans only what is visible.
            String clipped = SwingUtilities.layoutCompoundLabel(this, fm, text, getIcon(), getVerticalAlignment(),
                    getHorizontalAlignment(), getVerticalTextPosition(), getHorizontalTextPosition(), viewR, iconR, textR,
                    getIconTextGap());
            // One pixel below the baseline.
            int y = textR.y + fm.getAscent() + 1;
            g.setColor(getForeground());
            // The end point is inclusive, hence the minus 1: text 40 pixels wide starting at x 5
            // gets a line from 5 to 44.
            g.drawLine(textR.x, y, textR.x + fm.stringWidth(clipped) - 1, y);
        }
    }
}
