package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Blocks the user input to a component and its children while a task runs, by disabling them;
 * unblocking enables again what blocking disabled. Buttons that were installed with
 * {@link #install(AbstractButton)} are blocked as well while a component in their window is
 * blocked.
 */
public class BlockingOverlay {

	private static final Set<AbstractButton> installedButtons = Collections.newSetFromMap(new WeakHashMap<>());

	private final JComponent component;
	private final List<Component> disabledComponents = new ArrayList<>();
	private boolean blocked;

	public BlockingOverlay(JComponent component) {
		this.component = component;
	}

	/**
	 * Lets blocking overlays in the window of the button block it too.
	 */
	public static <T extends AbstractButton> T install(T button) {
		installedButtons.add(button);
		return button;
	}

	public void block() {
		if (blocked) {
			return;
		}
		blocked = true;
		disable(component);
		Component window = SwingUtilities.getWindowAncestor(component);
		for (AbstractButton button : new ArrayList<>(installedButtons)) {
			if (window != null && SwingUtilities.getWindowAncestor(button) == window && button.isEnabled()) {
				button.setEnabled(false);
				disabledComponents.add(button);
			}
		}
	}

	public void unblock() {
		if (!blocked) {
			return;
		}
		blocked = false;
		for (Component c : disabledComponents) {
			c.setEnabled(true);
		}
		disabledComponents.clear();
	}

	private void disable(Component c) {
		if (c.isEnabled()) {
			c.setEnabled(false);
			disabledComponents.add(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container)c).getComponents()) {
				disable(child);
			}
		}
	}
}
