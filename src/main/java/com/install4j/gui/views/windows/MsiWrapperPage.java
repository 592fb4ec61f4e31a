/*
 * Page that configures an optional MSI wrapper for the Windows installer: whether to create it,
 * its installation scope and how its product ID is chosen. afterLayout copies these from the
 * parent config, viewed as WindowsConfig, into a checkbox, two radio groups and a text field.
 * onPrepareFinish writes them back with the custom ID trimmed. The radio buttons are enabled only
 * while the wrapper checkbox is selected, and the ID field only while the CUSTOM product ID button
 * is selected. writeDetails lists the scope and the product ID only when a wrapper is created.
 */
package com.install4j.gui.views.windows;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.MsiProductIdType;
import com.install4j.config.installer.WindowsConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.runtime.installer.config.MsiScope;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class MsiWrapperPage extends SettingEditor {
    public static final String TITLE = "MSI wrapper";
    public static final String CHECKBOX_NAME = "createMsiWrapperCheckBox";
    public static final String PRODUCT_ID_FIELD_NAME = "customProductIdTextField";

    private static final String CONFIG_CLASS_NAME = MsiWrapperPage.class.getName();
    private JCheckBox createWrapperCheckBox;
    /**
     * One radio button per MsiScope value; the selected button maps back to its enum key.
     */
    private RadioGroup<MsiScope> scopeSelector;
    private RadioGroup<MsiProductIdType> productIdSelector;
    private JTextField productIdField;

    public MsiWrapperPage(WizardContext2 model) {
        super(model, CONFIG_CLASS_NAME);
        initialize();
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        WindowsConfig config = getWindowsConfig();
        createWrapperCheckBox.setSelected(config.isMsi());
        // selectKey picks the button whose key matches the stored value, so both radio groups show
        // the saved choices.
        scopeSelector.selectKey(config.getMsiScope());
        productIdSelector.selectKey(config.getMsiProductIdType());
        productIdField.setText(config.getMsiCustomProductId(false));
    }

    @Override
    public void onPrepareFinish() {
        WindowsConfig config = getWindowsConfig();
        config.setMsi(createWrapperCheckBox.isSelected());
        config.setMsiScope(scopeSelector.getSelectedKey());
        config.setMsiProductIdType(productIdSelector.getSelectedKey());
        // The custom ID is trimmed before storing, and it is saved even when another product ID
        // type is selected.
        config.setMsiCustomProductId(productIdField.getText().trim());
    }

    private WindowsConfig getWindowsConfig() {
        return (WindowsConfig) getParentPanel().getConfig();
    }

    @Override
    public boolean canProceed() {
        if (!super.canProceed()) {
            return false;
        }
        // The product ID field goes through validateField with this page's class name as the page
        // key; the page cannot proceed while that check fails.
        if (!validateField(CONFIG_CLASS_NAME, productIdField, "Please enter the custom product ID")) return false;

        return true;
    }

    @Override
    public String createTitleLabel() {
        return TITLE;
    }

    @Override
    protected String getHeading() {
        return "Configure an MSI wrapper for the installer";
    }

    @Override
    protected void createButtons() {
        super.createButtons();

        createWrapperCheckBox = new JCheckBox("Create an MSI wrapper");
        createWrapperCheckBox.setName(CHECKBOX_NAME);

        // The decorator receives each radio button and binds its enabled state to the wrapper
        // checkbox.
        scopeSelector = new RadioGroup<>(MsiScope.values());
        scopeSelector.setDecorator(button -> UiStyles.bindEnabled(button, createWrapperCheckBox));

        productIdSelector = new RadioGroup<>(MsiProductIdType.values());
        productIdSelector.setDecorator(button -> UiStyles.bindEnabled(button, createWrapperCheckBox));

        productIdField = new UndoableTextField();
        productIdField.setName(PRODUCT_ID_FIELD_NAME);
        // The ID field follows the CUSTOM radio button, not the wrapper checkbox directly; that
        // button in turn follows the checkbox through its decorator.
        UiStyles.bindEnabled(productIdField, productIdSelector.getButton(MsiProductIdType.CUSTOM));
    }

    @Override
    protected JPanel createContentPanel() {
        // Two columns: labels in the first, and the radio buttons and ID field in the growing
        // second.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));

        panel.add(new HtmlLabel(
                "You can optionally generate an MSI wrapper instead of a regular executable. This should only be done if the MSI is strictly required, otherwise the executable is the better option." + " " +
                        "See the help on <a href=\"install4j.concepts.mediaFiles\">media files</a> for more information."
        ).getComponent(), "spanx, growx, wrap para");

        panel.add(createWrapperCheckBox, "spanx, wrap unrel");

        JLabel l = new JLabel("Installation scope:");
        // Labels are indented by the checkbox width so they line up under the checkbox text.
        panel.add(l, "gapleft " + UiDefaults.checkBoxWidth);
        scopeSelector.addToPanelWithAllLabels(panel, "", "skip|", "skip|wrap para");

        l = new JLabel("MSI product ID:");
        panel.add(l, "gapleft " + UiDefaults.checkBoxWidth);
        productIdSelector.addToPanelWithAllLabels(panel, "", "skip|", "skip|");
        // The field goes under the product ID buttons, indented by the radio button width so it
        // lines up with their text.
        panel.add(createComponent(productIdField), "skip, growx, gapleft " + UiDefaults.radioButtonWidth);

        return panel;
    }

    @Override
    public void writeDetails(PrintWriter pw, AbstractInstallerConfig config) {
        WindowsConfig windowsConfig = (WindowsConfig) config;
        List<String[]> rows = new ArrayList<>();
        boolean createWrapper = windowsConfig.isMsi();
        rows.add(new String[] {"Create MSI wrapper", ReportExporter.checkMark(createWrapper)});
        // Scope and product ID are reported only for an enabled wrapper; for a disabled one the
        // table has just the checkbox row.
        if (createWrapper) {
            rows.add(new String[] {"MSI installation scope", windowsConfig.getMsiScope().toString()});
            MsiProductIdType msiProductIdType = windowsConfig.getMsiProductIdType();
            // For CUSTOM the entered ID is shown instead of the type name; any other type is shown
            // by its toString.
            String productIdTypeAsText = msiProductIdType == MsiProductIdType.CUSTOM ? windowsConfig.getMsiCustomProductId(false) : msiProductIdType.toString();
            rows.add(new String[] {"MSI product ID", productIdTypeAsText});
        }
        ReportExporter.writeKeyValueTable(pw, rows);
    }
}
