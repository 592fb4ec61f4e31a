/*
 * Wizard step that edits the macOS settings of the launcher owned by the LauncherEditor: bundle
 * overrides (custom executable name, bundle identifier, entitlements file), how association
 * actions are compiled in statically, and a custom plist fragment. createButtons builds the
 * controls, addListeners wires the two square buttons, and createContentPanel stacks three titled
 * sections. afterLayout copies LauncherConfig values into the controls, canProceed validates the
 * fields whose check boxes are ticked, and onPrepareFinish writes the controls back. The
 * association action selection is the exception: editAssociationActions writes it to the config as
 * soon as its dialog closes.
 */
package com.install4j.gui.views.launcher;

import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.MessagePanel;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.config.ExecutableMode;
import com.melmedor.wizard.WizardStep;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.launcher.AssociationMode;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.editors.TextValuePanel;
import com.install4j.gui.views.launchers.LauncherEditor;
import com.install4j.runtime.beans.actions.desktop.CreateFileAssociationAction;
import com.install4j.runtime.beans.actions.desktop.UrlHandlerAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class MacOsLauncherOptionsPanel extends WizardStep {

    /**
     * Fully qualified class name. It is passed to the superclass constructor and used as the key
     * for validateField in canProceed.
     */
    private static final String className = MacOsLauncherOptionsPanel.class.getName();
    private JCheckBox customExecutableCheckBox;
    private JTextField customExecutableField;
    private JCheckBox customBundleIdCheckBox;
    private JTextField customBundleIdField;
    private JCheckBox entitlementsCheckBox;
    private JTextField entitlementsField;
    private JButton entitlementsBrowseButton;
    /**
     * One radio button for each AssociationMode value. The SELECTED button controls whether the
     * action summary and its edit button are enabled.
     */
    private RadioGroup<AssociationMode> compileTimeModeGroup;
    /**
     * Shows how many association actions are selected, using styled text set by
     * updateAssociationActionsLabel.
     */
    private MessagePanel associationModeField;
    private JCheckBox collectAssociationsCheckBox;
    private TextValuePanel plistFragmentField;
    private JButton associationActionsButton;
    /**
     * The text of this label depends on the executable mode, so it is set in activate rather than
     * at creation.
     */
    private JLabel plistFragmentLabel;

    public MacOsLauncherOptionsPanel(LauncherEditor editor) {
        super(editor, className);
        initialize();
    }

    @Override
    protected String getHeading() {
        return "Options for macOS launchers";
    }

    /**
     * The label text is chosen before super.activate() runs. A launcher whose executable mode is
     * SERVICE gets the daemon plist wording; every other mode gets the Info.plist wording.
     */
    @Override
    public void activate() {
        final boolean isService = getWizardConfig().getLauncherSettings().getExecutableMode() == ExecutableMode.SERVICE;
        plistFragmentLabel.setText(isService ? "Custom fragment for launcher daemon plist file:" :
                "Custom fragment for Info.plist file:");
        super.activate();
    }

    /**
     * Loads the controls from the launcher config. It returns without changes when the editor has
     * no launcher. The custom executable field is filled even when its check box is cleared, so a
     * previously entered value stays visible.
     */
    @Override
    public void afterLayout() {
        super.afterLayout();
        LauncherConfig launcher = getLauncherConfig();
        if (launcher == null)
            return;
        customExecutableCheckBox.setSelected(launcher.isUseCustomMacosExecutableName());
        customExecutableField.setText(launcher.getCustomMacosExecutableName(false));
        customBundleIdCheckBox.setSelected(launcher.isCustomMacBundleIdentifier());
        customBundleIdField.setText(launcher.getMacBundleIdentifier(false));
        entitlementsCheckBox.setSelected(launcher.isAddMacEntitlements());
        entitlementsField.setText(launcher.getMacEntitlementsFile(false));
        compileTimeModeGroup.selectKey(launcher.getMacStaticAssociationMode());
        updateAssociationActionsLabel();
        collectAssociationsCheckBox.setSelected(launcher.isMacStaticAssociationsForInstallers());
        plistFragmentField.setValue(launcher.getInfoPlist());
    }

    /**
     * Builds the summary from the size of the stored action list. For example, 0 gives "No actions
     * selected" and 3 gives "{3:b} actions selected" as styled text. Unlike afterLayout, it reads
     * getLauncherConfig() without a null check.
     */
    private void updateAssociationActionsLabel() {
        int count = getLauncherConfig().getMacStaticAssociationActions().size();
        associationModeField.setStyledText(count == 0 ? "No actions selected" : "{" + count + ":b} actions selected");
    }

    /**
     * Writes every control back to the launcher config, trimming the text fields. Text is stored
     * whether or not its check box is ticked. Only the plist fragment reports a change: when
     * updateValue returns true, the editor is marked modified.
     */
    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();
        LauncherConfig launcher = getLauncherConfig();
        launcher.setAddMacEntitlements(entitlementsCheckBox.isSelected());
        launcher.setMacEntitlementsFile(entitlementsField.getText().trim());
        launcher.setCustomMacBundleIdentifier(customBundleIdCheckBox.isSelected());
        launcher.setMacBundleIdentifier(customBundleIdField.getText().trim());
        launcher.setUseCustomMacosExecutableName(customExecutableCheckBox.isSelected());
        launcher.setCustomMacosExecutableName(customExecutableField.getText().trim());
        launcher.setMacStaticAssociationMode(compileTimeModeGroup.getSelectedKey());
        launcher.setMacStaticAssociationsForInstallers(collectAssociationsCheckBox.isSelected());
        if (plistFragmentField.updateValue(launcher.getInfoPlist()))
            ((LauncherEditor) getWizard()).markModified();
    }

    /**
     * Each text field is validated only when its check box is selected. The && chain
     * short-circuits, so the bundle identifier is checked first, then the entitlements file, then
     * super.canProceed(). The first failure stops the chain.
     */
    @Override
    public boolean canProceed() {
        return (!customBundleIdCheckBox.isSelected() || validateField(className, customBundleIdField, "Please enter the custom macOS bundle identifier")) &&
                (!entitlementsCheckBox.isSelected() || validateField(className, entitlementsField, "Please enter the macOS entitlements file")) && super.canProceed();
    }

    /**
     * Creates every control before listeners are added and the content panel is built, because
     * both of those use these fields. The bundle identifier field, the entitlements field and the
     * entitlements browse button follow their check boxes' state. The executable name field is
     * bound later, in createBundleOverridesPanel.
     */
    @Override
    protected void createButtons() {
        super.createButtons();
        customExecutableCheckBox = new JCheckBox("Custom executable name:");
        customExecutableField = new UndoableTextField();
        customExecutableField.putClientProperty("showI18nVariables", Boolean.TRUE);
        customBundleIdCheckBox = new JCheckBox("Custom bundle identifier:");
        customBundleIdField = UiStyles.bindToggleEnabledState(new UndoableTextField(), customBundleIdCheckBox);
        entitlementsCheckBox = new JCheckBox("Entitlements file:");
        entitlementsField = UiStyles.bindToggleEnabledState(new UndoableTextField(), entitlementsCheckBox);
        entitlementsBrowseButton = UiStyles.bindToggleEnabledState(FileDialogs.createSquareButton(), entitlementsCheckBox);
        plistFragmentLabel = new JLabel();
        // The text panel is created with the editor's getFrame3() as its first argument.
        plistFragmentField = new TextValuePanel(((LauncherEditor) getWizard()).getFrame3(), null);
        compileTimeModeGroup = new RadioGroup<>(AssociationMode.values());
        // The summary panel and its edit button are bound to this SELECTED radio button, so they
        // follow that button's selected state.
        JRadioButton rb = compileTimeModeGroup.getRadioButton(AssociationMode.SELECTED);
        associationModeField = UiStyles.bindToggleEnabledState(new MessagePanel(true), rb);
        associationActionsButton = UiStyles.bindToggleEnabledState(FileDialogs.createSquareButton(), rb);
        collectAssociationsCheckBox = new JCheckBox("Also collect file associations at compile-time for installers");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        entitlementsBrowseButton.addActionListener(e -> chooseEntitlementsFile());
        associationActionsButton.addActionListener(e -> editAssociationActions());
    }

    /**
     * Opens the chooser at the directory from getFile(). After a file is chosen, its parent
     * directory is remembered for the next call and the full path goes into the field. Cancelling
     * (null) changes nothing.
     */
    private void chooseEntitlementsFile() {
        final File entitlementsFile = FileDialogs.chooseFile(getWizard(), getFile(), "Choose Entitlements File", null, null);
        if (entitlementsFile != null) {
            setFile(entitlementsFile.getParentFile());
            entitlementsField.setText(entitlementsFile.getPath());
        }
    }

    /**
     * Collects every "create file association" and "URL handler" bean of the INSTALL application
     * and passes them to the dialog together with the currently stored action IDs. The selected
     * IDs are stored and the summary refreshed only when copyItems() returns false after the modal
     * dialog closes.
     */
    private void editAssociationActions() {
        final FileAssociationsPanel dialog = new FileAssociationsPanel(getParentWindow());
        final List<BeanConfig> associations = new ArrayList<>();
        // collects all file association and URL handler actions of the installer
        ((LauncherEditor) getWizard()).getFrame3().initWindow().getStylesSection().findApplication(ApplicationType.INSTALL).findMatch(new BeanConfig.ConfigMatcher() {
            @Override
            public boolean matches(BeanConfig beanConfig) {
                final String beanClassName = beanConfig.getBeanClassName();
                // Beans are recognised by comparing their class name strings with the two action
                // classes.
                if (beanClassName.equals(CreateFileAssociationAction.class.getName()) || beanClassName.equals(UrlHandlerAction.class.getName())) {
                    associations.add(beanConfig);
                }
                // The matcher always returns false. It is used only for its side effect of filling
                // the associations list.
                return false;
            }

            @Override
            public boolean isFiltered() {
                return true;
            }
        });
        dialog.setAssociations(associations, getLauncherConfig().getMacStaticAssociationActions());
        dialog.setVisible(true);
        if (!dialog.copyItems()) {
            getLauncherConfig().setMacStaticAssociationActions(dialog.getSelectedActionIds());
            updateAssociationActionsLabel();
        }
    }

    /**
     * Three sections in a single growing column. Only the plist section takes extra vertical
     * space.
     */
    @Override
    protected JPanel createContentPanel() {
        final JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(createBundleOverridesPanel(), "growx");
        panel.add(createAssociationPanel(), "growx");
        panel.add(createPlistPanel(), "grow, pushy");
        return panel;
    }

    /**
     * Two columns: a check box on the left and its input growing on the right. Each
     * addAlignedRowNoGroup call adds the check box together with its HTML help text.
     */
    private JPanel createBundleOverridesPanel() {
        JPanel panel = createPanel("Application Bundle Overrides", new MigLayout("insets 0, wrap", "[][grow]"));
        PanelFactory.addAlignedRowNoGroup(customExecutableCheckBox, panel, "The application bundle name to be used for macOS media files. " +
                "Bundle names on macOS are shown in the Finder and are localizable. By default, " +
                "the generated application bundle for a GUI application uses the \"Executable name\" property from " +
                "the \"Executable info\" step of the launcher wizard which may be suitable for Windows and Linux, but " +
                "too short for macOS" +
                "<p>For example, the executable name could be set to <tt>${i18n:myLauncherName(${compiler:sys.fullName})}</tt> " +
                "where <tt>myLauncherName</tt> is an i18n message with value \"Launcher for {0}\".</p>" +
                "<p>This setting does not apply to single bundle installers where the installation directory in the media wizard " +
                "determines the name of the launcher.</p>");
        // The executable name field is bound to its check box here rather than in createButtons.
        panel.add(getWizard().createComponent(UiStyles.bindToggleEnabledState(customExecutableField, customExecutableCheckBox)), "growx");
        PanelFactory.addAlignedRowNoGroup(customBundleIdCheckBox, panel, "This value will be written to the <tt>CFBundleSignature</tt> key of the <tt>Info.plist</tt> file." +
                "<p>This string must be a uniform type identifier (UTI) that contains only alphanumeric (A-Z, a-z, 0-9), hyphen (-), and period (.) characters.</p>" +
                "<p>Explicit control over this string can can be useful if you need to refer to the launcher from outside install4j. " +
                "If no custom identifier is selected, install4j will generate one based on the application ID and the launcher ID.</p>");
        panel.add(getWizard().createComponent(customBundleIdField), "growx");
        PanelFactory.addAlignedRowNoGroup(entitlementsCheckBox, panel, "For sandboxing a single bundle archive for the App Store or for certain capabilities such as iCloud storage or push notifications, " +
                "an <a href=\"https://developer.apple.com/library/mac/#documentation/Miscellaneous/Reference/EntitlementKeyReference/Chapters/AboutEntitlements.html\">entitlements file</a> specifies the required permissions." +
                "<p>For installers, an entitlements file is only effective if you select the \"Sign installed launchers\" check box on the \"Installer Options\" step of the media wizard.</p>");
        // The entitlements field and the browse button share one labelled panel, so both sit in
        // the growing column.
        panel.add(FileDialogs.createLabeledPanel(getWizard().createComponent(entitlementsField), entitlementsBrowseButton), "growx");
        return panel;
    }

    /**
     * The mode radio buttons are followed by the action summary and its edit button, then the
     * installer check box. The title text says which action types are eligible.
     */
    private JPanel createAssociationPanel() {
        JPanel panel = UiStyles.createTitledPanel("Association Actions For Archive Media Files", "Actions of type \"Create a file association\" and " +
                "\"Register a URL handler\" that are configured for the installer on the \"Installer->Screens &amp; Actions\" step can be " +
                "statically implemented at compile-time in the Info.plist file of the application bundle in an archive media." +
                "<p>If you wish to add the Info.plist fragment for the associations yourself, do not include any association actions.</p>");
        panel.setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        // All radio buttons are added with empty extra labels and the "split" constraint.
        compileTimeModeGroup.addToPanelWithAllLabels(panel, "", "", "split");
        // "wrap" ends the split row, so the installer check box starts on a new line.
        panel.add(FileDialogs.createLabeledPanel(associationModeField, associationActionsButton), "growx, wrap");
        PanelFactory.addComponentRow(collectAssociationsCheckBox, panel, "If selected, the file association actions will not be executed in installer media files, but file associations will be statically compiled into the Info.plist file at compile time." +
                "<p>If you bundle an ARM JRE, you should choose this option, because file associations cannot be modified at runtime in ARM binaries.</p>");
        return panel;
    }

    /**
     * Places plistFragmentLabel, whose text is set in activate, beside the growing fragment
     * editor.
     */
    private JPanel createPlistPanel() {
        String description = "On macOS, you might want to add additional elements to the <tt>Info.plist</tt> file of your application bundle or the plist file " +
                "of your launch daemon in order to customize its behavior in ways that are not directly supported by install4j.";
        JPanel panel = UiStyles.createTitledPanel("Customize Plist File", description);
        panel.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));
        panel.add(plistFragmentLabel);
        panel.add(plistFragmentField, "growx");
        return panel;
    }

    /**
     * Casts the wizard to LauncherEditor and returns its launcher. This can be null, which
     * afterLayout handles.
     */
    private LauncherConfig getLauncherConfig() {
        return ((LauncherEditor) getWizard()).getLauncher();
    }

}
