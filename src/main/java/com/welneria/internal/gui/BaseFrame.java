/*
 * Supplies the shared behaviour of the application's top-level frames. It picks initial bounds
 * from the screen size and then either a shared cascading cursor or deferred placement, and
 * records the bounds last seen in the normal state. Whenever a frame with a persistence key is
 * visible and moves, resizes or changes state, it hands the bounds to WindowRegistry. On each
 * activation it brings the topmost modal BaseDialog and that dialog's owner frame to the front,
 * then remembers the frame in a weak reference that the screen lookups use as a fallback.
 */
package com.welneria.internal.gui;

import com.welneria.internal.gui.WindowRegistry.BoundsMode;
import com.welneria.internal.gui.busy.BusyOverlay;
import com.install4j.api.Util;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.ref.WeakReference;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;

/**
 * Base class for top-level frames.
 */
public abstract class BaseFrame extends JFrame implements WindowSupport, WindowProvider {

    /**
     * Frame whose getWindow returns the wrapped owner instead of itself, so a BaseDialog created
     * with it as owner is parented to that owner frame, because the BaseDialog constructor
     * resolves WindowProvider owners through getWindow.
     */
    public static class OwnedFrame extends DefaultFrame {

        private Frame owner;

        public OwnedFrame(Frame owner) {
            super();
            this.owner = owner;
        }

        @Override
        public Window getWindow() {
            return owner;
        }
    }

    /**
     * Mutable cascade cursor: x and y are where the next cascaded frame goes, and cascadeIndex
     * counts how often the cascade has restarted at the top of the screen.
     */
    public static class WindowPlacement {

        private int x;
        private int y;
        private int cascadeIndex;

        public WindowPlacement() {
            super();
            reset();
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        /**
         * Puts the cursor back at (22, 22) in the first cascade column.
         */
        public void reset() {
            x = CASCADE_X;
            y = CASCADE_Y;
            cascadeIndex = 0;
        }
    }

    private static final int CASCADE_X = 22;

    private static final int CASCADE_Y = 22;

    public BaseFrame() {
        super();
        initWindow();
    }

    /**
     * Last state reported by the window state listener; it starts as NORMAL and is only updated
     * when that listener fires.
     */
    private int windowState = JFrame.NORMAL;

    public int getWindowState() {
        return windowState;
    }

    /**
     * Tries the current device from ScreenUtils first, then the last activated frame if it is
     * still visible, then the first active frame among the application's frames; returns null when
     * none applies, and getInitialBounds passes that result on to ScreenUtils.
     */
    public static GraphicsConfiguration getDefaultGraphicsConfiguration() {
        GraphicsDevice gd = ScreenUtils.getCurrentDevice();
        if (gd != null) {
            return gd.getDefaultConfiguration();
        }
        if (lastActive != null) {
            BaseFrame activeWindow = getLastActiveFrame();
            if (activeWindow != null && activeWindow.isVisible()) {
                return activeWindow.getGraphicsConfiguration();
            }
        }
        for (Frame frame : Frame.getFrames()) {
            if (frame.isActive()) {
                return frame.getGraphicsConfiguration();
            }
        }
        return null;
    }

