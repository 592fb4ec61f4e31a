/*
 * Shows the view selector's ViewNode tree as a JIDE navigation tree in which opening one group
 * collapses the others, and selecting a node shows its effective item through the owning
 * ViewSelector. A selection listener does most of the work: it expands a newly selected grouped
 * node, moves the selection to the child last chosen under it (or its first child), records that
 * child in lastChildByParent and hands the item to the owner. Arrow, Home and End keys step
 * through the node order that ViewNode defines, and mouse events on an expanded group row are
 * dropped. The updatingSelection flag keeps selection changes made inside the tree from
 * re-entering the listener.
 */
package com.welneria.internal.gui.view;

import com.welneria.internal.gui.UiStyles;
import com.jidesoft.navigation.NavigationTree;
import com.jidesoft.swing.NavigationComponentHelper;
import com.jidesoft.tooltip.ExpandedTip;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ViewSelectorTree extends NavigationTree {
    
   public static final String SELECTOR_NAME = "viewSelectorTree";
   public static final int DEFAULT_WIDTH = 5;
   private static final int HORIZONTAL_PADDING = 8;
   private static final int ROW_INSET = 2; // vertical inset of the painted row bounds
   /**
    * Stored by setPreferredWidth and returned by getPreferredWidth; getPreferredSize takes its
    * width from the owner instead.
    */
   private int preferredWidth = DEFAULT_WIDTH;
   /**
    * Set by the selection listener and cleared before and after each mouse event, so a press that
    * has just changed the selection is not also handled by the navigation helper's mousePressed
    * within the same event.
    */
   private boolean ignoreMouse;
   private ViewSelector owner;
   /**
    * Maps an ancestor node to the node last selected below it; weak keys let nodes that leave the
    * model be collected.
    */
   private WeakHashMap<ViewNode,ViewNode> lastChildByParent = new WeakHashMap<ViewNode,ViewNode>();
   /**
    * While true, the selection listener returns at once, so selection changes made by the tree
    * itself do not re-enter it.
    */
   private boolean updatingSelection;

   public ViewSelectorTree(DefaultTreeModel mdl, ViewSelector owner) {
      super(mdl);
      this.owner = owner;
      setName(SELECTOR_NAME);
      configure();
      installListeners();
   }

   public ViewSelector getOwner() {
      return this.owner;
   }

   /** Forgets the last selected child of each group. */
   public void clearLastChildren() {
      this.lastChildByParent.clear();
   }
   
   public int getPreferredWidth() {
      return this.preferredWidth;
   }
   
   public void setPreferredWidth(int width) {
      this.preferredWidth = width;
   }
   
   private void configure() {
      setOpaque(false);
      setRootVisible(false);
      setRowHeight(0); // rows take the height of the renderer
      
      // The renderer comes from the owner, which also supplies the orientation and widths used
      // below.
      setCellRenderer(owner.createHandle());
      setBorder(getViewBorder());
      setFadeIcon(false);
      setShowsRootHandles(false);

      // The key handler and the selection listener each read a single selection path.
      getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      
      UiStyles.makeTransparent(this);
   }

   protected Border getViewBorder() {
      return BorderFactory.createEmptyBorder(5,8,5,8);
   }
   
   private void installListeners() {
      this.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
               int key = evt.getKeyCode();
               TreePath path = getSelectionPath();
               // Only unmodified keys are handled; anything with a modifier falls through.
               if (path != null && evt.getModifiersEx() == 0) {
                  if (key == KeyEvent.VK_UP) {
                     ViewNode nd = ((ViewNode)path.getLastPathComponent()).getPreviousSelectable();
                     if (nd != null) {
                        selectNode(nd);
                     }
                     // The event is consumed even when there is no previous node, so the JTree's
                     // own key bindings, which run only for unconsumed events, do not move the
                     // selection as well.
                     evt.consume();
                  } else if (key == KeyEvent.VK_DOWN) {
                     ViewNode nd = ((ViewNode)path.getLastPathComponent()).getNextSelectable();
                     if (nd != null) {
                        selectNode(nd);
                     }
                     evt.consume();
                  } else if (key == KeyEvent.VK_HOME) {
                     // Home and End drop the remembered child first, so a group node reached this
                     // way opens on its first child.
                     reselect((ViewNode)getRootNode().getFirstChild());
                     evt.consume();
                  } else if (key == KeyEvent.VK_END) {
                     reselect((ViewNode)getRootNode().getLastChild());
                     evt.consume();
                  }
               }
               super.keyPressed(evt);
            }
      });
      
      this.addTreeSelectionListener(evt -> {
            // No selection at all happens after clearSelection, when there is nothing to show.
            if (updatingSelection || getSelectionCount() == 0) {
               return;
            }
            
            TreePath path = evt.getPath();
            // Suppresses the navigation helper's press handling for the rest of the current mouse
            // event.
            ignoreMouse = true;

            ViewNode nd = (ViewNode)path.getLastPathComponent();
            // A grouped node collapses every top-level node, then, if it has children and was
            // closed, is expanded and replaced as the selection by its remembered or first child.
            if (nd.isInGroup()) {
               collapseAll();
               if (!isExpanded(path) && !nd.isLeaf()) {
                  expandPath(path);
                  ViewNode v = lastChildByParent.get(nd);
                  nd = (v != null) ? v : (ViewNode)nd.getFirstChild();
                  
                  // Moving the selection here would otherwise fire this listener again.
                  updatingSelection = true;
                  setSelectionPath(new TreePath(nd.getPath()));
                  updatingSelection = false;
               }
            } else {
               // A node outside a group keeps open only its own top-level branch, path component 1
               // being the child of the hidden root.
               if (!isExpanded(path)) {
                  collapseOthers((ViewNode)path.getPathComponent(1));
               }
            }
            
            // Records nd as the last selected node for each ancestor, walking up until it reaches
            // one that is in a group.
            ViewNode curr = nd;
            while (curr != null && !curr.isInGroup()) {
               curr = curr.getGroupNode();
               this.lastChildByParent.put(curr, nd);
            }

            // A grouped leaf with one child shows that child's item, as getEffectiveItem decides.
            this.owner.showItem(nd.getEffectiveItem());
            hideExpandedTip();
      });
   }
   
   public void hideExpandedTip() {
      ExpandedTip tip = ExpandedTip.getExpandedTip(this);
      if (tip != null) {
         tip.hideTip();
      }
   }
   
   private void reselect(ViewNode nd) {
      this.lastChildByParent.remove(nd);
      selectNode(nd);
   }
   
   @Override
   protected void processMouseEvent(MouseEvent evt) {
      TreePath path = getPathForLocation(evt.getX(), evt.getY());
      // Clicks, presses and releases on an expanded group row are dropped entirely, so an open
      // group cannot be collapsed or reselected with the mouse.
      if (!isGroupExpanded(path)) {
         this.ignoreMouse = false;
         try {
            super.processMouseEvent(evt);
         } finally {
            this.ignoreMouse = false;
         }
      }
   }
   
   protected NavigationComponentHelper createNavigationHelper() {
      return new NavigationTreeHelper(this) {
         @Override
         public void mousePressed(MouseEvent e) {
            if (!ignoreMouse) {
               super.mousePressed(e);
            }
         }
         @Override
         public int rowAtPoint(Point p) {
            int row = super.rowAtPoint(p);
            // Returning -1 for an expanded group row stops the helper from treating it as a
            // rollover or selected row.
            return isGroupExpanded(ViewSelectorTree.this.getPathForRow(row)) ? -1 : row;
         }
         protected void paintSelectedRow(Graphics g, JComponent com, int row) {
            UiStyles.paintRoundedBox(g, false, getRowBounds(row), com.hasFocus());
         }
         protected void paintRolloverRow(Graphics g, JComponent com, int row) {
            UiStyles.paintRoundedBox(g, true, getRowBounds(row), false);
         }
         @Override
         public Rectangle getRowBounds(int row) {
            Insets ins = ViewSelectorTree.this.getBorder().getBorderInsets(ViewSelectorTree.this);
            Rectangle rect = ViewSelectorTree.this.getRowBounds(row);
            
            // Without wide selection, the row is widened enough to reach the tree's own row bounds
            // plus the right inset: with insets 8 and 8, rect.width 100 and unadj.width 90, adj is
            // 100+8-90 = 18 and the returned width is 90-8-8+18 = 92. With wide selection in a
            // horizontal selector, a 200 wide tree gives max 184, and a row at x 20 with width 180
            // gives adj 16.
            int adj = 0;
            Rectangle unadj = super.getRowBounds(row);
            if (!ViewSelectorTree.this.isWideSelection()) {
               adj = Math.max(0, rect.width + ins.right - unadj.width);
            } else if (owner.getOrientation() == ViewSelector.Orientation.HORIZONTAL) {
               // widen by the part of the row that exceeds the available width
               int w = rect.width + rect.x;
               int max = ViewSelectorTree.this.getWidth() - ins.left - ins.right;
               if (w > max) {
                  adj = w - max;
               }
            }
            
            // Shifts the box inside the border and shrinks it by ROW_INSET at top and bottom,
            // leaving a gap between the painted boxes of adjacent rows.
            unadj.x += ins.left;
            unadj.width += -ins.left -ins.right + adj;
            unadj.y += ROW_INSET;
            unadj.height -= ROW_INSET*2;
            return unadj;
         }
      };
   }
   
   /** Width comes from the owner, height from the standard JTree. */
   @Override
   public Dimension getPreferredSize() {
      Dimension size = super.getPreferredSize();
      // The width of this tree's own rows does not change the size it asks for.
      size.width = this.owner.getPreferredWidth();
      return size;
   }
   
   private boolean isGroupExpanded(TreePath path) {
      if (path == null) {
         return false;
      }
      
      ViewNode nd = (ViewNode)path.getLastPathComponent();
      // A row counts as an open group only if its item is expandable, it has children and it is
      // currently expanded.
      return nd.getItem().isExpandable() && nd.getChildCount() > 0 && isExpanded(path);
   }
   
   private void collapseAll() {
      collapseOthers(null);
   }
   
   private void collapseOthers(ViewNode keep) {
      ViewNode root = getRootNode();
      for (int ii=0, cnt=root.getChildCount(); ii < cnt; ii++) {
         ViewNode curr = (ViewNode)root.getChildAt(ii);
         if (curr != keep) {
            collapsePath(new TreePath(curr.getPath()));
         }
      }
      // Clearing the rollover row keeps a highlight from staying on a row that has just moved.
      setNavigationRolloverRow(-1);
   }
   
   private ViewNode getRootNode() {
      return (ViewNode)getModel().getRoot();
   }
   
   public void selectNode(ViewNode nd) {
      selectNodeAndReveal(nd, false);
   }

   /** Selects the node; if reveal is set, also scrolls its top-level group node into view. */   
   public void selectNodeAndReveal(ViewNode nd, boolean reveal) {
      // A grouped node displayed as a leaf stands in for its single child, so that parent is the
      // row that gets selected.
      TreePath path = new TreePath(nd.getVisibleParent().getPath());

      // If the row is hidden inside a collapsed group, all groups are closed first with the
      // listener muted, then the selection below expands the right one.
      if (!isVisible(path)) {
         this.updatingSelection = true;
         clearSelection();
         collapseAll();
         this.updatingSelection = false;
      }
      
      scrollPathToVisible(path);
      setSelectionPath(path);
      
      Rectangle selectedBounds = getPathBounds(path);
      JScrollPane parent = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
      if (reveal) {
         // Scrolling to the bottom first makes the following scroll come from below, which leaves
         // the group node at the top of the viewport.
         Rectangle treeRect = this.getBounds();
         // move to bottom then scroll back up to the group node
         scrollRectToVisible(new Rectangle(0, treeRect.height, 0, 0));
         scrollPathToVisible(new TreePath(getTopLevelAncestor(nd).getPath()));
         
      } else if (selectedBounds != null && parent != null) {
         // If the selected row lies within a viewport-sized area at the tree's origin, the tree is
         // scrolled to UiStyles.zeroRectangle.
         Rectangle visRect = new Rectangle(parent.getViewport().getExtentSize());
         if (visRect.contains(selectedBounds)) {
            scrollRectToVisible(UiStyles.zeroRectangle);
         }
      }
      hideExpandedTip();
   }
   
   private ViewNode getTopLevelAncestor(ViewNode nd) {
      ViewNode curr = nd;
      while(curr != null && !curr.isInGroup()) {
         curr = curr.getGroupNode();
      }
      return curr;
   }
   
   public void forgetChild(ViewNode nd) {
      // Removes one entry whose remembered node is nd; the loop stops right after the removal
      // because continuing to iterate after a direct remove would throw
      // ConcurrentModificationException.
      for (Map.Entry<ViewNode,ViewNode> ent : this.lastChildByParent.entrySet()) {
         if (ent.getValue() == nd) {
            this.lastChildByParent.remove(ent.getKey());
            break;
         }
      }
   }
   
   @Override
   public void setModel(TreeModel mdl) {
      super.setModel(mdl);
      // The JTree constructor can call setModel before field initializers run, while the map is
      // still null.
      if (this.lastChildByParent != null) {
         this.lastChildByParent.clear();
      }
   }
   
   // enlarges the repainted area by one pixel on each side
   @Override
   public void repaint(long time, int x, int y, int w, int h) {
      // For example, x 10, y 20, w 30, h 40 becomes 9, 19, 32, 42.
      super.repaint(time, x - 1, y - 1, w + 2, h + 2);
   }

   public int getRootChildCount() {
      return getRootNode().getChildCount();
   }
}
