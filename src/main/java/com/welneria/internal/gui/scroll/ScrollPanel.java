package com.welneria.internal.gui.scroll;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * A container for providing scrolling of arbitrary content with optional row and column headers and corners.
 * Handles synchronizing the models for the viewport, column header, and row header based on the scroll bars.
 *
 */
@SuppressWarnings("serial")
public class ScrollPanel extends JComponent implements SwingConstants {
	public static final String VERTICAL_SCROLLBAR_NAME = "verticalScrollbar";
	public static final String HORIZONTAL_SCROLLBAR_NAME = "horizontalScrollbar";
	private static final int MAX_IMAGE_SIZE = 10000;
	private boolean laidOut = false;
	private ScrollContent model;
	private VirtualScrollPane viewport;
	private RowHeader rowHeader;
	private ColumnHeader columnHeader;
	private boolean horizontalScrollToEnd;
	private boolean verticalScrollToEnd;
	private boolean pendingHorizontalEnd;
	private boolean pendingVerticalEnd;

	private enum HorizontalPosition {LEFT, CENTER, RIGHT}
	
	private enum VerticalPosition {TOP, CENTER, BOTTOM}

	private ContentAlignment alignment = ContentAlignment.TOP;
	private JComponent topLeftCorner;
	private JComponent topRightCorner;
	private JComponent bottomLeftCorner;
	private JComponent bottomRightCorner;
	private JScrollBar verticalBar;
	private JScrollBar horizontalBar;
	private ModelChangeListener modelListener;
	private boolean suppressChangeEvent;
	private Set<ScrollListener> scrollListeners = new HashSet<>();

	private Set<PositionListener> positionListeners = new HashSet<>();

	/**
	 * Creates a new scroll panel.
	 *
	 * @param model the core scroll model
	 * @param rowHeaderProvider the provider for row header content
	 * @param columnHeaderProvider the provider for column header content
	 * @param topLeftCorner the component to display in the top-left corner of the panel
	 * @param topRightCorner the component to display in the top-right corner of the panel
	 * @param bottomLeftCorner the component to display in the bottom-left corner of the panel
	 * @param bottomRightCorner the component to display in the bottom-right corner of the panel
	 * @param horizontalScrollToEnd true to maintain scrolling to the end of horizontal
	 * 	content when it is added or when the panel is resized
	 * @param verticalScrollToEnd true to maintain scrolling to the end of vertical
	 * 	content when it is added or when the panel is resized
	 */
	public ScrollPanel(ScrollContent model, final HeaderProvider rowHeaderProvider,
			final HeaderProvider columnHeaderProvider, JComponent topLeftCorner, JComponent topRightCorner,
			JComponent bottomLeftCorner, JComponent bottomRightCorner, boolean horizontalScrollToEnd,
			boolean verticalScrollToEnd) {
		this.model = model;
		this.viewport = new VirtualScrollPane(model, this);
		registerTooltip(model, viewport);
		if (rowHeaderProvider != null) {
			rowHeader = new RowHeader(rowHeaderProvider, this);
			registerTooltip(rowHeaderProvider, rowHeader);
		}
		if (columnHeaderProvider != null) {
			columnHeader = new ColumnHeader(columnHeaderProvider, this);
			registerTooltip(columnHeaderProvider, columnHeader);
		}
		this.topLeftCorner = topLeftCorner;
		this.topRightCorner = topRightCorner;
		this.bottomLeftCorner = bottomLeftCorner;
		this.bottomRightCorner = bottomRightCorner;
		this.horizontalScrollToEnd = horizontalScrollToEnd;
		this.verticalScrollToEnd = verticalScrollToEnd;
		createScrollBars();
		layoutComponents();
		installListeners();
	}

	/**
	 * Specifies the alignment of the content along the requested vertical direction.
	 */
	public void setAlignment(ContentAlignment alignment) {
		this.alignment = alignment;
	}

	/**
	 * Adds the specified scroll listener.
	 */
	public void addScrollListener(ScrollListener l) {
		scrollListeners.add(l);
	}

	/**
	 * Removes the specified scroll listener.
	 */
	public void removeScrollListener(ScrollListener l) {
		scrollListeners.remove(l);
	}

