/*
 * Extends the bundled-JRE page with a platform text field for the JRE bundle. The field is filled
 * from the project's JRE bundle config in afterLayout and written back, trimmed, in
 * onPrepareFinish. The field, its label and a chooser button sit in the override row and are
 * enabled only while the override checkbox is selected. The chooser asks the JDK provider of the
 * selected JRE for the platforms of its release inside a cancellable progress dialog, then lets
 * the user pick one from a filterable list. The pick changes only the field until the page is
 * finished.
 */
package com.install4j.gui.views.linux;

import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.FilterableListPanel;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.ProgressDialogs;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.InstallerGui;
import com.install4j.config.jrebundle.JreBundleConfig2;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.jre.BundledJrePage;
import com.install4j.jdk.JdkProviders;
import com.install4j.jdk.JdkSourceConfig;
import com.install4j.jdk.spi.CommonPlatforms;
import com.install4j.jdk.spi.JdkProvider;
import com.install4j.jdk.spi.JdkReleaseNode;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class JrePlatformPage extends BundledJrePage {

    public static final String PLATFORM_LABEL_NAME = "platformLabel";
    public static final String CHOOSE_PLATFORM_BUTTON_NAME = "choosePlatformButton";
    private UndoableTextField platformField;
    private JButton choosePlatformButton;

    public JrePlatformPage(WizardContext2 model, String typeName) {
        super(model, typeName);
    }

    @Override
    protected void createButtons() {
        super.createButtons();

        platformField = new UndoableTextField();
        choosePlatformButton = FileDialogs.createSquareButton();
        choosePlatformButton.setName(CHOOSE_PLATFORM_BUTTON_NAME);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // Clicking the chooser runs the platform lookup; the field is only updated if the user
        // confirms a choice.
        choosePlatformButton.addActionListener(event -> getDefaultJre());
    }

    private void getDefaultJre() {
        // The version is read once before the background call, so the lookup lambda and the
        // warning message use the same value.
        final JdkSourceConfig selectedJre = getSelectedJre();
        try {
            final String version = selectedJre.getVersion();
            List<String> jreList = ProgressDialogs.runWithCancelProgressChecked("Finding release", getParentWindow(), () -> {
                JdkProvider jdkProvider = JdkProviders.INSTANCE.findProvider(selectedJre.getVendor());
                // A version ending in "/latest" names a category rather than one release: for
                // "17/latest" the 7-character suffix is cut off and the platforms of category "17"
                // are requested.
                if (version.endsWith("/latest")) {
                    return jdkProvider.getPlatformsByCategoryKey(version.substring(0, version.length() - "/latest".length()));
                } else {
                    // Otherwise the version is an exact config key; an unknown key yields null,
                    // which is reported below as a missing release.
                    JdkReleaseNode byConfigKey = jdkProvider.getByConfigKey(version);
                    return byConfigKey != null ? byConfigKey.getPlatforms() : null;
                }
            });
            // A null list means the release lookup found nothing; the user is warned and the
            // platform field keeps its current text.
            if (jreList == null) {
                InstallerGui.showInfo(this, "Release not found", "The configured release \"" + version + "\" was not found.", JOptionPane.WARNING_MESSAGE);
                return;
            }
            FilterableListPanel<String> dlg = new FilterableListPanel<>(getParentWindow(), jreList, "Select Platform", "Available platforms in the selected release:", 400, 500);
            dlg.setVisible(true);
            // Cancelling the list dialog leaves the current platform text unchanged.
            if (!dlg.isCancelled()) {
                platformField.setText(dlg.getSelectedItem());
            }
        } catch (ProgressDialogs.ProgressCancelledException e) {
            // cancelled, nothing to do
        }
    }

    @Override
    protected String getFolderHelpText() {
        // The distribution warning is placed before the inherited help text, separated by an HTML
        // paragraph tag.
        return "JRE bundles may not work on specialized Linux distributions where common libraries for the selected bitness are not installed." +
                "<p>" +
                super.getFolderHelpText();
    }

    @Override
    protected void addOverrideRow(JPanel contentPanel, JComponent cbOverride) {
        super.addOverrideRow(contentPanel, cbOverride);
        JLabel cLabel = new JLabel("Platform:");
        cLabel.setName(PLATFORM_LABEL_NAME);
        // The label, the text field and the chooser button are all bound to cbOverride, so the
        // platform can only be edited while the override is selected.
        contentPanel.add(UiStyles.bindEnabled(cLabel, cbOverride), "split");
        PanelFactory.addComponentRowWithGroup(FileDialogs.createLabeledPanel(createComponent(UiStyles.bindEnabled(platformField, cbOverride)), UiStyles.bindEnabled(choosePlatformButton, cbOverride)), "growx|wrap", contentPanel, "The platform for the JRE bundle as recognized by the JDK bundle provider."
                + "<p>Common platforms are " + CommonPlatforms.LINUX_AMD64 + " and " + CommonPlatforms.LINUX_X86 + ". "
                + "Use the selector button to choose from the platforms that are available for the selected release.");
    }

    @Override
    protected void addSummaryRows(List<String[]> rows) {
        super.addSummaryRows(rows);
        JreBundleConfig2 dataFilesConfig = getSelectedJreEntry();
        // Reads the stored config, not the text field, so the summary shows the value last saved
        // by onPrepareFinish.
        rows.add(new String[] {"JRE bundle platform", dataFilesConfig.getPlatform(false)});
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        platformField.setText(getSelectedJreEntry().getPlatform(false));
    }

    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();
        // Trimmed before storing, so stray spaces around a typed or pasted platform are not saved.
        getSelectedJreEntry().setPlatform(platformField.getText().trim());
    }

    private JreBundleConfig2 getSelectedJreEntry() {
        // The platform lives in the data files config of the parent config; afterLayout reads it
        // there and onPrepareFinish writes it there.
        return getParentPanel().getConfig().getDataFilesConfig();
    }
}
