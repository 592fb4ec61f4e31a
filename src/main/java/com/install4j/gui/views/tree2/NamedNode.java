/*
 * Lets a node's name be read and replaced, for example when resolving duplicate names.
 */
package com.install4j.gui.views.tree2;

public interface NamedNode {
    public String getName();

    public void setName(String name);
}
