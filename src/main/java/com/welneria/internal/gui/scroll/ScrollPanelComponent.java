/*
 * Keeps an off-screen ScaledImage of a scroll-panel child and repaints only what scrolling
 * exposes. paint first brings the buffer up to the current offset through paintWithOffset, then
 * copies the buffer to the screen. A shift along one axis smaller than that axis moves the kept
 * pixels and paints just the exposed strip, while a change on both axes, or a larger shift,
 * repaints everything. Subclasses supply the offsets and whether vertical alignment applies, and
 * the content painter receives the region to redraw through the CLIP_RECT_KEY hint.
 */
package com.welneria.internal.gui.scroll;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.ScaledImage;
import com.welneria.internal.gui.GraphicsUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * Component class for scroll panel children.
 *
 */
@SuppressWarnings("serial")
public abstract class ScrollPanelComponent extends JComponent implements SwingConstants {
	// use a proxy rendering hint to store the clip rect
	public static final RenderingHints.Key CLIP_RECT_KEY = new RenderingHints.Key(0) {
		// The key carries the region to repaint rather than a real rendering hint, so only
		// Rectangle values are accepted for it.
		@Override
		public boolean isCompatibleValue(Object val) {
			return val instanceof Rectangle;
		};
	};
	
	private ContentPainter content;
	private ScrollPanel scrollPanel;
	private ScaledImage buffer;
	private TooltipSource tooltipSource;
	/**
	 * The offset the buffer currently shows; comparing it with currentOffset decides how much of
	 * the buffer can be reused.
	 */
	private Point paintedOffset = new Point(0, 0);
	private Point currentOffset = new Point(0, 0);
	/**
	 * Set while ScrollPanel renders to an image; only positive components replace the real size,
	 * so the column header's (width, 0) override keeps its real height.
	 */
	private Dimension sizeOverride;
	private ScaledImage.ScaledBounds bufferState = new ScaledImage.ScaledBounds();
	
	protected abstract int getOffsetY();

	protected abstract int getOffsetX();

	protected abstract boolean isVerticallyAligned();
	
	public ScrollPanelComponent(ContentPainter content, ScrollPanel scrollPanel) {
		this.content = content;
		this.scrollPanel = scrollPanel;
		setBackground(UiStyles.defaultControlColor());
		setDoubleBuffered(false);
	}
	
	protected ContentPainter getContent() {
		return content;
	}

	public void setTooltipSource(TooltipSource source) {
		this.tooltipSource = source;
	}

