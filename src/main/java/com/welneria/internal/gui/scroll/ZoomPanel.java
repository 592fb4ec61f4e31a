package com.welneria.internal.gui.scroll;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.ButtonLayouts;
import com.welneria.internal.gui.ColorIcon;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.builder.MenuBuilder;
import com.welneria.internal.gui.scroll.action.ZoomInAction;
import com.welneria.internal.gui.scroll.action.ZoomOutAction;
import com.welneria.internal.gui.scroll.action.ZoomToggleAction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

/**
 * Panel with a zoomable {@link ScrollPanel} that can also fit its content to
 * the window width.
 */
public abstract class ZoomPanel extends JPanel implements ScrollContent
{
	/** Maximum view width in pixels before the minimum zoom level is raised. */
	private static final int		FIT_LIMIT_PIXELS	= 2147483;
	
	/** Base 10 exponent of a single zoom step. */
	private static final float		ZOOM_STEP_LOG		= 1f / 3;
	/** Scale factor of a single zoom step. */
	private static final double		ZOOM_FACTOR			= Math.pow(10, ZOOM_STEP_LOG);
	/** Accumulated magnification beyond which a gesture triggers a zoom step. */
	private static final double		ZOOM_MARGIN			= 0.2;
	
	
	
	/** Zoom in button action. */
	private ZoomInAction			zoomInAction;
	/** Zoom out button action. */
	private ZoomOutAction			zoomOutAction;
	/** Action toggling fit to window width. */
	private ZoomToggleAction		fitAction;
	/** Contains the canvas, headers and scrollbars. */
	private ScrollPanel				scrollPane;
	/** Defers repaint. */
	private Timer					repaintTimer;
	
	/** Overall view height after a track. */
	private int						viewHeight;
	/** Overall view width. */
	private int						viewWidth;
	/** Content width, drives the scale in fit mode. */
	private int						contentWidth;
	
	/** Scale at zoom level 0. */
	private double					baseScale;
	/** Current scale in model units per pixel. */
	private double					scale;
	
	/** Current zoom level, the exponent of the zoom step factor. */
	private int						zoomLevel			= 0;
	/** Lowest zoom level the width extent of the payload allows. */
	private int						minZoomLevel		= Integer.MIN_VALUE;
	
	/** Visible zoom in button. */
	private JButton					zoomInButton;
	/** Visible zoom out button. */
	private JButton					zoomOutButton;
	/** Visible fit mode button. */
	private JButton					fitButton;
	
	/** Mouse position in view coordinates. */
	private Point					mousePoint			= null;
	/** Content is being rendered to an image. */
	private boolean					rendering;
	
	
	
	/**
	 * Creates the actions; components are created by {@link #initComponents()}.
	 */
	public ZoomPanel()
	{
		// A single non-repeating 100 ms timer, so scheduleRepaint defers the refresh instead of
		// painting at once; the refresh is then posted to the event thread.
		repaintTimer = new Timer(100, evt -> SwingUtilities.invokeLater(() -> scrollPane.refresh()));
		repaintTimer.setRepeats(false);
		
		// The scale must exist before anything reads it, so it is set before the actions and
		// components are built.
		initScale();
		contentWidth = getMinContentWidth();
		
		zoomInAction = new ZoomInAction(this);
		zoomOutAction = new ZoomOutAction(this);
		fitAction = new ZoomToggleAction(this);
	}
	
	
	
	/**
	 * @return fit to window or scaled
	 */
	public abstract boolean	isFitMode();
	
	/**
	 * @param fitMode
	 *            fit to window or scaled
	 */
	public abstract void	setFitMode(boolean fitMode);
	
	/**
	 * @return minimum content width
	 */
	protected abstract int	getMinContentWidth();
	
	/**
	 * @return base 10 exponent for scaling a dimension of 1
	 */
	protected abstract int getBaseExponent();
	
	/**
	 * @return true if allowed
	 */
	protected abstract boolean isZoomEnabled();
	
	
	
	/**
	 * Initialize GUI.
	 */
	protected void initComponents()
	{
		createButtons();
		layoutComponents();
		installListeners();
	}
	
