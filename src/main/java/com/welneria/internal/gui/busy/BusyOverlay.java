/*
 * Shows a copy of an owner's target component over its anchor, and lets that copy extend past the
 * edges of the anchor's top-level window. show converts the requested position to screen
 * coordinates and measures how much of the overlay falls outside the top level's root pane. From
 * that it picks a mode: a lightweight panel in the window's popup layer, a heavyweight panel in a
 * borderless JWindow, or both. The mode chosen is kept until the next show and steers refresh and
 * hide. One JWindow per top-level window is cached in a static map and shared by every overlay
 * under that window.
 */
package com.welneria.internal.gui.busy;

import com.welneria.internal.gui.ScreenUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JWindow;
import javax.swing.RepaintManager;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

public class BusyOverlay {
    protected static final int LIGHTWEIGHT_ONLY = 1;
    protected static final int HEAVYWEIGHT_ONLY = 2;
    protected static final int MIXED = 3;

    protected int mode;
    protected BusyOverlayOwner owner;
    /**
     * Per-side extents passed to both panels only inside show, so setInsets must run before show
     * for new values to reach the border.
     */
    protected int left;
    protected int right;
    protected int top;
    protected int bottom;
    protected BusyOverlayPanel lightPanel;
    protected BusyOverlayPanel heavyPanel;
    /**
     * Holds the popup window while it is in use; hide sets this back to null but leaves the window
     * in windowPopups for reuse.
     */
    protected JWindow window;
    private boolean visible = false;

    public BusyOverlay(BusyOverlayOwner owner) {
        this.owner = owner;
        this.lightPanel = createPanel(false);
        // Only the lightweight panel is made transparent; the heavyweight panel keeps JPanel's
        // default opacity.
        lightPanel.setOpaque(false);

        this.heavyPanel = createPanel(true);
        // Mouse events that land on the popup window are passed back to the owner; the lightweight
        // panel gets no such listener here.
        MouseForwarder mh = new MouseForwarder(owner);
        attachListeners(mh, heavyPanel);
    }

    /**
     * Both panels come from this factory, and the flag lets an overriding subclass build a
     * different panel for each.
     */
    protected BusyOverlayPanel createPanel(boolean heavyweight) {
        return new BusyOverlayPanel(owner);
    }

    public void setInsets(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    /**
     * Repaints only the parts the last show used, as recorded in mode.
     */
    public void refresh() {
        if (mode != HEAVYWEIGHT_ONLY)
            this.lightPanel.repaint();
        if (mode != LIGHTWEIGHT_ONLY)
            this.window.repaint();
    }

    public boolean isVisible() {
        return visible;
    }

    public void hide() {
        if (!isVisible()) {
            return;
        }

        // Removing the panel does not repaint the area it covered, so its old bounds are marked
        // dirty on the parent, or the whole parent is repainted when it is not a JComponent.
        if (mode != HEAVYWEIGHT_ONLY) {
            Container parent = lightPanel.getParent();
            Rectangle old = lightPanel.getBounds();
            if (parent != null) {
                parent.remove(lightPanel);
                if (parent instanceof JComponent) {
                    RepaintManager repaintMgr =
                            RepaintManager.currentManager(parent);
                    repaintMgr.addDirtyRegion((JComponent) parent, old.x, old.y, old.width, old.height);
                } else {
                    parent.repaint();
                }
            }
        }
        if (mode != LIGHTWEIGHT_ONLY && window != null) {
            window.setVisible(false);
            // The heavyweight panel is detached from the content pane before the window is
            // disposed; the JWindow instance itself stays cached in windowPopups.
            this.heavyPanel.getParent().remove(heavyPanel);
            window.dispose();
            window = null;
        }
        visible = false;
    }

    public void show(int x, int y, int width, int height) {
        Insets insets = lightPanel.getInsets();
        // The overlay size is the requested content size plus the lightweight panel's current
        // insets.
        Dimension size = new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);

        lightPanel.configure(size, left, right, top, bottom);
        heavyPanel.configure(size, left, right, top, bottom);

        Point loc = new Point(x, y);
        // loc becomes screen coordinates for clipping, while x and y stay in anchor coordinates
        // for placing the lightweight panel.
        SwingUtilities.convertPointToScreen(loc, owner.getAnchor());
        Rectangle rect = clipToTopLevel(size, loc.x, loc.y);

        // Example: an overlay 100 wide at screen x 450, over a root pane spanning x 100 to 500,
        // overflows by 50 on the right, so rect.width is 50, which is neither 0 nor 100, and mode
        // is MIXED. A width of 0 means nothing overflows or the top level is not showing.
        if (rect.width == 0) {
            mode = LIGHTWEIGHT_ONLY;
        } else if (rect.width == size.width) {
            mode = HEAVYWEIGHT_ONLY;
        } else {
            mode = MIXED;
        }

        // Create the lightweight
        if (mode != HEAVYWEIGHT_ONLY) {
            Window parent = SwingUtilities.getWindowAncestor(owner.getAnchor());
            // The lightweight panel is only added when the top level offers a layered pane.
            if (parent instanceof RootPaneContainer) {
                // Search for the layered pane
                JLayeredPane lp = ((RootPaneContainer) parent).getLayeredPane();
                // POPUP_LAYER keeps the panel above the window's ordinary content.
                lp.add(lightPanel, JLayeredPane.POPUP_LAYER);

                // Do size calculations
                lightPanel.setSize(size);
                lightPanel.validate();

                // Do position calculations
                Point mainapp = new Point(x, y);
                // The position is computed from the anchor-relative x and y and converted into
                // layered-pane coordinates.
                Point ovloc = SwingUtilities.convertPoint(owner.getAnchor(), mainapp, lp);
                lightPanel.setLocation(ovloc);
            }
        }


        // Create the heavyweight
        if (mode != LIGHTWEIGHT_ONLY) {
            Window sourceTopLevel = SwingUtilities.getWindowAncestor(owner.getAnchor());
            // A negative offset shifts the heavyweight panel's painting left, so its window shows
            // only the overflowing slice: in the example above, 450 minus 500 gives -50.
            heavyPanel.setOffset(loc.x - rect.x, 0);
            Rectangle r = ScreenUtils.getScreenBounds(sourceTopLevel.getGraphicsConfiguration());
            // The window is also trimmed at the right edge of the screen bounds of the top level's
            // graphics configuration; the left and vertical edges are not trimmed here.
            if (rect.x + rect.width >= r.x + r.width) {
                rect.width = r.x + r.width - rect.x;
            }
            // Windows are shared per top level, so two overlays shown under the same window use
            // the same JWindow.
            window = getOrCreateWindow(sourceTopLevel);
            window.getContentPane().add(heavyPanel);
            window.setSize(rect.width, rect.height);
            window.validate();
            window.setLocation(rect.x, rect.y);
            window.setVisible(true);
        }
        visible = true;
    }

