package com.base.app.frame;

import com.welneria.internal.gui.WindowRegistry;

/**
 * Frame state that outlives a single run of the application.
 */
public class FrameSupport {
    private FrameSupport() {
    }

    /**
     * Forgets the saved frame state, so that frames open again with their default bounds.
     */
    public static void reset() {
        WindowRegistry.clearSavedBounds();
    }
}