	/**
	 * Adds the specified position listener.
	 */
	public void addPositionListener(PositionListener l) {
		positionListeners.add(l);
	}

	/**
	 * Removes the specified position listener.
	 */
	public void removePositionListener(PositionListener l) {
		positionListeners.remove(l);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		refresh();
	}

	/**
	 * Forces the scroll panel to fully refresh the scroll bars and the
	 * buffers of the viewport and headers.
	 */
	public void refresh() {
		updateScrollBars();
		viewport.refreshBuffer();
		if (rowHeader != null) {
			rowHeader.refreshBuffer();
		}
		if (columnHeader != null) {
			columnHeader.refreshBuffer();
		}
	}

	/**
	 * Gets the offset of the viewport in the range defined for
	 * the horizontal scroll bar.
	 */
	public int getHorizontalValue() {
		return horizontalBar.getValue();
	}

	/**
	 * Gets the offset of the viewport in the range defined for
	 * the vertical scroll bar.
	 */
	public int getVerticalValue() {
		return verticalBar.getValue();
	}

	/**
	 * Gets the vertical offset of the viewport from the start
	 * of the content.
	 */
	public int getVerticalOffset() {
		// The vertical bar value includes the alignment gap above the content; subtracting it
		// gives the position within the content itself.
		return verticalBar.getValue() - getAlignmentOffset();
	}

	/**
	 * Gets the vertical alignment offset, i.e., the distance
	 * from the top of the viewport where the content begins.
	 */
	public int getAlignmentOffset() {
		Dimension dim = viewport.getScrollModel().getContentSize();
		return alignment.getOffset(dim.height, getHeight());
	}

	/**
	 * Gets the scroll bar for vertical scrolling.
	 */
	public JScrollBar getVerticalBar() {
		return verticalBar;
	}

	/**
	 * Gets the scroll bar for horizontal scrolling.
	 */
	public JScrollBar getHorizontalBar() {
		return horizontalBar;
	}

	/**
	 * Scrolls the bar by the given number of units in the given direction.
	 *
	 * @param b the bar to scroll
	 * @param direction the value direction
	 * @param amount desired scroll amount
	 */
	public void scrollUnits(JScrollBar b, int direction, int amount) {
		int unitIncrement = b.getUnitIncrement(direction);
		int delta = direction * amount * unitIncrement;
		b.setValue(b.getValue() + delta);
	}

	/**
	 * Scrolls the bar by one block in the given direction.
	 *
	 * @param b the bar to scroll
	 * @param direction the value direction
	 */
	public void scrollBlocks(JScrollBar b, int direction) {
		int blockIncrement = b.getBlockIncrement(direction);
		int delta = direction * blockIncrement;
		b.setValue(b.getValue() + delta);
	}

	/**
	 * Returns whether horizontal scrolling to the end is enabled and
	 * the horizontal scroll is at the max value.
	 */
	public boolean isHorizontalAtEnd() {
		return horizontalScrollToEnd && isAtEnd(horizontalBar);
	}

	/**
	 * Returns whether vertical scrolling to the end is enabled and
	 * the vertical scroll is at the max value.
	 */
	public boolean isVerticalAtEnd() {
		return verticalScrollToEnd && isAtEnd(verticalBar);
	}

	private boolean isAtEnd(JScrollBar bar) {
		// Strict end test used for isHorizontalAtEnd and isVerticalAtEnd; a hidden bar is never at
		// the end.
		return bar.isVisible() && bar.getValue() + bar.getVisibleAmount() >= bar.getMaximum();
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(100, 100);
	}

	/**
	 * Called with the position as a fraction; listeners are invoked in HashSet order, which is
	 * unspecified.
	 */
	void notifyPositionListeners(double pct) {
		if (positionListeners.size() == 0) {
			return;
		}
		for (PositionListener l : positionListeners) {
			l.onPositionChanged(this, pct);
		}
	}

	private void createScrollBars() {
		verticalBar = new JScrollBar(JScrollBar.VERTICAL);
		verticalBar.setName(VERTICAL_SCROLLBAR_NAME);
		horizontalBar = new JScrollBar(JScrollBar.HORIZONTAL);
		horizontalBar.setName(HORIZONTAL_SCROLLBAR_NAME);
		updateBarVisibility();
	}

