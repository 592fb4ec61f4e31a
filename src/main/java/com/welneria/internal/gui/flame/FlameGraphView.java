/*
 * Draws a zoomable, vertically scrolled graph from the RadialContainer model. Each model row is a
 * band ROW_HEIGHT pixels high, and each item is a rectangle whose x position and width are its
 * relativeX and relativeWidth against the model root, scaled to the graph width. paint translates
 * past the margins, finds the rows that meet the clip, fills the background and hands each visible
 * row to drawRow, which calls drawFrame for each item and adds a gradient highlight behind the
 * hovered item. hitAt, getBounds, reveal and select turn rows and relative positions back into
 * view coordinates using the scroll pane's horizontal value and vertical offset.
 */
package com.welneria.internal.gui.flame;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.flame.GroupBrowser.Hit;
import com.welneria.internal.gui.scroll.ContentAlignment;
import com.welneria.internal.gui.scroll.ScrollPanel;
import com.welneria.internal.gui.scroll.ScrollPanelComponent;
import com.welneria.internal.gui.scroll.VirtualScrollPane;
import com.welneria.internal.gui.scroll.ZoomPanel;
import com.install4j.runtime.beans.LightOrDarkColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class FlameGraphView<F extends Item> extends ZoomPanel implements GroupView<F>{
	private static final int ROW_HEIGHT = 16;
	private static final int LEFT_MARGIN = 10;
	private static final int TOP_MARGIN = 10;
	private static final int FRAME_INSET = 2;
	/**
	 * Pixels the hover gradient extends beyond each side of the hovered item; paint widens the
	 * clip by the same amount so the fade is not cut off.
	 */
	private static final int HIGHLIGHT_MARGIN = 30;
	private static final Color HIGHLIGHT_COLOR = new LightOrDarkColor(new Color(126, 243, 174, 128), new Color(24, 179, 84, 128));
	private static final Color TRANSPARENT_COLOR = new Color(UiStyles.defaultControlColor().getRed(), UiStyles.defaultControlColor().getGreen(), UiStyles.defaultControlColor().getBlue(), 0);
	/**
	 * The colors run transparent, highlight, highlight, transparent, matching the four stop
	 * positions computed in drawRow, so the highlight fades in and out around the item edges.
	 */
	private static final Color[] GRADIENT_COLORS = new Color[]{TRANSPARENT_COLOR, HIGHLIGHT_COLOR, HIGHLIGHT_COLOR, TRANSPARENT_COLOR};
	private RadialContainer<F> model;
	/**
	 * Fit mode flag returned by isFitMode; it starts true, which is why createButtons hides the
	 * fit button.
	 */
	private boolean active = true;

	public FlameGraphView(RadialContainer<F> model){
		this.model = model;
		initComponents();
	}

	public RadialContainer<F> getModel(){
		return model;
	}

	@Override
	protected void createButtons(){
		super.createButtons();
		// Hidden at start because the view begins in fit mode; setFitMode shows it again once fit
		// mode is switched off.
		getFitAction().setButtonVisible(false);
		getScrollPane().setAlignment(ContentAlignment.BOTTOM);
	}

	@Override
	public int getUnitIncrement(int orientation){
		return ROW_HEIGHT;
	}

	@Override
	public int getBlockIncrement(int orientation){
		return 160;
	}

	@Override
	public boolean isFillHeight(){
		return false;
	}

	@Override
	protected boolean isAtEdge(int direction){
		// Reports an edge for every direction while the content is narrower than the viewport,
		// whatever direction is passed.
		return getViewWidth() < getScrollPane().getViewport().getWidth();
	}

	@Override
	protected boolean canZoomOut(){
		// Zooming out is allowed only while the content is still wider than the viewport.
		return super.canZoomOut() && getViewWidth() > getScrollPane().getViewport().getWidth();
	}

	@Override
	public boolean isFitMode(){
		return active;
	}

	@Override
	public void setFitMode(boolean active){
		// Returning to fit mode from zoomed mode first resets the zoom level to 0; the fit button
		// is then visible only while fit mode is off.
		if(active && !this.active){
			setZoomLevel(0);
		}
		this.active = active;
		getFitAction().setButtonVisible(!active);
		updateButtons();
	}

	@Override
	protected int getMinContentWidth(){
		// With the base exponent of 6 this is 10^6, so the minimum content width is 1,000,000
		// pixels.
		return (int)Math.pow(10, getBaseZoomExponent());
	}

	@Override
	protected int getBaseZoomExponent(){
		return 6;
	}

	@Override
	protected boolean isZoomEnabled(){
		return true;
	}

	@Override
	public int getMargin(){
		return 10;
	}

	@NotNull
	@Override
	public JComponent getComponent(){
		return getScrollPane().getViewport();
	}

	@Override
	public void reset(){
		// The height holds one band per row plus the top and bottom margins, so 30 rows give 16 *
		// 30 + 20 = 500 pixels; the view then scrolls to the bottom.
		setViewHeight(ROW_HEIGHT * model.getRows().size() + 2 * TOP_MARGIN);
		updateScrollPosition();
		getScrollPane().scrollVerticalToEnd();
	}

	@Override
	protected void onCanvasReady(){
		add(createToolBar(), "newline unrel, growx, gapleft push");
	}

	@Override
	protected boolean isDragging(){
		return model.isDragging();
	}

	@Override
	protected boolean isZoomLocked(){
		return true;
	}

	@Override
	public void scrollTo(@NotNull Rectangle bounds){
		getScrollPane().getViewport().scrollTo(bounds);
	}

	@Override
	public void select(Hit<F> selection){
		if(selection == null){
			return;
		}
		// Scrolls so that the full-width band of the selected row is visible; a null selection
		// does nothing.
		getScrollPane().getViewport().scrollTo(new Rectangle(0, frameY(selection), getViewWidth(), ROW_HEIGHT));
	}

	@Override
	public Hit<F> hitAt(@NotNull Point point){
		ScrollPanel scroller = getScrollPane();
		// Removes the top margin and adds the vertical scroll offset to get a row index; with
		// offset 0, y = 50 gives (50 - 10) / 16 = 2, and indexes past the last row return null.
		int row = (point.y - TOP_MARGIN + scroller.getVerticalOffset()) / ROW_HEIGHT;
		if(row < 0 || row > this.model.getRows().size() - 1){
			return null;
		}
		// Asks the row for an item between the relative positions of x and x + 1, a one-pixel
		// span, measured against the current root.
		F item = (F)this.model.getRow(row).findItemAt(zoomInAt(point.x), zoomInAt(point.x + 1), this.model.getRoot());
		return item != null ? new Hit<>(item, row) : null;
	}

	@Override
	public Rectangle getBounds(Hit<F> selection){
		Item item = selection.item;
		int graphWidth = getGraphWidth();
		Item root = model.getRoot();
		// The rectangle is widened by FRAME_INSET and shifted left by half of it, then moved into
		// viewport coordinates by subtracting the horizontal scroll value; frameY does the same
		// vertically.
		int x = LEFT_MARGIN + (int)(item.relativeX(root) * graphWidth) - FRAME_INSET / 2 - getScrollPane().getHorizontalValue();
		int width = (int)(item.relativeWidth(root) * graphWidth) + FRAME_INSET;
		return new Rectangle(x, frameY(selection), width, ROW_HEIGHT);
	}

	@Override
	public void refresh(){
		// Acts only when fit mode is off: switching fit mode on resets the zoom, and
		// refreshFitMode then refits.
		if(!isFitMode()){
			setFitMode(true);
			refreshFitMode();
		}
	}

	@Override
	public void reveal(Hit<F> selection){
		Item item = selection.item;
		Item root = model.getRoot();
		float relativeX = item.relativeX(root);
		float relativeWidth = item.relativeWidth(root);
		int graphWidth = getGraphWidth();
		// Uses the same geometry as drawFrame, but adds the margins and works in content
		// coordinates before scrolling.
		int width = (int)Math.max(1, relativeWidth * graphWidth - FRAME_INSET);
		int x = (int)(relativeX * graphWidth + LEFT_MARGIN);
		int y = selection.index * ROW_HEIGHT + TOP_MARGIN;

		ScrollPanel container = getScrollPane();
		int horizontalValue = container.getHorizontalValue();
		int verticalValue = container.getVerticalOffset();
		VirtualScrollPane viewport = container.getViewport();
		int viewportWidth = viewport.getWidth();
		int viewportHeight = viewport.getHeight();
		// If the frame reaches outside the visible range, the bar is moved so the frame starts 20%
		// into the viewport. For x = 1000 and a 500 pixel viewport the value becomes 900, clamped
		// at 0, and the model lays out again after each scroll change.
		if((x < horizontalValue) || (x + width > (horizontalValue + viewportWidth))){
			container.getHorizontalBar().setValue(Math.max(0, (int)(x - (viewportWidth * .2))));
			model.updateLayout();
		}
		if((y < verticalValue) || ((y + ROW_HEIGHT) > (verticalValue + viewportHeight))){
			container.getVerticalBar().setValue(Math.max(0, (int)(y - (viewportHeight * .2))));
			model.updateLayout();
		}
		// Marks the selection as hovered, shows its detail just below the row at a point relative
		// to the viewport, then calls notifyChanged on the model.
		model.setHovered(selection);
		model.showDetail(item, new Point(x - horizontalValue, y - verticalValue + ROW_HEIGHT));
		model.notifyChanged();
	}

	@Override
	public void redraw(){
		getScrollPane().refresh();
	}

	// Converts a view x coordinate to a position relative to the graph width
	private float zoomInAt(int x){
		// Adds the horizontal scroll value and removes the left margin; with scroll 0 and a 1000
		// pixel graph, x = 110 gives 0.1.
		return (1f * (getScrollPane().getHorizontalValue() + x - LEFT_MARGIN)) / getGraphWidth();
	}

	private int getGraphWidth(){
		// The drawable width lies between a 10 pixel margin on each side.
		return getViewWidth() - 2 * LEFT_MARGIN;
	}

	private int frameY(Hit<F> selection){
		// Gives the top of the row in viewport coordinates: margin plus row times height, minus
		// the vertical scroll offset.
		return TOP_MARGIN + ROW_HEIGHT * selection.index - getScrollPane().getVerticalOffset();
	}

	@Override
	public void paint(ScrollPanelComponent view, Graphics2D g){
		// After this translation the clip and all drawing use graph coordinates without margins,
		// which drawRow and drawFrame rely on.
		g.translate(LEFT_MARGIN, TOP_MARGIN);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Rectangle clip = getVisibleBounds(g);
		List<ItemGroup<F>> rows = model.getRows();
		if(rows == null || rows.size() == 0){
			return;
		}
		// Only rows that meet the clip are drawn; clip.y = 40 with height 100 covers rows 2 to 8,
		// capped at the last row.
		int firstRow = Math.max(0, clip.y / ROW_HEIGHT);
		int lastRow = Math.min(rows.size() - 1, (clip.y + clip.height) / ROW_HEIGHT);
		Hit<F> hovered = model.getHovered();
		boolean drawHover = hovered != null && (hovered.index >= firstRow && hovered.index <= lastRow);
		if(drawHover){
			// Widens the painted area so that the hover gradient is painted completely
			int graphWidth = getGraphWidth();
			Item root = model.getRoot();
			float xStart = hovered.item.relativeX(root);
			float xStartMargin = xStart * graphWidth - HIGHLIGHT_MARGIN;
			float xEndMargin = (xStart + hovered.item.relativeWidth(root)) * graphWidth + HIGHLIGHT_MARGIN;
			// The widened span is added only if it overlaps the clip horizontally; Rectangle.add
			// grows the clip to include both end points.
			if(xStartMargin < clip.getX() + clip.getWidth() &&
			   clip.getX() < xEndMargin){
				clip.add(new Point((int)xStartMargin, clip.y));
				clip.add(new Point((int)xEndMargin, clip.y));
			}
		}
		Color color = g.getColor();
		// The clip, possibly widened, is filled with the control color before the rows are painted
		// over it.
		g.setColor(UiStyles.defaultControlColor());
		g.fill(clip);
		g.setColor(color);
		for(int rowIndex = firstRow; rowIndex <= lastRow; rowIndex++){
			// Each row gets its own Graphics copy, so the font, clip and paint set in drawRow do
			// not carry over to the next row.
			drawRow(rowIndex, clip, (Graphics2D)g.create());
		}
	}

	private Rectangle getVisibleBounds(Graphics2D g){
		// Uses the clip rectangle that ScrollPanelComponent passes as a rendering hint, adjusted
		// by the current transform; without it, the method falls back to the graphics clip bounds.
		Rectangle clip = (Rectangle)g.getRenderingHint(ScrollPanelComponent.CLIP_RECT_KEY);
		if(clip != null){
			AffineTransform transform = g.getTransform();
			return new Rectangle((int)(clip.getX() - transform.getTranslateX() / transform.getScaleX()),
										(int)(clip.getY() - transform.getTranslateY() / transform.getScaleY()),
										(int)clip.getWidth(),
										(int)clip.getHeight());
		}else{
			return g.getClipBounds();
		}
	}

	private void drawRow(int rowIndex, Rectangle clip, Graphics2D g){
		applyLabelFont(g);
		FontMetrics metrics = g.getFontMetrics();
		int descent = (metrics.getDescent() + 1);
		int graphWidth = getGraphWidth();
		int y = rowIndex * ROW_HEIGHT;
		Rectangle2D.Float rect = new Rectangle2D.Float();
		ItemGroup<F> row = model.getRow(rowIndex);
		// These are the clip edges as fractions of the graph width, compared against each item's
		// relativeX and relativeWidth in drawFrame.
		double clipMinRatio = 1.0 * clip.x / graphWidth;
		double clipWidthRatio = 1.0 * clip.width / graphWidth;
		// Outlined frames are drawn last so that their outlines stay on top
		List<F> outlined = null;
		// Holds the pixel column of the last one-pixel frame drawn, or -1; it is threaded through
		// drawFrame so that repeated thin frames in the same column are skipped.
		int lastDrawnX = -1;
		for(F frame : row.getItems()){
			if(model.getOutlineColor(frame) != null){
				if(outlined == null){
					outlined = new ArrayList<>();
				}
				outlined.add(frame);
			}else{
				lastDrawnX = drawFrame(frame, y, rect, graphWidth, descent, clipMinRatio, clipWidthRatio, g, lastDrawnX);
			}
		}
		if(outlined != null){
			for(F frame : outlined){
				lastDrawnX = drawFrame(frame, y, rect, graphWidth, descent, clipMinRatio, clipWidthRatio, g, lastDrawnX);
			}
		}
		Hit<F> hovered = model.getHovered();
		if(hovered != null && hovered.index == rowIndex){
			Rectangle2D.Double backgroundRect = new Rectangle2D.Double(0, y, graphWidth, ROW_HEIGHT);
			F item = hovered.item;
			Item root = model.getRoot();
			float relativeX = item.relativeX(root);
			// A smaller width is raised to 0.000001, or to the space left before 1 if that is
			// smaller.
			float relativeWidth = Math.max(Math.min(0.000001f, 1 - relativeX), item.relativeWidth(root));
			// The highlight fades over 1% of the item width inside each edge; relativeX 0.2 and
			// width 0.5 on a 1000 pixel graph give stops 0.17, 0.205, 0.695 and 0.73.
			float fadePercentage = .01f * relativeWidth;
			float endX = relativeX + relativeWidth;
			float startMarginX = relativeX - (HIGHLIGHT_MARGIN / (float)getGraphWidth());
			float endMarginX = endX + (HIGHLIGHT_MARGIN / (float)getGraphWidth());
			float[] stops = new float[]{Math.max(0, startMarginX), relativeX + fadePercentage, endX - fadePercentage, Math.min(1, endMarginX)};
			// The gradient is drawn only when the highlighted span meets the clip, and the hovered
			// frame is then drawn again so it sits above the highlight.
			if(stops[0] < clipMinRatio + clipWidthRatio && stops[3] > clipMinRatio){
				g.setPaint(new LinearGradientPaint(0, 0, graphWidth, 0, stops, GRADIENT_COLORS));
				g.fill(backgroundRect);
				drawFrame(item, y, rect, graphWidth, descent, clipMinRatio, clipWidthRatio, g, lastDrawnX);
			}
		}
	}

	private int drawFrame(F frame, int y, Rectangle2D.Float rect, int totalWidth, int labelHeightOffset, double clipMinRatio, double clipWidthRatio,  Graphics2D g, int lastDrawnX){
		Item root = model.getRoot();
		float relativeX = frame.relativeX(root);
		float relativeWidth = frame.relativeWidth(root);
		// Frames lying entirely left or right of the clip are skipped.
		if(relativeX > clipMinRatio + clipWidthRatio || clipMinRatio > relativeX + relativeWidth){
			return 0;
		}
		// The width loses FRAME_INSET pixels to leave a gap between neighbors but never drops
		// below 1; relativeWidth 0.0005 on a 1000 pixel graph gives 1.
		float width = Math.max(1, relativeWidth * totalWidth - FRAME_INSET);
		float x = relativeX * totalWidth;
		// Skips one pixel wide frames at the position that was drawn last
		if(width == 1 && (int)x == lastDrawnX){
			return lastDrawnX;
		}
		Color frameColor = model.getFillColor(frame);
		g.setColor(frameColor);
		rect.setRect(x, y, width, ROW_HEIGHT - 1);
		g.fill(rect);
		Shape oldClip = g.getClip();
		// Clipping to the frame cuts the label at its right edge; labels appear only on frames
		// wider than 10 pixels, with the baseline placed descent + 1 above the row bottom.
		g.setClip(rect);
		if(width > 10){
			g.setColor(model.getTextColor(frameColor));
			g.drawString(frame.getDisplayName(), x + 2f, y + ROW_HEIGHT - labelHeightOffset);
		}
		g.setClip(oldClip);
		Color outlineColor = model.getOutlineColor(frame);
		if(outlineColor != null){
			g.setColor(outlineColor);
			// The outline is drawn one pixel inside the fill; rect is shared between calls and is
			// reset by setRect on the next one.
			rect.width -= 2;
			rect.height -= 2;
			rect.x += 1;
			rect.y += 1;
			g.draw(rect);
		}
		// Returns x only for one-pixel frames, so the next such frame in that column can be
		// skipped; wider frames reset the marker to -1.
		return width == 1 ? (int)x : -1;
	}

	private void applyLabelFont(Graphics2D g){
		int size = 12;
		Font oldFont = g.getFont();
		// Derives a plain 12 point font only when the current size differs.
		if(oldFont.getSize() != size){
			g.setFont(oldFont.deriveFont(Font.PLAIN, size));
		}
	}

	@Override
	protected void setMousePoint(Point point){
		super.setMousePoint(point);
		// The mouse point is also passed on to the model.
		model.setMousePoint(point);
	}

	protected boolean showButtons(){
		return true;
	}

	@Override
	protected void addButtons(Box buttons){
		// The root navigation buttons are added only when showButtons returns true, while the fit
		// and zoom buttons are always added; each strut is tied through UiStyles.bindStateTo to
		// the button before it.
		if(showButtons()){
			JButton prevRootButton = model.getPreviousRootAction().createButton(false);
			buttons.add(prevRootButton);
			buttons.add(model.getResetRootAction().createButton(false));
			buttons.add(UiStyles.bindStateTo(Box.createHorizontalStrut(5), prevRootButton));
			buttons.add(model.getSetAsRootAction().createButton(false));
			buttons.add(Box.createHorizontalStrut(5));
		}
		buttons.add(getFitButton());
		buttons.add(UiStyles.bindStateTo(Box.createHorizontalStrut(5), getFitButton()));
		buttons.add(getZoomInButton());
		buttons.add(getZoomOutButton());
	}
}
