package com.welneria.internal.gui.tree2;

import com.welneria.internal.annotations.Localized;

import org.jetbrains.annotations.NotNull;

/**
 * A folder of a path tree, named by a path element, with an optional label to show instead of the
 * name.
 */
public class LabelNode extends NamedNode {
  private final String label;

  public LabelNode(String name) {
    this(name, "");
  }

  public LabelNode(String name, @Localized String label) {
    super(name);
    this.label = label;
  }

  @Override
  @Localized @NotNull
  public String getLabel() {
    return label == null || label.isEmpty() ? super.getLabel() : label;
  }

  @Override
  public int compareOrder(@NotNull NamedNode other) {
    return other instanceof LabelNode ? 0 : -other.compareOrder(this);
  }
}
