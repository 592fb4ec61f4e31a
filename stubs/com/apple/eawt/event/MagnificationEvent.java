// Stand-in for Apple's com.apple.eawt.event.MagnificationEvent (macOS only): a pinch gesture.
package com.apple.eawt.event;

import java.util.EventObject;

public class MagnificationEvent extends EventObject {
    private final double magnification;

    public MagnificationEvent(Object source, double magnification) {
        super(source);
        this.magnification = magnification;
    }

    /** The change of scale, e.g. 0.1 for a ten percent zoom in. */
    public double getMagnification() {
        return magnification;
    }
}
