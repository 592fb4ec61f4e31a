// Stand-in for JIDE's DefaultMarkerStripePainter (commercial, not on Maven Central): paints the stripe
// of one marker in a marker area.
package com.jidesoft.marker;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class DefaultMarkerStripePainter {

    public void paint(Graphics g, Rectangle stripe, Color color) {
        g.setColor(color);
        g.fillRect(stripe.x, stripe.y, stripe.width, stripe.height);
        g.setColor(color.darker());
        g.drawRect(stripe.x, stripe.y, stripe.width - 1, stripe.height - 1);
    }
}