    /**
     * Reads the field once into a local so the null check and get use the same reference; returns
     * null when no frame has been activated yet or the frame has been garbage-collected.
     */
    public static BaseFrame getLastActiveFrame() {
        WeakReference<BaseFrame> ref = lastActive;
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    /**
     * Set by suppressRaise so that the next raiseOwnerChain call on this frame clears it and
     * returns at once.
     */
    private boolean ignoreActivation = false;

    /**
     * Bounds from the last move or resize seen while the extended state was NORMAL, so maximizing
     * does not overwrite them.
     */
    private Rectangle normalBounds;

    /**
     * Bounds applied once on the next return to NORMAL state and then cleared.
     */
    private Rectangle restoreBounds;

    /**
     * Set by getInitialBounds when the location is left to WindowRegistry persistence instead of
     * the cascade.
     */
    private boolean positionDeferred;

    public Rectangle getNormalBounds() {
        return normalBounds;
    }

    /**
     * Also arms restoreBounds, so the window state listener applies these bounds the next time the
     * frame goes back to NORMAL.
     */
    public void setNormalBounds(Rectangle normalBounds) {
        this.restoreBounds = normalBounds;
        this.normalBounds = normalBounds;
    }

    public boolean isFullScreenEnabled() {
        return fullScreenEnabled;
    }

    public boolean isPositionDeferred() {
        return positionDeferred;
    }

    public void setFullScreenEnabled(boolean fullScreenEnabled) {
        this.fullScreenEnabled = fullScreenEnabled;
    }

    @Override
    public void setVisible(boolean visible) {
        // The registry is told of the change before the frame is actually shown or hidden.
        WindowRegistry.handleVisibilityChange(this, visible, getPersistenceKey(), getPlacementMode());
        super.setVisible(visible);
    }

    @Override
    public void setTitle(@Nls String title) {
        super.setTitle(title);
    }

    private boolean fullScreenEnabled;

    protected String getPersistenceKey() {
        return null;
    }

    protected BoundsMode getPlacementMode() {
        return BoundsMode.ABSOLUTE;
    }

    @Override
    public void dispose() {
        BusyOverlay.removeWindowPopups(this);
        super.dispose();
    }

    /**
     * Size is the default size capped by the screen, and a negative default counts as a minimum:
     * on a 1920 x 1080 screen a default width of -500 stays -500 after min and then becomes
     * max(500, preferred width). Placement then takes one of three branches: deferred to the
     * registry, centred, or cascaded.
     */
    public Rectangle getInitialBounds(boolean maximized) {
        Rectangle bounds = ScreenUtils.getScreenBounds(getDefaultGraphicsConfiguration());
        int width = Math.min(bounds.width, getDefaultWidth());
        int height = Math.min(bounds.height, getDefaultHeight());
        Dimension prefSize = getPreferredSize();
        // negative values are minimums, the preferred size is used if it is larger
        if (width < 0) {
            width = Math.max(-width, prefSize.width);
        }
        if (height < 0) {
            height = Math.max(-height, prefSize.height);
        }
        Rectangle defaultBounds = new Rectangle(bounds.x, bounds.y, width, height);
        // With persistence on and a key present, the location stays at the screen origin and
        // positionDeferred tells callers the registry will place the frame. A maximized frame is
        // centred instead: a 600-wide frame on a 1920-wide screen at x = 0 gets x = (1920 - 600) /
        // 2 = 660.
        if (!maximized && WindowRegistry.isEnabled() && getPersistenceKey() != null) {
            positionDeferred = true;
        } else if (maximized) {
            defaultBounds.x = bounds.x + (bounds.width - width) / 2;
            defaultBounds.y = bounds.y + (bounds.height - height) / 2;
        } else {
            // position window in a cascading scheme
            cascadeLocation(defaultBounds);
        }
        // If fitting to the screen leaves a side under 10 pixels, that side falls back to the
        // default size, again treating a negative default as a minimum against the preferred size.
        ScreenUtils.fitToScreen(defaultBounds);
        if (defaultBounds.width < 10) {
            defaultBounds.width = getDefaultWidth();
            if (defaultBounds.width < 0) {
                defaultBounds.width = Math.max(-defaultBounds.width, prefSize.width);
            }
        }
        if (defaultBounds.height < 10) {
            defaultBounds.height = getDefaultHeight();
            if (defaultBounds.height < 0) {
                defaultBounds.height = Math.max(-defaultBounds.height, prefSize.height);
            }
        }
        // Boolean.getBoolean is true only when this system property is set to "true"; the frame
        // then moves 3 pixels down.
        if (Boolean.getBoolean("jprofiler.screencast")) {
            defaultBounds.y += 3;
        }
        return defaultBounds;
    }

    /**
     * Goes through reflection so the class loads without the macOS extension classes; on other
     * systems nothing happens, and any failure, such as the class being absent, is ignored.
     */
    protected final void enableFullScreen() {
        try {
            if (Util.isMacOS()) {
                Class fullScreenUtil = Class.forName("com.apple.eawt.FullScreenUtilities");
                fullScreenUtil.getMethod("setWindowCanFullScreen", Window.class, boolean.class).invoke(fullScreenUtil, this, true);
            }
        } catch (Throwable t) {
            // full screen support is optional
        }
    }

    /**
     * Places windowBounds at the shared cursor and then advances the cursor by 22 in each
     * direction. The cursor is first clamped into the screen that windowBounds lies on, or moved
     * to that screen's top-left corner. If the window would run past the bottom, the cascade
     * restarts at the top, indented by (cascadeIndex + 1) * 22. Example: on a 1080-high screen at
     * y = 0, a 400-high frame with the cursor at y = 700 gives 700 + 400 > 1080, so cascadeIndex
     * becomes 1 and the frame goes to (44, 0).
     */
    public void cascadeLocation(Rectangle windowBounds) {
        WindowPlacement wp = getPlacement();
        Rectangle bounds = ScreenUtils.getScreenBounds(ScreenUtils.getConfigurationAt(windowBounds));
        // make sure the window is inside the bounds of the current screen
        if (wp.x < bounds.x) {
            wp.x = bounds.x;
        }
        if (wp.y < bounds.y) {
            wp.y = bounds.y;
        }
        if (!bounds.contains(wp.x, wp.y)) {
            // move to the top left corner of the screen
            wp.x = bounds.x;
            wp.y = bounds.y;
        }
        if (wp.y + windowBounds.height > bounds.y + bounds.height) {
            // new cascading step
            wp.cascadeIndex++;
            // restart at the top of the screen
            wp.y = bounds.y;
            // indent cascading window
            wp.x = (wp.cascadeIndex + 1) * CASCADE_X;
            // If the indent would push more than half the window past the right edge, the cascade
            // wraps back to the left edge and the first column.
            if (wp.x + windowBounds.width / 2 > bounds.x + bounds.width) {
                // wrap around to the left edge
                wp.x = bounds.x;
                wp.cascadeIndex = 0;
            }
        }
        windowBounds.x = wp.x;
        windowBounds.y = wp.y;
        wp.x += CASCADE_X;
        wp.y += CASCADE_Y;
    }

    /**
     * Returns the single static cursor, so all frames, whatever their subclass, cascade from the
     * same position.
     */
    public WindowPlacement getPlacement() {
        return placement;
    }

    public static WindowPlacement getSharedPlacement() {
        return placement;
    }

    private static WindowPlacement placement = new WindowPlacement();

    /**
     * Held weakly so that holding a frame here does not by itself keep it from being
     * garbage-collected.
     */
    private static WeakReference<BaseFrame> lastActive;

    protected abstract int getDefaultWidth();

    protected abstract int getDefaultHeight();

    /**
     * @return true if this window should not be impacted by modal dialogs
     */
    protected boolean isModalExcluded() {
        return false;
    }

    @Override
    public Window getWindow() {
        return this;
    }

    public Class<?> getWindowClass() {
        return getClass();
    }

    public Object getWindowKey() {
        return this;
    }

    protected void setContent(JPanel panel) {
        Container contentPane = getContentPane();
        contentPane.setFocusable(false);
        contentPane.setLayout(new BorderLayout());
        contentPane.add(panel, BorderLayout.CENTER);
    }

    @Override
    public void onMousePressed(MouseEvent e) {
    }

    @Override
    public void onMouseReleased(MouseEvent e) {
    }

    /**
     * Registers the listeners that track the state and bounds of this window.
     */
    private void initWindow() {
        LookAndFeelRefresher.registerAndNotify(this, BaseFrame::applyBackground);
        LookAndFeelRefresher.registerWindow(this);
        // Forwards changes of the graphicsContextScaleTransform property to
        // onGraphicsScaleChanged; other property changes are ignored.
        addPropertyChangeListener(e -> {
            if (e.getPropertyName().equals("graphicsContextScaleTransform")) {
                onGraphicsScaleChanged();
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                onWindowActivated(e);
            }

            @Override
            public void windowDeactivated(WindowEvent e) {
                onWindowDeactivated(e);
            }
        });
        // Records the new state. When the frame returns to NORMAL with pending restoreBounds, it
        // applies them once and then saves the placement.
        addWindowStateListener(e -> {
            windowState = e.getNewState();
            if (e.getNewState() == JFrame.NORMAL && restoreBounds != null) {
                setBounds(restoreBounds);
                restoreBounds = null;
            }
            updatePlacement();
        });
        // Moves and resizes update normalBounds only in NORMAL state, so a maximized frame keeps
        // the bounds it will be restored to; every event also saves the placement.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (getExtendedState() == JFrame.NORMAL) {
                    normalBounds = getBounds();
                }
                updatePlacement();
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                if (getExtendedState() == JFrame.NORMAL) {
                    normalBounds = getBounds();
                }
                updatePlacement();
            }
        });

        // Runs from the constructor, so an override of isModalExcluded executes before the
        // subclass's own fields are initialized and must not rely on them.
        if (isModalExcluded()) {
            setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        }
    }

    private void applyBackground() {
        setBackground(UiStyles.requireUiColor("control"));
    }

    /**
     * Called when the graphics scaling transform of the frame changes.
     */
    protected void onGraphicsScaleChanged() {
    }

    /**
     * Raises the topmost dialog first, then saves the bounds and records this frame as the last
     * active one.
     */
    protected void onWindowActivated(WindowEvent e) {
        raiseOwnerChain();
        updatePlacement();
        lastActive = new WeakReference<>(this);
    }

    protected void onWindowDeactivated(WindowEvent e) {
    }

    /**
     * Bounds are saved only while the frame is visible and has a persistence key, so hidden frames
     * and frames without a key never write any.
     */
    private void updatePlacement() {
        String persistenceKey = getPersistenceKey();
        if (isVisible() && persistenceKey != null) {
            WindowRegistry.saveBounds(this, persistenceKey, getPlacementMode(), true);
        }
    }

    /**
     * When a modal BaseDialog is open, activating any frame brings the dialog to the front. First
     * it raises the owner recorded with setOwnerWindow, if that owner is a visible BaseFrame other
     * than this one. Before raising that owner, suppressRaise makes the owner's next activation,
     * which toFront can cause, return at once instead of running this chain again.
     */
    private synchronized void raiseOwnerChain() {
        if (ignoreActivation) {
            ignoreActivation = false;
            return;
        }
        BaseDialog topItem = com.welneria.internal.gui.BaseDialog.getPopupMenu();
        if (topItem != null) {
            Window owner = topItem.getAddLabel();
            if (owner != null && owner.isVisible() && owner instanceof BaseFrame && owner != this) {
                // raise the owner of a dialog
                ((BaseFrame)owner).suppressRaise();
                owner.toFront();
            }
            topItem.toFront();
        }
    }

    private void suppressRaise() {
        ignoreActivation = true;
    }

    /**
     * Prefers the topmost modal BaseDialog on the stack; with no dialog open, it falls back to
     * findActiveFrame.
     */
    public static Window getCurrentWindow() {
        Window window = com.welneria.internal.gui.BaseDialog.getPopupMenu();
        if (window == null) {
            window = findActiveFrame();
        }
        return window;
    }

    /**
     * Returns the first frame that is both active and visible, otherwise the first visible frame
     * in Frame.getFrames order, or null when no frame is visible.
     */
    public static Frame findActiveFrame() {
        Frame[] frames = Frame.getFrames();
        for (Frame frame : frames) {
            if (frame.isActive() && frame.isVisible()) {
                return frame;
            }
        }
        // fall back to any visible frame
        for (Frame frame : frames) {
            if (frame.isVisible()) {
                return frame;
            }
        }
        return null;
    }

    /**
     * Concrete frame with a 600 x 400 default size; its constructor sets the bounds through
     * getInitialBounds(false), so it is cascaded or deferred to the registry rather than centred.
     */
    public static class DefaultFrame extends BaseFrame {

        public DefaultFrame() {
            super();
            setBounds(getInitialBounds(false));
        }

        @Override
        protected int getDefaultWidth() {
            return 600;
        }

        @Override
        protected int getDefaultHeight() {
            return 400;
        }
    }
}