	/**
	 * Set base and current scale from the base exponent.
	 */
	protected void initScale()
	{
		// Example: a base exponent of -2 gives a base scale of 0.01 model units per pixel at zoom
		// level 0.
		baseScale = Math.pow(10, getBaseExponent());
		scale = baseScale;
	}
	
	
	/**
	 * @return action that zooms in
	 */
	public ZoomInAction getZoomInAction()
	{
		return zoomInAction;
	}
	
	/**
	 * @return action that zooms out
	 */
	public ZoomOutAction getZoomOutAction()
	{
		return zoomOutAction;
	}
	
	/**
	 * @return action for fit mode
	 */
	public ZoomToggleAction getFitAction()
	{
		return fitAction;
	}
	
	/** Margin on each side of the canvas, in view coordinates. */
	public int getMargin()
	{
		return 0;
	}
	
	/** @return field */
	public ScrollPanel getScrollPane()
	{
		return scrollPane;
	}
	
	/** Schedules a next repaint. */
	public void scheduleRepaint()
	{
		repaintTimer.start();
	}
	
	/** @return complete rendered canvas */
	public BufferedImage renderImage()
	{
		// The flag is cleared in finally, so isOpen reports true only while paintToImage runs,
		// even if painting throws.
		rendering = true;
		try {
			return scrollPane.paintToImage();
		}
		finally {
			rendering = false;
		}
	}
	
	/**
	 * @return canvas is rendering
	 */
	public boolean isOpen()
	{
		return rendering;
	}
	
	/** @return field */
	public int getContentWidth()
	{
		return contentWidth;
	}
	
	/**
	 * @param contentWidth
	 *            width of the content in model coordinates
	 */
	public void setContentWidth(int contentWidth)
	{
		// Widths below the minimum are ignored, but the fit action is still refreshed below.
		if (contentWidth >= getMinContentWidth()) {
			this.contentWidth = contentWidth;
			
			int viewportWidth = scrollPane.getViewport().getWidth();
			if (isFitMode()) {
				viewWidth = viewportWidth;
				// Guards the division: with no content, or a viewport no wider than both margins,
				// the scale falls back to the base scale.
				if (contentWidth <= 0 || viewportWidth <= 2 * getMargin()) {
					scale = baseScale;
				}
				else {
					// Fit mode spreads the content over the viewport less the margins. Example:
					// content 1000, viewport 500, margin 0 gives a scale of 2 model units per
					// pixel.
					scale = 1.0 * contentWidth / (viewWidth - 2 * getMargin());
				}
			}
			recalcLayout();
			scrollPane.updateBarVisibility();
		}
		// Refreshes the fit button's icon, text and enabled state for the current mode and content
		// width.
		fitAction.getButtonSize();
	}
	
	/**
	 * Reapply the content width, e.g. for an updated view width.
	 */
	public void reapplyContentWidth()
	{
		// A content width of zero or less is not reapplied.
		if (contentWidth > 0) {
			setContentWidth(contentWidth);
		}
	}
	
	/**
	 * Reset the zoom bounds and the content width to the minimum.
	 */
	public void resetZoom()
	{
		// Lifts the lower zoom bound first, so zoomTo is not rejected by a bound set for the
		// earlier content.
		minZoomLevel = Integer.MIN_VALUE;
		zoomTo(zoomLevel);
		setContentWidth(getMinContentWidth());
		recalcLayout();
	}
	
	/**
	 * @return field
	 */
	public double getScale()
	{
		return scale;
	}
	
	/**
	 * @return field
	 */
	public int getViewHeight()
	{
		return viewHeight;
	}
	
	/**
	 * @return field
	 */
	public int getViewWidth()
	{
		return viewWidth;
	}
	
	/**
	 * @param viewHeight
	 *   height the component is showing
	 */
	protected void setViewHeight(int viewHeight)
	{
		this.viewHeight = viewHeight;
	}
	
	
	
	//
	// implementing ScrollContent
	//
	
	@Override
	public Dimension getContentSize()
	{
		return new Dimension(viewWidth, viewHeight);
	}
	
	@Override
	public int getUnitIncrement(int orientation)
	{
		return 10;
	}
	
	@Override
	public int getBlockIncrement(int orientation)
	{
		return 100;
	}
	
	@Override
	public void onTrack(int newWidth, int newHeight)
	{
		if (isFillWidth()) {
			this.viewWidth = newWidth;
		}
		if (isFillHeight()) {
			this.viewHeight = newHeight;
		}
	}
	
