/*
 * Remembers window sizes and positions per string key and reapplies them when a window is shown
 * again. Bounds go either to an in-memory map that lasts for the run or to a Preferences node
 * under the application name and a "windows" child, both behind the BoundsStore interface.
 * handleVisibilityChange acts only when the requested visibility differs from the current one, so
 * it is meant to be called before the change takes effect: it restores on show and saves to
 * Preferences on hide. BoundsMode chooses how positions are kept, and a static switch turns saving
 * and restoring off.
 */
package com.welneria.internal.gui;

import java.awt.Rectangle;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

import com.welneria.internal.Application2;

public class WindowRegistry {
    /**
     * ABSOLUTE keeps screen coordinates, OFFSET keeps the position relative to the owner window,
     * and SIZE_ONLY stores no position and, on restore, lets a BaseDialog place the saved size.
     */
    public static enum BoundsMode {
        ABSOLUTE,
        OFFSET,
        SIZE_ONLY,
    }

    /**
     * Child of the per-application node; each window key becomes a node below it holding the keys
     * that follow.
     */
    private static final String WINDOWS_NODE = "windows";

    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";
    private static final String X_KEY = "x";
    private static final String Y_KEY = "y";
    private static final String OFFSET_X_KEY = "offsetx";
    private static final String OFFSET_Y_KEY = "offsety";
    private static final String MAXIMIZED_KEY = "maximized";

    /**
     * Checked by saveBounds and restoreBounds; clearSavedBounds ignores it.
     */
    private static boolean enabled = true;

    /**
     * In-memory stores by window key, filled by memory-only saves and consulted first on restore;
     * nothing in this class removes entries.
     */
    private static Map<String,MemoryBoundsStore> stores = new HashMap<String,MemoryBoundsStore>();

