/*
 * Linux package page that combines the inherited installation-directory setting with an
 * installation actions mode and two optional applications: one runs after installation and one
 * before uninstallation. The mode is a radio group over the PostInstallAction values. Both
 * application drop-downs, and their labels, are enabled only while the INSTALLER_APPS radio button
 * is selected. afterLayout loads the mode and application ids from the parent panel's
 * AbstractUnixConfig, onPrepareFinish stores them back, and canProceed rejects a selected custom
 * application that does not create an executable. writeDetails reports the mode and, in
 * INSTALLER_APPS mode, both application names as a key-value table.
 */
package com.install4j.gui.views.linux;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.filechooser.HtmlUtil;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.AbstractUnixConfig;
import com.install4j.config.installer.PostInstallAction;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.editors.ConfigEntry;
import com.install4j.gui.views.editors.InstallerDropDown;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.jre.ExtractDirectoryPage;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.CustomApplication;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class InstallActionsPanel extends ExtractDirectoryPage {
    /**
     * Radio group keyed by PostInstallAction; its INSTALLER_APPS button drives the enabled state
     * of both application selectors and their labels.
     */
    private RadioGroup<PostInstallAction> actionModeCombo;
    private InstallerDropDown postInstallField;
    private InstallerDropDown preUninstallField;

    public InstallActionsPanel(WizardContext2 model) {
        super(model);
    }

    @Override
    protected String directoryHelpText() {
        // The returned text is HTML; the example path is set in a tt element and the explanation
        // in a paragraph.
        return "The absolute directory where your application should be installed, for example <tt>" + "/opt/myapp" + "</tt>." +
                "<p>" +
                "Unlike for installers, there is no standard location for installed applications like <tt>/opt</tt> that is provided by the package manager, so you have to specify a full path." +
                "</p>";
    }

    @Override
    protected String getDirectoryLabel() {
        return "Directory:";
    }

    public void afterLayout() {
        super.afterLayout();
        final AbstractUnixConfig unixConfig = getInstallConfig();
        // The mode is restored first, then each selector is reloaded with its stored application
        // id.
        actionModeCombo.selectKey(unixConfig.getSetupType());
        postInstallField.reload(unixConfig.getPostInstallAppId());
        preUninstallField.reload(unixConfig.getPreUninstallAppId());
    }

    public void onPrepareFinish() {
        super.onPrepareFinish();
        final AbstractUnixConfig unixConfig = getInstallConfig();
        // Both ids are saved whatever the mode, so a later return to INSTALLER_APPS reloads the
        // earlier choices in afterLayout.
        unixConfig.setSetupType(actionModeCombo.getSelectedKey());
        unixConfig.setPostInstallAppId(postInstallField.getSelectedId());
        unixConfig.setPreUninstallAppId(preUninstallField.getSelectedId());
    }

    private AbstractUnixConfig getInstallConfig() {
        return (AbstractUnixConfig) getParentPanel().getConfig();
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // One radio button is created for each PostInstallAction constant.
        actionModeCombo = new RadioGroup<>(PostInstallAction.values());
        postInstallField = createAppSelector();
        preUninstallField = createAppSelector();
    }

    public boolean canProceed() {
        // The inherited directory checks run first, and a failure there ends the check.
        if (!super.canProceed()) {
            return false;
        }
        // Applications are checked only in INSTALLER_APPS mode, post-installation first, so only
        // the first failing selector reports an error. In any other mode a selection is not
        // checked at all.
        if (actionModeCombo.getSelectedKey() == PostInstallAction.INSTALLER_APPS) {
            if (!validateAppSelector(postInstallField)) {
                return false;
            }
            if (!validateAppSelector(preUninstallField)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Passes when nothing is selected, when the selection's config is not an ApplicationConfig, or
     * when its bean is not a CustomApplication. It fails only for a CustomApplication whose
     * isCreateExecutable is false, after moving to this page if needed, showing the error and
     * focusing the drop-down.
     */
    private boolean validateAppSelector(InstallerDropDown comboBox) {
        final ConfigEntry selectedEntry = comboBox.getSelectedEntry();
        if (selectedEntry != null) {
            if (selectedEntry.getConfig() instanceof ApplicationConfig) {
                final Application application = (Application) ((ApplicationConfig) selectedEntry.getConfig()).getOrInstantiateBean();
                if (application instanceof CustomApplication && !((CustomApplication) application).isCreateExecutable()) {
                    if (!isShowing()) {
                        // bring this page to the front so that the error can be seen
                        goToPage(PAGE_ID);
                    }
                    showErrorAndFocus("The selected application must be configured to create an executable.", comboBox);
                    return false;
                }
            }
        }
        return true;
    }

    @NotNull
    private InstallerDropDown createAppSelector() {
        // Must run after actionModeCombo is created in createButtons, since it binds to one of its
        // buttons.
        return UiStyles.bindToggleEnabledState(new InstallerDropDown(getFrame()), actionModeCombo.getButton(PostInstallAction.INSTALLER_APPS));
    }

    @Override
    protected void addExtraContent(JPanel panel) {
        panel.add(buildActionsPanel(), "growx");
    }

    private JPanel buildActionsPanel() {
        // A single growing column with wrap, so each component added without a split takes a full
        // row.
        JPanel actionsPanel = createPanel("Installation Actions", new MigLayout("insets 0, wrap", "[grow]"));
        actionsPanel.add(new HintLabel("In addition to the installation of files, you can choose to perform additional actions after the installation phase and before the uninstallation phase."), "spanx, growx, wrap para");
        actionModeCombo.addToPanelDefault(actionsPanel);

        // The selectors are added after the radio group, so they appear below the mode choice.
        addAppRow("Post-installation application:", postInstallField, actionsPanel);
        addAppRow("Pre-uninstallation application:", preUninstallField, actionsPanel);

        return actionsPanel;
    }

    private void addAppRow(String title, InstallerDropDown appSelector, JPanel panel) {
        // The label's enabled state follows its selector. "split 2" keeps label and drop-down on
        // one row, "sgx title" gives both labels the same width, and the left gap of one radio
        // button's width indents them.
        panel.add(UiStyles.bindEnabled(new JLabel(title), appSelector), "split 2, sgx title, gapleft " + UiDefaults.radioButtonWidth);
        panel.add(appSelector, "growx");
    }

    public void writeDetails(PrintWriter writer, AbstractInstallerConfig c) {
        List<String[]> additionalRows = new ArrayList<String[]>();
        // The values reported come from the config returned by getInstallConfig.
        final AbstractUnixConfig unixConfig = getInstallConfig();
        final PostInstallAction setupType = unixConfig.getSetupType();
        // The mode's toString text is HTML-escaped before it goes into the table.
        additionalRows.add(new String[]{"Installation actions mode", HtmlUtil.escapeHtml(setupType.toString())});
        // Application rows appear only in INSTALLER_APPS mode, the same condition under which the
        // selectors are enabled and validated.
        if (setupType == PostInstallAction.INSTALLER_APPS) {
            additionalRows.add(new String[]{"Post-installation application", lookupName(unixConfig.getPostInstallAppId())});
            additionalRows.add(new String[]{"Pre-uninstallation application", lookupName(unixConfig.getPreUninstallAppId())});
        }

        ReportExporter.writeKeyValueTable(writer, additionalRows);
    }
}
