/*
 * Extends the item renderer with a help label placed after the item text. The label is visible
 * only when the rendered value is a DescriptionProvider with non-blank description text. The help
 * label's hit tester renders the node under the pointer, then checks whether the point falls in
 * the help area computed from the check box width, the label width and the icon-text gap. Key
 * presses reaching the renderer's components are forwarded to the owning ShortcutTree, and
 * ShortcutTree calls showHelpAt for its help keystroke.
 */
package com.welneria.internal.gui.tree;

import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.HelpLabel;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.quicksearch.QuickSearchTreeRenderer;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

/**
 * Renderer that adds a help label after the item text, shown when a DescriptionProvider has non-blank tip
 * text.
 */
public class DetailedRenderer extends TreeItemRenderer {

	private HelpLabel helpLabel;
	/**
	 * The node last seen by the hit tester. Moving the pointer onto a different node's help area
	 * sets the help label's "resetHelpLabel" client property.
	 */
	private ItemNode lastNode;
	private DescriptionProvider currentItem;
	
	public DetailedRenderer(ShortcutTree tree) {
		super(tree);
	}

	
	protected ShortcutTree getShortcutTree() {
		return (ShortcutTree)super.getOwnerTree();
	}
	
	
	
	@Override
	protected void createComponents() {
		super.createComponents();
		final ShortcutTree tree = getShortcutTree();
		helpLabel = new HelpLabel("");
		// The hit tester takes points in tree coordinates. It re-renders the node under the point,
		// treating nodes with no children as leaves, so that the label's preferred size matches
		// that node before isOverHelpArea measures it.
		helpLabel.addHitTester(tree, pt -> {
			TreePath path = tree.getPathForLocation(pt.x, pt.y);
			if (path != null) {
				Rectangle rect = tree.getPathBounds(path);
				ItemNode node = (ItemNode)path.getLastPathComponent();
				getTreeCellRendererComponent(tree, path.getLastPathComponent(), false, false, node.getChildCount() == 0, 0, false);
				boolean resetHelpLabel = isOverHelpArea(rect, pt.x);
				if (resetHelpLabel && lastNode != null && lastNode != node) {
					helpLabel.putClientProperty("resetHelpLabel", true);
				}
				lastNode = node;
				return resetHelpLabel;
			}
			return false;
		});
	}

	/**
	 * The help area starts after the check box width (only if the box is visible), the label's
	 * preferred width and the icon-text gap, and spans the help label's width. For example, with
	 * the box hidden, a label width of 80, a gap of 4 and a help width of 16, a row at x 100
	 * matches x values 184 to 199.
	 */
	private boolean isOverHelpArea(Rectangle rect, int x) {
		int gap = 0;
		if (getCheckBox().isVisible()) {
			gap += UiDefaults.checkBoxWidth;
		}
		int labelEnd = gap + getLabel().getPreferredSize().width + getLabel().getIconTextGap();
		return x >= rect.x + labelEnd && x < rect.x + labelEnd + helpLabel.getWidth(); 
	}
	
	
	
	@Override
	public boolean isFocusable() {
		return false;
	}
	
	
	
	
	
	@Override
	protected void layoutComponents() {
		setOpaque(false);
		// hidemode 3 removes hidden components from the layout, so a hidden check box or help
		// label takes no space. This is why isOverHelpArea adds the check box width only when the
		// box is visible.
		setLayout(new MigLayout("insets 0, gap 0 0, hidemode 3", "[][grow]", "[]"));
		add(getCheckBox());
		QuickSearchTreeRenderer label = getLabel();
		add(label, "split");
		// The help label shares the label's cell through "split", and its left gap equals the
		// label's icon-text gap, which isOverHelpArea counts in labelEnd.
		add(helpLabel, "gapleft " + label.getIconTextGap());
		label.setOpenIcon(CommonIcons.folderOpenIcon);
		label.setClosedIcon(CommonIcons.folderClosedIcon);
	}
	
	
	@Override
	protected void installListeners() {
		super.installListeners();
		KeyListener l = new KeyForwarder();
		getCheckBox().addKeyListener(l);
		getLabel().addKeyListener(l);
		addKeyListener(l);
	}
	
	
	
	@Override
	protected void updateRendering(JTree tree, Object val, boolean sel, boolean expanded, boolean leaf, int row) {
		super.updateRendering(tree, val, sel, expanded, leaf, row);
		// Values that are not DescriptionProviders leave the help label's visibility and text as
		// set by the previous row.
		if (val instanceof DescriptionProvider) {
			currentItem = (DescriptionProvider)val;
			String tip = currentItem.getDescription();
			boolean hasHelp = tip != null && tip.trim().length() > 0;
			helpLabel.setVisible(hasHelp);
			if (hasHelp) {
				helpLabel.setTipText(tip);
			}
		}
	}

	

	public void showHelpAt(Point loc, Dimension size) {
		helpLabel.showAt(loc, size);
	}



	
	
	
	/**
	 * Re-dispatches each key press to the owning tree, so keys reaching the renderer's components
	 * are handled by the tree's own key listener.
	 */
	private class KeyForwarder extends KeyAdapter {
		@Override
		public void keyPressed(KeyEvent e) {
			getShortcutTree().dispatchEvent(e);
		}
	}


	
	
	@Override
	protected BaseTree getOwnerTree() {
		return getShortcutTree();
	}
	
	
}
