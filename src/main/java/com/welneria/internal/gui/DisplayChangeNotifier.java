/*
 * Relays platform display and palette changes to listeners registered here. On first use of the
 * class, outside headless mode, a static block checks by reflection whether the local
 * GraphicsEnvironment implements the internal AWT DisplayChangedListener type, and if so registers
 * a callback through its addDisplayChangedListener method. Both callbacks call onChanged on every
 * listener in the shared static list. Any failure during registration is reported on standard
 * error and swallowed, leaving the list usable but never notified.
 */
package com.welneria.internal.gui;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import sun.awt.DisplayChangedListener;

public final class DisplayChangeNotifier {

    private static List<DisplayChangeListener> listeners = new ArrayList<>();
	
	static {
	    // Runs once, when the class is first touched (for example by the first addListener call);
	    // Throwable is caught so that a missing internal class or method cannot fail class
	    // initialization.
	    if(!UiStyles.isHeadless()) {
            try {
                GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
                env.getScreenDevices();
                Class<?> listenerType = Class.forName("sun.awt.DisplayChangedListener");
                if (listenerType.isInstance(env)) {
                    registerDisplayListener(env, listenerType);
                }
            } catch (Throwable t) {
                System.err.println("Error registering display change listener");
            }
        }
	}

    private static void registerDisplayListener(GraphicsEnvironment env, Class<?> listenerType) throws Exception {
        Method addListener = env.getClass().getMethod("addDisplayChangedListener", listenerType);
        // The method is looked up on the environment's runtime class and must be public there;
        // display and palette changes are treated alike.
        addListener.invoke(env, new DisplayChangedListener() {

            @Override
            public void displayChanged() {
                notifyListeners();
            }

            @Override
            public void paletteChanged() {
                notifyListeners();
            }

            private void notifyListeners() {
                for(DisplayChangeListener l : listeners)
                    l.onChanged();
            }
        });
    }

    /**
     * Duplicates are kept, so a listener added twice is notified twice, and remove drops only one
     * occurrence.
     */
    public synchronized static void addListener(DisplayChangeListener i) {
		listeners.add(i);
	}

	public synchronized static void removeListener(DisplayChangeListener i) {
		listeners.remove(i);
	}

    public interface DisplayChangeListener {
		void onChanged();
	}
}
