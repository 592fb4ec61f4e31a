// Stand-in for Apple's com.apple.eawt.event.GestureListener (macOS only): marks a receiver of trackpad gestures.
package com.apple.eawt.event;

import java.util.EventListener;

public interface GestureListener extends EventListener {
}