	public void updateScrollBars() {
		Dimension size = model.getContentSize();
		int height = size.height;
		int width = size.width;
		int viewportHeight = viewport.getHeight();
		int viewportWidth = viewport.getWidth();
		// Sizes are meaningless before the first layout, so a zero or negative viewport leaves the
		// bars untouched rather than computing a range against nothing.
		if (height < 0 || width < 0 || viewportHeight <= 0 || viewportWidth <= 0) {
			return;
		}
		// When the model fills a direction, its bar range is not managed here; updateBarVisibility
		// hides that bar and holds it at 0.
		if (!model.isFillHeight()) {
			updateRange(verticalBar, height, viewportHeight, verticalScrollToEnd, pendingVerticalEnd);
		}
		if (!model.isFillWidth()) {
			updateRange(horizontalBar, width, viewportWidth, horizontalScrollToEnd, pendingHorizontalEnd);
		}
		verticalBar.setUnitIncrement(model.getUnitIncrement(VERTICAL));
		verticalBar.setBlockIncrement(model.getBlockIncrement(VERTICAL));
		horizontalBar.setUnitIncrement(model.getUnitIncrement(HORIZONTAL));
		horizontalBar.setBlockIncrement(model.getBlockIncrement(HORIZONTAL));
		// Layout is considered done only once the panel is showing; until then scrollToEnd
		// requests stay pending and are applied by the next range update here.
		if (isShowing()) {
			laidOut = true;
			pendingVerticalEnd = pendingHorizontalEnd = false;
		}
	}

	private void notifyScrollListeners() {
		if (scrollListeners.size() == 0) {
			return;
		}
		for (ScrollListener l : scrollListeners) {
			l.scrolled(this);
		}
	}

	private void updateRange(JScrollBar bar, int size, int visibleSize, boolean scrollToEnd, boolean pendingEnd) {
		// The bar counts as at the end when its visible extent reaches within one unit of the
		// maximum, so rounding by a pixel still keeps the follow-end behaviour. A pending request
		// from scrollToEnd made before layout always wins.
		boolean atEnd = pendingEnd || (scrollToEnd && bar.getValue() + bar.getVisibleAmount() >= bar.getMaximum() - 1);
		boolean visible = visibleSize < size;
		setBarVisible(bar, visible);
		// A hidden bar is reset to 0; at the end the value is pinned to size minus visible size,
		// e.g. content 1000 and viewport 300 give 700.
		int value = !visible ? 0 : atEnd ? size - visibleSize : bar.getValue();
		// Minimum is always 0 and maximum the content size; the final false clears
		// valueIsAdjusting so listeners treat this as a settled change.
		bar.getModel().setRangeProperties(value, visibleSize, 0, size, false);
	}

	/**
	 * Corner visibility follows the bars: the bottom-right corner is shown only when both bars are
	 * visible, and the early return avoids repeated corner toggling when nothing changed.
	 */
	private void setBarVisible(JScrollBar b, boolean visible) {
		if (b.isVisible() == visible) {
			return;
		}
		b.setVisible(visible);
		if (b == horizontalBar) {
			setComponentVisible(bottomLeftCorner, visible);
			setComponentVisible(bottomRightCorner, visible && verticalBar.isVisible());
		} else if (b == verticalBar) {
			setComponentVisible(topRightCorner, visible);
			setComponentVisible(bottomRightCorner, visible && horizontalBar.isVisible());
		}
	}

	private void setComponentVisible(JComponent component, boolean visible) {
		if (component == null) {
			return;
		}
		component.setVisible(visible);
	}

