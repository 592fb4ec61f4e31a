/*
 * Option dialog for editing version expressions paired with VM parameters for one
 * VmOptionsSettings object. The table is created in onAdd and then placed under an explanatory
 * hint in the panel from getAddActionName, so onAdd has to run first. setVersionSettings fills the
 * table from the settings' options and saveVersionSettings writes the table rows back to the same
 * object. initDialog goes ahead only once cell editing stops, and cancel drops any open edit
 * first.
 */
package com.melmedor.javaentry;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.OptionDialog;
import com.melmedor.b.config.VmOptionsSettings;
import com.jidesoft.grid.CellEditorFactory;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class VersionVmParamsDialog extends OptionDialog {
    private final String title;
    private CellEditorFactory cellEditorFactory;
    private VmOptionsSettings versionSettings;
    private VersionVmParamsTable paramsTable;

    public VersionVmParamsDialog(Window parent, String title, CellEditorFactory cellEditorFactory) {
        super(parent);
        // Kept only so getHelpKey can return it.
        this.title = title;
        this.cellEditorFactory = cellEditorFactory;
        init();
    }

    public VmOptionsSettings getVersionSettings() {
        return versionSettings;
    }

    @Override
    protected int getAddDescription() {
        return 700;
    }

    @Override
    protected int getBaseHeight() {
        return 400;
    }

    protected String getHelpKey() {
        return title;
    }

    @Override
    protected String getDialogTitle() {
        return "Configure Version-Specific VM Parameters";
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        // Created here, so it exists before getAddActionName places it and before
        // setVersionSettings fills it.
        paramsTable = new VersionVmParamsTable(this, cellEditorFactory);
    }

    @Override
    protected JComponent getAddActionName() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(new HintLabel("If the Java version of the JVM that is used at runtime matches a configured version expression, " +
                "the associated VM parameters will be appended to the common VM parameters. The search is stopped at the " +
                "first matching entry."), "growx");
        // The table takes the row below the hint with a paragraph gap and grows in both
        // directions.
        panel.add(paramsTable, "newline para, grow");
        return panel;
    }

    /**
     * Must be called before rows are added: onAdd in the table takes the project from these
     * settings.
     */
    public void setVersionSettings(VmOptionsSettings versionOptionsSettings) {
        this.versionSettings = versionOptionsSettings;
        // The table builds its rows from the options returned by getVmOptions; the settings are
        // only written again by saveVersionSettings.
        paramsTable.setEntries(versionOptionsSettings.getVmOptions());
    }

    public void saveVersionSettings() {
        // Replaces the stored options with the VersionOption objects held by the rows, in table
        // order.
        versionSettings.setVmOptions(paramsTable.getEntries());
    }

    @Override
    protected void initDialog() {
        // If the open edit cannot be stopped, the base call is skipped and the dialog stays as it
        // is.
        if (paramsTable.stopEditing()) {
            super.initDialog();
        }
    }

    @Override
    protected void cancel() {
        // The open cell edit is cancelled before the base cancel runs, so any pending cell value
        // is discarded.
        paramsTable.cancelEdit();
        super.cancel();
    }
}