    /**
     * Returns the part of the overlay, in screen coordinates, that needs the heavyweight window;
     * an empty rectangle means the lightweight panel alone is used.
     */
    private Rectangle clipToTopLevel(Dimension size, int x, int y) {
        Container root = owner.getAnchor().getTopLevelAncestor();
        // A top level that is not showing has no screen location, so the whole overlay goes to the
        // lightweight path.
        if (!root.isShowing()) {
            return new Rectangle(0, 0, 0, 0);
        }
        // The root pane excludes frame decorations, so covering a title bar or frame border counts
        // as overflow.
        if (root instanceof RootPaneContainer) {
            root = ((RootPaneContainer) root).getRootPane();
        }
        Point outer = root.getLocationOnScreen();
        Rectangle window = new Rectangle(outer.x, outer.y, root.getWidth(), root.getHeight());

        int overTop = window.y - y;
        int overBottom = y + size.height - (window.y + window.height);
        // Any vertical overflow sends the whole overlay to the window.
        if (overTop > 0 || overBottom > 0) {  // extends beyond the top or bottom edge of the top level
            return new Rectangle(x, y, size.width, size.height);
        }
        int overLeft = window.x - x;
        int overRight = x + size.width - (window.x + window.width);
        // Overflow on both sides also uses the whole overlay. Overflow on one side covers just the
        // protruding strip, e.g. overRight 50 with x 450 and width 100 gives x 500 and width 50.
        if (overLeft > 0 && overRight > 0) {
            return new Rectangle(x, y, size.width, size.height);
        } else if (overRight > 0) {
            return new Rectangle(x + size.width - overRight, y, overRight, size.height);
        } else if (overLeft > 0) {
            return new Rectangle(x, y, overLeft, size.height);
        } else {
            return new Rectangle(0, 0, 0, 0);
        }
    }

    protected static void attachListeners(MouseForwarder mh, Component c) {
        c.addMouseListener(mh);
        c.addMouseMotionListener(mh);
        c.addMouseWheelListener(mh);
    }

    /**
     * One popup window per top-level window, keyed weakly; removeWindowPopups drops entries
     * explicitly.
     */
    private static WeakHashMap<Window, JWindow> windowPopups = new WeakHashMap<>();

    private JWindow getOrCreateWindow(Window topAncestor) {
        // JWindow::new resolves to the constructor taking an owner Window, so each popup is owned
        // by its top level.
        return windowPopups.computeIfAbsent(topAncestor, JWindow::new);
    }

    // Updates the look and feel of both panels
    public void refreshUI() {
        if (lightPanel != null)
            lightPanel.updateUI();
        if (heavyPanel != null)
            heavyPanel.updateUI();
    }

    // Removes the cached popup windows whose parent is the given window
    public static void removeWindowPopups(Window window) {
        List<Window> windows = new ArrayList<>();
        // Matching keys are gathered first and removed after the loop, so the map is not changed
        // while its entry set is being iterated.
        for (Map.Entry<Window, JWindow> entry : windowPopups.entrySet()) {
            Window busyW = entry.getKey();
            if (busyW == null) {
                continue;
            }
            JWindow popup = entry.getValue();
            // The match is on the popup's parent, which is the owner window it was created with.
            if (popup.getParent() == window) {
                windows.add(busyW);
            }
        }
        for (Window w : windows) {
            windowPopups.remove(w);
        }
    }

    /**
     * Applied to both panels so the cursor is the same over whichever part of the overlay the
     * pointer is on.
     */
    public void setCursor(Cursor cursor) {
        if (lightPanel != null) {
            lightPanel.setCursor(cursor);
        }
        if (heavyPanel != null) {
            heavyPanel.setCursor(cursor);
        }
    }

}
