/*
 * Watches a JTree's mouse, key, hierarchy and component events and, after a timer delay, shows a
 * BusyOverlay over the hovered row when that row's rendered cell reaches past the tree's visible
 * rectangle. Mouse moves keep the current row up to date. When the row changes, computeOverflow
 * measures how far the renderer's preferred width and the row height extend beyond the visible
 * area, isOverflowing applies the orientation mode, and the single-shot timer then calls
 * positionPopup. Drags, key presses, leaving the tree or the tree being hidden close the overlay.
 * The overlay gets its content, header and background through HoverHost, and mouse events it
 * receives are moved back into tree coordinates and re-dispatched to the tree.
 */
package com.welneria.internal.gui.busy;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * handles listening tree and determining when popup must be shown
 */
public class TreeHoverController extends HoverHandlerBase {

	private JTree tree;
	/**
	 * When false every listener returns at once, and setEnabled(false) also hides the overlay.
	 */
	private boolean enabled = true;
	/**
	 * Overflow mode passed to isOverflowing; the default 3 falls into its any-direction branch.
	 */
	private int orientation = 3;

	/**
	 * Last mouse position in screen coordinates, so the resize and move handlers can find the row
	 * again after the tree shifts under a still mouse; null when no position is known.
	 */
	private Point lastPoint;
	
	/**
	 * Row under the mouse, or -1 for none; the renderer lookup, row bounds and event translation
	 * all read it.
	 */
	private int row = -1;

	/** Timer to show popup */
	private Timer timer;
	private BusyOverlay popup;
	/**
	 * Set by computeOverflow only when a renderer component exists, as the renderer's preferred
	 * width by the row's height; positionPopup reads it.
	 */
	private Dimension popupSize;

	/** amount by which the rendered cell extends beyond the visible area */
	private Insets overflow = new Insets(0, 0, 0, 0);

	public TreeHoverController(JTree tree) {
		this.tree = tree;
		initListeners();
	}

