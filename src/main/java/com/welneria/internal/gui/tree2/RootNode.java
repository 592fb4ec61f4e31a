package com.welneria.internal.gui.tree2;

/**
 * The invisible root of a path tree.
 */
public class RootNode extends LabelNode {
  public RootNode() {
    super("");
  }
}
