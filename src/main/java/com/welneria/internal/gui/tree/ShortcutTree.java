/*
 * Builds on BaseTree with DetailedRenderer, so rows can show a help label. The tree registers
 * itself with its ProjectTreeModel. The help keystroke opens the help for the selected row at that
 * row's screen position, and every key then goes on to the base handling, so space still toggles
 * the check box.
 */
package com.welneria.internal.gui.tree;

import com.welneria.internal.gui.HelpLabel;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class ShortcutTree extends BaseTree {

	public ShortcutTree(ProjectTreeModel model) {
		super(model);
		// Runs after BaseTree's constructor has already set this model on the tree.
		model.setTreeView(this);
		// In JTree a row height of zero or less makes each row take its height from the renderer,
		// which suits the variable-height help layout.
		setRowHeight(0);
	}
	
	

	protected DetailedRenderer createDetailedRenderer() {
		return new DetailedRenderer(this);
	}

	
	protected DetailedRenderer getDetailedRenderer() {
		return (DetailedRenderer)super.getRenderer();
	}
	
	
	@Override
	protected void handleKey(KeyEvent e) {
		TreePath path = getSelectionPath();
		if (KeyStroke.getKeyStrokeForEvent(e).equals(HelpLabel.HELP_KEY_STROKE)) {
			// getPathBounds gives null when nothing is selected, so the help is shown only for a
			// selected, visible row.
			Rectangle rect = getPathBounds(path);
			if (rect != null) {
				Point loc = rect.getLocation();
				SwingUtilities.convertPointToScreen(loc, this);
				getDetailedRenderer().showHelpAt(loc, rect.getSize());
			}
		}
		super.handleKey(e);
	}


	@Override
	protected TreeItemRenderer createRenderer() {
		// Called from BaseTree's constructor, so the renderer exists before any of this class's
		// own constructor code runs.
		return createDetailedRenderer();
	}



	@Override
	protected TreeItemRenderer getRenderer() {
		return getDetailedRenderer();
	}
}
