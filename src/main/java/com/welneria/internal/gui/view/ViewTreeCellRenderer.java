/*
 * Renders each ViewNode of the selector tree as a styled label showing its item's title and small
 * icon over a fully transparent background, with text placement taken from the selector's
 * orientation. Grouped nodes get a wider border and an orientation-dependent icon gap. Disabled
 * icons are built once per icon in a weak cache that a look-and-feel change empties, and an item
 * that shows its disabled icon gets that variant as its regular icon.
 */
package com.welneria.internal.gui.view;

import com.welneria.internal.gui.IconUtils;
import com.welneria.internal.gui.LookAndFeelRefresher;
import com.welneria.internal.gui.TreeCellRendererBase;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * Renders the {@link ViewNode view nodes} of the view selector tree with a transparent background.
 */
public class ViewTreeCellRenderer extends TreeCellRendererBase {

    private static final Border inGroupBorder = BorderFactory.createEmptyBorder(9, 8, 9, 8);
    private static final Border plainBorder = BorderFactory.createEmptyBorder(7, 6, 7, 6);
    private static final Color transparentColor = new TransparentColor();
    /**
     * Weak keys let disabled variants be collected along with the item icons they were built from.
     */
    private WeakHashMap<Icon,Icon> iconCache = new WeakHashMap<Icon,Icon>();
    private ViewSelector selector;
    
    public ViewTreeCellRenderer(ViewSelector selector) {
        this.selector = selector;
       setBackgroundNonSelectionColor(null);
       setBorderSelectionColor(null);

       // Cached disabled icons are built for the current look and feel, so each change clears the
       // cache and they are rebuilt on the next paint.
       LookAndFeelRefresher.register(this, target -> ((ViewTreeCellRenderer)target).iconCache.clear());
    }
    
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, 
          boolean expanded, boolean isLeaf, int row, boolean hasFocus) {

       ViewSelector.Orientation orientation = selector.getOrientation();
       setVerticalTextPosition(orientation.getTop());
       setHorizontalTextPosition(orientation.getLeft());
       setHorizontalAlignment(orientation.getBottom());

       ViewNode nd = (ViewNode)value;
       ViewItem itm = nd.getItem();
       // The title rather than the node is passed as the value, and focus is always passed as
       // false.
       super.getTreeCellRendererComponent(tree, itm.getTitle(), selected, 
             expanded, isLeaf, row, false);
       
       if (nd.isInGroup()) {
           setBorder(inGroupBorder);
           setIconTextGap(selector.getOrientation().getRight());
       } else {
           setBorder(plainBorder);
           setIconTextGap(5);
       }

       // disabled icons are cached per icon
       Icon icon = itm.getIcon(true);
       if (icon != null) {
           // Each distinct icon object gets one disabled variant, built with the tree as its
           // component.
           Icon disabledIcon = iconCache.computeIfAbsent(icon, i -> new IconUtils.DisabledIcon(i, tree));
           setDisabledIcon(disabledIcon);
           if (itm.isIconShownWhenDisabled()) {
               setIcon(disabledIcon);
           } else {
               setIcon(icon);
           }
       } else {
          setDisabledIcon(null);
           setIcon(null);
       }

       return this;
    }

    @Override
    protected void customizeStyledLabel(JTree tree, Object value, boolean selected, boolean expanded, boolean isLeaf, int row, boolean hasFocus) {
       clearStyleRanges();
       // The style ranges left from the previous row are cleared before the new text is applied,
       // because one renderer instance paints every row.
       StyledLabelBuilder.setStyledText(this, tree.convertValueToText(value, selected, expanded, isLeaf, row, hasFocus));
    }
    
    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (selector.getOrientation() == ViewSelector.Orientation.VERTICAL) {
            Insets ins = getInsets();
            // In a vertical selector every row fills the selector's preferred width minus this
            // label's insets: a width of 200 with plainBorder's 6 and 6 gives 188.
            size.width = selector.getPreferredSize().width - ins.left - ins.right;
        }
        return size;
    }

    @Override
    public Color getBackground() {
       // Every background request gets the transparent color, so no row paints a fill behind its
       // label.
       return transparentColor;
    }

    private static class TransparentColor extends Color implements UIResource {
       public TransparentColor() {
          // White with alpha 0 is fully transparent; as a UIResource it is treated as a
          // look-and-feel value.
          super(0xff, 0xff, 0xff, 0x00);
       }
    }
}
