/*
 * Dialog for editing additional key-value attributes in an AttributesTable. The caller loads pairs
 * with setAttributes, shows the dialog, then reads getAttributes. The dialog passes itself to the
 * table as its ModifiedListener. The modified flag is cleared each time the dialog is shown and
 * set by modified(), so isModified reports changes made during the latest showing.
 */
package com.install4j.gui.views.installer.autoupdate;

import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.util.ModifiedListener;
import com.melmedor.editors.WizardHost;
import com.install4j.runtime.beans.KeyValuePair;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class AdditionalAttributesDialog extends OptionDialog implements ModifiedListener {

    private WizardHost config;
    private AttributesTable attributesTable;

    private boolean modified;

    public AdditionalAttributesDialog(JComponent parent, WizardHost config) {
        super(SwingUtilities.getWindowAncestor(parent));
        // config is stored before init(); onAdd builds the table from config, so the field must be
        // set by then.
        setConfig(config);
    }

    private void setConfig(WizardHost config) {
        this.config = config;
        init();
    }

    @Override
    protected String getDialogTitle() {
        return "Edit Additional Attributes";
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        // The table exists only once onAdd has run; getAddActionName, initDialog, setAttributes
        // and getAttributes all dereference it and would throw NullPointerException earlier.
        attributesTable = new AttributesTable(this, config);
    }

    @Override
    protected JComponent getAddActionName() {
        JPanel attributesPanel = new JPanel(new MigLayout("insets 0", "[grow]", "[][grow]"));
        attributesPanel.add(new JLabel("Additional attributes:"));
        // "newline, grow" puts the table in the second row, which the "[grow]" row constraint lets
        // stretch with the dialog.
        attributesPanel.add(attributesTable, "newline, grow");
        return attributesPanel;
    }

    @Override
    protected int getAddDescription() {
        // A fixed 400, the same value getBaseHeight returns.
        return 400;
    }

    @Override
    protected int getBaseHeight() {
        return 400;
    }

    @Override
    protected void initDialog() {
        // The table's rows are committed before the superclass step runs, so getAttributes called
        // afterwards sees them.
        attributesTable.commitRows();
        super.initDialog();
    }

    public boolean isModified() {
        return modified;
    }

    @Override
    public void modified() {
        modified = true;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // The flag is cleared only when showing. Hiding keeps it, so UpdateDescriptorPanel can
            // still read isModified after setVisible(true) returns.
            modified = false;
        }
        super.setVisible(visible);
    }

    public void setAttributes(List<KeyValuePair> attributes) {
        attributesTable.setPairs(attributes);
    }

    public List<KeyValuePair> getAttributes() {
        return attributesTable.getPairs();
    }
}
