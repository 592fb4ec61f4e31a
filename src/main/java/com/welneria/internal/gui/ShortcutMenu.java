package com.welneria.internal.gui;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.Nls;

/**
 * A menu; holds the platform's menu shortcut modifier for the accelerators of menu items.
 */
public class ShortcutMenu extends JMenu {

	/**
	 * The extended modifier of menu shortcuts: command on macOS, control elsewhere.
	 */
	public static final int shortcutMask = GraphicsEnvironment.isHeadless() ? InputEvent.CTRL_DOWN_MASK
			: Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();

	/**
	 * The shortcut for adding a new entry.
	 */
	public static final KeyStroke shortcutKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_N, shortcutMask);

	public ShortcutMenu(@Nls String text) {
		super(text);
	}
}