	@Override
	public boolean isFillWidth()
	{
		return isFitMode();
	}
	
	@Override
	public boolean isFillHeight()
	{
		return false;
	}
	
	
	
	/**
	 * @return whether zooming is locked, passed to the scroll panel
	 */
	protected boolean isZoomLocked()
	{
		return false;
	}
	
	/**
	 * @return whether the scroll panel is compact
	 */
	protected boolean isCompact()
	{
		return false;
	}
	
	
	
	/** @return field */
	public int getZoomLevel()
	{
		return zoomLevel;
	}
	
	/**
	 * Change zoom level anchored at the left visible edge.
	 * 
	 * @param level
	 *   zoom level
	 */
	public final void zoomTo(int level)
	{
		zoomAround(level, ZoomAnchor.LEFT);
	}
	
	/**
	 * Change zoom level, keeping scroll positions pinned to the end if they were there.
	 * 
	 * @param level
	 *   zoom level
	 * @param anchor
	 *   fixed point in the effected scroll position in view coordinates
	 */
	public final void zoomAround(int level, ZoomAnchor anchor)
	{
		// check if right at end so we can keep pinned to end
		boolean pinnedToEnd = scrollPane.isHorizontalAtEnd();
		// Both end states are read before zooming, because applyZoomAt moves the scrollbars.
		boolean pinnedVertical = scrollPane.isVerticalAtEnd();
		
		// An anchor at the edge switches to fit mode instead of panning.
		applyZoomAt(level, anchor.resolve(scrollPane));
		
		if (pinnedToEnd) {
			scrollPane.scrollHorizontalToEnd();
		}
		if (pinnedVertical) {
			scrollPane.scrollVerticalToEnd();
		}
	}
	
	/**
	 * Zoom to specified level while maintaining view reference at anchored
	 * point, if that point is not at the edge.
	 * 
	 * @param zoomLevel
	 *   zoom level
	 * @param anchor
	 *   fixed point in the effected scroll position in view coordinates
	 * @return scale actually changed
	 */
	protected boolean applyZoomAt(int zoomLevel, int anchor)
	{
		// protect against zooming too far out
		if (zoomLevel < minZoomLevel) {
			// Levels under the bound are rejected without changing the scale, the buttons or the
			// scroll position.
			return false;
		}
		
		// The anchor's model position is taken at the old scale, so the same model point can be
		// put back under the anchor afterwards.
		int anchorModel = toScaledPixels(anchor);
		
		boolean zoomLevelChanged = this.zoomLevel != zoomLevel;
		setZoomLevel(zoomLevel);
		reapplyContentWidth();
		
		if (isAtEdge(anchor)) {
			if (!isFitMode()) {
				setFitMode(true);
				refreshFitMode();
			}
			return true;
		}
		
		// first re-jigger the whole size
		refreshLayout();
		
		// then get the new position for the pan
		int panPosition = (int) Math.round(anchorModel / scale + getMargin()) - anchor;
		// Example: model point 400, new scale 2, margin 0 and anchor 50 give a scroll value of 400
		// / 2 - 50 = 150.
		scrollPane.getHorizontalBar().setValue(panPosition);
		
		updateButtons();
		
		if (zoomLevelChanged) {
			onZoomChanged();
		}
		return zoomLevelChanged;
	}
	
	protected void setZoomLevel(int zoomLevel)
	{
		this.zoomLevel = zoomLevel;
		// Each level multiplies the scale by about 2.154, so three levels give a factor of 10. A
		// lower level means fewer model units per pixel, which gives a wider, more magnified view.
		scale = baseScale * Math.pow(ZOOM_FACTOR, zoomLevel);
	}
	
	/**
	 * Whether zooming at this view coordinate switches to fit mode.
	 * 
	 * @param x
	 *   view coordinate
	 */
	protected boolean isAtEdge(int x)
	{
		return false;
	}
	
	/**
	 * Update whether the buttons will result in any action
	 */
	protected void updateButtons()
	{
		zoomInAction.setEnabled(isZoomEnabled() && canZoomIn());
		zoomOutAction.setEnabled(isZoomEnabled() && canZoomOut());
	}
	
	/**
	 * Is zooming in even possible.
	 * 
	 * @return false if the zoom level bound is reached
	 */
	protected boolean canZoomIn()
	{
		// The lowest level is the most magnified one, so it is the bound checked here.
		return zoomLevel != minZoomLevel;
	}
	