    public static void setEnabled(boolean enabled) {
        WindowRegistry.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Removes the windows node with every saved window and flushes, swallowing any failure; the
     * in-memory stores are left as they are, so restores in this run can still use them.
     */
    public static void clearSavedBounds() {
        try {
            Preferences prefs = getPreferencesNode();
            prefs.removeNode();
            prefs.flush();
        } catch (Throwable ex) {
            // ignore
        }
    }

    public static void handleVisibilityChange(Window window, boolean visible, String key, BoundsMode mode) {
        // A null key means the window does not take part; acting only on a real change avoids
        // saving or restoring twice.
        if (key != null && (window.isVisible() != visible)) {
            if (visible) {
                restoreBounds(window, key, mode);
            } else {
                // Hiding always saves to Preferences rather than memory, so the bounds outlive the
                // run.
                saveBounds(window, key, mode, false);
            }
        }
    }

    /**
     * memoryOnly chooses the in-memory map over Preferences; errors are printed, not thrown, so a
     * failed save never interrupts the caller.
     */
    public static void saveBounds(Window window, String key, BoundsMode mode, boolean memoryOnly) {
        if (!enabled) {
            return;
        }

        try {
            doSaveBounds(window, key, mode, memoryOnly);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    private static void doSaveBounds(Window window, String key, BoundsMode mode, boolean memoryOnly) {
        // With create set, a missing store is made on demand.
        BoundsStore store = findStore(key, memoryOnly, true);
        if (store == null) {
            return;
        }

        Rectangle r;
        // For a BaseFrame the maximized state is recorded and the rectangle comes from
        // getNormalBounds rather than getBounds.
        if (window instanceof BaseFrame) {
            BaseFrame frame = (BaseFrame) window;
            store.setMaximized(frame.getExtendedState() == JFrame.MAXIMIZED_BOTH);
            r = frame.getNormalBounds();
        } else {
            r = window.getBounds();
        }
        // If no rectangle is available, only the maximized flag (for a frame) is written before
        // the flush.
        if (r != null) {
            // Always save the size of the window
            store.setWidth(r.width);
            store.setHeight(r.height);
            // Save the coords in different ways depending on mode
            switch (mode) {
                case ABSOLUTE:
                    store.setX(r.x);
                    store.setY(r.y);
                    break;
                case OFFSET:
                    Window owner = window.getOwner();
                    if (owner != null && owner.isVisible()) {
                        store.setOffsetX(r.x - owner.getX());
                        store.setOffsetY(r.y - owner.getY());
                    }
                    break;
            }
        }
        // Memory stores ignore flush; Preferences stores push the writes to the backing store.
        store.flush();
    }

    public static void restoreBounds(Window window, String key, BoundsMode mode) {
        if (!enabled) {
            return;
        }
        // Frames in full-screen mode keep their current bounds.
        if (window instanceof BaseFrame && ((BaseFrame) window).isFullScreenEnabled()) {
            return;
        }

        try {
            doRestoreBounds(window, key, mode);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    private static void doRestoreBounds(Window window, String key, BoundsMode mode) {
        // Running with -DwindowRegistry.disable=true turns off restoring only; saving still
        // happens.
        if (Boolean.getBoolean("windowRegistry.disable")) {
            return;
        }
        // The memory store is tried before Preferences, so bounds saved during this run win;
        // without create nothing is made, and an unknown key leaves the window untouched.
        BoundsStore store = findStore(key, true, false);
        if (store == null) {
            store = findStore(key, false, false);
            if (store == null) {
                return;
            }
        }

        // Always restore the size of the window
        Rectangle r = window.getBounds();
        // Saved sizes apply only when both exceed 200 pixels: 180 by 600 is ignored and the
        // current size kept. A memory store returns 0 for fields never set, which also fails this
        // test.
        int width = store.getWidth(r.width);
        int height = store.getHeight(r.height);
        if (width > 200 && height > 200) {
            r.width = width;
            r.height = height;
        }
        // Restore the coords in different ways depending on mode
        Window owner = window.getOwner();
        switch (mode) {
            // Stored coordinates are used, or the current ones when Preferences holds none; the
            // rectangle then goes through ScreenUtils.fitToScreen.
            case ABSOLUTE:
                r.x = store.getX(r.x);
                r.y = store.getY(r.y);
                ScreenUtils.fitToScreen(r);
                break;
            case OFFSET:
                if (owner != null && owner.isVisible()) {
                    // With no stored offset the default centres the window on its owner: owner 800
                    // wide at x 100 and window 400 wide give offset (800 - 400) / 2 = 200, so x =
                    // 300. A memory store ignores the default and returns its stored offset, 0 if
                    // never set.
                    r.x = store.getOffsetX((owner.getWidth() - r.width) / 2) + owner.getX();
                    r.y = store.getOffsetY((owner.getHeight() - r.height) / 2) + owner.getY();
                }
                ScreenUtils.fitToScreen(r);
                break;
            case SIZE_ONLY:
                // Only a BaseDialog gets a rectangle computed from the restored size by
                // getBoundsFor; other windows keep their current location.
                if (window instanceof BaseDialog) {
                    r = ((BaseDialog) window).getBoundsFor(r.getSize());
                }
                break;
        }

        if (window instanceof BaseFrame) {
            BaseFrame frame = (BaseFrame) window;
            // For a frame whose position is deferred, cascadeLocation receives the rectangle
            // before it is applied.
            if (frame.isPositionDeferred()) {
                frame.cascadeLocation(r);
            }
            // The restored rectangle is applied before maximizing and then handed to
            // setNormalBounds, so the frame keeps it alongside the maximized state.
            boolean maximized = store.isMaximized(false);
            window.setBounds(r);
            if (maximized) {
                frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
                frame.setNormalBounds(r);
            } else {
                window.setBounds(r);
            }
        } else {
            window.setBounds(r);
        }
    }

    /**
     * Returns the memory store for the key, created when asked, or a Preferences-backed store on
     * the key's child node; without create, a missing node or a BackingStoreException from
     * nodeExists gives null.
     */
    private static BoundsStore findStore(String key, boolean memoryOnly, boolean create) {
        if (memoryOnly) {
            MemoryBoundsStore store = stores.get(key);
            if (store == null && create) {
                store = new MemoryBoundsStore();
                stores.put(key, store);
            }
            return store;
        } else {
            Preferences prefs = getPreferencesNode();
            try {
                // Preferences.node creates an absent node, so nodeExists is checked first when
                // create is false to avoid making empty nodes on restore.
                if (create || prefs.nodeExists(key)) {
                    return new PreferencesBoundsStore(prefs.node(key));
                }
            } catch (BackingStoreException ex) {
                // ignore;
            }
            return null;
        }
    }

    private static Preferences getPreferencesNode() {
        // Path is user root, then the name from Application2, then the windows node, built anew on
        // every access.
        return Preferences.userRoot().node(Application2.getInstance().getAppName()).node(WINDOWS_NODE);
    }

    /**
     * One window's saved values; each getter takes the value to return when nothing is stored.
     */
    private interface BoundsStore {
        int getX(int def);
        void setX(int x);
        int getY(int def);
        void setY(int y);
        int getWidth(int def);
        void setWidth(int width);
        int getHeight(int def);
        void setHeight(int height);
        int getOffsetX(int def);
        void setOffsetX(int offsetX);
        int getOffsetY(int def);
        void setOffsetY(int offsetY);
        boolean isMaximized(boolean def);
        void setMaximized(boolean maximized);
        void flush();
    }

    /**
     * Holds values in fields for the life of the process. Its getters ignore the default and
     * return 0 or false for anything never set, unlike the Preferences store.
     */
    private static class MemoryBoundsStore implements BoundsStore {
        private int x;
        private int y;
        private int width;
        private int height;
        private int offsetX;
        private int offsetY;
        private boolean maximized;

        public int getX(int def) {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY(int def) {
            return y;
        }

        public void setY(int y) {
            this.y= y;
        }

        public int getWidth(int def) {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight(int def) {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getOffsetX(int def) {
            return offsetX;
        }

        public void setOffsetX(int offsetX) {
            this.offsetX = offsetX;
        }

        public int getOffsetY(int def) {
            return offsetY;
        }

        public void setOffsetY(int offsetY) {
            this.offsetY = offsetY;
        }

        public boolean isMaximized(boolean def) {
            return maximized;
        }

        public void setMaximized(boolean maximized) {
            this.maximized = maximized;
        }

        public void flush() {
        }
    }

    /**
     * Reads and writes one window's values in its own Preferences node under fixed key names;
     * getters fall back to the given default when a key is absent.
     */
    private static class PreferencesBoundsStore implements BoundsStore {
        private Preferences node;

        private PreferencesBoundsStore(Preferences node) {
            this.node = node;
        }

        public int getX(int def) {
            return node.getInt(X_KEY, def);
        }

        public void setX(int x) {
            node.putInt(X_KEY, x);
        }

        public int getY(int def) {
            return node.getInt(Y_KEY, def);
        }

        public void setY(int y) {
            node.putInt(Y_KEY, y);
        }

        public int getWidth(int def) {
            return node.getInt(WIDTH_KEY, def);
        }

        public void setWidth(int width) {
            node.putInt(WIDTH_KEY, width);
        }

        public int getHeight(int def) {
            return node.getInt(HEIGHT_KEY, def);
        }

        public void setHeight(int height) {
            node.putInt(HEIGHT_KEY, height);
        }

        public int getOffsetX(int def) {
            return node.getInt(OFFSET_X_KEY, def);
        }

        public void setOffsetX(int offsetX) {
            node.putInt(OFFSET_X_KEY, offsetX);
        }

        public int getOffsetY(int def) {
            return node.getInt(OFFSET_Y_KEY, def);
        }

        public void setOffsetY(int offsetY) {
            node.putInt(OFFSET_Y_KEY, offsetY);
        }

        public boolean isMaximized(boolean def) {
            return node.getBoolean(MAXIMIZED_KEY, def);
        }

        public void setMaximized(boolean maximized) {
            node.putBoolean(MAXIMIZED_KEY, maximized);
        }

        /**
         * Flush errors are swallowed so callers never see them.
         */
        public void flush() {
            try {
                node.flush();
            } catch (BackingStoreException e) {
                // ignore
            }
        }
    }

}
