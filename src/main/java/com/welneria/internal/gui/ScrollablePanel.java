/*
 * Panel that builds a ThemedScrollPane around itself and, as a Scrollable, always takes the
 * viewport's width, never scrolls horizontally, and stretches to the viewport's height only when
 * its content is shorter. Scrolling moves 10 pixels per unit and 100 per block. getPreferredSize
 * reports the minimum size and caches it for the height decision, so that decision follows the
 * last preferred-size query.
 */
package com.welneria.internal.gui;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class ScrollablePanel extends JPanel implements Scrollable {
	private ThemedScrollPane scrollPane = new ThemedScrollPane(this);
	private Dimension preferredSizeCache;

	public static JComponent wrapInScrollPane(JPanel panel) {
		ScrollablePanel wrapper = new ScrollablePanel();
		wrapper.setLayout(new MigLayout("insets 0", "[grow, fill]"));
		wrapper.add(panel, "grow, pushy");
		return wrapper.getScrollPane();
	}

	public ScrollablePanel(LayoutManager mgr) {
		super(mgr);
		scrollPane.removeBorder();
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setOpaque(false);
	}

	public ScrollablePanel() {
		this(null);
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 10;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 100;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		// scrollPane is null during the JPanel constructor, and the cache is null before any
		// preferred-size query. Example: a cached height of 300 in a 500-pixel viewport tracks the
		// viewport height, while 600 scrolls instead.
		return scrollPane != null && preferredSizeCache != null && preferredSizeCache.height < scrollPane.getViewport().getHeight();
	}

	@Override
	public Dimension getPreferredSize() {
		// The preferred size is the minimum size; it is cached for getScrollableTracksViewportHeight.
		preferredSizeCache = getMinimumSize();
		return preferredSizeCache;
	}

	public ThemedScrollPane getScrollPane() {
		return scrollPane;
	}

	public JComponent getScrollOrSelf() {
		return scrollPane != null ? scrollPane : this;
	}
}
