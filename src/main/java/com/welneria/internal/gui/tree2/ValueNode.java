package com.welneria.internal.gui.tree2;

/**
 * A leaf of a path tree that stands for a value the user can choose.
 */
public class ValueNode<T> extends NamedNode {

  public ValueNode() {
  }

  /**
   * The value that choosing the node gives; by default the one that {@link #createInstance()}
   * makes.
   */
  public T getValue() {
    return createInstance();
  }

  /**
   * Makes the value of the node; by default it is the node's user object.
   */
  @SuppressWarnings("unchecked")
  public T createInstance() {
    return (T)getUserObject();
  }
}
