/*
 * A wizard step that chooses how a JRE is bundled with a media file: generated from a JDK release
 * plus additional modules, taken from a pre-created bundle file, or not bundled. afterLayout loads
 * the data-files config into the radio group, combo box, checkboxes, JDK selector and module
 * editor, and onPrepareFinish writes all of them back. canProceed keeps the user on the page while
 * a required value for the chosen source is empty. The combo box uses fixed index slots: index 0
 * means no JRE chosen, index 1 means a bundle path typed by hand, and indices 2 and up hold
 * JreEntry objects from the repository. refreshJreList rebuilds these slots and reselects the
 * stored choice, and copyBundleFile can turn a repository entry into a hand-typed path.
 */
package com.install4j.gui.views.jre;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.HyperlinkButton;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.ProgressDialogs;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.YesNo;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.io.FileUtils;
import com.welneria.internal.filechooser.HtmlUtil;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.install4j.Install4JApplication;
import com.install4j.InstallerGui;
import com.install4j.config.VariableResolver;
import com.install4j.config.settings.DefaultJreConfig;
import com.install4j.config.jrebundle.JreBundleConfig2;
import com.install4j.config.jrebundle.JreBundleSource;
import com.install4j.config.jrebundle.JreEntry;
import com.install4j.config.jrebundle.JreRepository;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.MediaView;
import com.install4j.gui.views.jdk.JdkChooserPanel;
import com.install4j.gui.views.jdk.JdkSourceConfigProvider;
import com.install4j.gui.views.jdk.ModuleListEditor;
import com.install4j.gui.views.jdk.ShowIncludedModulesButton;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.jdk.JdkModulesKt;
import com.install4j.jdk.JdkSourceConfig;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class BundledJrePage extends SettingEditor {
    public static final String JRE_SELECTOR_NAME = "jres";
    public static final String MANUAL_JRE_FIELD_NAME = "jreManualTextField";
    public static final String BUNDLED_JRE_TITLE = "Bundled JRE";
    public static final String COPY_BUTTON_LABEL = "Copy Bundle File";

    /**
     * Passed to the superclass and to goToPage, so validation can bring this page to the front
     * before showing its message.
     */
    private static final String PAGE_ID = BundledJrePage.class.getName();
    private RadioGroup<JreBundleSource> bundleTypeGroup;
    private JComboBox<Object> jreComboBox;
    private JTextField manualJrePathField;
    private JButton copyBundleButton;
    /**
     * Platform whose bundles refreshJreList asks the repository for.
     */
    private String platformKey;
    private HyperlinkButton createBundleLink;

    /**
     * Wrapper around manualJrePathField built in createManualPanel; it is shown only while combo
     * index 1 is selected.
     */
    private JComponent manualPathPanel;
    private JCheckBox pack200CheckBox;

    private JCheckBox overrideJdkCheckBox;
    private JdkChooserPanel jdkSelector;
    private ShowIncludedModulesButton jdkSourceHelper;
    private ModuleListEditor additionalModulesPanel;

    public BundledJrePage(WizardContext2 wizardContext, String platformKey) {
        super(wizardContext, PAGE_ID);
        this.platformKey = platformKey;
        initialize();
    }

    @Override
    public boolean canProceed() {
        // Each failing branch first navigates to this page, so the message and the focus request
        // land on a visible field. When NONE is selected, every check is skipped and the page can
        // always be left.
        if (bundleTypeGroup.isKeySelected(JreBundleSource.PRE_CREATED)) {
            // Index 0 is the "no choice" slot, and -1 means an empty model; both count as missing.
            if (jreComboBox.getSelectedIndex() < 1) {
                goToPage(PAGE_ID);
                InstallerGui.showInfo(getParentWindow(), "Please choose a JRE.", null, 2);
                jreComboBox.requestFocus();
                return false;
            } else if (jreComboBox.getSelectedIndex() == 1 && manualJrePathField.getText().trim().length() == 0) {
                goToPage(PAGE_ID);
                InstallerGui.showInfo(getParentWindow(), "Please enter the name of a JRE bundle file.", null, 2);
                manualJrePathField.requestFocus();
                return false;
            }
        } else if (bundleTypeGroup.isKeySelected(JreBundleSource.GENERATED) && overrideJdkCheckBox.isSelected() && jdkSelector.getVersion().trim().isEmpty()) {
            goToPage(PAGE_ID);
            InstallerGui.showInfo(getParentWindow(), "Please enter a JDK release.", null, 2);
            jdkSelector.getReleaseTextField().requestFocus();
            return false;
        }
        return true;
    }



    @Override
    public void activate() {
        // Rebuilt on every activation so the combo box shows the repository's current bundles and
        // the stored selection.
        refreshJreList();
        super.activate();
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        final JreBundleConfig2 dataFilesConfig = getInstallerConfig().getDataFilesConfig();
        // The source is selected before refreshJreList, which reads the rest of the stored
        // selection from the same config.
        bundleTypeGroup.selectKey(dataFilesConfig.getJreBundleSource());
        refreshJreList();
        pack200CheckBox.setSelected(dataFilesConfig.getUsePack200());
        overrideJdkCheckBox.setSelected(dataFilesConfig.getOverrideJdkRelease());
        jdkSelector.loadConfig(dataFilesConfig);
        additionalModulesPanel.replaceAll(dataFilesConfig.getModules().getModules());
        // Called after the source key is set, so the module editor's enabled state matches the
        // loaded source.
        updateModulesVisibility();
    }

    @Override
    public void onPrepareFinish() {
        final JreBundleConfig2 dataFilesConfig = getInstallerConfig().getDataFilesConfig();
        // The source and the JRE name below are both saved whatever source is selected, so
        // switching back to pre-created later restores the earlier bundle choice.
        dataFilesConfig.setJreBundleSource(bundleTypeGroup.getSelectedKey());
        String jreName;
        boolean dynamicUrl;

        // Maps the combo index back to stored values. Index 3 stores that entry's full name with
        // manual entry false. Index 1 stores the trimmed typed path with manual entry true. Index
        // 0 stores an empty name.
        if (jreComboBox.getSelectedIndex() > 1) {
            jreName = getSelectedJreEntry().getFullName();
            dynamicUrl = false;
        } else if (jreComboBox.getSelectedIndex() == 1) {
            jreName = manualJrePathField.getText().trim();
            dynamicUrl = true;
        } else {
            jreName = "";
            dynamicUrl = false;
        }

        dataFilesConfig.setIncludedJre(jreName);
        dataFilesConfig.setManualJreEntry(dynamicUrl);
        dataFilesConfig.setUsePack200(pack200CheckBox.isSelected());

        dataFilesConfig.setOverrideJdkRelease(overrideJdkCheckBox.isSelected());
        jdkSelector.saveConfig(dataFilesConfig);

        additionalModulesPanel.copyItemsTo(dataFilesConfig.getModules().getModules());
    }

    protected @NotNull JdkSourceConfig getSelectedJre() {
        // With the override checked, the chooser panel itself serves as the JDK source; otherwise
        // the project-wide default JRE settings are used.
        return overrideJdkCheckBox.isSelected() ? jdkSelector : getDefaultJre();
    }

    private DefaultJreConfig getDefaultJre() {
        return getParentPanel().getMediaView().getFrame().initWindow().getApplicationsSection().getJreBundles();
    }

    private @NotNull JreEntry getSelectedJreEntry() {
        // Only valid while an index of 2 or more is selected, because only those slots hold
        // JreEntry objects; the assert is active only when assertions are enabled.
        final JreEntry jre = (JreEntry) jreComboBox.getSelectedItem();
        assert jre != null;
        return jre;
    }

    @Override
    public String createTitleLabel() {
        return BUNDLED_JRE_TITLE;
    }

    @Override
    protected String getHeading() {
        return "Bundle a JRE with your application";
    }

    @Override
    protected void createButtons() {
        super.createButtons();

        // One radio button per JreBundleSource constant; createContentPanel places each one with
        // its own constraint.
        bundleTypeGroup = new RadioGroup<>(JreBundleSource.values());
        bundleTypeGroup.setLayoutConstraint("");
        jreComboBox = new JComboBox<>();
        jreComboBox.setName(JRE_SELECTOR_NAME);
        manualJrePathField = new UndoableTextField();
        manualJrePathField.setName(MANUAL_JRE_FIELD_NAME);
        manualJrePathField.putClientProperty("showInsertFilePath", true);
        copyBundleButton = new JButton(COPY_BUTTON_LABEL);

        // After the frame call returns, the list is rebuilt so a newly created bundle can show up
        // in the combo box.
        createBundleLink = new HyperlinkButton("Create a JRE bundle from an installed JRE or JDK", event -> {
            getFrame().registerWindow(getParentWindow());
            refreshJreList();
        });
        createBundleLink.setEmphasized(true);

        pack200CheckBox = new JCheckBox("Use Pack200 (Java 8 and lower)");

        overrideJdkCheckBox = new JCheckBox("Override JDK release");
        MediaView mediaView = getParentPanel().getMediaView();
        jdkSelector = new JdkChooserPanel(mediaView);

        // Module button whose hooks read this page's current state; see JdkSourceHelper.
        jdkSourceHelper = new JdkSourceHelper();

        // The module editor resolves modules against this page's config.
        additionalModulesPanel = new ModuleListEditor(this, getFrame(), new JdkSourceConfigProvider() {
            @Override
            public VersionedConfig getBaseConfig() {
                return getConfig();
            }
        });
        // Module edits raise a "configModified" property change, which the parent panel receives
        // as a listener.
        additionalModulesPanel.addPropertyChangeListener("configModified", getParentPanel());
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // Index 1 shows the path field, indices 2 and up show the copy button, and index 0 hides
        // both.
        jreComboBox.addActionListener(e -> {
            manualPathPanel.setVisible(jreComboBox.getSelectedIndex() == 1);
            copyBundleButton.setVisible(jreComboBox.getSelectedIndex() > 1);
        });

        copyBundleButton.addActionListener(e -> copyBundleFile());

        // All pre-created bundle controls are bound to the PRE_CREATED radio button.
        JRadioButton oneClickRadio = bundleTypeGroup.getButton(JreBundleSource.PRE_CREATED);
        UiStyles.bindToggleEnabledState(jreComboBox, oneClickRadio);
        UiStyles.bindToggleEnabledState(manualJrePathField, oneClickRadio);
        UiStyles.bindToggleEnabledState(copyBundleButton, oneClickRadio);
        UiStyles.bindToggleEnabledState(createBundleLink, oneClickRadio);

        UiStyles.bindToggleEnabledState(jdkSelector.getReleaseTextField(), overrideJdkCheckBox);

        // The cast picks the ActionListener overload for the lambda. The direct call after it sets
        // the initial state before any radio event fires.
        bundleTypeGroup.addActionListener((ActionListener) e -> updateModulesVisibility());
        updateModulesVisibility();
    }

    /**
     * The additional modules editor is usable only for generated bundles; any other source
     * disables its whole component tree.
     */
    private void updateModulesVisibility() {
        boolean downloadEnabled = bundleTypeGroup.isKeySelected(JreBundleSource.GENERATED);
        UiStyles.setSubtreeEnabled(additionalModulesPanel, downloadEnabled);
    }

    @Override
    protected JPanel createContentPanel() {
        final JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));

        panel.add(new HtmlLabel(getIntroText()).getComponent(), "growx, wrap para");

        // "split 2" puts the GENERATED radio and its options panel in one cell; the panel is
        // indented by LEADING_GAP and takes the spare vertical space.
        bundleTypeGroup.addToPanelWithConstraint(panel, JreBundleSource.GENERATED, "split 2");
        panel.add(createGeneratedPanel(), "grow, pushy, gapleft " + LEADING_GAP);

        // "newline unrel" starts the pre-created group on a new row with an unrelated-components
        // gap; the create-bundle link shares that row.
        bundleTypeGroup.addToPanelWithConstraint(panel, JreBundleSource.PRE_CREATED, "split, newline unrel");
        panel.add(createBundleLink, "gapleft unrel, wrap");
        panel.add(createManualPanel(), "growx, gapleft " + LEADING_GAP);

        bundleTypeGroup.addToPanelWithConstraint(panel, JreBundleSource.NONE, "newline unrel");

        return panel;
    }

    protected @Localized String getIntroText() {
        return "You can <a href=\"install4j.concepts.jreBundles\">bundle a JRE</a> with your application. " + getFolderHelpText();
    }

    protected @Localized String getFolderHelpText() {
        return "The extracted JRE will be placed in the <tt>jre</tt> folder below your installation root directory. All launchers in this media file will use this JRE as their first choice.";
    }

    private JPanel createManualPanel() {
        final JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]"));

        manualPathPanel = createComponent(manualJrePathField);
        panel.add(jreComboBox, "split, growx, width 200");

        // "hidemode 3" lets the hidden path row take no space, and hmax caps its height at the
        // combo box's preferred height so both line up. The help text names the repository's JRE
        // directory as the second place where relative names are searched.
        PanelFactory.addComponentRowWithGroup(manualPathPanel, "growx, hidemode 3, width 200, hmax " + jreComboBox.getPreferredSize().height + "|hidemode 3", panel, "If you enter a relative file name, it will first be checked whether that file exists relative to the install4j project file. If not, it will be searched in <tt>" + Install4JApplication.getInstance().getJresDir().getAbsolutePath() + "</tt>.<p>" + VariableResolver.HOME_DIRECTORY_DOC + "</p><p>The existence of this bundle file will only be checked at compile time, not by the wizard.</p>");
        panel.add(copyBundleButton, "hidemode 3, hmax " + jreComboBox.getPreferredSize().height);
        // Both start hidden; the combo listener shows one of them once a selection is made.
        manualPathPanel.setVisible(false);
        copyBundleButton.setVisible(false);
        return panel;
    }

    private JPanel createGeneratedPanel() {
        final JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));

        // The module editor's content component is the enabling reference for the override row,
        // the label, the Pack200 checkbox and the module button. They therefore follow the enabled
        // state that updateModulesVisibility sets on the editor.
        JComponent label = additionalModulesPanel.getContent();
        addOverrideRow(panel, label);

        panel.add(UiStyles.bindEnabled(new JLabel("Additional modules:"), label));
        panel.add(additionalModulesPanel, "grow, pushy");

        // Subclasses that return false from supportsPack200 get no Pack200 row, and writeDetails
        // then also leaves out the Pack200 report row.
        if (supportsPack200()) {
            PanelFactory.addComponentRowWithGroup(UiStyles.bindEnabled(pack200CheckBox, label), "split", panel,
                    "Pack200 is an effective compression method for JAR files that can be used on JRE bundles up to Java 8, " +
                            "because the JRE ships with a native executable for unpacking these files." +
                            "<p>This compression incurs a one-time overhead that is usually acceptable for installers but may" +
                            " be undesirable for archives where the JAR files are unpacked when a launcher is executed for the first time.</p>");
        }
        panel.add(UiStyles.bindEnabled(jdkSourceHelper, label), "gapleft push, wrap");
        return panel;
    }

    /**
     * Protected so subclasses can lay out the override row differently; the JDK chooser is tied to
     * the override checkbox.
     */
    protected void addOverrideRow(JPanel panel, JComponent label) {
        panel.add(UiStyles.bindEnabled(overrideJdkCheckBox, label), "split");
        panel.add(UiStyles.bindToggleEnabledState(jdkSelector, overrideJdkCheckBox), "growx, wrap");
    }

    protected boolean supportsPack200() {
        return true;
    }

    private void refreshJreList() {
        final AbstractInstallerConfig installerConfig = getInstallerConfig();
        // Choices depend on platform, JRE bit type and the source options from getJreSource; the
        // index convention above assumes the first two items are the placeholder slots.
        final Object[] itemsToAdd = JreRepository.getInstance().getChoices(platformKey, installerConfig.getJreBitType(), getJreSource());

        // A new DefaultComboBoxModel selects its first item when the array is non-empty, so
        // without a later match index 0 ("no choice") stays selected.
        jreComboBox.setModel(new DefaultComboBoxModel<>(itemsToAdd));
        final JreBundleConfig2 dataFilesConfig = installerConfig.getDataFilesConfig();
        String jreBundle = dataFilesConfig.getIncludedJre(false).trim();
        // A hand-typed path goes into slot 1. Otherwise the stored name is compared with each
        // repository entry from index 2 on, and the first match is selected; an empty stored name
        // matches nothing.
        if (dataFilesConfig.isManualJreEntry()) {
            manualJrePathField.setText(jreBundle);
            jreComboBox.setSelectedIndex(1);
        } else {
            for (int i = 2; i < itemsToAdd.length; i++) {
                JreEntry entry = (JreEntry) itemsToAdd[i];
                if (jreBundle.equals(entry.getFullName())) {
                    jreComboBox.setSelectedItem(entry);
                    break;
                }
            }
        }
    }

    /**
     * A null default leaves source filtering to the repository; subclasses can supply options.
     */
    protected JreRepository.JreSourceOptions getJreSource() {
        return null;
    }

    @Override
    public void writeDetails(final PrintWriter printWriter, AbstractInstallerConfig installerConfig) {
        List<String[]> details = new ArrayList<>();
        final JreBundleConfig2 dataFilesConfig = installerConfig.getDataFilesConfig();
        // The first row always shows whether a JRE is bundled. Further rows depend on the stored
        // source, and NONE adds none.
        final String summary = getBundleSummary(dataFilesConfig);
        details.add(new String[]{createTitleLabel(), summary});
        final JreBundleSource bundleType = dataFilesConfig.getJreBundleSource();
        if (bundleType == JreBundleSource.PRE_CREATED) {
            // The bundle name is HTML-escaped because the report table is written as HTML.
            details.add(new String[]{"JRE bundle name", HtmlUtil.escapeHtml(dataFilesConfig.getIncludedJre(false))});
        } else if (bundleType == JreBundleSource.GENERATED) {
            if (dataFilesConfig.getOverrideJdkRelease()) {
                details.add(new String[]{"Override JDK release", dataFilesConfig.getVendor() + " " + dataFilesConfig.getRelease(false)});
            }
            addSummaryRows(details);
            if (!dataFilesConfig.getModules().getModules().isEmpty()) {
                details.add(new String[]{"Additional modules", dataFilesConfig.describeModules()});
            }
            if (supportsPack200()) {
                details.add(new String[]{"Use Pack200 for Java 8 and lower", ReportExporter.checkMark(dataFilesConfig.getUsePack200())});
            }
        }
        ReportExporter.writeKeyValueTable(printWriter, details);
    }

    /**
     * Empty hook. Rows a subclass adds here appear after the override row and before the modules
     * row of a generated bundle.
     */
    protected void addSummaryRows(List<String[]> details) {
    }

    protected String getBundleSummary(JreBundleConfig2 dataFilesConfig) {
        // For a bundled JRE the summary is the source's toString(); otherwise it is an unchecked
        // mark.
        if (dataFilesConfig.isJreBundled()) {
            return dataFilesConfig.getJreBundleSource().toString();
        } else {
            return ReportExporter.checkMark(false);
        }
    }

    private void copyBundleFile() {
        final JreRepository repository = JreRepository.getInstance();

        // The bundle file is looked up by the selected entry's full name, so this may only run
        // while an index of 2 or more is selected, which is the only time the copy button is
        // visible.
        final File sourceFile = repository.findFile(getSelectedJreEntry().getFullName());
        if (!InstallerGui.askEnum(this, "Copy JRE bundle", "The selected JRE bundle file is located in the default storage directory for JRE bundles:\n\n" + sourceFile.getParent() + "\n\nYou can copy this bundle file to another directory, for example to place it under\nsource code control.\n\nDo you wish to proceed?", YesNo.YES, YesNo.NO, 3).isYes()) {
            return;
        }

        // A cancelled dialog returns null and ends the copy with nothing changed.
        final File targetDir = FileDialogs.chooseDirectory(this, getFrame().getLastDirectory(), "Choose Target Directory");
        if (targetDir == null) {
            return;
        }
        getFrame().setProjectFile(targetDir);

        // The copy keeps the source file name; for example bundle.tar.gz copied into directory D
        // becomes D/bundle.tar.gz.
        final File targetFile = new File(targetDir, sourceFile.getName());
        if (targetFile.exists()) {
            // An existing target needs explicit consent, and NO is the default answer.
            if (!InstallerGui.askEnum(this, "Confirm overwrite", "The target file\n\n" + targetFile.getPath() + "\n\nexists. Do you wish to overwrite this file?", YesNo.NO, YesNo.NO, 3).isYes()) {
                return;
            }
        }
        try {
            // The copy runs under a progress dialog. An IOException is printed and turns into
            // FALSE, and a FALSE result or any thrown exception leaves the page unchanged.
            if (!ProgressDialogs.runWithProgress(() -> {
                try {
                    FileUtils.copyFile(sourceFile, targetFile);
                    return Boolean.TRUE;
                } catch (IOException e) {
                    e.printStackTrace();
                    return Boolean.FALSE;
                }
            }, "Copying Bundle File ...", getParentWindow())) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        // On success the page switches to a hand-typed path pointing at the copy. Selecting index
        // 1 first fires the combo listener, which shows the path field before its text is set.
        jreComboBox.setSelectedIndex(1);
        manualJrePathField.setText(targetFile.getPath());
    }

    private AbstractInstallerConfig getInstallerConfig() {
        return getParentPanel().getConfig();
    }

    /**
     * Module button whose hooks read live page state instead of only the stored config.
     */
    private class JdkSourceHelper extends ShowIncludedModulesButton {
        @Override
        protected void showModules() {
            // Stores the current widget state into the config first, so the module list reflects
            // unsaved edits.
            onPrepareFinish();
            super.showModules();
        }

        @Override
        protected @NotNull ProjectFrame getProjectEditor() {
            return BundledJrePage.this.getFrame();
        }

        @Override
        protected @NotNull JdkSourceConfig getJdkSelection() {
            return BundledJrePage.this.getSelectedJre();
        }

        @Override
        protected @NotNull List<ConfigComponent> getExecutables() {
            return JdkModulesKt.getJreBundleElements(getInstallerConfig().getDataFilesConfig(), BundledJrePage.this.getConfig());
        }

        @Override
        protected @NotNull List<LauncherConfig> getLauncherConfigs() {
            // If the launcher configs cannot be read, the error is printed and modules are
            // computed without any launchers.
            try {
                return getInstallerConfig().getLauncherConfigs();
            } catch (IOException e) {
                e.printStackTrace();
                return Collections.emptyList();
            }
        }
    }
}