	/**
	 * Is zooming out even possible.
	 * 
	 * @return false if max zoom level reached
	 */
	protected boolean canZoomOut()
	{
		// Widening the view is possible in fit mode, below level 0, or while the content is still
		// wider than the viewport.
		return isFitMode() || zoomLevel < 0 || scrollPane.getViewport().getWidth() < viewWidth;
	}
	
	/** Reapply the zoom count to new content width. */
	public void reapplyZoom()
	{
		zoomTo(zoomLevel);
	}
	
	/**
	 * Called after the zoom level changed.
	 */
	public void onZoomChanged()
	{
		// nothing
	}
	
	/** Repaints the canvas. */
	public void repaintCanvas()
	{
		scrollPane.refresh();
	}
	
	/** Adjust layout for the new size or resolution. */
	public void recalcLayout()
	{
		recalcZoomBounds();
		updateScrollPosition();
	}
	
	/** Repaints and reapplies the mouse point. */
	protected void updateScrollPosition()
	{
		repaintCanvas();
		setMousePoint(mousePoint);
	}
	
	/**
	 * @return given view coordinates to model coordinates scaled for the physical view
	 */
	public int toScaledPixels(int x)
	{
		// Truncates toward zero, so the result is rounded down for positive values only.
		return (int) (scale * toViewCoordinate(x));
	}
	
	/** @return view coordinate shifted by the margin and the scroll position */
	public int toViewCoordinate(int x)
	{
		return x - getMargin() + scrollPane.getHorizontalValue();
	}
	
	/** @return coordinate divided by the scale and shifted by the scroll position and margin */
	public int toModelCoordinate(int x)
	{
		return (int) (x / scale - scrollPane.getHorizontalValue() + getMargin());
	}
	
	/** Raises the minimum zoom level if the view gets too wide, and updates the view width. */
	protected void recalcZoomBounds()
	{
		// compute number of zoom levels needed
		int levels = 0;
		// start from model width
		while ((contentWidth / scale / Math.pow(ZOOM_FACTOR, levels)) > FIT_LIMIT_PIXELS) {
			// Each extra level divides the view width by the zoom factor until the width fits
			// under FIT_LIMIT_PIXELS. FIT_LIMIT_PIXELS is Integer.MAX_VALUE / 1000, truncated to
			// 2147483.
			levels++;
		}
		
		if (levels > 0) {
			// The bound is relative to the current level. zoomTo re-enters recalcLayout, which
			// finds zero extra levels at the new scale and so ends the recursion.
			minZoomLevel = zoomLevel + levels;
			zoomTo(minZoomLevel);
		}
		
		// view width including margins
		viewWidth = (int) (contentWidth / scale) + 2 * getMargin();
	}
	
	/**
	 * Refresh view for changed fit state.
	 */
	public void refreshFitMode()
	{
		boolean fit = isFitMode();
		if (fit) {
			// Fit mode has no horizontal scrolling, so the position is reset before the width is
			// reapplied.
			scrollPane.resetHorizontal();
			reapplyContentWidth();
		}
		else {
			reapplyZoom();
		}
		scrollPane.updateBarVisibility();
		if (!fit) {
			scrollPane.scrollHorizontalToEnd();
		}
		fitAction.getButtonSize();
	}
	
	/** Clears the fit button text and updates the zoom buttons. */
	public void updateFitButton()
	{
		if (fitButton != null) {
			fitButton.setText(null);
			updateButtons();
		}
	}
	
	/**
	 * @return next higher zoom level; in fit mode the current level rounded up, leaving fit mode
	 */
	public int nextZoomInLevel()
	{
		if (isFitMode()) {
			// Fit mode scales are fractional levels. Example: scale 2 at base 1 is level log10(2)
			// / (1/3) ≈ 0.903, which becomes 1 here.
			int zoom = (int) Math.ceil(getComponent());
			setFitMode(false);
			return zoom;
		}
		
		return getZoomLevel() + 1;
	}
	
	/**
	 * @return next lower zoom level; in fit mode the current level rounded down, leaving fit mode
	 */
	public int nextZoomOutLevel()
	{
		if (isFitMode()) {
			// For the same 0.903 the level becomes 0, which is clamped so it never drops below the
			// lower bound.
			int level = (int) Math.floor(getComponent());
			setFitMode(false);
			// bound at the minimum zoom level
			return Math.max(minZoomLevel, level);
		}
		
		return getZoomLevel() - 1;
	}
	
