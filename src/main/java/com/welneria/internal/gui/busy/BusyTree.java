package com.welneria.internal.gui.busy;

import java.awt.event.MouseWheelEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * A JTree with a hover helper created by the overridable createHelper.
 */
public class BusyTree extends JTree implements Busyable {

    private TreeHoverController busyHelper;

    /**
     * Returns a <code>JTree</code> with a sample model.
     * The default model used by the tree defines a leaf node as any node
     * without children.
     *
     * @see DefaultTreeModel#asksAllowsChildren
     */
    public BusyTree() {
        super();
        init();
    }

    /**
     * Subclasses can supply a different helper. This method is called from init, during
     * construction, before subclass fields are set.
     */
    protected TreeHoverController createHelper() {
        return new TreeHoverController(this);
    }

    /**
     * Creates a <code>JTree</code> with each element of the specified array
     * as the child of a new root node which is not displayed.
     * By default, the tree defines a leaf node as any node without children.
     *
     * @param value an array of Object values
     * @see DefaultTreeModel#asksAllowsChildren
     */
    public BusyTree(Object[] value) {
        super(value);
        init();
    }

    /**
     * Creates a <code>JTree</code> with each element of the specified
     * <code>Hashtable</code> as a child of a new root node which is not
     * displayed.  By default, the tree defines a leaf node as any node
     * without children.
     *
     * @param value a <code>Hashtable</code>
     * @see DefaultTreeModel#asksAllowsChildren
     */
    public BusyTree(Hashtable<?, ?> value) {
        super(value);
        init();
    }

    /**
     * Creates a <code>JTree</code> with each element of the specified
     * <code>Vector</code> as a child of a new root node which is not
     * displayed.  By default, the tree defines a leaf node as any node
     * without children.
     *
     * @param value an array of <code>Vector</code> elements
     * @see DefaultTreeModel#asksAllowsChildren
     */
    public BusyTree(Vector<?> value) {
        super(value);
        init();
    }

    /**
     * Creates a <code>JTree</code> created from the specified root node.
     * By default, the tree defines a leaf node as any node without children.
     *
     * @param root a <code>TreeNode</code> object
     * @see DefaultTreeModel#asksAllowsChildren
     */
    public BusyTree(TreeNode root) {
        super(root);
        init();
    }

    /**
     * Creates a <code>JTree</code> created from the specified root node.
     * The <code>asksAllowsChildren</code> setting of the root node will
     * determine which nodes in the tree are leaf nodes.
     *
     * @param root               a <code>TreeNode</code> object
     * @param asksAllowsChildren if false, any node without children will be a leaf;
     *                           if true, only nodes that do not allow children are leafs.
     * @see DefaultTreeModel#asksAllowsChildren
     */
    public BusyTree(TreeNode root, boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);
        init();
    }

    /**
     * Creates a <code>JTree</code> created from the specified TreeModel.
     *
     * @param newModel the <code>TreeModel</code> to use as the data model
     */
    public BusyTree(TreeModel newModel) {
        super(newModel);
        init();
    }

    /**
     * Every constructor calls this after super(). Unlike in the tables, nothing here checks
     * busyHelper for null.
     */
    private void init() {
        busyHelper = createHelper();
    }

    /**
     * Turns busy mode on or off.
     *
     * @param value {@code true} or {@code false}
     */
    public void setBusy(final boolean value) {
        busyHelper.setEnabled(value);
    }

    /**
     * Returns true if busy mode is on.
     *
     * @return true if busy mode is on
     * @see #setBusy(boolean)
     */
    public boolean isBusy() {
        return busyHelper.isEnabled();
    }

    /**
     * Returns the busy state.
     *
     * @return the busy state
     */
    public int getBusyState() {
        return busyHelper.getOrientation();
    }

    /**
     * No null check here, so this relies on init having run.
     */
    public void cancelBusy() {
        busyHelper.hidePopup();
    }

    public void restoreBusy() {
        busyHelper.showPopup();
    }


    /**
     * Sets the busy state.
     *
     * @param orientation the new busy state
     * @see TreeHoverController#setOrientation(int)
     */
    public void setBusyState(int orientation) {
        busyHelper.setOrientation(orientation);
    }

    /**
     * The busy mode is passed to the helper as a delay.
     */
    public void setBusyMode(int busyMode) {
        busyHelper.setDelay(busyMode);
    }

    @Override
    protected void processMouseWheelEvent(final MouseWheelEvent e) {
        // The popup is hidden before the tree scrolls.
        cancelBusy();
        super.processMouseWheelEvent(e);
    }

}