	private void initListeners() {
		HoverHost host = new HoverHost();
		popup = new BusyOverlay(host);
		// Created with a zero delay and set not to repeat, so each restart fires
		// PopupTimerListener once.
		timer = new Timer(0, new PopupTimerListener());
		timer.setRepeats(false);
		// initialize listeners on the tree
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				if (!enabled)
					return;
				// Any pending show is cancelled, but the row is reset only when the exit point
				// lies outside the visible rectangle; an exit whose point is still inside keeps
				// the row.
				timer.stop();
				// critical for rapid mouse movement
				if (!tree.getVisibleRect().contains(e.getPoint())) {
					resetRow();
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				if (!enabled)
					return;
				// A press can change selection or focus, so a visible overlay is refreshed to
				// match the row's new rendering.
				if (popup != null && popup.isVisible()) {
					popup.refresh();
				}
			}
		});
		tree.addMouseMotionListener(new MouseMotionAdapter() {

			@Override
			public void mouseMoved(MouseEvent e) {
				if (!enabled)
					return;
				Point p = new Point(e.getPoint());
				// Kept in screen coordinates because tree coordinates would go stale once the tree
				// moves or resizes.
				SwingUtilities.convertPointToScreen(p, tree);
				lastPoint = p;
				int x = e.getX(), y = e.getY();
				int newRow = tree.getRowForLocation(x, y);
				// Example: moving from row 3 to row 4 hides the overlay here, then the next branch
				// stores row 4, measures it and restarts the timer; moving from row 3 to blank
				// space (-1) hides it and the else branch stores -1; moving within row 3 changes
				// nothing.
				if (isLeavingRow(newRow, x, y)) {
					hidePopup();
					timer.stop();
				}
				if (isNewRow(newRow, x, y)) {
					updateRow(newRow, x, y);
					computeOverflow();
					if (isOverflowing(overflow, row, orientation)) {
						// Restarting makes the delay count from the most recent entry into an
						// overflowing row.
						timer.restart();
					}
				} else {
					updateRow(newRow, x, y);
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (!enabled)
					return;

				hidePopup();
				timer.stop();
			}
		});

		tree.addHierarchyListener(e -> {
			if (!enabled) {
				return;
			}
			if (e.getChanged() != tree) {
				return;
			}

			// Only the tree's own showing state matters; when it stops showing, clearing lastPoint
			// makes later resize or move events hide instead of recomputing.
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
				if (!tree.isShowing()) {
					timer.stop();
					hidePopup();
					lastPoint = null;
				}
			}
		});

		tree.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {

				if (!enabled)
					return;

				hidePopup();
				timer.stop();
			}
		});

		tree.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if (!enabled)
					return;
				// Rows may shift under a mouse that has not moved, so the stored screen point is
				// converted back into tree coordinates and the row is evaluated again.
				if (lastPoint != null && tree.isShowing()) {
					Point p = new Point(lastPoint);
					SwingUtilities.convertPointFromScreen(p, tree);
					onMouseLocation(p.x, p.y);
				} else {
					hidePopup();
				}
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				if (!enabled)
					return;
				if (lastPoint == null) {
					hidePopup();
				} else {
					// recalculate position
					Point p = new Point(lastPoint);
					SwingUtilities.convertPointFromScreen(p, tree);
					onMouseLocation(p.x, p.y);
				}
			}
		});
	}

	protected JTree getTree() {
		return tree;
	}
	
	/**
	 * x and y are ignored by this default; only a real row that differs from the current one
	 * counts as new.
	 */
	protected boolean isNewRow(int newRow, int x, int y) {
		return newRow != -1 && newRow != row;
	}
	
	/**
	 * Also true when both values are -1, so every move over empty space calls hidePopup, which
	 * does nothing if the overlay is already hidden.
	 */
	protected boolean isLeavingRow(int newRow, int x, int y) {
		return row != newRow || newRow == -1;
	}
	
	protected void updateRow(int newRow, int x, int y) {
		row = newRow;
	}
	
	protected void resetRow() {
		hidePopup();
		row = -1;
		lastPoint = null;
	}
	
	/**
	 * Enabling shows nothing by itself; the overlay can only reappear after a later mouse move
	 * starts the timer.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!this.enabled) {
			popup.hide();
		}
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public int getOrientation() {
		return orientation;
	}

	@Override
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	@Override
	public void setDelay(int delay) {
		timer.setDelay(delay);
	}

	@Override
	public void hidePopup() {
		if (popup != null && popup.isVisible()) {
			popup.hide();
		}
	}

	@Override
	public void showPopup() {
		if (popup != null && popup.isVisible()) {
			popup.refresh();
		}
	}

	@Override
	public void setCursor(Cursor cursor) {
		popup.setCursor(cursor);
	}

	/**
	 * Builds the same component the tree's renderer would paint for the current row, passing its
	 * selection, expansion, leaf and focus state; values that are not TreeNodes count as leaves,
	 * and focus is set only when the tree has focus and this row is the lead selection row.
	 * Returns null when the row has no path or is being edited.
	 */
	protected Component getRendererComponent() {
		Component rendererComponent = null;
		TreePath tp = tree.getPathForRow(row);
		if (tp != null && !tp.equals(tree.getEditingPath())) {
			// determine if selected
			boolean selected = tree.isPathSelected(tp);
			Object objValue = tp.getLastPathComponent();
			boolean expanded = tree.isExpanded(tp);
			boolean isLeaf = (objValue instanceof TreeNode) ?
					((TreeNode) objValue).isLeaf() : true;
			boolean hasFocus = (tree.hasFocus() && (row == tree.getLeadSelectionRow()));
			TreeCellRenderer renderer = tree.getCellRenderer();
			rendererComponent = renderer.getTreeCellRendererComponent(tree, objValue, selected, expanded, 
					isLeaf, row, hasFocus);
			rendererComponent = wrapRenderer(rendererComponent, tree);
		}
		return rendererComponent;
	}

	protected boolean isRowSelected() {
		TreePath tp = tree.getPathForRow(row);
		return tp != null && tree.isPathSelected(tp);
	}

	/**
	 * Handles events arriving from the overlay: events already sourced from the tree are ignored,
	 * the rest are moved into tree coordinates first so the visible-rectangle checks below use
	 * tree coordinates. Entered events are dropped, exits still inside the tree are dropped, and a
	 * move outside becomes an exit so the tree's mouseExited handler can reset the row.
	 */
	void dispatchMouseEvent(MouseEvent me) {
		if (me.getComponent() == tree)
			return;
		translateEvent(me);
		if (me.getID() == MouseEvent.MOUSE_ENTERED)
			return;
		if (me.getID() == MouseEvent.MOUSE_EXITED && tree.getVisibleRect().contains(me.getPoint()))
			return;
		if (me.getID() == MouseEvent.MOUSE_MOVED && !tree.getVisibleRect().contains(me.getPoint())) {
			me = new MouseEvent(me.getComponent(), MouseEvent.MOUSE_EXITED, me.getWhen(), me.getModifiersEx(),
					me.getX(), me.getY(), me.getClickCount(), false);
		}

		// Wheel events are forwarded as wheel events so the tree's scroll handling still receives
		// them.
		if (me instanceof MouseWheelEvent) {
			tree.dispatchEvent(new ForwardedMouseWheelEvent((MouseWheelEvent) me, tree));
		} else {
			tree.dispatchEvent(new ForwardedMouseEvent(me, tree));
		}
	}

	/**
	 * Adds the row's origin to the event point in place; example: overlay point (5,4) on a row
	 * whose bounds start at (40,62) becomes (45,66). With no row only the source changes.
	 */
	private void translateEvent(MouseEvent me) {
		if (row != -1) {
			Rectangle r = getRowBounds();
			me.translatePoint(r.x, r.y);
		}
		me.setSource(tree);
	}

	private class PopupTimerListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent evt) {
			// Hiding first makes each timer firing show the overlay again at the current row
			// bounds and size.
			hidePopup();
			positionPopup();
		}
	}

	/**
	 * updates row and popup for a mouse location given in tree coordinates
	 */
	private void onMouseLocation(int mouseX, int mouseY) {
		// This local shadows the field; updateRow writes the field, which is why this.row is read
		// below.
		int row = tree.getRowForLocation(mouseX, mouseY);
		if (row == -1) {
			hidePopup();
			timer.stop();
			updateRow(row, mouseX, mouseY);
			return;
		}

		updateRow(row, mouseX, mouseY);
		computeOverflow();

		if (isOverflowing(overflow, this.row, orientation)) {
			// An overlay that is already showing is moved to the new row at once, without waiting
			// for the timer.
			if (popup.isVisible()) {
				hidePopup();
				positionPopup();
			} else if (!timer.isRunning()) {
			}
		} else {
			if (popup.isVisible()) {
				hidePopup();
			}
		}
	}

	/**
	 * shows the popup over the current row, extended by the overflow
	 */
	private void positionPopup() {
		// The measured overflow becomes the overlay's insets; the local insets are all zero, so x
		// equals the row's x and the subtractions change nothing.
		popup.setInsets(overflow.top, overflow.left, overflow.bottom, overflow.right);
		Insets insets = new Insets(0, 0, 0, 0);
		Rectangle r = getRowBounds();
		int x = r.x - insets.left;
		int y;
		// Example: row at y 62 with height 31 and an overlay 20 high gives y = (31 - 20) / 2 + 62
		// = 67; an overlay at least as tall as the row starts at y 62.
		if (popupSize.height < r.height) {
			// smaller, center position relative to cell
			y = ((r.height - popupSize.height) / 2) + r.y - insets.top;
		} else {
			// aligned with the top of the cell
			y = r.y - insets.top;
		}
		popup.show(x, y, popupSize.width, popupSize.height);
	}

	/*
	 * mode 1: only horizontal overflow counts, mode 2: only vertical overflow,
	 * any other mode: overflow in any direction
	 */
	protected boolean isOverflowing(Insets overflow, int row, int orientation) {
		boolean overflowing;
		if (orientation == 1) {
			overflowing = overflow.left > 0 || overflow.right > 0;
			overflowing = overflowing && (overflow.top == 0 && overflow.bottom == 0);
		} else if (orientation == 2){
			overflowing = overflow.top > 0 || overflow.bottom > 0;
		} else {
			overflowing = overflow.left > 0 || overflow.right > 0 || overflow.top > 0 || overflow.bottom > 0;
		}
		return overflowing;
	}

	/**
	 * Writes into the shared overflow instance read by isOverflowing and positionPopup. Example:
	 * visible (0,0,200,300), row bounds at (40,62) with height 31, preferred width 220 gives right
	 * = 40 + 220 - 200 = 60, bottom = max(0, 62 + 31 - 300) = 0, left and top 0.
	 */
	private void computeOverflow() {
		Rectangle visible = getVisibleArea();
		Rectangle r = getRowBounds();
		Component c = getRendererComponent();

		if (c == null) {
			// With no renderer component all sides are zero, so isOverflowing is false in every
			// mode; popupSize keeps its earlier value.
			overflow.right = overflow.bottom = overflow.left = overflow.top = 0;
		} else {
			// The renderer component may be reused across rows, so it is invalidated before its
			// preferred size is read for this row's values.
			c.invalidate();
			Dimension pref = c.getPreferredSize();
			popupSize = new Dimension(pref.width, r.height);

			// compute initial overflow
			overflow.left = Math.max(0, visible.x - r.x);
			overflow.right = Math.max(0, ((r.x - visible.x) + popupSize.width) - visible.width);
			overflow.top = Math.max(0, visible.y - r.y);
			overflow.bottom = Math.max(0, (r.y - visible.y + popupSize.height) - visible.height);
		}
	}

	protected Rectangle getVisibleArea() {
		return tree.getVisibleRect();
	}

	protected Rectangle getRowBounds() {
		return tree.getPathBounds(tree.getPathForRow(row));
	}
	
	// subclasses may override this to supply an additional
	// component for the popup
	protected JComponent getPopupHeader() {
		return null;
	}
	
	protected Color getTreeBackground() {
		return tree.getBackground();
	}
	
	/**
	 * Passes the overlay's requests to the controller; getTarget builds the renderer component
	 * again for the current row on each call.
	 */
	class HoverHost implements BusyOverlayOwner {
		public HoverHost() {
		}
		
		@Override
		public Component getTarget() {
			return getRendererComponent();
		}

		@Override
		public void handleMouse(MouseEvent e) {
			dispatchMouseEvent(e);
		}

		@Override
		public JComponent getAnchor() {
			return tree;
		}

		@Override
		public JComponent getOverlay() {
			return getPopupHeader();
		}

		@Override
		public Color getBackgroundColor() {
			return getTreeBackground();
		}
		
	}
}
