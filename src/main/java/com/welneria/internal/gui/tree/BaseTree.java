/*
 * Implements a single-selection Swing tree in which each row can carry a check box that is toggled
 * by a left click in the check box area, by the space key, or in place of deselecting a row. The
 * constructor builds the renderer through the overridable createRenderer hook, installs the click,
 * key and resize listeners, and sets the model last. ToggleClickListener runs ahead of the tree's
 * other mouse listeners. While it handles a check box click, it sets the toggle click count to -1
 * so the click cannot expand or collapse the node, and it restores the count on release. Tooltips
 * are taken from the renderer after it has been laid out for the row under the pointer.
 */
package com.welneria.internal.gui.tree;

import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.quicksearch.FilteredTree;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class BaseTree extends FilteredTree {

	private TreeItemRenderer renderer;
	/**
	 * When true, deselecting a row through removeSelectionRow passes recursive=true to setChecked,
	 * so the row's children are checked or unchecked along with it.
	 */
	private boolean toggleOnSelect = false;
	/**
	 * Governs every toggle path: mouse clicks, the space key and removeSelectionRow. Through
	 * setClickToggleEnabled it also controls whether the renderer shows check boxes.
	 */
	private boolean clickToggleEnabled = true;

	
	public BaseTree(TreeModel model) {
		// The model is passed as null here and set at the end of the constructor, after the
		// renderer and listeners are in place.
		super(null);
		
		renderer = createRenderer();
		setCellRenderer(renderer);
		
		// Inserting at index 0 lets this listener see presses before the tree UI's own listener.
		// It can then consume check box clicks before they change the selection or expand a node.
		JideSwingUtilities.insertMouseListener(this, new ToggleClickListener(), 0);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		setShowsRootHandles(showsRootHandles());
		setRootVisible(isRootVisibleDefault());

		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				handleKey(e);
			}
		});

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Each resize cycles editing over all rows through restartEditing.
				restartEditing();
			}
		});
		

		ToolTipManager.sharedInstance().registerComponent(this);
		
		setModel(model);
	}


	
	protected TreeItemRenderer getRenderer() {
		return renderer;
	}


	
	
	protected void handleKey(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SPACE) {
			if (clickToggleEnabled) {
				toggleNode(getSelectionPath());
			}
		}
	}


	
	/**
	 * A path count of 1 is the root alone, so the root is never toggled. The toggle is never
	 * recursive, whatever toggleOnSelect holds.
	 */
	private void toggleNode(TreePath path) {
		if (path != null && path.getPathCount() > 1) {
			ItemNode node = (ItemNode)path.getLastPathComponent();
			if (node.hasCheckBox()) {
				node.setChecked(!node.isChecked(), false);
			}
		}
	}


	/**
	 * Stops any current edit, then starts and stops editing on every visible row in turn. No row
	 * is left in edit mode when the method returns.
	 */
	protected void restartEditing() {
		stopEditing();
		int count = getRowCount();
		for (int i = 0; i < count; i++) {
			startEditingAtPath(getPathForRow(i));
			stopEditing();
		}
	}

	protected boolean isRootVisibleDefault() {
		return true;
	}

	protected boolean showsRootHandles() {
		return true;
	}


	protected TreeItemRenderer createRenderer() {
		return new TreeItemRenderer(this);
	}


	public boolean isToggleOnSelect() {
		return toggleOnSelect;
	}

	public void setToggleOnSelect(boolean toggleOnSelect) {
		this.toggleOnSelect = toggleOnSelect;
	}

	public void setClickToggleEnabled(boolean enabled) {
		clickToggleEnabled = enabled;
		// The renderer keeps its own flag, so hiding check boxes only affects rows painted after
		// this call.
		renderer.setShowCheckBox(enabled);
	}

	/**
	 * Replaces JTree's deselect behaviour: the row stays selected and its node's check state is
	 * flipped. Nothing happens when click toggling is disabled or when the row's node is not an
	 * ItemNode.
	 */
	@Override
	public void removeSelectionRow(int row) {
		if (!clickToggleEnabled) return;
		Object item = getPathForRow(row).getLastPathComponent();
		if (item instanceof ItemNode) {
			ItemNode node = (ItemNode)item;
			node.setChecked(!node.isChecked(), toggleOnSelect);
		}
	}

	

	@Override
	public String getToolTipText(MouseEvent event) {
		if (event != null) {
			Point p = getTooltipPoint(event);
			if (p != null) {
				return renderer.getTooltipAt(p);
			}
		}
		return null;
	}



	/**
	 * Returns the event point translated into the hovered row's coordinates, or null when no row
	 * is under the pointer. For example, a row whose bounds start at (20, 36) turns a click at
	 * (50, 40) into (30, 4). Before returning, it renders that node into the shared renderer and
	 * lays it out, so getTooltipAt can hit-test the renderer's children at that point.
	 */
	private Point getTooltipPoint(MouseEvent event) {
		TreePath path = getPathForLocation(event.getX(), event.getY());
		if (path == null) return null;
		int rowIndex = getRowForLocation(event.getX(), event.getY());
		Rectangle rect = getRowBounds(rowIndex);
		Point pnt = event.getPoint();
		pnt.translate(-rect.x, -rect.y);
		renderer.getTreeCellRendererComponent(this, path.getLastPathComponent(), false, false, true, 0, false);
		renderer.setSize(renderer.getPreferredSize());
		renderer.doLayout();
		return pnt;
	}







	private class ToggleClickListener extends MouseAdapter {

		private int oldToggleClickCount = -1;

		/**
		 * A click that falls in the check box area only suspends the toggle click count here. The
		 * check toggle itself happens in mousePressed.
		 */
		public void mouseClicked(MouseEvent e) {
			if (e.isConsumed()) return;
			handleClick(e);
		}

		/**
		 * On a check box press, toggles the node and pulls focus to the tree if it lacks it. The
		 * event is then consumed, so later listeners do not also change selection or expansion.
		 */
		public void mousePressed(MouseEvent e) {
			if (e.isConsumed() || !clickToggleEnabled) return;
			TreePath path = handleClick(e);
			if (path != null) {
				toggleNode(path);
				Object source = e.getSource();
				if (source instanceof JTree) {
					JTree tree = (JTree)source;
					if (!tree.hasFocus() && tree.isFocusable() && tree.isRequestFocusEnabled()) {
						tree.requestFocusInWindow();
					}
				}
				e.consume();
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.isConsumed()) return;
			TreePath path = handleClick(e);
			if (path != null) {
				e.consume();
			}
			// The saved count is put back after every release, including releases outside the
			// check box area, once a press has saved it.
			if (oldToggleClickCount != -1) {
				setToggleClickCount(oldToggleClickCount); // set it back
			}
		}

		/**
		 * Returns the clicked path only for a left click inside the check box area while toggling
		 * is enabled. In that case the current toggle click count is saved and replaced with -1
		 * until mouseReleased restores it.
		 */
		private TreePath handleClick(MouseEvent e) {
			TreePath path = getClickedPath(e);
			if (path != null) {
				int toggleClickCount = getToggleClickCount();
				// Clicks on the check box must not expand or collapse the node
				if (toggleClickCount != -1) {
					oldToggleClickCount = toggleClickCount;
					setToggleClickCount(-1);
				}
			}
			return path;
		}

		private TreePath getClickedPath(MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e) && clickToggleEnabled) {
				final TreePath path = getPathForLocation(e.getX(), e.getY());
				if (path == null) return null;
				return isToggleArea(e, path) ? path : null;
			}
			return null;
		}



		/**
		 * The check box sits at the start of the row: the left edge in left-to-right orientation,
		 * the right edge otherwise. A row starting at x 40 therefore accepts clicks with x below
		 * 40 + UiDefaults.checkBoxWidth. A row with no bounds accepts none.
		 */
		private boolean isToggleArea(MouseEvent e, TreePath path) {
			Rectangle rect = getPathBounds(path);
			if (rect == null) return false;
			if (getComponentOrientation().isLeftToRight()) {
				return e.getX() < rect.x + UiDefaults.checkBoxWidth;
			}
			return e.getX() > (rect.x + rect.width) - UiDefaults.checkBoxWidth;
		}
	}
}