	/**
	 * Zoom in at specified anchor point.
	 * 
	 * @param anchor
	 *   view coordinate anchor
	 */
	private void zoomInAt(int anchor)
	{
		// Uses the other action's enabled state, consistent with a higher level meaning a larger
		// scale.
		if (zoomOutAction.isEnabled()) {
			applyZoomAt(nextZoomInLevel(), anchor);
		}
	}
	
	/**
	 * Zoom out at specified anchor point.
	 * 
	 * @param anchor
	 *   view coordinate anchor
	 */
	private void zoomOutAt(int anchor)
	{
		if (zoomInAction.isEnabled()) {
			applyZoomAt(nextZoomOutLevel(), anchor);
		}
	}
	
	/**
	 * @return current scale as a fractional zoom level
	 */
	private double getComponent()
	{
		// Inverse of setZoomLevel: the number of zoom steps between the current scale and the base
		// scale, as a fraction.
		return Math.log10(scale / baseScale) / ZOOM_STEP_LOG;
	}
	
	
	
	/** Defines the horizontal ruler. */
	protected HeaderProvider createHorizontalRuler()
	{
		return null;
	}
	
	/** Defines the vertical ruler. */
	protected HeaderProvider createVerticalRuler()
	{
		return null;
	}
	
	/**
	 * @return component for the given row and column of the scroll panel's grid, or null
	 */
	protected JComponent createCorner(int row, int column)
	{
		return null;
	}
	
	/**
	 * Create a button from an action.
	 * 
	 * @param action
	 *   action to obtain properties from
	 * @return click button
	 */
	protected JButton createButton(ButtonAction action)
	{
		return (JButton) ButtonLayouts.setCompactSize((AbstractButton) action.createButton(false));
	}
	
	
	
	/**
	 * Creates the scroll panel and the zoom buttons.
	 */
	protected void createButtons()
	{
		HeaderProvider horizontalHeader = createHorizontalRuler();
		HeaderProvider verticalHeader = createVerticalRuler();
		// Headerless corners are only created when a horizontal ruler exists. Corners at column 4
		// are always requested.
		scrollPane = new ScrollPanel(this, horizontalHeader, verticalHeader,
				horizontalHeader == null ? null : createCorner(1, 2),
				createCorner(1, 4),
				horizontalHeader == null ? null : createCorner(3, 2),
				createCorner(3, 4), isCompact(), isZoomLocked());
		
		zoomInButton = createButton(zoomInAction);
		zoomOutButton = createButton(zoomOutAction);
		fitButton = createButton(fitAction);
	}
	
	/** Adds components to the layout, also by calling overrides. */
	protected void layoutComponents()
	{
		setBackground(UiStyles.defaultControlColor());
		// Wraps after each component in a single growing column, so extra components stack above
		// the scroll panel.
		setLayout(new MigLayout("insets 0, wrap", "[grow]", "[]0"));
		
		addExtraComponents();
		
		add(scrollPane, "grow, pushy");
		onCanvasReady();
		
		updateButtons();
	}
	
	/** Add components to this pane above the scroll panel. */
	protected void addExtraComponents()
	{
		// nothing
	}
	
