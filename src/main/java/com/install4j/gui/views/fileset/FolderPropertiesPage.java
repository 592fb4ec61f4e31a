/*
 * Dialog for overriding the Unix directory mode of one folder. onAdd creates a checkbox and a mode
 * panel, and the mode panel is linked to the checkbox's selection; the panel is laid out under an
 * "Access Rights" title with a hint about where the default is set. Callers read and write the
 * dialog's state through the accessor pairs. initDialog refuses to go on while the override is
 * checked and the mode is not valid.
 */
package com.install4j.gui.views.fileset;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.UiStyles;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.editors.AccessRightsType;
import com.install4j.gui.views.editors.UnixModePanel;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class FolderPropertiesPage extends OptionDialog {
    /**
     * Both fields are created in onAdd, so the accessors below rely on onAdd having run.
     */
    private JCheckBox overrideUnixMode;
    private UnixModePanel modeChooser;

    public FolderPropertiesPage(ProjectFrame projectFrame) {
        super(projectFrame);
        init();
    }

    public boolean isOverrideSelected() {
        return overrideUnixMode.isSelected();
    }

    public void setOverrideSelected(boolean selected) {
        overrideUnixMode.setSelected(selected);
    }

    public String getModeValue() {
        return modeChooser.getMode();
    }

    public void setModeValue(String mode) {
        modeChooser.setMode(mode);
    }

    @Override
    protected int getAddDescription() {
        return -1;
    }

    @Override
    protected int getBaseHeight() {
        return -1;
    }

    @Override
    protected String getDialogTitle() {
        return "Folder Properties";
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        overrideUnixMode = new JCheckBox("Override default Unix mode:");
        // Returns the new UnixModePanel after linking it to the checkbox, so modeChooser is the
        // same panel that goes into the layout.
        modeChooser = UiStyles.bindToggleEnabledState(
                new UnixModePanel(AccessRightsType.DIRECTORY),
                overrideUnixMode
        );
    }

    @Override
    protected JComponent getAddActionName() {
        JPanel rootPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]"));
        rootPanel.add(createAccessRightsPanel());
        return rootPanel;
    }

    private JPanel createAccessRightsPanel() {
        JPanel p = UiStyles.createTitledPanel("Access Rights");
        p.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));
        p.add(new HintLabel("The default setting for the Unix directory mode can be adjusted on the \"File Options\" step."), "spanx, growx, wrap para");
        p.add(overrideUnixMode);
        p.add(modeChooser);
        return p;
    }

    /**
     * Returns without calling the superclass when the override is checked and the mode is invalid.
     * An unchecked override skips validation entirely.
     */
    @Override
    protected void initDialog() {
        if (overrideUnixMode.isSelected()) {
            if (!modeChooser.isModeValid()) {
                return;
            }
        }
        super.initDialog();
    }
}
