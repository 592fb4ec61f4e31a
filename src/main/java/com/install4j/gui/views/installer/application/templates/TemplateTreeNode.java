/*
 * Tree node wrapping one TemplateInfo: the template name is the node's user object, and getValue
 * and getDescription both delegate to the wrapped info.
 */
package com.install4j.gui.views.installer.application.templates;

import com.welneria.internal.gui.tree2.ValueNode;

import org.jetbrains.annotations.NotNull;

public class TemplateTreeNode extends ValueNode {

    private TemplateInfo info;

    public TemplateTreeNode(TemplateInfo info) {
        setUserObject(info.getName());
        this.info = info;
    }

    public TemplateInfo getInfo() {
        return info;
    }

    @NotNull
    @Override
    public String getDescription() {
        // This is either the fixed text of the empty template or the comment of the template's
        // ApplicationConfig.
        return info.getDescription();
    }

    @Override
    public Object getValue() {
        return getInfo();
    }
}
