/*
 * Tree leaf for one gallery snippet, holding its tag, display name, description and code. The name
 * is the tree label through toString, and the value is the code, so selecting the leaf yields the
 * snippet text.
 */
package com.install4j.gui.views.installer.gallery.snippets;

import com.welneria.internal.gui.tree2.ValueNode;

import org.jetbrains.annotations.NotNull;

public class SnippetEntry extends ValueNode {
  private String name, description, code, tag;

  public SnippetEntry(String tag, String name, String description, String code) {
    this.name = name;
    this.description = description;
    this.code = code;
    this.tag = tag;
  }

  @Override
  @NotNull
  public String getDescription() {
    return description;
  }

  public String getCode() {
    return code;
  }

  public String getTag() {
    return tag;
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public Object getValue() {
    return getCode();
  }
}
