// Stand-in for JIDE's DefaultMarkerEyePainter (commercial, not on Maven Central): paints the status box
// at the top of a marker area in the colour of its worst marker.
package com.jidesoft.marker;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class DefaultMarkerEyePainter {

    public void paint(MarkerArea markerArea, Graphics g, Rectangle rect) {
        Color color;
        switch (markerArea.getMode()) {
            case MarkerArea.MODE_ERROR:
                color = MarkerArea.DEFAULT_ERROR_COLOR;
                break;
            case MarkerArea.MODE_WARNING:
                color = MarkerArea.DEFAULT_WARNING_COLOR;
                break;
            default:
                color = MarkerArea.DEFAULT_OK_COLOR;
                break;
        }
        g.setColor(color);
        g.fillRect(rect.x, rect.y, rect.width, rect.height);
        g.setColor(color.darker());
        g.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
    }
}
