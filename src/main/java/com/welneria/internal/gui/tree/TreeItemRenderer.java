/*
 * Paints one tree row as a panel holding a check box and a quick-search styled label.
 * getTreeCellRendererComponent fills the components through updateRendering, then validates the
 * panel once, guarding against re-entry. The constructor calls createComponents, installListeners
 * and layoutComponents in that order, and subclasses override these hooks to add parts. Icons are
 * greyed out while the owner tree is disabled.
 */
package com.welneria.internal.gui.tree;

import com.welneria.internal.gui.IconUtils;
import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.internal.gui.quicksearch.CellContext;
import com.welneria.internal.gui.quicksearch.CellValueHolder;
import com.welneria.internal.gui.quicksearch.QuickSearchTreeRenderer;
import com.welneria.internal.gui.hyperlink.StyledLabelHolder;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class TreeItemRenderer extends JPanel implements CellValueHolder, StyledLabelHolder, TreeCellRenderer {

	private BaseTree tree;
	private JCheckBox checkBox;
	private QuickSearchTreeRenderer label;
	private Font plainFont;
	private Font boldFont;
	/**
	 * Set through setShowCheckBox. It combines with each node's hasCheckBox to decide visibility
	 * on the next render.
	 */
	private boolean checkVisible = true;
	/**
	 * Guards against re-entry: a validate that leads back into getTreeCellRendererComponent skips
	 * the nested invalidate/validate.
	 */
	private boolean updating;

	/**
	 * The hooks run before any subclass fields are initialised, so overrides must create their own
	 * state inside createComponents.
	 */
	public TreeItemRenderer(BaseTree tree) {	
		this.tree = tree;
		createComponents();
		installListeners();
		layoutComponents();
	}


	@Override
	public StyledLabel getStyledLabel() {
		return label;
	}


	protected BaseTree getOwnerTree() {
		return tree;
	}


	protected JCheckBox getCheckBox() {
		return checkBox;
	}


	protected QuickSearchTreeRenderer getLabel() {
		return label;
	}


	public void setShowCheckBox(boolean show) {
		checkVisible = show;
	}

	
	@Override
	public void clearContext() {
		label.clearContext();
	}


	@Override
	public void setContext(CellContext context, TreePath path) {
		label.setContext(context, path);
	}

	

	@Override
	public String[] getCellTexts() {
		return new String[] { label.getText() };
	}


	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object val, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// The panel is validated right away so its children have real bounds. Hit tests such as
		// tooltips and help areas rely on those bounds after rendering.
		updateRendering(tree, val, sel, expanded, leaf, row);
		if (!updating) {
			updating = true;
			try {
				invalidate();
				validate();
			}
			finally {
				updating = false;
			}
		}
		return this;
	}



	/**
	 * ItemNodes supply icons, bold or plain font and check state. Any other value clears the icons
	 * and hides the check box. The label then renders the item's display value, and for TreeItems
	 * the check box is enabled only when the tree is enabled and the item is both checkable and
	 * selectable.
	 */
	protected void updateRendering(JTree tree, Object val, boolean sel, boolean expanded, boolean leaf, int row) {

		Icon open, closed, leafIcon;

		if (val instanceof ItemNode) {

			ItemNode item = (ItemNode)val;

			open = tintIcon(item.getOpenIcon());
			closed = tintIcon(item.getClosedIcon());
			leafIcon = tintIcon(item.getLeafIcon());

			label.setFont(item.isBold() ? boldFont : plainFont);

			checkBox.setSelected(item.isChecked());
			checkBox.setVisible(checkVisible && item.hasCheckBox());
		}
		else {
			open = closed = leafIcon = null;
			checkBox.setVisible(false);
		}


		Object display = val;
		if (val instanceof TreeItem) {
			display = ((TreeItem)val).getDisplayValue();
		}

		label.setOpenIcon(open);
		label.setClosedIcon(closed);
		label.setLeafIcon(leafIcon);

		// The selection flag is also passed as hasFocus, so a selected row is drawn as focused
		// whatever focus the tree has.
		label.getTreeCellRendererComponent(tree, display, sel, expanded, leaf, row, sel);
		
		if (val instanceof TreeItem) {
			TreeItem item = (TreeItem)val;
			checkBox.setEnabled(this.tree.isEnabled() && item.isCheckable() && item.isSelectable());
			// Non-selectable items get a disabled label on top of the label's own rendering.
			if (!item.isSelectable()) {
				label.setEnabled(false);
			}
		}
	}	


	/**
	 * Null icons stay null. Other icons are replaced by a disabled version only while the owner
	 * tree is disabled.
	 */
	private Icon tintIcon(Icon icon) {
		return icon == null || tree.isEnabled() ? icon
				: IconUtils.createDisabledIcon(icon, this);
	}


	public boolean containsPoint(Point pt) {
		return label.getBounds().contains(pt);
	}


	protected void createComponents() {
		label = new QuickSearchTreeRenderer() {
			@Override
			protected void customizeStyledLabel(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				if (value instanceof StyledLabelUtil.StyledText) {
					StyledLabelBuilder.setStyledText(this, ((StyledLabelUtil.StyledText)value).getStyledText());
				}
				else if (value instanceof StyledLabelUtil.StyledValue) {
					StyledLabelUtil.StyledValue sv = (StyledLabelUtil.StyledValue)value;
					super.customizeStyledLabel(tree, sv.getValue(), selected, expanded, leaf, row, hasFocus);
					setStyleRanges(sv.getStyleRanges());
				}
				else {
					super.customizeStyledLabel(tree, value, selected, expanded, leaf, row, hasFocus);
				}
			}
		};
		checkBox = new JCheckBox();
		// A 4-pixel right inset separates the check box from the label.
		checkBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
		checkBox.setOpaque(false);
		checkBox.setFocusable(false);
		setFocusable(false);
		// Both fonts come from the check box's default font, so bold and plain items differ only
		// in weight.
		plainFont = checkBox.getFont().deriveFont(Font.PLAIN);
		boldFont = checkBox.getFont().deriveFont(Font.BOLD);
	}

	protected void installListeners() {
		
	}
	

	protected void layoutComponents() {
		setLayout(new BorderLayout());
		setOpaque(false);
		add(checkBox, BorderLayout.BEFORE_LINE_BEGINS);
		add(label, BorderLayout.CENTER);
	}


	/**
	 * True when the point is inside the label's bounds and less than 16 pixels to the right of its
	 * left edge. For example, with the label at x 20, a point at x 30 gives 10 and matches, while
	 * x 40 gives 20 and does not.
	 */
	protected boolean isOverCheckBox(Point pt) {
		return containsPoint(pt) && pt.x - label.getX() < 16;
	}


	/**
	 * The base renderer has no tooltip text; BaseTree calls this with a point in row coordinates.
	 */
	public String getTooltipAt(Point p) {
		return null;
	}

}
