package com.welneria.internal.gui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * A scroll pane whose border and scrolling speed follow the look and feel, also after the look and
 * feel changes.
 */
public class ThemedScrollPane extends JScrollPane {

	private static final int UNIT_INCREMENT = 16;

	private boolean borderRemoved;

	public ThemedScrollPane() {
		init();
	}

	public ThemedScrollPane(Component view) {
		super(view);
		init();
	}

	public ThemedScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
		init();
	}

	public ThemedScrollPane(int vsbPolicy, int hsbPolicy) {
		super(vsbPolicy, hsbPolicy);
		init();
	}

	private void init() {
		getVerticalScrollBar().setUnitIncrement(UNIT_INCREMENT);
		getHorizontalScrollBar().setUnitIncrement(UNIT_INCREMENT);
	}

	/**
	 * Removes the border for good, so that a look and feel change does not put it back.
	 */
	public void removeBorder() {
		borderRemoved = true;
		setBorder(BorderFactory.createEmptyBorder());
		setViewportBorder(null);
	}

	/**
	 * Hides the horizontal scroll bar for good, or shows it as needed again.
	 */
	public void setHideHorizontalBar(boolean hide) {
		setHorizontalScrollBarPolicy(hide ? HORIZONTAL_SCROLLBAR_NEVER : HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		if (borderRemoved) {
			setBorder(BorderFactory.createEmptyBorder());
		}
	}
}
