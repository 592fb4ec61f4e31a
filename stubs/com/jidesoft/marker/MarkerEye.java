// Stand-in for JIDE's MarkerEye (commercial, not on Maven Central): the status box at the top of a
// marker area, drawn by its painter.
package com.jidesoft.marker;

import javax.swing.JComponent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class MarkerEye extends JComponent {
    private final MarkerArea markerArea;
    private DefaultMarkerEyePainter painter = new DefaultMarkerEyePainter();

    public MarkerEye(MarkerArea markerArea) {
        this.markerArea = markerArea;
        setPreferredSize(new Dimension(14, 14));
    }

    public DefaultMarkerEyePainter getPainter() {
        return painter;
    }

    public void setPainter(DefaultMarkerEyePainter painter) {
        this.painter = painter;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (painter != null) {
            painter.paint(markerArea, g, new Rectangle(2, 2, getWidth() - 4, getHeight() - 4));
        }
    }
}