	/** Canvas has been added. */
	protected void onCanvasReady()
	{
		// nothing
	}
	
	
	/** Sets up GUI events listeners. */
	protected void installListeners()
	{
		scrollPane.addComponentListener(new ComponentAdapter() {
			
			/** The most recent size we handled. */
			private Dimension	lastSize;
			
			@Override
			public void componentResized(ComponentEvent e)
			{
				Dimension newSize = getSize();
				// Resize events repeat at an unchanged size; only real size changes reapply the
				// zoom.
				if (!newSize.equals(lastSize)) {
					onResize();
					lastSize = newSize;
				}
			}
		});
		
		VirtualScrollPane viewport = getScrollPane().getViewport();
		viewport.addMouseMotionListener(new MouseMotionAdapter() {
			
			@Override
			public void mouseMoved(MouseEvent e)
			{
				setMousePoint(e.getPoint());
			}
		});
		
		viewport.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseExited(MouseEvent e)
			{
				// While dragging, the last mouse point is kept even after the pointer leaves the
				// viewport.
				if (!isDragging()) {
					setMousePoint(null);
				}
			}
		});
		
		viewport.addMouseWheelListener(wheel -> {
			// zoom only while control is held, otherwise pass the event on
			if ((wheel.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0) {
				// get the amount of rotation based on the event type
				double unitsToScroll;
				if (wheel.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
					// Unit scroll types report whole units; other types use the precise rotation,
					// which works for smooth trackpads.
					unitsToScroll = wheel.getUnitsToScroll();
				}
				else {
					unitsToScroll = wheel.getPreciseWheelRotation();
				}
				// grab mouse position
				int mouseX = wheel.getX();
				if (unitsToScroll < 0) {
					zoomOutAt(mouseX);
				}
				else if (unitsToScroll > 0) {
					zoomInAt(mouseX);
				}
			}
			else {
				// Without Ctrl the wheel event is handed to the parent, so plain scrolling still
				// works.
				viewport.getParent().dispatchEvent(wheel);
			}
		});
		
		ScrollWheelSupport.installMagnify(viewport, new ScrollWheelSupport.MagnifyListener() {
			
			double accumulated = 1;
			
			@Override
			public void magnify(double scaleStep)
			{
				if (mousePoint != null) {
					// Gesture steps multiply up until they pass 1 ± ZOOM_MARGIN. Example: two
					// steps of 0.1 give 1.21, which passes 1.2 and triggers one zoom step.
					accumulated *= (1 + scaleStep);
					if (accumulated > (1 + ZOOM_MARGIN)) {
						zoomOutAt(mousePoint.x);
						accumulated = 1;
					}
					else if (accumulated < (1 - ZOOM_MARGIN)) {
						zoomInAt(mousePoint.x);
						accumulated = 1;
					}
				}
			}
		});
	}
	
	
	/** @return installed button */
	protected JButton getZoomInButton()
	{
		return zoomInButton;
	}
	
	/** @return installed button */
	protected JButton getZoomOutButton()
	{
		return zoomOutButton;
	}
	
	/** @return installed button */
	protected JButton getFitButton()
	{
		return fitButton;
	}
	
	/** @return dragging */
	protected boolean isDragging()
	{
		return false;
	}
	
	
	/** Creates a box with the zoom buttons, aligned right. */
	protected Box createToolBar()
	{
		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		addButtons(box);
		return box;
	}
	
	/** Adds the zoom buttons to the box. */
	protected void addButtons(Box box)
	{
		box.add(zoomInButton);
		box.add(zoomOutButton);
		box.add(Box.createHorizontalStrut(5));
		box.add(fitButton);
	}
	
	/**
	 * Depending on new geometry, recalculate the layout and reapply the content width and the mouse point.
	 */
	protected void refreshLayout()
	{
		recalcLayout();
		if (isFitMode()) {
			reapplyContentWidth();
		}
		if (mousePoint != null) {
			setMousePoint(mousePoint);
		}
	}
	
	
	/** @param mousePoint view coordinates */
	protected void setMousePoint(Point mousePoint)
	{
		this.mousePoint = mousePoint;
	}
	
	
	public void onResize()
	{
		// when resizing, always adjust button functions that depend on physical size
		updateButtons();
		// reapply current level
		reapplyZoom();
	}
	
	public void onShown()
	{
		// nothing
	}
	
	/**
	 * Adds the zoom menu.
	 */
	public void populateMenu(MenuBuilder menuBuilder)
	{
		JMenu zoomMenu = new ShortcutMenu(SwingMessages.getMessage("zoom.menu"));
		zoomMenu.setIcon(UiStyles.blankIcon);
		zoomMenu.add(zoomInAction.toMenuItem());
		zoomMenu.add(zoomOutAction.toMenuItem());
		zoomMenu.add(fitAction.toMenuItem());
		menuBuilder.appendItem(zoomMenu, MenuBuilder.PRIORITY_MIDDLE);
		menuBuilder.appendSeparator(MenuBuilder.PRIORITY_MIDDLE);
	}
	
	/**
	 * Write color icon and text to HTML.
	 */
	protected void writeLegendItem(String text, Color color, PrintWriter out, File file)
	{
		new ColorIcon(color, Color.BLACK).writeHtml(out, file);
		out.print(text);
		out.print("&nbsp;&nbsp;");
	}
	
}
