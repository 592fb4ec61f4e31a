/*
 * Replaces both scroll bars with bars that paint no track or thumb and size themselves to fit two
 * arrow buttons. On each viewport change the pane asks each bar's UI to enable the decrease arrow
 * only above the minimum and the increase arrow only while the visible extent ends before the
 * maximum.
 */
package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * A scroll pane whose scroll bars are only a pair of arrow buttons, without track and thumb. An
 * arrow is enabled while the view can scroll in its direction.
 */
public class ArrowScrollPane extends ThemedScrollPane {

	public static final Icon scrollDownIcon = IconLoader.loadIcon("scroll_down_16.png");

	public ArrowScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
		setVerticalScrollBar(new ArrowScrollBar(JScrollBar.VERTICAL));
		setHorizontalScrollBar(new ArrowScrollBar(JScrollBar.HORIZONTAL));
		getViewport().addChangeListener(e -> updateButtonState());
		// Sets the arrow states once before any viewport change arrives.
		updateButtonState();
	}

	/**
	 * Enables each arrow button while the view can scroll in its direction.
	 */
	protected void updateButtonState() {
		((ArrowScrollBar)getVerticalScrollBar()).updateButtons();
		((ArrowScrollBar)getHorizontalScrollBar()).updateButtons();
	}

	private static class ArrowScrollBar extends JScrollBar {

		ArrowScrollBar(int orientation) {
			super(orientation);
			setUnitIncrement(16);
		}

		@Override
		public void updateUI() {
			setUI(new ArrowScrollBarUI());
		}

		void updateButtons() {
			if (getUI() instanceof ArrowScrollBarUI) {
				((ArrowScrollBarUI)getUI()).updateButtons(this);
			}
		}
	}

	private static class ArrowScrollBarUI extends BasicScrollBarUI {

		void updateButtons(JScrollBar bar) {
			if (decrButton != null && incrButton != null) {
				decrButton.setEnabled(bar.getValue() > bar.getMinimum());
				// Example: value 40, visible amount 60 and maximum 100 sum to 100, which is not
				// below 100, so the increase arrow is disabled at the end.
				incrButton.setEnabled(bar.getValue() + bar.getVisibleAmount() < bar.getMaximum());
			}
		}

		@Override
		protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
		}

		@Override
		protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
		}

		@Override
		public Dimension getPreferredSize(JComponent c) {
			// Falls back to 12 pixels when the look and feel gives no width, so a vertical bar
			// asks for 12 by 24.
			int size = scrollBarWidth > 0 ? scrollBarWidth : 12;
			if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
				return new Dimension(size, 2 * size);
			}
			return new Dimension(2 * size, size);
		}
	}
}
