package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

/**
 * Registers keyboard shortcuts on components and formats key strokes for display.
 */
public class KeyBindings {

	private static final boolean MAC_OS = System.getProperty("os.name", "").toLowerCase().startsWith("mac");

	private KeyBindings() {
	}

	/**
	 * The key stroke as the user reads it, for example "Ctrl+Shift+N"; empty for null.
	 */
	@NotNull
	public static String getKeyStrokeText(KeyStroke keyStroke) {
		if (keyStroke == null) {
			return "";
		}
		String modifiers = KeyEvent.getModifiersExText(keyStroke.getModifiers());
		String key = keyStroke.getKeyCode() == KeyEvent.VK_UNDEFINED ? String.valueOf(keyStroke.getKeyChar())
				: KeyEvent.getKeyText(keyStroke.getKeyCode());
		if (modifiers.isEmpty()) {
			return key;
		}
		return MAC_OS ? modifiers + key : modifiers + "+" + key;
	}

	/**
	 * The key stroke as a suffix for a tool tip, for example " (Ctrl+N)"; empty for null.
	 */
	@NotNull
	public static String formatKeyStroke(KeyStroke keyStroke) {
		if (keyStroke == null) {
			return "";
		}
		return " (" + getKeyStrokeText(keyStroke) + ")";
	}

	/**
	 * Registers the action under its accelerator key.
	 */
	public static void registerAction(int condition, JComponent component, Action action) {
		KeyStroke keyStroke = (KeyStroke)action.getValue(Action.ACCELERATOR_KEY);
		if (keyStroke != null) {
			register(condition, component, keyStroke, action);
		}
	}

	/**
	 * Calls the listener when the key stroke is typed in the component; the event comes from the
	 * source.
	 */
	public static void registerAction(int condition, Component source, JComponent component, ActionListener listener,
									  KeyStroke keyStroke) {
		register(condition, component, keyStroke, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, e.getActionCommand(),
						e.getWhen(), e.getModifiers()));
			}
		});
	}

	public static void registerAction(int condition, Component source, JComponent component, ActionListener listener,
									  int keyCode, int modifiers) {
		registerAction(condition, source, component, listener, KeyStroke.getKeyStroke(keyCode, modifiers));
	}

	private static void register(int condition, JComponent component, KeyStroke keyStroke, Action action) {
		Object key = action;
		component.getInputMap(condition).put(keyStroke, key);
		component.getActionMap().put(key, action);
	}
}
