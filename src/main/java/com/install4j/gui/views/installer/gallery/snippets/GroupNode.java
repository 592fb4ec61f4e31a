package com.install4j.gui.views.installer.gallery.snippets;

import com.welneria.internal.gui.tree2.LabelNode;

/**
 * Top-level node under which the snippets of tagged entries are grouped.
 */
public class GroupNode extends LabelNode {
  public GroupNode() {
    // Starts with empty text; the picker's renderer supplies the label from selectedText.
    super("");
  }
}
