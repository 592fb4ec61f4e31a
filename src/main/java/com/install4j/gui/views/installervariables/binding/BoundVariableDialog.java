/*
 * Asks the user to pick a bound variable that has not been predefined, using a
 * BoundVariableChooser limited to unbound names. setSelection only stores the config and
 * predefined table and marks an update as pending. The analysis starts when the window is next
 * activated, so callers set the selection first and then show the dialog. Selection changes enable
 * or disable getSelectedItems(), and a double-click on a name calls initDialog.
 */
package com.install4j.gui.views.installervariables.binding;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.OptionDialog;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.variable.ValueVariableTable;
import com.install4j.gui.views.editors.ShowIdsOption;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import net.miginfocom.swing.MigLayout;

public class BoundVariableDialog extends OptionDialog implements BoundVariableListener {
    private BoundVariableChooser chooser;
    private ApplicationConfig variable;
    private ValueVariableTable predefinedSource;
    private boolean pendingUpdate;

    public BoundVariableDialog(BaseDialog owner) {
        super(owner);
        this.init();
    }

    /**
     * Needs a selected name; without one, getSelectedBinding returns null and this call throws
     * NullPointerException.
     */
    public String createListView() {
        return this.chooser.getSelectedBinding().getName();
    }

    @Override
    protected String getHelpKey() {
        return "install4j.concepts.variables";
    }

    @Override
    protected String getDialogTitle() {
        return "Select a Bound Variable";
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        // This dialog is the chooser's listener and it passes no bindings source. getAddActionName
        // and the window listener use chooser, so onAdd must run before them.
        this.chooser = new BoundVariableChooser(new ShowIdsOption(false), null, this);
        this.chooser.setOnlyUnbound(true);
    }

    @Override
    public void onActivate() {
        this.initDialog();
    }

    @Override
    public void onSelectionChanged() {
        this.getSelectedItems().setEnabled(this.chooser.hasSelection());
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent windowEvent) {
                if (BoundVariableDialog.this.pendingUpdate) {
                    // The flag is cleared first, so later activations, such as returning from
                    // another window, do not rerun the analysis.
                    BoundVariableDialog.this.pendingUpdate = false;
                    BoundVariableDialog.this.chooser.setPredefined(BoundVariableDialog.this.predefinedSource);
                    BoundVariableDialog.this.chooser.analyze(BoundVariableDialog.this.variable);
                    // When a config is set, analyze has just emptied the list, so the
                    // selection-dependent control starts disabled until a name is picked.
                    BoundVariableDialog.this.onSelectionChanged();
                }

            }
        });
    }

    @Override
    protected JComponent getAddActionName() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]", "[][grow]"));
        StyledLabel label = new StyledLabel();
        // "{not:b}" is StyledLabel markup that shows "not" in bold.
        StyledLabelBuilder.setStyledText(label, "Bound variables that have {not:b} been predefined:");
        panel.add(label);
        panel.add(this.chooser, "newline, grow");
        return panel;
    }

    @Override
    protected int getAddDescription() {
        return 500;
    }

    @Override
    protected int getBaseHeight() {
        return 550;
    }

    public void setSelection(ApplicationConfig variable, ValueVariableTable predefinedSource) {
        this.variable = variable;
        this.predefinedSource = predefinedSource;
        this.pendingUpdate = true;
    }

    public void clearSelection() {
        this.variable = null;
        this.predefinedSource = null;
        this.chooser.clear();
    }
}
