/*
 * Pairs an InstallerVariablesView tree with a ResponseFileView editor; createTree and
 * createTreePanel delegate to createVariablesView and createEditor. The editor shows whichever
 * variable is selected in the tree. The toolbar's add button opens a popup menu offering both the
 * add and the predefine action.
 */
package com.install4j.gui.views.installervariables;

import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.ContextMenu;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.PopupMenuButton;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.config.variable.ValueVariable;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.tree2.BaseTreeNode;
import com.install4j.gui.views.tree2.ConfigTreePanel;
import com.install4j.gui.views.tree.action.NewEntryAction;
import com.install4j.gui.views.variables.editor.AbstractVariablesPane;
import com.install4j.gui.views.variables.editor.VariablePropertySheet;

import javax.swing.JButton;

public class VariablesPane extends AbstractVariablesPane {
    public VariablesPane(ProjectFrame projectFrame, ModifiedListener modifiedListener) {
        super(projectFrame, modifiedListener);
    }

    protected InstallerVariablesView createVariablesView() {
        return new InstallerVariablesView(this);
    }

    protected ResponseFileView createEditor() {
        return new ResponseFileView(this);
    }

    @Override
    protected JButton createToolbarButton() {
        ContextMenu menu = new ContextMenu();
        // Casts getTree() to InstallerVariablesView, so it relies on the tree already being
        // created and its actions being set up.
        menu.add(((InstallerVariablesView) this.getTree()).getExtraAction());
        menu.add(((InstallerVariablesView) this.getTree()).getPredefineAction());
        JButton button = new PopupMenuButton(CommonIcons.addIcon, menu);
        // The tooltip ends with the formatted NewEntryAction accelerator.
        button.setToolTipText("Add new pre-defined variables" + KeyBindings.formatKeyStroke(NewEntryAction.accelerator));
        return button;
    }

    @Override
    public void onSelectionChanged(BaseTreeNode node) {
        // instanceof is false for null, so clearing the selection also shows the no-selection
        // state.
        if (node instanceof ResponseFileVariableNode) {
            this.showConfig((ValueVariable) ((ResponseFileVariableNode) node).getConfig());
        } else {
            this.showNoSelection();
        }
    }

    @Override
    protected VariablePropertySheet createTreePanel() {
        return this.createEditor();
    }

    @Override
    protected ConfigTreePanel createTree() {
        return this.createVariablesView();
    }
}
