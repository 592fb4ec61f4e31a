package com.welneria.internal.gui.view;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
  * Holds a {@link ViewItem view} in the tree of {@link ViewSelectorTree}. 
  */
public class ViewNode extends DefaultMutableTreeNode {

   private ViewItem item = null;

   public ViewNode(ViewItem view) {
      this.item = view;
   }

   /** Convenience accessor for the item. */
   public ViewItem getItem() {
      return this.item;
   }

   /** Returns parent group node or null. */
   public ViewNode getGroupNode() {
      // The cast requires that every parent is a ViewNode.
      return (ViewNode)super.getParent();
   }

   /** Is the view included in a nested group? */
   public boolean isInGroup() {
      ViewNode par = getGroupNode();
      // A node is grouped only when its parent holds an EmptyItem, so top-level nodes under the
      // root are not grouped unless the root itself holds an EmptyItem.
      return par != null && (par.getItem() instanceof EmptyItem);
   }

   /** Displays a grouped node as a leaf when it has a single child or shows its disabled icon. */
   @Override
   public boolean isLeaf() {
      // A grouped node with exactly one child is collapsed into one row that renders that child's
      // item; see getEffectiveItem.
      if (isInGroup() && (getChildCount() == 1 || item.isIconShownWhenDisabled())) {
          return true;
      } else {
          return super.isLeaf();
      }
   }

   /** Returns the parent if it is displayed as a leaf, otherwise this node. */
   public ViewNode getVisibleParent() {
      // Throws if this node has no parent.
      return (getGroupNode().isLeaf()) ? getGroupNode() : this;
   }

   /** Returns visible view that precedes this node.  Handles collapsed subgroups. */
   public ViewNode getPreviousSelectable() {
      ViewNode nd = (ViewNode)getPreviousNode();
      // Skips one level of an expandable grouped node so that only selectable rows are reached.
      if (nd != null && nd.isInGroup() && !nd.isLeaf()) {
         nd = (ViewNode)nd.getPreviousNode();
      }
      // An EmptyItem node cannot be selected, so reaching one means there is no previous row.
      if (nd != null && (nd.getItem() instanceof EmptyItem)) {
         nd = null;
      }
      return nd;
   }

   /** Returns visible view that follows this node.  Handles collapsed subgroups. */
   public ViewNode getNextSelectable() {
      ViewNode nd = null;
      if (isInGroup() && this.isLeaf()) {
         // A grouped leaf may still have children in the model; jumping to the next sibling skips
         // over them.
         nd = (ViewNode)getNextSibling();
      } else {
         nd = (ViewNode)getNextNode();
      }
      
      if (nd != null && nd.isInGroup() && !nd.isLeaf()) {
         nd = (ViewNode)nd.getNextNode();
      }
      
      return nd;
   }
   
   /** Returns the rendered item: the single child's item for a grouped leaf, otherwise this item. */
   public ViewItem getEffectiveItem() {
      if (isInGroup() && this.isLeaf() && getChildCount()==1) {
         return ((ViewNode)getChildAt(0)).getItem();
      } else {
         return getItem();
      }
   }

   /**
    * Overridden so that all parent access goes through the ViewNode cast.
    */
   @Override
   public TreeNode getParent() {
      return getGroupNode();
   }
}
