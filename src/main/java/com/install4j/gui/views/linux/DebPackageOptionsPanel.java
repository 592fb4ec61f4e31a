/*
 * Edits the Debian-specific settings on top of the shared package options page: bzip2 compression,
 * an archive description, a maintainer email and an optional fixed architecture. Widgets are built
 * in createButtons and filled from the parent panel's LinuxDebConfig in afterLayout. They are
 * written back in onPrepareFinish, and the stored config feeds the report through addSummaryRows.
 * Each hook calls the superclass first, so the inherited overwrite and dependency options are
 * handled in the same pass. The architecture text field is enabled only while its check box is
 * ticked; actionPerformed and afterLayout keep the two in step.
 */
package com.install4j.gui.views.linux;

import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.filechooser.HtmlUtil;
import com.install4j.config.installer.AbstractUnixConfig;
import com.install4j.config.installer.LinuxDebConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.platforms.WizardContext2;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nls;

public class DebPackageOptionsPanel extends PackageOptionsPanel {
    /**
     * These fields are declared without initializers. The values assigned by createButtons, which
     * runs from the superclass constructor, are therefore not reset when this class's own field
     * initialization runs afterwards.
     */
    private JCheckBox bzip2CheckBox;
    private JTextField descriptionField;
    private JTextField maintainerEmailField;
    private JCheckBox architectureCheckBox;
    private UndoableTextField architectureField;

    public DebPackageOptionsPanel(WizardContext2 model) {
        super(model);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the architecture check box is handled here; any other event source is passed on to
        // the superclass handler.
        if (e.getSource() == architectureCheckBox) {
            updateArchitectureEnabled();
        } else {
            super.actionPerformed(e);
        }
    }

    @Nls
    @Override
    protected String getHeading() {
        return "Deb Package Options";
    }

    public void afterLayout() {
        super.afterLayout();
        LinuxDebConfig debConfig = getPackageConfig();
        bzip2CheckBox.setSelected(debConfig.isBzip());
        descriptionField.setText(debConfig.getDescription(false));
        maintainerEmailField.setText(debConfig.getMaintainerEmail(false));
        architectureCheckBox.setSelected(debConfig.isArchitectureSet());
        architectureField.setText(debConfig.getArchitecture(false));
        // Runs after the check box has been restored, so a loaded architecture setting enables or
        // disables the field before the page is shown.
        updateArchitectureEnabled();
    }

    public void onPrepareFinish() {
        super.onPrepareFinish();
        LinuxDebConfig debConfig = getPackageConfig();
        debConfig.setBzip(bzip2CheckBox.isSelected());
        // Description and email are stored trimmed, so a value typed as "  Tools  " is saved as
        // "Tools".
        debConfig.setDescription(descriptionField.getText().trim());
        debConfig.setMaintainerEmail(maintainerEmailField.getText().trim());
        debConfig.setArchitectureSet(architectureCheckBox.isSelected());
        debConfig.setArchitecture(architectureField.getText());
    }

    private LinuxDebConfig getPackageConfig() {
        // The cast means the page only works under a parent panel whose config is a
        // LinuxDebConfig; any other config type throws ClassCastException.
        return (LinuxDebConfig) getParentPanel().getConfig();
    }

    public boolean canProceed() {
        // The architecture is required only while its check box is ticked. If it fails
        // validateField, the method returns false before the inherited checks run.
        if (architectureCheckBox.isSelected() && !validateField(CLASS_NAME, architectureField, "Please enter the architecture")) {
            return false;
        }
        return super.canProceed();
    }

    protected void createButtons() {
        super.createButtons();
        bzip2CheckBox = new JCheckBox("Use bzip2 compression method");
        descriptionField = new UndoableTextField();
        maintainerEmailField = new UndoableTextField();
        architectureCheckBox = new JCheckBox("Set architecture: ");
        // Created with 15 columns, unlike the other text fields, which are created without a
        // column count.
        architectureField = new UndoableTextField(15);
    }

    protected void addListeners() {
        super.addListeners();
        // Only the architecture check box gets a listener; the other new widgets are read directly
        // in onPrepareFinish.
        architectureCheckBox.addActionListener(this);
    }

    private void updateArchitectureEnabled() {
        architectureField.setEnabled(architectureCheckBox.isSelected());
    }

    protected void addOverwriteOption(JPanel panel) {
        super.addOverwriteOption(panel);
        // Appends the bzip2 row after the inherited overwrite row, spanning both columns of the
        // options grid.
        PanelFactory.addAlignedRow(bzip2CheckBox, "spanx", panel, "bzip2 compression is much slower but more efficient than the standard gzip compression.");
    }

    protected void addTextOptions(JPanel panel) {
        super.addTextOptions(panel);
        // "newline unrel" starts the description on a fresh row after an unrelated gap, which sets
        // it apart from the inherited dependencies row above.
        panel.add(new JLabel("Archive description:"), "newline unrel");
        PanelFactory.addComponentRowWithGroup(createComponent(descriptionField), "growx", panel, "You can optionally enter a descriptive text that will be displayed by package managers.");
        panel.add(new JLabel("Maintainer email:"));
        PanelFactory.addComponentRowWithGroup(createComponent(maintainerEmailField), "growx", panel, "You can optionally enter an email address that will be displayed by package managers.");

        PanelFactory.addCheckBoxRow(architectureCheckBox, createComponent(architectureField), "", panel, "By default, the architecture of the target system is not restricted, here you can change it to a specific value like <tt>i386</tt>.");
    }

    protected void addSummaryRows(List<String[]> list, AbstractUnixConfig unixConfig) {
        super.addSummaryRows(list, unixConfig);
        // The cast assumes writeDetails passed a LinuxDebConfig.
        LinuxDebConfig debConfig = (LinuxDebConfig) unixConfig;
        list.add(new String[]{"Use bzip2 compression method", ReportExporter.checkMark(debConfig.isBzip())});
        list.add(new String[]{"Archive description", HtmlUtil.escapeHtml(debConfig.getDescription(false))});
        list.add(new String[]{"Maintainer email", HtmlUtil.escapeHtml(debConfig.getMaintainerEmail(false))});
        // Without a set architecture the report shows "all" instead of the stored text. For
        // example, an unticked box with "i386" still in the field reports "all".
        list.add(new String[]{"Architecture", debConfig.isArchitectureSet() ? HtmlUtil.escapeHtml(debConfig.getArchitecture(false)) : "all"});
    }
}
