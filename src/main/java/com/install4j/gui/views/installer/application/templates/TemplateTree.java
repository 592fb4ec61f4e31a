/*
 * Builds the template tree. The root's first child is always the empty custom application. Unless
 * emptyOnly is set, each configured application template follows, placed according to the
 * slash-separated parts of its name.
 */
package com.install4j.gui.views.installer.application.templates;

import com.welneria.internal.gui.tree2.NamedNode;
import com.welneria.internal.gui.tree2.PathTreeModel;
import com.welneria.internal.gui.tree2.RootNode;
import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.ApplicationConfig;

public class TemplateTree extends PathTreeModel {

    public TemplateTree(boolean emptyOnly) throws Exception {
        final RootNode rootNode = (RootNode) root;
        // Null source and no ApplicationConfig: the empty template carries only a name and a fixed
        // description.
        rootNode.add(new TemplateTreeNode(new TemplateInfo("Empty custom application", null, "You can use this empty template as a starting point for any custom application.")));
        if (!emptyOnly) {
            for (ApplicationConfig entry : ProjectConfig.getTemplates().getStylesSection().getApplications()) {
                // For example, "Web/Service" gives ["Web", "Service"]. The whole array goes to
                // findNode, and the last element, "Service", becomes the node's name. A name
                // without a slash yields a one-element array.
                final String[] pathElements = entry.getName(false).split("/");
                NamedNode parent = findNode(pathElements);
                final String name = pathElements[pathElements.length - 1];
                parent.add(new TemplateTreeNode(new TemplateInfo(name, entry)));
            }
        }
    }

}
