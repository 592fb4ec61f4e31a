/*
 * Table editor that lists compiler variables with the media file's values for them.
 * hasOverriddenValue rebuilds every row from the variables in the applications section of the
 * project window. It pairs each variable with the value the media file's variable table holds for
 * its name. Each row is a VariableRow that writes edits back to that table and gets this panel as
 * its modified listener.
 */
package com.install4j.gui.views.media.settings;

import com.welneria.internal.util.ModifiedListener;
import com.melmedor.editors.WizardHost;
import com.install4j.config.variable.Variable;
import com.install4j.config.variable.VariableTable;
import com.install4j.gui.views.editors.VariableTableEditor;
import com.install4j.gui.views.platforms.WizardContext2;

import java.util.stream.Collectors;

public class VariableTablePanel extends VariableTableEditor<VariableRow> {
    private WizardContext2 context;

    public VariableTablePanel(WizardContext2 context, WizardHost wizardHost2, ModifiedListener modifiedListener) {
        super(context, wizardHost2, modifiedListener);
        this.context = context;
        initialize();
    }

    @Override
    protected boolean shouldInitialize() {
        // Returns false to the base editor; the constructor calls initialize itself once the
        // context field, which the rows depend on, has been assigned.
        return false;
    }

    @Override
    protected String nameColumnTip() {
        return "Variable name";
    }

    @Override
    protected String valueColumnTip() {
        return "Variable value";
    }

    @Override
    public void hasOverriddenValue() {
        setRows(context.getMediaView().getFrame().initWindow().getApplicationsSection().getCompilerVariables().getVariables().stream()
                .map(this::toRow).collect(Collectors.toList()));
    }

    private VariableRow toRow(Variable variable) {
        return new VariableRow(variable, resolveValue(variable.getName()), getVariables(), this);
    }

    private String resolveValue(String varName) {
        return getVariables().getValue(varName);
    }

    private VariableTable getVariables() {
        return context.getConfig().getInstallerScripts();
    }
}
