// Stand-in for JIDE's MarkerArea (commercial, not on Maven Central): a narrow column beside a text
// view that shows each marker of a MarkerModel as a stripe at the height of its line (a click goes
// there, the tool tip tells its message) and, at the top, a MarkerEye for the worst marker.
package com.jidesoft.marker;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

public abstract class MarkerArea extends JPanel {
    public static final Color DEFAULT_ERROR_COLOR = new Color(0xE0, 0x28, 0x28);
    public static final Color DEFAULT_WARNING_COLOR = new Color(0xF0, 0xC0, 0x30);
    public static final Color DEFAULT_OK_COLOR = new Color(0x50, 0xB0, 0x50);
    public static final int MODE_OK = 0;
    public static final int MODE_WARNING = 100;
    public static final int MODE_ERROR = 200;
    public static final int TYPE_ERROR = 0;
    public static final int TYPE_WARNING = 1;

    private final MarkerModel markerModel;
    private final MarkerEye markerEye;
    private final Map<Integer, Color> markerColors = new HashMap<>();
    private final JComponent stripeArea;
    private DefaultMarkerStripePainter stripePainter = new DefaultMarkerStripePainter();

    protected MarkerArea(MarkerModel markerModel) {
        super(new BorderLayout());
        this.markerModel = markerModel;
        markerColors.put(TYPE_ERROR, DEFAULT_ERROR_COLOR);
        markerColors.put(TYPE_WARNING, DEFAULT_WARNING_COLOR);
        markerEye = new MarkerEye(this);
        stripeArea = new JComponent() {
            @Override
            protected void paintComponent(Graphics g) {
                paintStripes(g, getWidth(), getHeight());
            }

            @Override
            public String getToolTipText(MouseEvent e) {
                MarkerModel.Marker marker = markerAt(e.getY(), getHeight());
                return marker != null ? marker.getMessage() : null;
            }
        };
        stripeArea.setToolTipText("");
        stripeArea.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                MarkerModel.Marker marker = markerAt(e.getY(), stripeArea.getHeight());
                if (marker != null) {
                    goTo(marker.getStartOffset());
                }
            }
        });
        add(markerEye, BorderLayout.PAGE_START);
        add(stripeArea, BorderLayout.CENTER);
        setPreferredSize(new Dimension(14, 100));
        markerModel.addChangeListener(e -> repaint());
    }

    public MarkerModel getMarkerModel() {
        return markerModel;
    }

    public MarkerEye getMarkerEye() {
        return markerEye;
    }

    public void registerMarkerColor(int type, Color color) {
        markerColors.put(type, color);
        repaint();
    }

    /** MODE_ERROR, MODE_WARNING or MODE_OK after the worst marker. */
    public int getMode() {
        int mode = MODE_OK;
        for (MarkerModel.Marker marker : markerModel.getMarkers()) {
            if (marker.getType() == TYPE_ERROR) {
                return MODE_ERROR;
            }
            if (marker.getType() == TYPE_WARNING) {
                mode = MODE_WARNING;
            }
        }
        return mode;
    }

    /** Whether the markers are being worked out. */
    public boolean isInspecting() {
        return markerModel.isAdjusting();
    }

    /** The number of lines of the text. */
    protected abstract int getLineCount();

    /** The line of a text offset. */
    protected abstract int getLineOf(int offset);

    /** Shows the text at the offset. */
    protected abstract void goTo(int offset);

    private Rectangle stripeBounds(MarkerModel.Marker marker, int width, int height) {
        int lines = Math.max(getLineCount(), 1);
        int y = (int)((long)getLineOf(marker.getStartOffset()) * height / lines);
        return new Rectangle(2, Math.min(y, height - 3), width - 4, 3);
    }

    private void paintStripes(Graphics g, int width, int height) {
        for (MarkerModel.Marker marker : markerModel.getMarkers()) {
            Color color = markerColors.get(marker.getType());
            if (color != null && stripePainter != null) {
                stripePainter.paint(g, stripeBounds(marker, width, height), color);
            }
        }
    }

    private MarkerModel.Marker markerAt(int y, int height) {
        for (MarkerModel.Marker marker : markerModel.getMarkers()) {
            Rectangle bounds = stripeBounds(marker, stripeArea.getWidth(), height);
            if (markerColors.containsKey(marker.getType()) && y >= bounds.y - 2 && y <= bounds.y + bounds.height + 2) {
                return marker;
            }
        }
        return null;
    }
}