	private void layoutComponents() {
		// Three columns and three rows; the middle ones grow while headers, bars and corners keep
		// their size. hidemode 2 lets hidden bars and corners take no space.
		setLayout(new MigLayout("insets 0, gap 0, hidemode 2", "[shrink 0, fill][grow, fill][shrink 0, fill]", "[shrink 0, fill][grow, fill][shrink 0, fill]"));
		if (topLeftCorner != null) {
			addCornerComponent(topLeftCorner, HorizontalPosition.LEFT, VerticalPosition.TOP);
		}
		if (topRightCorner != null) {
			addCornerComponent(topRightCorner, HorizontalPosition.RIGHT, VerticalPosition.TOP);
		}
		if (bottomLeftCorner != null) {
			addCornerComponent(bottomLeftCorner, HorizontalPosition.LEFT, VerticalPosition.BOTTOM);
		}
		if (bottomRightCorner != null) {
			addCornerComponent(bottomRightCorner, HorizontalPosition.RIGHT, VerticalPosition.BOTTOM);
		}
		if (rowHeader != null) {
			addBarComponent(rowHeader, HorizontalPosition.LEFT, VerticalPosition.CENTER);
		}
		if (columnHeader != null) {
			addBarComponent(columnHeader, HorizontalPosition.CENTER, VerticalPosition.TOP);
		}
		addBarComponent(verticalBar, HorizontalPosition.RIGHT, VerticalPosition.CENTER);
		addBarComponent(horizontalBar, HorizontalPosition.CENTER, VerticalPosition.BOTTOM);
		addCenterComponent(viewport);
		// Both bars start hidden so the corners start hidden too; updateScrollBars shows them once
		// content exceeds the viewport.
		setBarVisible(verticalBar, false);
		setBarVisible(horizontalBar, false);
		updateUI();
	}

	private void installListeners() {
		viewport.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				updateScrollBars();
			}

