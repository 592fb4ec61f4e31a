/*
 * A wizard step for how a bundled JRE is installed: a static or dynamic bundle, the download URL,
 * a shared install with its sharing ID, download without confirmation, and install only when
 * needed. The page is hidden, and its checks pass, whenever the stored config bundles no JRE.
 * afterLayout copies the config into the widgets and onPrepareFinish copies them back. Enabled
 * states are recomputed on each activation and whenever a bundle type radio fires, because the
 * page registers itself as the radio group's listener. The isBundleTypeVisible hook lets a
 * subclass reduce the page to the bundle type panel.
 */
package com.install4j.gui.views.jre;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.filechooser.HtmlUtil;
import com.install4j.config.jrebundle.JreBundleConfig;
import com.install4j.config.jrebundle.JreBundleType;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.WizardContext2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class JreBundleOptionsPage extends SettingEditor {
    /**
     * Component names set on the widgets, so the fields can be found by name.
     */
    public static final String HTTP_URL_FIELD_NAME = "httpDownloadUrlTextField";
    public static final String SHARED_CHECKBOX_NAME = "sharedCheckBox";
    public static final String SHARING_ID_FIELD_NAME = "sharingIdTextField";
    public static final String DIRECT_DOWNLOAD_CHECKBOX_NAME = "directDownloadCheckBox";
    public static final String INSTALL_ONLY_IF_NECESSARY_CHECKBOX_NAME = "installOnlyIfNecessaryCheckBox";
    private static final String PAGE_ID = JreBundleOptionsPage.class.getName();
    public static final String PAGE_TITLE = "JRE bundle installation";

    private RadioGroup<JreBundleType> bundleTypeGroup;
    private JTextField downloadUrlField;
    private JCheckBox sharedCheckBox;
    private JTextField sharingIdField;
    private JCheckBox directDownloadCheckBox;
    private JCheckBox installOnlyCheckBox;

    public JreBundleOptionsPage(WizardContext2 wizardContext) {
        super(wizardContext, PAGE_ID);
        initialize();
    }

    @Override
    public String createTitleLabel() {
        return PAGE_TITLE;
    }

    @Override
    protected String getHeading() {
        return "Choose options for the installation of the JRE bundle";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final Object source = e.getSource();
        // Only events from the bundle type radios are handled here; anything else goes to the
        // superclass.
        if (bundleTypeGroup.containsComponent(source)) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        final JreBundleConfig dataFilesConfig = getBundleConfig();
        bundleTypeGroup.selectKey(dataFilesConfig.getBundleType());
        downloadUrlField.setText(dataFilesConfig.getBundleUrl(false));
        sharedCheckBox.setSelected(dataFilesConfig.isShared());
        sharingIdField.setText(dataFilesConfig.getSharingId());
        // The checkbox and config names differ but are paired: direct download loads from
        // isDownloadable and saves with setDirectDownload, and install-only loads from
        // isCustomizable and saves with setInstallOnlyIfNecessary.
        directDownloadCheckBox.setSelected(dataFilesConfig.isDownloadable());
        installOnlyCheckBox.setSelected(dataFilesConfig.isCustomizable());
    }

    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();
        final JreBundleConfig dataFilesConfig = getBundleConfig();
        dataFilesConfig.setBundleType(bundleTypeGroup.getSelectedKey());
        dataFilesConfig.setBundleUrl(downloadUrlField.getText());
        dataFilesConfig.setShared(sharedCheckBox.isSelected());
        // Only the sharing ID is stripped; the URL is stored exactly as typed.
        dataFilesConfig.setSharingId(sharingIdField.getText().strip());
        dataFilesConfig.setDirectDownload(directDownloadCheckBox.isSelected());
        dataFilesConfig.setInstallOnlyIfNecessary(installOnlyCheckBox.isSelected());
    }

    @Override
    public void activate() {
        super.activate();
        updateEnabledState();
    }

    @Override
    public boolean canProceed() {
        // Checks run in order and stop at the first failure. Superclass checks run first, and a
        // page with no bundled JRE passes. A dynamic bundle then needs a valid URL. A shared
        // install needs a non-blank ID, tested only while the shared checkbox is enabled.
        if (!super.canProceed()) {
            return false;
        } else if (!isBundleEnabled()) {
            return true;
        } else if (bundleTypeGroup.isKeySelected(JreBundleType.DYNAMIC) && !validateUrl(downloadUrlField)) {
            return false;
        } else if (sharedCheckBox.isEnabled() && sharedCheckBox.isSelected() && sharingIdField.getText().isBlank()) {
            showErrorAndFocus("Please enter the sharing ID for shared JRE installations.", sharingIdField);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void showErrorAndFocus(@NotNull String message, JComponent focusComponent) {
        // canProceed can run while another page is showing, so the page is brought to the front
        // before the message and focus request.
        if (!isShowing()) {
            goToPage(getName());
        }
        super.showErrorAndFocus(message, focusComponent);
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        bundleTypeGroup = new RadioGroup<>(JreBundleType.values());
        downloadUrlField = new UndoableTextField(" ");
        downloadUrlField.setName(HTTP_URL_FIELD_NAME);

        sharedCheckBox = new JCheckBox("Install as a shared JRE");
        sharedCheckBox.setName(SHARED_CHECKBOX_NAME);
        sharingIdField = new UndoableTextField();
        sharingIdField.setName(SHARING_ID_FIELD_NAME);

        directDownloadCheckBox = new JCheckBox("Start download without user confirmation, if necessary");
        directDownloadCheckBox.setName(DIRECT_DOWNLOAD_CHECKBOX_NAME);

        installOnlyCheckBox = new JCheckBox("Install only if no other suitable JRE is found");
        installOnlyCheckBox.setName(INSTALL_ONLY_IF_NECESSARY_CHECKBOX_NAME);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // The cast chooses the ActionListener overload, making this page's actionPerformed the
        // radio group's handler.
        bundleTypeGroup.addActionListener((ActionListener) this);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[fill, grow]"));

        panel.add(createBundleTypePanel());
        // Without the bundle type option, the installation and sharing panels are never built;
        // addSummaryRows also leaves out their rows.
        if (isBundleTypeVisible()) {
            panel.add(createInstallOptionsPanel());
            panel.add(createSharingPanel());
        }
        return panel;
    }

    private JPanel createBundleTypePanel() {
        final JPanel panel;

        // A titled border is used only when the full page is shown; otherwise the panel is a plain
        // JPanel.
        if (isBundleTypeVisible()) {
            panel = UiStyles.createTitledPanel("Bundle Type");
        } else {
            panel = new JPanel();
        }
        panel.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));

        panel.add(new HintLabel("It is recommended to choose the static bundle option to include a JRE directly in the media file. This guarantees that a suitable JRE is always available."), "spanx, growx, wrap para");

        bundleTypeGroup.addToPanelWithLabel(panel, "spanx|");

        // The label follows the URL field's enabled state, which updateEnabledState sets.
        panel.add(UiStyles.bindEnabled(new JLabel("HTTP download URL:"), downloadUrlField), "gapleft " + LEADING_GAP);
        PanelFactory.addComponentRowWithGroup(createComponent(downloadUrlField), "growx", panel,
                "To enable the download on demand, you have to locate the corresponding <tt>.tar.gz</tt> bundle archive and place it on a server so that this URL will point to the bundle archive. The URL has to be of the form <tt>https://myserver.com/path/windows-x86-1.8.0_191.tar.gz</tt>.<p>Use the <tt>Copy Bundle File</tt> button on the \"Bundled JRE\" step to copy a pre-created JRE bundle to a selected directory.</p>");

        // The direct download checkbox is added only with the full page, but updateEnabledState
        // still toggles it either way.
        if (isBundleTypeVisible()) {
            PanelFactory.addComponentRowWithGroup(directDownloadCheckBox, "spanx, gapleft " + LEADING_GAP, panel,
                    "By default, if the installer determines that there is no suitable JRE present, it will ask the user whether the JRE should be downloaded. If this option is selected, that confirmation is skipped and the download starts immediately.");
        }
        return panel;
    }

    private JPanel createInstallOptionsPanel() {
        final JPanel panel;
        panel = UiStyles.createTitledPanel("Installation options");
        panel.setLayout(new MigLayout("insets 0, wrap", "[]"));

        PanelFactory.addAlignedRowNoGroup(sharedCheckBox, panel,
                "If selected, the JRE bundle will be installed to a shared directory where launchers generated by install4j can find them. Shared JRE bundles will not be uninstalled." +
                        "<p>To use shared JREs. you have to set a sharing ID below.</p>");

        PanelFactory.addAlignedRowNoGroup(installOnlyCheckBox, panel,
                "To save disk space, the installation of a bundled JRE can be skipped if another suitable JRE is found.");

        return panel;
    }

    private JPanel createSharingPanel() {
        final JPanel panel;
        panel = UiStyles.createTitledPanel("Sharing options");
        panel.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));

        panel.add(new JLabel("Sharing ID for shared JRE installations:"));
        PanelFactory.addAlignedRow(createComponent(sharingIdField), "growx", panel,
                "Defines the scope for which JREs are shared. If this installer looks for an installed shared JRE, it will only find " +
                        "JREs that were installed by installers where the same sharing ID was set." +
                        "<p>The ID should start with a domain name to be unique.</p>");

        return panel;
    }

    private void updateEnabledState() {
        // Reads the stored config, not a widget, so it reflects whether an earlier step set up a
        // bundle. For example, a bundled JRE with STATIC selected enables the shared and
        // install-only checkboxes but disables the URL field and the direct download checkbox.
        // Nothing here disables the sharing ID field.
        final boolean bundleEnabled = isBundleEnabled();
        sharedCheckBox.setEnabled(bundleEnabled);
        installOnlyCheckBox.setEnabled(bundleEnabled);
        bundleTypeGroup.setAllEnabled(bundleEnabled);
        boolean dynamicEnabled = bundleEnabled && bundleTypeGroup.isKeySelected(JreBundleType.DYNAMIC);
        downloadUrlField.setEnabled(dynamicEnabled);
        directDownloadCheckBox.setEnabled(dynamicEnabled);
    }

    private boolean isBundleEnabled() {
        return getBundleConfig().isJreBundled();
    }

    protected boolean isBundleTypeVisible() {
        return true;
    }

    @Override
    public void writeDetails(PrintWriter printWriter, AbstractInstallerConfig installerConfig) {
        final List<String[]> installerList = new ArrayList<>();
        addSummaryRows(installerList);
        ReportExporter.writeKeyValueTable(printWriter, installerList);
    }

    @Override
    public boolean isHidden() {
        // The step is hidden whenever the stored config bundles no JRE, matching the early pass in
        // canProceed.
        return !getBundleConfig().isJreBundled();
    }

    private void addSummaryRows(List<String[]> details) {
        final JreBundleConfig bundleConfig = getBundleConfig();
        // No rows at all when no JRE is bundled; the URL row appears only for dynamic bundles,
        // HTML-escaped for the table.
        if (bundleConfig.isJreBundled()) {
            final JreBundleType bundleType = bundleConfig.getBundleType();
            details.add(new String[]{"Bundle type", bundleType.getDescription()});
            if (bundleType == JreBundleType.DYNAMIC) {
                details.add(new String[]{"HTTP download URL", HtmlUtil.escapeHtml(bundleConfig.getBundleUrl(false))});
            }
            if (isBundleTypeVisible()) {
                details.add(new String[]{"Install as shared JRE", ReportExporter.checkMark(bundleConfig.isShared())});
                details.add(new String[]{"Install only if no other suitable JRE is found", ReportExporter.checkMark(bundleConfig.isCustomizable())});
                details.add(new String[]{"Start download without user confirmation, if necessary", ReportExporter.checkMark(bundleConfig.isDownloadable())});
            }
        }
    }

    private JreBundleConfig getBundleConfig() {
        // The cast requires the installer config's data-files config to be a JreBundleConfig.
        return (JreBundleConfig) getParentPanel().getConfig().getDataFilesConfig();
    }
}
