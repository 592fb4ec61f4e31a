/*
 * Adds an optional custom base directory to the installer options page: a checkbox that enables an
 * adjacent text field. afterLayout reads the stored directory and checks the box when the trimmed
 * value is non-empty. Checkbox actions toggle the field, canProceed validates the field only while
 * the box is checked, and onPrepareFinish writes the value back. Subclasses supply the platform's
 * standard location and path separator, which are spliced into the directory help text.
 */
package com.install4j.gui.views.jre;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.ContentFilesConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.platforms.WizardContext2;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Adds an optional custom base directory. It passes false to the parent so the parent does not
 * build the page, and `initialize` runs once, here.
 */
public abstract class CustomBaseDirectoryPage extends InstallerOptionsPage {

    private JTextField customBaseField;
    private JCheckBox customBaseCheckBox;

    protected CustomBaseDirectoryPage(WizardContext2 ctx) {
        super(ctx, false);
        initialize();
    }

    @Localized
    protected abstract String standardLocation();

    @Localized
    protected abstract String pathSeparator();

    /**
     * Only checkbox clicks are handled here, by syncing the field's enabled state. Every other
     * event source is passed to the parent handler.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == customBaseCheckBox) {
            updateTextFieldState();
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * The checkbox state is derived from the stored text rather than stored on its own. For
     * example, "  " trims to "", so the box ends unchecked and the field disabled, while "D:\apps"
     * checks it. updateTextFieldState is called explicitly because JCheckBox.setSelected fires no
     * ActionEvent, so actionPerformed would not sync the field.
     */
    @Override
    public void afterLayout() {
        super.afterLayout();
        ContentFilesConfig contentFilesConfig = (ContentFilesConfig) getParentPanel().getConfig();
        customBaseField.setText(contentFilesConfig.getCustomInstallBaseDir(false).trim());
        customBaseCheckBox.setSelected(customBaseField.getText().length() > 0);
        updateTextFieldState();
    }

    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();
        ContentFilesConfig contentFilesConfig = (ContentFilesConfig) getParentPanel().getConfig();
        // Unchecked writes "", which `afterLayout` reads back as unchecked. Checked writes the text
        // untrimmed.
        contentFilesConfig.setCustomInstallBaseDir(customBaseCheckBox.isSelected() ? customBaseField.getText() : "");
    }

    /**
     * The parent's directory check runs first. An unchecked box skips field validation entirely,
     * so an empty custom field is accepted in that case.
     */
    @Override
    public boolean canProceed() {
        return super.canProceed() &&
                (!customBaseCheckBox.isSelected() ||
                        validateField(PAGE_ID, customBaseField, "Please enter the custom base directory"));
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        customBaseCheckBox = new JCheckBox("Custom base directory:");
        customBaseField = new UndoableTextField();
        customBaseField.putClientProperty("environmentVariables", Boolean.TRUE);
        customBaseField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        customBaseField.putClientProperty("showI18nVariables", Boolean.FALSE);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        customBaseCheckBox.addActionListener(this);
    }

    /**
     * With UnixDirectoryPage, for example, the composite example reads MyCompany/MyApplication and
     * the standard location reads /opt.
     */
    @Override
    protected String directoryHelpText() {
        return "A simple directory name without slashes or backslashes, like <tt>MyApplication</tt>, or a composite relative directory like <tt>MyCompany</tt><tt>" + pathSeparator() + "</tt>" +
                "<tt>MyApplication</tt>.<p>The standard location for installed applications like <tt>" +
                standardLocation() + "</tt> is provided by install4j, you should not prepend it yourself." +
                "<p>This value will be overridden if an installer with the same application ID has been previously installed and " +
                "\"Detect previous installation directory\" is selected on the \"Installer->Update Options\" step of the installer section.";
    }

    @Localized
    protected String customBaseHelpText() {
        return "If you do not want to install your application to the standard application directory, " +
                "you can enter a custom base directory here. For example, this is useful for internal" +
                " deployments with non-standard directory policies." +
                "<p>The installation directory entered above will be appended to the custom base directory." +
                " For example, if the application should be installed in <tt>D:\\apps\\MyApplication</tt>," +
                " check the custom installation base option, enter <tt>D:\\apps</tt> in the adjacent text field" +
                " and enter <tt>MyApplication</tt> in the directory name text field above." +
                "</p>" +
                "<p>If you want to suggest a directory below the user home directory, you can start the path with <tt>~</tt>.</p>";
    }

    /**
     * Hook called from the parent's createDirectoryPanel after the directory field row, so the
     * checkbox row sits inside the same Installation Directory panel.
     */
    @Override
    protected void addDirectoryExtras(JPanel p) {
        PanelFactory.addCheckBoxRow(customBaseCheckBox, createComponent(customBaseField), "growx", p, customBaseHelpText());
    }

    /**
     * Disabling the field keeps its text. The text is dropped only at onPrepareFinish, and only
     * when the box is unchecked.
     */
    private void updateTextFieldState() {
        customBaseField.setEnabled(customBaseCheckBox.isSelected());
    }

    /**
     * Runs after the parent's installation directory row in writeDetails. Emptiness is tested on
     * the trimmed value, but the untrimmed value is what gets shown. An empty value is shown as
     * the unchecked mark from ReportExporter.checkMark(false).
     */
    @Override
    protected void addSummaryEntries(List<String[]> result, AbstractInstallerConfig c) {
        super.addSummaryEntries(result, c);
        ContentFilesConfig contentFilesConfig = (ContentFilesConfig) c;
        String customBaseDir = contentFilesConfig.getCustomInstallBaseDir(false);
        String summaryEntry;
        if (customBaseDir.trim().length() > 0) {
            summaryEntry = contentFilesConfig.getCustomInstallBaseDir(false);
        } else {
            summaryEntry = ReportExporter.checkMark(false);
        }
        result.add(new String[]{"Use custom base directory", summaryEntry});
    }

}
