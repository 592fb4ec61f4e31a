/*
 * Row model that binds one VersionOption to the two table columns. getValueFor and setValueFor map
 * VERSION to the option's version accessors and LINE to getLine and setUrl. validate returns an
 * error result for empty values, duplicate version expressions and expressions that JvmVersionSpec
 * rejects, using the owning table for the duplicate check.
 */
package com.melmedor.javaentry;

import com.welneria.internal.gui.treetable.EnumRow;
import com.welneria.internal.gui.treetable.TreeTablePanel;
import com.melmedor.b.config.VersionOption;
import com.melmedor.launcher.JvmVersionSpec;
import com.jidesoft.validation.ValidationResult;

public class VmParamRowModel extends EnumRow<VmParamColumn> {
    private VersionOption settings;
    /**
     * The owning table, used only for the duplicate version check.
     */
    private VersionVmParamsTable expressionsModel;

    public VmParamRowModel(VersionOption settings, VersionVmParamsTable expressionsModel) {
        this.settings = settings;
        this.expressionsModel = expressionsModel;
    }

    public VersionOption getSettings() {
        return settings;
    }

    @Override
    protected ValidationResult validate(Object oldValue, Object newValue, VmParamColumn columnType, TreeTablePanel owner) {
        ValidationResult result = ValidationResult.OK;
        // The cast relies on both columns holding strings. Trimming makes whitespace-only input
        // count as empty; for example, "  " becomes "" and gets the empty-value error.
        String stringValue = ((String) newValue).trim();
        switch (columnType) {
            case VERSION:
                if (stringValue.length() == 0) {
                    result = new ValidationResult(0, false, 1, "Please enter a Java version expression.");
                } else if (!newValue.equals(oldValue) && expressionsModel.containsVersion(stringValue)) {
                    result = new ValidationResult(0, false, 1, "This version expression already exists.");
                } else if (!JvmVersionSpec.isValid(stringValue)) {
                    result = new ValidationResult(0, false, 1,
                            "The version expression is invalid.\nSee the tool tip of the version column for help on the valid syntax.");
                }
                break;
            case LINE:
                // The parameter line is only checked for being non-empty; its content is not
                // parsed.
                if (stringValue.length() == 0) {
                    result = new ValidationResult(0, false, 1, "Please enter the VM parameters.");
                }
                break;
        }
        return result;
    }

    @Override
    protected Object getValueFor(VmParamColumn columnType) {
        switch (columnType) {
            case VERSION:
                // The false argument is passed as given to the option's getters.
                return settings.getVersion(false);
            case LINE:
                return settings.getLine(false);
            default:
                // Only reachable if VmParamColumn gains a constant without a case here; the
                // message carries the column title.
                throw new RuntimeException(columnType.toString());
        }
    }

    @Override
    protected void setValueFor(Object value, VmParamColumn columnType) {
        switch (columnType) {
            case VERSION:
                settings.setVersion((String) value);
                break;
            case LINE:
                settings.setUrl((String) value);
                break;
            default:
                throw new RuntimeException(columnType.toString());
        }
    }

    @Override
    protected Class<VmParamColumn> getEnumClass() {
        return VmParamColumn.class;
    }
}