	public ScrollPanel getScrollPanel() {
		return scrollPanel;
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		if (tooltipSource != null) {
			// Converts the mouse point to content coordinates: offset (0, 200) and a mouse at (10,
			// 15) give (10, 215).
			Point absPoint = new Point(currentOffset);
			absPoint.translate(event.getX(), event.getY());
			return tooltipSource.getTooltipText(absPoint);
		}
		return null;
	}

	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
		Container parent = getParent();
		if (parent != null) {
			// Forwards the request to the parent, shifted by this component's position, so the
			// region is repainted in parent coordinates.
			parent.repaint(tm, x + getX(), y + getY(), width, height);
		} else {
			super.repaint(tm, x, y, width, height);
		}
	}
	
	public void setSizeOverride(Dimension sizeOverride) {
		this.sizeOverride = sizeOverride;
	}

	@Override
	public int getWidth() {
		if (sizeOverride != null && sizeOverride.width > 0) {
			return sizeOverride.width;
		}
		return super.getWidth();
	}

	@Override
	public int getHeight() {
		if (sizeOverride != null && sizeOverride.height > 0) {
			return sizeOverride.height;
		}
		return super.getHeight();
	}

	public void paintContent(Graphics2D g) {
		content.paint(this, g);
	}

	@Override
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		paintWithOffset(g2d);
		if (buffer != null) {
			buffer.paintTo(g2d);
		}
	}

	public void repaintRegion(Rectangle region) {
		if (buffer != null) {
			// Does nothing until the first paint has created the buffer; otherwise it updates the
			// buffer, then schedules the copy to the screen.
			Graphics2D g = (Graphics2D) getGraphics();
			paintWithOffset(g);
			paintRegion(g, region);
			repaint(region);
		}
	}

	public void refreshBuffer() {
		if (buffer != null) {
			Graphics2D g = (Graphics2D) getGraphics();
			paintFull(g);
		}
		repaint();
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		// Compares against getWidth and getHeight, which honour the size override; any change
		// drops the buffer so the next paint rebuilds it at the new size.
		boolean resized = getWidth() != width || getHeight() != height;
		if (resized) {
			buffer = null;
		}
		super.setBounds(x, y, width, height);
	}

	private void paintWithOffset(Graphics2D parentG) {
		updateCurrentOffset();
		if (buffer == null) {
			createBuffer(parentG);
		} else {
			boolean xdiff = currentOffset.x != paintedOffset.x;
			boolean ydiff = currentOffset.y != paintedOffset.y;
			// copyRegion shifts along one axis only, so a diagonal move needs a full repaint.
			if (xdiff && ydiff) {
				paintFull(parentG);
			} else if (xdiff) {
				// The difference is painted minus current: scrolling right from x=100 to x=130
				// gives -30.
				scrollBuffered(paintedOffset.x - currentOffset.x, HORIZONTAL, parentG);
			} else if (ydiff) {
				scrollBuffered(paintedOffset.y - currentOffset.y, VERTICAL, parentG);
			}
		}
		// Recorded even when painting was skipped because the parent graphics was null.
		paintedOffset.setLocation(currentOffset);
	}
	
	void updateCurrentOffset() {
		currentOffset.setLocation(getOffsetX(), getOffsetY());
	}

	private void createBuffer(Graphics2D parentG) {
		// A scale of 1.0 while the size override is set keeps the in-memory image at one pixel per
		// unit instead of the device scale.
		buffer = new ScaledImage(getWidth(), getHeight(), true, sizeOverride != null ? 1.0 : GraphicsUtil.scaleOf(parentG));
		paintFull(parentG);
	}

	private void paintFull(Graphics2D parent) {
		paintRegion(parent, new Rectangle(0, 0, getWidth(), getHeight()));
	}

	private void paintRegion(Graphics2D parent, Rectangle region) {
		Graphics2D g = prepareBufferGraphics(parent);
		if (g == null) {
			return;
		}
		applyClipAndHints(region, g);
		// Places content point (x, y) at (x - offset.x, y - offset.y + alignment offset) within
		// the buffer.
		g.translate(-currentOffset.x, -currentOffset.y + getAlignmentOffset());
		try {
			content.paint(this, g);
		} finally {
			g.dispose();
		}
	}

	private int getAlignmentOffset() {
		if (isVerticallyAligned()) {
			return getScrollPanel().getAlignmentOffset();
		} else {
			return 0;
		}
	}

	/**
	 * Applies the full clip and passes the region to repaint to the
	 * content as a rendering hint.
	 */
	private void applyClipAndHints(Rectangle region, Graphics2D g) {
		g.setClip(new Rectangle(0, 0, getWidth(), getHeight()));
		g.setRenderingHint(CLIP_RECT_KEY, region);
	}

	private Graphics2D prepareBufferGraphics(Graphics2D parent) {
		// Returns null when there is no parent graphics, and every caller then skips painting.
		Graphics2D g = (Graphics2D) buffer.getGraphics();
		if (parent != null) {
			g.setColor(parent.getColor());
			g.setFont(parent.getFont());
			g.setRenderingHint(GraphicsUtil.RENDERING_HINT_KEY, GraphicsUtil.hintValueOf(parent));
			UiStyles.enableTextAntialiasing(g);
			return g;
		} else {
			return null;
		}
	}

	private void scrollBuffered(int diff, int orientation, Graphics2D parent) {
		int maxDiff = getAxisSize(orientation);
		// A shift of at least the axis size leaves no reusable pixels.
		if (Math.abs(diff) >= maxDiff) {
			paintFull(parent);
		} else {
			int newGridX = selectIfAxis(diff, orientation, HORIZONTAL);
			int newGridY = selectIfAxis(diff, orientation, VERTICAL);
			Graphics2D g = prepareBufferGraphics(parent);
			if (g == null) {
				return;
			}
			try {
				// With width 200 and diff -30 the kept region is x=30, width 170, moved 30 pixels
				// left to expose the right-hand strip.
				Rectangle region = getShiftedRegion(diff, orientation);
				bufferState = buffer.copyRegion(region, newGridX, newGridY, bufferState);
				// tweak the translation by the delta for fractional buffer assemblages
				double scale = buffer.getScale();
				Rectangle clipRegion = getStripRegion(diff, orientation);
				applyClipAndHints(clipRegion, g);
				// The fractional deltas from the buffer copy are divided by the scale to turn
				// device pixels into user-space units.
				g.translate(-currentOffset.x - bufferState.getDeltaRight() / scale, -currentOffset.y - bufferState.getDeltaBottom() / scale + getAlignmentOffset());
				content.paint(this, g);
			} finally {
				g.dispose();
			}
		}
	}

	private int selectIfAxis(int val, int orientation, int test) {
		return orientation == test ? val : 0;
	}

	/**
	 * Gets the region of the buffer that stays valid after shifting
	 * by the given difference.
	 */
	private Rectangle getShiftedRegion(int diff, int orientation) {
		int absDiff = Math.abs(diff);
		int shift = diff < 0 ? absDiff : 0;
		Rectangle region = new Rectangle(0, 0, getWidth(), getHeight());
		if (orientation == HORIZONTAL) {
			region.x += shift;
			region.width -= absDiff;
		} else if (orientation == VERTICAL) {
			region.y += shift;
			region.height -= absDiff;
		}
		return region;
	}

	/**
	 * Gets the strip region, i.e., the portion of the actual bounds that needs
	 * to be repainted, widened by one pixel on each side.
	 */
	private Rectangle getStripRegion(int diff, int orientation) {
		int absDiff = Math.abs(diff);
		Rectangle region = new Rectangle(0, 0, 0, 0);
		if (orientation == HORIZONTAL) {
			// A positive diff exposes the left edge; a negative one exposes the right: width 200
			// and diff -30 give x=169 and width 32.
			region.x = (diff > 0 ? 0 : getWidth() - absDiff) - 1;
			region.width = absDiff + 2;
			region.height = getHeight();
		} else if (orientation == VERTICAL) {
			region.y = (diff > 0 ? 0 : getHeight() - absDiff) - 1;
			region.height = absDiff + 2;
			region.width = getWidth();
		}
		return region;
	}

	private int getAxisSize(int orientation) {
		switch (orientation) {
			case HORIZONTAL:
				return getWidth();
			case VERTICAL:
				return getHeight();
		}
		// Any orientation other than HORIZONTAL or VERTICAL throws; the int return type lets the
		// throw sit in a return statement.
		return invalidConstant(orientation);
	}

	private int invalidConstant(int val) {
		throw new RuntimeException("invalid constant: " + val);
	}
}
