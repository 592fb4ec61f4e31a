// Stand-in for Apple's com.apple.eawt.event.GestureAdapter (macOS only): a gesture listener that
// subclasses override for the gestures they handle.
package com.apple.eawt.event;

public abstract class GestureAdapter implements GestureListener {

    /** Called for a pinch gesture. */
    public abstract void magnify(MagnificationEvent e);
}
