/*
 * Wizard step for the Windows version info resource. It extends the base version page with a
 * product name field and lets version fields hold a variable reference instead of numbers.
 * afterLayout and onPrepareFinish move the product name between its field and the version info
 * object in the launcher settings. updateFieldStates enables that field only while generation is
 * enabled.
 */
package com.install4j.gui.views.launcher;

import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.b.config.LauncherSettings;
import com.melmedor.c.wizard.VersionInfoPage;
import com.melmedor.editors.HintTextField;
import com.install4j.gui.views.launchers.LauncherEditor;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public class VersionInfoResourcePanel extends VersionInfoPage {

    private static final String className = VersionInfoResourcePanel.class.getName();
    private JTextField productNameField;
    /**
     * Shown as the file version help text. It describes the four-number format and the fallback to
     * the application version.
     */
    private static final String FILE_VERSION_HINT = "The file version must consist of 4 numbers separated by spaces, commas or dots. If you leave the file version empty, it will be the same as the application version.\n";

    public VersionInfoResourcePanel(LauncherEditor editor) {
        super(editor, className);
        initialize();
    }

    @Override
    protected String getHeading() {
        return "Configure Windows version info resource";
    }

    @Override
    protected String getFileVersionHelp() {
        return FILE_VERSION_HINT;
    }

    /**
     * The text is trimmed first. Only its start and end are checked, so "${a}.${b}" is also
     * accepted. Input such as "1.0.${build}" does not start with "${" and goes to the superclass
     * validation.
     */
    @Override
    protected boolean validateVersion(JTextField textField, String fieldName) {
        final String text = textField.getText().trim();
        // a single variable reference such as ${...} is accepted without further checks
        if (text.startsWith("${") && text.endsWith("}")) {
            return true;
        }
        return super.validateVersion(textField, fieldName);
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        // The variable holds the version info object, not the launcher settings themselves.
        LauncherSettings launcherSettings = getWizardConfig().getLauncherSettings().getVersionInfo();
        productNameField.setText(launcherSettings.getProductName(false));
    }

    @Override
    protected void onPrepareFinish() {
        // The trimmed product name is stored, so an all-space entry becomes empty.
        super.onPrepareFinish();
        getWizardConfig().getLauncherSettings().getVersionInfo().setProductName(productNameField.getText().trim());
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // Built through prepareField, so the product name field gets the i18n variable property.
        productNameField = prepareField(new HintTextField("[Default application name]"));
    }

    @NotNull
    @Override
    protected UndoableTextField createVersionField() {
        // Version fields show "[Default version]" while empty and are given 20 as their width.
        return new HintTextField("[Default version]", 20);
    }

    @Override
    protected void addFooterRows(JPanel panel) {
        addVersionRow(productNameField, "Product name: ", panel, "If you leave this field empty, it will be the same as the full name of the application.");
    }

    /**
     * The base states are applied first. The product name field is then enabled only when
     * isGenerateEnabled() is true.
     */
    @Override
    protected void updateFieldStates() {
        super.updateFieldStates();
        final boolean applicable = isGenerateEnabled();
        productNameField.setEnabled(applicable);
    }

    /**
     * Marks the field so it offers i18n variables. The same field is returned, which lets calls
     * like the one in createButtons be chained.
     */
    @Override
    protected JTextField prepareField(JTextField field) {
        field.putClientProperty("showI18nVariables", Boolean.TRUE);
        return field;
    }
}
