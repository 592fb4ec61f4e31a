// Stand-in for Apple's com.apple.eawt.event.GestureUtilities (macOS only). Outside macOS no
// trackpad gestures reach Java, so the listeners are kept on the component and get the
// magnification events passed to dispatchMagnification.
package com.apple.eawt.event;

import javax.swing.JComponent;
import java.util.ArrayList;
import java.util.List;

public final class GestureUtilities {
    private static final String LISTENERS_KEY = GestureUtilities.class.getName() + ".listeners";

    private GestureUtilities() {
    }

    public static void addGestureListenerTo(JComponent component, GestureListener listener) {
        listeners(component).add(listener);
    }


    public static void dispatchMagnification(JComponent component, double magnification) {
        MagnificationEvent event = new MagnificationEvent(component, magnification);
        for (GestureListener listener : new ArrayList<>(listeners(component))) {
            if (listener instanceof GestureAdapter) {
                ((GestureAdapter)listener).magnify(event);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static List<GestureListener> listeners(JComponent component) {
        Object list = component.getClientProperty(LISTENERS_KEY);
        if (list == null) {
            list = new ArrayList<GestureListener>();
            component.putClientProperty(LISTENERS_KEY, list);
        }
        return (List<GestureListener>)list;
    }
}
