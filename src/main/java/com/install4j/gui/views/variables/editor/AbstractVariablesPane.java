/*
 * Editor panel with a card that shows one variable's property sheet. addCards registers the sheet
 * that the subclass creates under a fixed key. showConfig switches to that card and loads a
 * variable into it, while any tree selection change shows the no-selection card instead.
 * commitDefinition runs the base commit and then clears the sheet.
 */
package com.install4j.gui.views.variables.editor;

import com.welneria.internal.util.ModifiedListener;
import com.welneria.internal.util.Strings;
import com.install4j.config.variable.Variable;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.tree2.BaseTreeNode;
import com.install4j.gui.views.tree2.ConfigTreePanel;
import com.install4j.gui.views.tree2.DefinitionEditorPanel;

public abstract class AbstractVariablesPane<C extends Variable, T extends AbstractVariablesView> extends DefinitionEditorPanel {
    private static final String SELECTION_KEY = "variableSelection";

    private VariablePropertySheet<C, T> selector;

    protected AbstractVariablesPane(ProjectFrame frame, ModifiedListener modifiedListener) {
        super(frame, modifiedListener);
        buildUi();
    }

    protected abstract VariablePropertySheet<C, T> createTreePanel();

    public T getSelectedNode() {
        // Unchecked cast: the panel's tree is assumed to be the subclass's view type T.
        return (T) super.getTree();
    }

    @Override
    protected void addCards() {
        super.addCards();
        selector = createTreePanel();
        getCardPanel().add(selector, SELECTION_KEY);
    }

    @Override
    public void onSelectionChanged(BaseTreeNode baseTreeNode) {
        // Every selection change shows the no-selection card; a variable appears only when
        // showConfig is called.
        showNoSelection();
    }

    protected void showConfig(C variable) {
        showCard(SELECTION_KEY);
        // Content is switched before the value is set, so the sheet is on screen when setValue
        // refreshes its tabs.
        switchContent(variable, selector);
        selector.setValue(variable);
    }

    @Override
    protected String getNoSelectionMessage() {
        final String typeName = getSelectedNode().getVariableType().getTypeName();
        // The article comes from Strings.articleFor and depends on the type name of the selected
        // view's variable type.
        return "Please choose " + Strings.articleFor(typeName) + " " + typeName;
    }

    @Override
    public void commitDefinition() {
        super.commitDefinition();
        // Clearing happens only after the base commit, so the sheet still holds its value while
        // that commit runs.
        selector.clearValue();
    }

    @Override
    public ConfigTreePanel getTree() {
        return getSelectedNode();
    }
}
