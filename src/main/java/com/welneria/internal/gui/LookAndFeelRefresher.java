/*
 * Keeps weak registries of windows and of target/callback pairs, and reapplies the look and feel
 * to them when UIManager reports a "lookAndFeel" property change. A static listener calls
 * refreshAll unless suspend was called. refreshAll clears the suspension, updates each window's
 * component tree, then runs each callback with its target. Entries vanish once their key has no
 * other strong reference. A callback that strongly holds its own target would keep that entry
 * alive.
 */
package com.welneria.internal.gui;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;

public class LookAndFeelRefresher {
	
	private static WeakHashMap<Object, Refreshable<?>> refreshers = new WeakHashMap<>();
	/**
	 * Only the keys matter; every value is null, so this map works as a weak set of windows.
	 */
	private static WeakHashMap<Window, Object> windows = new WeakHashMap<>();
	private static boolean suspended;
	
	static {
		// Installed when the class is first initialized, so look-and-feel changes made before this
		// class is loaded are not seen.
		UIManager.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equals("lookAndFeel") && !isSuspended()) {
					refreshAll();
				}
			}
		});
	}
	
	public static void suspend() {
		suspended = true;
	}
	
	public static void refreshAll() {
		// Clearing the flag here means a suspend lasts until the next explicit refresh, so several
		// changes can be made and refreshed once.
		suspended = false;
		for (Window window : windows.keySet()) {
			if (window != null) {
				try {
					SwingUtilities.updateComponentTreeUI(window);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		for (Map.Entry<Object, Refreshable<?>> e : refreshers.entrySet()) {
			if (e != null) {
				Object o = e.getKey();
				Refreshable r = e.getValue();
				if (r != null) {
					notifyRefreshable(o, r);
				}
			}
		}
	}
	
	private static void notifyRefreshable(Object o, Refreshable r) {
		try {
			// Prints and swallows the exception so one failing callback does not stop the rest.
			r.lookAndFeelChanged(o);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static <T> void register(@NotNull T target, @NotNull Refreshable<T> refreshable) {
		refreshers.put(target, refreshable);
	}
	
	public static <T> void registerAndNotify(@NotNull T target,
			@NotNull Refreshable<T> refreshable) {
		// Notifies first, so the target matches the current look and feel before it is tracked.
		notifyRefreshable(target, refreshable);
		register(target, refreshable);
	}
	
	public static void registerComponent(JComponent component) {
		register(component, new Refreshable() {
			
			// Takes the component as a parameter instead of capturing it, so the weak key is not
			// held by its own value.
			public void refreshComponent(JComponent component) {
				SwingUtilities.updateComponentTreeUI(component);
			}
			
			@Override
			public void lookAndFeelChanged(Object target) {
				refreshComponent((JComponent)target);
			}
		});
	}
	
	public static void registerWindow(Window window) {
		windows.put(window, null);
	}
	
	static boolean isSuspended() {
		return suspended;
	}
	
	public interface Refreshable<T> {
		
		void lookAndFeelChanged(T target);
		
	}
	
}
