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
import com.install4j.gui.views.common.variables.base.AbstractVariablesTreeBuilder;

import javax.swing.JButton;

/**
 * Pane with the variable tree and the detail view for installer variables.
 */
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

    /**
     * The add button opens a menu with both the add and the predefine action.
     */
    @Override
    protected JButton createToolbarButton() {
        ContextMenu menu = new ContextMenu();
        menu.add(((InstallerVariablesView) this.getView()).getAddAction());
        menu.add(((InstallerVariablesView) this.getView()).getPredefineAction());
        JButton button = new PopupMenuButton(CommonIcons.addIcon, menu);
        button.setToolTipText("Add new pre-defined variables" + KeyBindings.formatKeyStroke(NewEntryAction.accelerator));
        return button;
    }

    /**
     * Only variable nodes show details; any other node clears the detail area.
     */
    @Override
    public void onTreeItemSelected(BaseTreeNode node) {
        if (node instanceof ResponseFileVariableNode) {
            this.selectVariable((ValueVariable) ((ResponseFileVariableNode) node).getVariable());
        } else {
            this.clearDetails();
        }
    }

    @Override
    protected AbstractVariablesTreeBuilder createTreeController() {
        return this.createEditor();
    }

    @Override
    protected ConfigTreePanel createDetailsView() {
        return this.createVariablesView();
    }
}
