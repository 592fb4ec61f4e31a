package com.welneria.internal.gui.tree2;

import com.welneria.internal.annotations.Localized;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jetbrains.annotations.NotNull;

/**
 * A node of a path tree, named by its user object. Siblings are sorted by {@link #compareOrder}
 * first and then by name; folders come before values unless a value says otherwise.
 */
public abstract class NamedNode extends DefaultMutableTreeNode implements Comparable<NamedNode> {

  protected NamedNode() {
  }

  protected NamedNode(Object userObject) {
    super(userObject);
  }

  /**
   * The text shown for the node; by default its name.
   */
  @Localized @NotNull
  public String getLabel() {
    return String.valueOf(this);
  }

  /**
   * The text shown below the tree while the node is selected; by default its label.
   */
  @Localized @NotNull
  public String getDescription() {
    return getLabel();
  }

  /**
   * The icon of the node, or null for the renderer's default icon.
   */
  public Icon getIcon() {
    return null;
  }

  /**
   * Orders this node before (negative) or after (positive) the other node regardless of names;
   * 0 leaves the order to the names.
   */
  public int compareOrder(@NotNull NamedNode other) {
    return other instanceof LabelNode ? 1 : 0;
  }

  @Override
  public int compareTo(@NotNull NamedNode other) {
    int order = compareOrder(other);
    if (order != 0) {
      return order;
    }
    return String.valueOf(this).compareToIgnoreCase(String.valueOf(other));
  }
}
