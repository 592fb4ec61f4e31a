/*
 * Shows installer runtime variables in a tree tied to an ApplicationConfig binding. The binding's
 * variable table is returned as this view's variable container, and is null while no binding is
 * set. Besides the inherited add action, the view offers a predefine action. It opens a
 * BoundVariableDialog that lists variable names used by the binding but not yet predefined, and
 * adds a new ValueVariable named after the pick. The dialog is created once and reused, and
 * clearState drops the binding and clears the dialog's selection.
 */
package com.install4j.gui.views.installervariables;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.ShortcutMenu;
import com.install4j.config.VariableResolver;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.variable.ValueVariable;
import com.install4j.config.variable.ValueVariableTable;
import com.install4j.config.variable.Variable;
import com.install4j.config.variable.VariableContainer;
import com.install4j.config.variable.VariableKind;
import com.install4j.gui.views.tree2.DefinitionTreeModel;
import com.install4j.gui.views.tree.action.NodeAction;
import com.install4j.gui.views.tree.action.TreeAction;
import com.install4j.gui.views.variables.editor.AbstractVariablesView;
import com.install4j.gui.views.installervariables.binding.BoundVariableDialog;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class InstallerVariablesView extends AbstractVariablesView {
    /**
     * Accelerator for AddVariableAction, set in the static block.
     */
    private static final Object addAcceleratorKey;
    /**
     * Accelerator for PredefineVariableAction, set in the static block.
     */
    private static final Object predefineAcceleratorKey;
    /**
     * Null until createActions runs; installActions and setActionsEnabled rely on it being set.
     */
    private PredefineVariableAction predefineAction;
    /**
     * Null until setBinding is called; getPredefinedVariable and getVariableContainer then return
     * null as well.
     */
    private ApplicationConfig binding;
    /**
     * Created on the first predefine request and reused for later ones.
     */
    private BoundVariableDialog bindingDialog;

    public InstallerVariablesView(VariablesPane variablesPane) {
        super(variablesPane);
    }

    public ApplicationConfig getBinding() {
        return this.binding;
    }

    public void setBinding(ApplicationConfig binding) {
        this.binding = binding;
    }

    public PredefineVariableAction getPredefineAction() {
        return this.predefineAction;
    }

    @Override
    public VariableKind getVariableType() {
        return VariableKind.INSTALLER_RUNTIME;
    }

    public ValueVariableTable getPredefinedVariable() {
        return this.binding == null ? null : this.binding.getVariableTable();
    }

    @Override
    protected DefinitionTreeModel createModel() {
        return new VariableTreeController(this);
    }

    @Override
    protected List<String> getSystemVariableNames() {
        return VariableResolver.INSTALLER_VARIABLE_NAMES;
    }

    @Override
    protected NodeAction createExtraAction() {
        return new AddVariableAction(this);
    }

    @Override
    protected String getDefaultName() {
        return "installerVariables";
    }

    /**
     * Each call builds a new ValueVariable, so getRootConfig also hands out a fresh instance every
     * time.
     */
    protected ValueVariable createDefaultBinding() {
        return new ValueVariable(this.getFrame().initWindow());
    }

    @Override
    protected void createActions() {
        super.createActions();
        this.predefineAction = new PredefineVariableAction(this);
    }

    @Override
    protected void installActions() {
        super.installActions();
        // Registers the predefine action's key binding on the tree.
        KeyBindings.registerAction(0, this.getTree(), this.predefineAction);
    }

    @Override
    public void setActionsEnabled(boolean editable) {
        super.setActionsEnabled(editable);
        this.predefineAction.setEnabled(editable);
    }

    private void showPredefineDialog() {
        // Built before the dialog opens, but only added to the tree when the dialog result below
        // allows it.
        ValueVariable variable = this.createDefaultBinding();
        if (this.bindingDialog == null) {
            // The dialog's owner is the nearest BaseDialog ancestor of this view.
            this.bindingDialog = new BoundVariableDialog((BaseDialog) SwingUtilities.getAncestorOfClass(BaseDialog.class, this));
        }

        // The tree's variables are collected into a temporary table, which the dialog uses as the
        // predefined set, so names already in the tree are left out of its list.
        ValueVariableTable table = new ValueVariableTable(null);
        ((VariableTreeController) this.getModel()).collectVariables(table.getVariables());
        this.bindingDialog.setSelection(this.binding, table);
        this.bindingDialog.setVisible(true);
        // When copyItems() returns false, the name from createListView() becomes the new
        // variable's name, and the variable is added with a null second argument.
        if (!this.bindingDialog.copyItems()) {
            variable.setName(this.bindingDialog.createListView());
            this.addEntry(variable, null);
        }

    }

    @Override
    public void clearState() {
        super.clearState();
        // Also makes getVariableContainer return null until a new binding is set.
        this.binding = null;
        if (this.bindingDialog != null) {
            this.bindingDialog.clearSelection();
        }

    }

    @Override
    protected Variable getRootConfig() {
        return this.createDefaultBinding();
    }

    @Override
    public VariableContainer getVariableContainer() {
        return this.getPredefinedVariable();
    }

    static {
        // Both accelerators combine the platform shortcut mask with bit 64, the Shift down mask of
        // java.awt.event.InputEvent, and differ only in key code.
        addAcceleratorKey = KeyStroke.getKeyStroke(78, ShortcutMenu.shortcutMask | 64);
        predefineAcceleratorKey = KeyStroke.getKeyStroke(66, ShortcutMenu.shortcutMask | 64);
    }

    /**
     * Inner class: actionPerformed calls showPredefineDialog on the enclosing view, not on the
     * view passed to the constructor.
     */
    public class PredefineVariableAction extends TreeAction {
        public PredefineVariableAction(InstallerVariablesView view) {
            super(view);
            this.putValue("Name", "Predefine Already Bound Installer Variable");
            this.putValue("ShortDescription", "Predefine an already bound installer variable");
            this.putValue("AcceleratorKey", InstallerVariablesView.predefineAcceleratorKey);
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            InstallerVariablesView.this.showPredefineDialog();
        }
    }

    /**
     * Sets only its name, description and accelerator; what it does when triggered comes from
     * NodeAction. createExtraAction creates it.
     */
    public class AddVariableAction extends NodeAction {
        public AddVariableAction(InstallerVariablesView view) {
            super(view);
            this.putValue("Name", "Add New Predefined Installer Variable");
            this.putValue("ShortDescription", "Add a new pre-defined installer variable to the tree of installer variables");
            this.putValue("AcceleratorKey", InstallerVariablesView.addAcceleratorKey);
        }
    }
}
