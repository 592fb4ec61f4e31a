package com.install4j.config.variable;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.install4j.config.PrintableDetails;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.ReportExporter;

import java.io.PrintWriter;

/**
 * Table of plain variables; each entry is a Variable bound to the same configuration root as the
 * table.
 */
public class VariableTable extends VariableContainer<Variable> implements PrintableDetails {
    public VariableTable(VersionedConfig root) {
        super(root);
    }

    public Variable createVariable() {
        return new Variable(getRoot());
    }

    /**
     * The value of the variable with this name, or null if the table has no such variable.
     */
    public String getValue(String name) {
        Variable variable = findVariable(name);
        return variable == null ? null : variable.getValue();
    }

    /**
     * Sets the value of the variable with this name, adding the variable if the table has none. A
     * null value removes the variable.
     */
    public void setValue(String name, String value) {
        Variable variable = findVariable(name);
        if (value == null) {
            if (variable != null) {
                getVariables().remove(variable);
            }
        } else if (variable != null) {
            variable.setValue(value);
        } else {
            variable = createVariable();
            variable.setName(name);
            variable.setValue(value);
            getVariables().add(variable);
        }
    }

    @Override
    public void printDetails(PrintWriter writer, ProjectFrame pr) {
        // Prints every entry as a settings table, with a fixed message instead when the table is
        // empty.
        ReportExporter.writeSettingsTable(writer, getVariables(), "no variables defined");
    }

    @Override
    public ConfigComponent createEntry() {
        return createVariable();
    }
}
