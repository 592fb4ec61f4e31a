/*
 * A tree model that rebuilds its dialog's variable tree, grouping variables into folders by
 * category. reload clears the root, lets the subclass's loadNodes add nodes, then fires a
 * structure change. The helpers place each variable under the path formed from its trimmed
 * category and its name. System variables are gathered under a "System variables" folder and added
 * in sorted order.
 */
package com.install4j.gui.views.variables;

import com.welneria.internal.gui.tree2.LabelNode;
import com.welneria.internal.gui.tree2.NamedNode;
import com.welneria.internal.gui.tree2.PathTreeModel;
import com.welneria.internal.gui.tree2.RootNode;
import com.install4j.config.ProjectConfig;
import com.install4j.config.variable.Variable;
import com.install4j.config.variable.VariableMetadata;

import java.util.List;

public abstract class VariableTreeModel extends PathTreeModel {
    private VariableTreeDialog dialog;


    protected VariableTreeModel(VariableTreeDialog dialog) {
        this.dialog = dialog;
    }

    public void reload() {
        final RootNode rootNode = (RootNode)this.root;
        // The children are removed before loading, so each reload starts from an empty root
        // instead of appending to the previous nodes.
        rootNode.removeAllChildren();
        loadNodes();
        nodeStructureChanged(rootNode);
    }

    public void clear() {
        final RootNode rootNode = (RootNode)this.root;
        rootNode.removeAllChildren();
        nodeStructureChanged(rootNode);
    }

    protected abstract void loadNodes();

    protected ProjectConfig getBaseConfig() {
        return dialog.getContext().initWindow();
    }

    protected VariableTreeDialog getDialog() {
        return dialog;
    }

    protected boolean isHideSystemVariables() {
        return getDialog().isHideSystemVariables();
    }

    protected void addNodesByPath(List<? extends Variable> variables, NamedNode rootNode) {
        for (Variable variable : variables) {
            String path = getVariablePath(variable);
            // Example: category "Paths" and name "home" give "Paths/home", so findNodeIn receives
            // ["Paths", "home"]; an empty category gives just ["home"].
            String[] components = path.split("/");
            final NamedNode parentNode = findNodeIn(components, rootNode);
            // A plain add keeps the order in which variables are loaded, unlike the addSorted used
            // for system variables.
            parentNode.add(new VariableTreeNode(variable));
        }
    }

    protected void addSystemVariables(List<? extends VariableMetadata> allHidden) {
        final LabelNode folderNode = findOrAddFolder("System variables", (RootNode)root);
        for (VariableMetadata v : allHidden) {
            String path = getVariablePath(v);
            String[] components = path.split("/");
            final NamedNode parentNode = findNodeIn(components, folderNode);
            addSorted(new VariableTreeNode(v), parentNode);
        }
    }

    private String getVariablePath(VariableMetadata v) {
        StringBuilder sb = new StringBuilder(v.getCategory().trim());
        // The slash is added only when there is a category, so an uncategorized variable's path
        // has no leading separator.
        if (sb.length() > 0) {
            sb.append('/');
        }
        sb.append(v.getName());
        return sb.toString();
    }
}