			@Override
			public void componentShown(ComponentEvent e) {
				updateScrollBars();
			}
		});
		viewport.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent evt) {
				viewport.requestFocus();
			}
		});
		modelListener = new ModelChangeListener();
		horizontalBar.getModel().addChangeListener(modelListener);
		verticalBar.getModel().addChangeListener(modelListener);
		ScrollWheelSupport.install(this);
		setInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, (InputMap) UIManager.get("ScrollPane.ancestorInputMap"));
		setActionMap(createActionMap());
	}

	private void addCornerComponent(JComponent component, HorizontalPosition horizontal, VerticalPosition hz) {
		if (component == null) {
			return;
		}
		add(component, getCellConstraint(horizontal, hz));
	}

	private String getCellConstraint(HorizontalPosition horizontal, VerticalPosition hz) {
		// The cell index comes from enum ordinal, so the declared order LEFT, CENTER, RIGHT and
		// TOP, CENTER, BOTTOM must match the grid columns and rows.
		return "cell " + horizontal.ordinal() + " " + hz.ordinal();
	}

	private void addBarComponent(JComponent component, HorizontalPosition horizontal, VerticalPosition hz) {
		if (component == null) {
			return;
		}
		add(component, getCellConstraint(horizontal, hz));
	}

	private void addCenterComponent(ScrollPanelComponent component) {
		add(component, getCellConstraint(HorizontalPosition.CENTER, VerticalPosition.CENTER) + ", wmin 20, hmin 20");
	}

	private class ModelChangeListener implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent e) {
			// A suppressed event still clears the flag, so suppressNextChange swallows exactly one
			// model change, whether it came from either bar.
			if (!suppressChangeEvent) {
				repaintAll();
				notifyScrollListeners();
			}
			suppressChangeEvent = false;
		}
	}

	@SuppressWarnings("serial")
	private class ScrollKeyAction extends AbstractAction {
		private int keyCode;
		private boolean blockScroll;

		public ScrollKeyAction(int keyCode, boolean blockScroll) {
			this.keyCode = keyCode;
			this.blockScroll = blockScroll;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			switch (keyCode) {
				case KeyEvent.VK_END:
					// Setting the maximum is clamped by the bar model to maximum minus visible
					// amount, i.e. the last full page.
					setBarValue(verticalBar, verticalBar.getMaximum());
					setBarValue(horizontalBar, horizontalBar.getMaximum());
					break;
				case KeyEvent.VK_HOME:
					setBarValue(verticalBar, 0);
					setBarValue(horizontalBar, 0);
					break;
				case KeyEvent.VK_UP:
					scrollBar(verticalBar, -1, blockScroll);
					break;
				case KeyEvent.VK_DOWN:
					scrollBar(verticalBar, 1, blockScroll);
					break;
				case KeyEvent.VK_LEFT:
					scrollBar(horizontalBar, -1, blockScroll);
					break;
				case KeyEvent.VK_RIGHT:
					scrollBar(horizontalBar, 1, blockScroll);
					break;
				default:
					break;
			}
		}

		private void scrollBar(JScrollBar bar, int direction, boolean block) {
			// Keyboard scrolling does nothing along a direction whose content already fits.
			if (!bar.isVisible()) {
				return;
			}
			if (block) {
				ScrollPanel.this.scrollBlocks(bar, direction);
			} else {
				ScrollPanel.this.scrollUnits(bar, direction, 1);
			}
		}

		private void setBarValue(JScrollBar bar, int value) {
			if (!bar.isVisible()) {
				return;
			}
			bar.setValue(value);
		}
	}

	private void repaintAll() {
		viewport.repaint();
		if (rowHeader != null) {
			rowHeader.repaint();
		}
		if (columnHeader != null) {
			columnHeader.repaint();
		}
	}

	public Point getScrollPosition() {
		return new Point(horizontalBar.getValue(), verticalBar.getValue());
	}

	public VirtualScrollPane getViewport() {
		return viewport;
	}

	public RowHeader getRowHeader() {
		return rowHeader;
	}

	public ColumnHeader getColumnHeader() {
		return columnHeader;
	}

	/**
	 * Hides and resets the bars for the directions the content model
	 * fills, then updates the scroll bars.
	 */
	public void updateBarVisibility() {
		if (model.isFillHeight()) {
			setBarVisible(verticalBar, false);
			verticalBar.setValue(0);
		}
		if (model.isFillWidth()) {
			setBarVisible(horizontalBar, false);
			horizontalBar.setValue(0);
		}
		updateScrollBars();
	}

	/**
	 * Scrolls both bars to the end of their range.
	 */
	public void scrollToEnd() {
		scrollVerticalToEnd();
		scrollHorizontalToEnd();
	}

	/**
	 * Scrolls the horizontal bar to the end of its maximum.
	 */
	public void scrollHorizontalToEnd() {
		if (horizontalScrollToEnd) {
			if (laidOut) {
				scrollBarToEnd(horizontalBar);
			} else {
				pendingHorizontalEnd = true;
			}
		}
	}

	/**
	 * Scrolls the vertical bar to the end of its maximum.
	 */
	public void scrollVerticalToEnd() {
		if (verticalScrollToEnd) {
			if (laidOut) {
				scrollBarToEnd(verticalBar);
			} else {
				pendingVerticalEnd = true;
			}
		}
	}

	private void scrollBarToEnd(JScrollBar bar) {
		if (bar.isVisible()) {
			bar.setValue(bar.getMaximum());
		}
	}

	/**
	 * Ignores the next change event of the scroll bar models.
	 */
	public void suppressNextChange() {
		suppressChangeEvent = true;
	}

	/**
	 * Resets the horizontal bar back to zero and synchronizes the state.
	 */
	public void resetHorizontal() {
		horizontalBar.setValue(0);
		syncChildren();
	}

	/**
	 * Resets the vertical bar back to zero and synchronizes the state.
	 */
	public void resetVertical() {
		verticalBar.setValue(0);
		syncChildren();
	}

	private void syncChildren() {
		viewport.updateCurrentOffset();
		if (rowHeader != null) {
			rowHeader.updateCurrentOffset();
		}
		if (columnHeader != null) {
			columnHeader.updateCurrentOffset();
		}
	}

	@SuppressWarnings("serial")
	private ActionMap createActionMap() {
		ActionMap am = new ActionMap();
		am.put("scrollUp", new ScrollKeyAction(KeyEvent.VK_UP, true));
		am.put("scrollDown", new ScrollKeyAction(KeyEvent.VK_DOWN, true));
		am.put("unitScrollUp", new ScrollKeyAction(KeyEvent.VK_UP, false));
		am.put("unitScrollDown", new ScrollKeyAction(KeyEvent.VK_DOWN, false));
		am.put("scrollLeft", new ScrollKeyAction(KeyEvent.VK_LEFT, true));
		am.put("scrollRight", new ScrollKeyAction(KeyEvent.VK_RIGHT, true));
		am.put("unitScrollRight", new ScrollKeyAction(KeyEvent.VK_RIGHT, false));
		am.put("unitScrollLeft", new ScrollKeyAction(KeyEvent.VK_LEFT, false));
		am.put("scrollHome", new ScrollKeyAction(KeyEvent.VK_HOME, false));
		am.put("scrollEnd", new ScrollKeyAction(KeyEvent.VK_END, false));
		return am;
	}

	/**
	 * Renders the panel to an in-memory image.
	 * Does not include the scroll bars.
	 *
	 * @return in-memory image rendering, or null if the image width exceeds
	 * 	the maximum allowed
	 */
	public BufferedImage paintToImage() {
		Dimension contentSize = viewport.getScrollModel().getContentSize();
		int topHeight = columnHeader == null ? 0 : columnHeader.getSize().height;
		int leftWidth = rowHeader == null ? 0 : rowHeader.getSize().width;
		int verticalWidth = verticalBar.isVisible() ? verticalBar.getWidth() : 0;
		int horizontalHeight = horizontalBar.isVisible() ? horizontalBar.getHeight() : 0;

		// The image covers the larger of the current visible area and the full content plus
		// headers, so content smaller than the panel still fills the image.
		int fullWidth = Math.max(getWidth() - verticalWidth, contentSize.width + leftWidth);
		int fullHeight = Math.max(getHeight() - horizontalHeight, contentSize.height + topHeight);
		int viewportWidth = fullWidth - leftWidth;
		int viewportHeight = fullHeight - topHeight;
		// Only the width is checked against the limit; the height is not bounded here.
		if (fullWidth > MAX_IMAGE_SIZE) {
			return null;
		}
		// The temporary size override makes the children paint at full content size; it is cleared
		// again before returning so the live layout is not affected.
		setContentSize(new Dimension(viewportWidth, viewportHeight));
		// Without a display the components may never have been laid out, so validation is forced
		// before their sizes are read.
		if (GraphicsEnvironment.isHeadless()) {
			if (topLeftCorner != null) {
				topLeftCorner.validate();
			}
			invalidate();
			validate();
		}
		BufferedImage image = new BufferedImage(fullWidth, fullHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = (Graphics2D) image.getGraphics();
		Graphics parent = getGraphics();
		if (parent != null) {
			g.setColor(parent.getColor());
			g.setFont(parent.getFont());
		} else {
			g.setColor(getForeground());
			g.setFont(getFont());
		}
		if (topLeftCorner != null) {
			// Each part is painted under a saved transform and restored afterwards, so the
			// translations for headers and viewport do not accumulate.
			AffineTransform t = g.getTransform();
			g.setClip(0, 0, topLeftCorner.getWidth(), topLeftCorner.getHeight());
			topLeftCorner.paint(g);
			g.setTransform(t);
		}
		if (columnHeader != null) {
			AffineTransform t = g.getTransform();
			g.translate(leftWidth, 0);
			g.setClip(0, 0, columnHeader.getWidth(), columnHeader.getHeight());
			columnHeader.paintContent(g);
			g.setTransform(t);
		}
		if (rowHeader != null) {
			AffineTransform t = g.getTransform();
			g.translate(0, topHeight);
			g.setClip(0, 0, rowHeader.getWidth(), rowHeader.getHeight());
			rowHeader.paintContent(g);
			g.setTransform(t);
		}
		g.translate(leftWidth, topHeight);
		g.setClip(0, 0, viewportWidth, viewportHeight);
		viewport.paintContent(g);
		g.dispose();
		setContentSize(null);
		return image;
	}

	private void setContentSize(Dimension size) {
		viewport.setSizeOverride(size);
		if (columnHeader != null) {
			columnHeader.setSizeOverride(size != null ? new Dimension(size.width, 0) : null);
		}
		if (rowHeader != null) {
			rowHeader.setSizeOverride(size != null ? new Dimension(0, size.height) : null);
		}
	}

	private void registerTooltip(ContentPainter content, ScrollPanelComponent component) {
		if (content instanceof TooltipSource) {
			ToolTipManager tm = ToolTipManager.sharedInstance();
			component.setTooltipSource((TooltipSource) content);
			tm.registerComponent(component);
		}
	}
}
