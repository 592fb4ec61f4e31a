/*
 * Builds a folder tree from name paths on a DefaultTreeModel rooted at a RootNode. findNode and
 * findNodeIn walk a path, reuse or create folder LabelNodes, and return the parent under which the
 * path's last name belongs. Folders stay ahead of other children in creation order, while
 * findOrAddChild adds named nodes in compareTo order. Only findOrAddChild with modelNotify set
 * fires model insertion events; the other insertions change the nodes without notifying the model.
 */
package com.welneria.internal.gui.tree2;

import com.welneria.internal.annotations.Localized;

import java.util.Enumeration;

import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.NotNull;

public class PathTreeModel extends DefaultTreeModel {

  public PathTreeModel() {
    super(new RootNode());
  }

  public NamedNode findNode(String[] hierarchy) {
    NamedNode currentNode = (RootNode) root;
    return findNodeIn(hierarchy, currentNode);
  }

  /**
   * Every element but the last names a folder, so ["a", "b", "c"] ensures folders a and a/b and
   * returns b; an empty or one-element array returns currentNode unchanged.
   */
  public NamedNode findNodeIn(String[] hierarchy, NamedNode currentNode) {
    int length = hierarchy.length;

    for (int i = 0; i < length - 1; i++)
      currentNode = findOrAddFolder(hierarchy[i], currentNode);
    return currentNode;
  }

  protected LabelNode findOrAddFolder(String name, NamedNode currentNode) {
    LabelNode newNode;
    int childCount = currentNode.getChildCount();

    for (int i = 0; i < childCount; i++) {
      NamedNode child = (NamedNode) currentNode.getChildAt(i);
      // folder node with the same name already exists!
      if ((child instanceof LabelNode) && child.toString().equals(name))
        return (LabelNode) child;
    }

    // folder does not exist, need to create one
    newNode = createNode(name);
    insertFolder(newNode, currentNode);
    return newNode;
  }

  protected void insertFolder(LabelNode folder, NamedNode parent) {
    int index = 0;
    int childCount = parent.getChildCount();

    // Index just past the last LabelNode child: with children folder, leaf, folder, leaf, the new
    // folder goes at index 3.
    for (int i = 0; i < childCount; i++)
      if (parent.getChildAt(i) instanceof LabelNode)
        index = i + 1;
    parent.insert(folder, index);
  }

  private LabelNode createNode(String name) {
    return new LabelNode(name, getNodeLabel(name));
  }

  @Localized @NotNull protected String getNodeLabel(String name) {
    return "";
  }

  protected LabelNode findOrCreateLeaf(String name, NamedNode currentNode) {
    return findOrAddChild(name, currentNode, false);
  }

  protected LabelNode findOrAddChild(String name, NamedNode currentNode, boolean modelNotify) {
    LabelNode newNode;
    Enumeration<?> e = currentNode.children();

    while (e.hasMoreElements()) {
      NamedNode child = (NamedNode) e.nextElement();

      // node with the same name already exists?
      if ((child instanceof LabelNode) && child.toString().equals(name))
        return (LabelNode) child;
    }

    // node does not exist, need to create one
    newNode = createNode(name);
    insertSorted(newNode, currentNode, modelNotify);
    return newNode;
  }

  protected void addSorted(NamedNode newNode, NamedNode currentNode) {
    insertSorted(newNode, currentNode, false);
  }

  protected void insertSorted(NamedNode newNode, NamedNode currentNode, boolean modelNotify) {
    int childCount = currentNode.getChildCount();

    // find correct order in tree
    for (int i = 0; i < childCount; i++) {
      NamedNode child = (NamedNode) currentNode.getChildAt(i);

      // the new node sorts before the current one
      if (newNode.compareTo(child) < 0) {
        // insert node at the current position
        if (modelNotify)
          insertNodeInto(newNode, currentNode, i);
        else
          currentNode.insert(newNode, i);
        return;
      }
    }

    // add node at the end of list
    if (modelNotify)
      insertNodeInto(newNode, currentNode, currentNode.getChildCount());
    else
      currentNode.add(newNode);
  }
}
