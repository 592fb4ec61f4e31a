/*
 * Wizard step for how the JVM is started: VM parameters, the passthrough flag, version-specific VM
 * options, class path or module path entries, and the main class with its arguments. afterLayout
 * copies the project's runtime JavaSettings into the widgets and onPrepareFinish writes them back.
 * The two path lists live in two ArtifactEntryScreen panels, shown one at a time in a card layout
 * keyed by ClassPathMode constant names. The main-class chooser builds a SourceContainer from the
 * list matching the drop-down's mode and lets a cached MainClassDialog pick a class. Subclasses
 * can replace the source builder, the exe-directory variable name and the cell editor factory
 * through protected hooks.
 */
package com.melmedor.c.wizard;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.classpath.ClassEntry;
import com.welneria.internal.classpath.SourceContainer;
import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.HelpLabel;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.WrappedComponent;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.melmedor.Resources;
import com.melmedor.config.ClassPathMode;
import com.melmedor.config.JavaSettings;
import com.melmedor.config.LaunchMode2;
import com.melmedor.b.config.ClasspathContainer;
import com.melmedor.b.config.ClasspathVisitor;
import com.melmedor.b.config.DefaultClasspathBuilder;
import com.melmedor.b.config.VmOptionsSettings;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;
import com.melmedor.javaentry.ArtifactEntryScreen;
import com.melmedor.javaentry.ClassPathSelector;
import com.melmedor.javaentry.ModulePathSelector;
import com.melmedor.javaentry.MainClassDialog;
import com.melmedor.javaentry.VersionVmParamsDialog;
import com.install4j.runtime.util.CustomCardLayout;
import com.jidesoft.grid.CellEditorFactory;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class JavaInvocationPage extends WizardStep {
    /**
     * These names are set on the matching components with setName, so the components can be
     * located by name in the component tree.
     */
    public static final String MAIN_MODE_DROP_DOWN_NAME = "mainModeDropDown";
    public static final String MAIN_CLASS_FIELD_NAME = "mainClassTextField";
    public static final String CHOOSE_MAIN_CLASS_BUTTON_NAME = "chooseMainClassButton";
    public static final String VM_PARAMETERS_FIELD_NAME = "vmParametersTextField";
    public static final String ARGUMENTS_FIELD_NAME = "argumentsTextField";
    public static final String ALLOW_VM_PASSTHROUGH_CHECKBOX_NAME = "allowVmPassThroughParametersCheckbox";
    public static final String CONFIGURE_VERSION_SPECIFIC_BUTTON_NAME = "configureVersionSpecificButton";

    private static final String CLASS_NAME = JavaInvocationPage.class.getName();
    private WrappedComponent<ClassPathMode> modeDropDown;
    private JTextField mainClassField;
    private JButton chooseMainClassButton;
    private MainClassDialog mainClassChooser;
    private JTextField vmParametersField;
    private JButton configureVersionSpecificButton;
    /**
     * Holds the splash-settings object taken from the project in afterLayout. The version-specific
     * dialog edits it, and onPrepareFinish copies its VM options back into the project.
     */
    private VmOptionsSettings javaSettings;
    private JTextField argumentsField;
    private JCheckBox allowPassThroughCheckBox;
    private RadioGroup<ClassPathMode> modeSelector;
    private JPanel cardPanel;
    private CustomCardLayout cardLayout;
    private ArtifactEntryScreen classpathPanel;
    private ModulePathSelector modulePanel;
    /**
     * Despite its name, this is the builder chooseMainClass uses to turn a path list into a
     * SourceContainer.
     */
    private ClasspathVisitor vmParameterEditor;
    private VersionVmParamsDialog versionSpecificDialog;

    public JavaInvocationPage(WizardFrame wizard) {
        this(wizard, true);
    }

    /**
     * Passing false skips initialize(), leaving it to the caller to run later.
     */
    protected JavaInvocationPage(WizardFrame wizard, boolean initialize) {
        super(wizard, CLASS_NAME);
        if (initialize) {
            initialize();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == chooseMainClassButton) {
            chooseMainClass();
        } else if (source == configureVersionSpecificButton) {
            openVersionSpecificDialog();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public boolean canProceed() {
        // Only the main class is checked before leaving the page; VM parameters, arguments and
        // both path lists may stay empty.
        return validateField("java", mainClassField, "Please enter the main class of your application");
    }

    protected String getHeading() {
        return "Configure Java invocation";
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        // The local variable shadows the field of the same name; the field receives the splash
        // settings, not this JavaSettings object.
        JavaSettings javaSettings = getProjectSettings();
        this.javaSettings = javaSettings.getSplashSettings();
        modeDropDown.setSelectedValue(javaSettings.getMainMode());
        mainClassField.setText(javaSettings.getMainClass(false));
        vmParametersField.setText(javaSettings.getVmParameters(false));
        argumentsField.setText(javaSettings.getArguments(false));
        allowPassThroughCheckBox.setSelected(javaSettings.isAllowVMPassthroughParameters());
        // The path panels must be filled before the card is chosen, because the choice below reads
        // their item counts.
        refreshModeSettings();
        // The class path card wins whenever it has entries and is also the fallback when both
        // lists are empty. The module card is picked only when the class path is empty and the
        // module path is not, for example 0 class path entries and 3 module entries.
        modeSelector.selectKey(classpathPanel.itemCount() > 0 ? ClassPathMode.CLASSPATH : (modulePanel.itemCount() != 0 ? ClassPathMode.MODULE : ClassPathMode.CLASSPATH));
        showSelectedCard();
    }

    private void applyModeSettings(ClasspathContainer helper, ArtifactEntryScreen selector) {
        // The panel's items are replaced wholesale from the container's elements. Fail-on-error is
        // switched on only when the launcher's wrapper type is NONE.
        selector.replaceAll(helper.getElements(false));
        selector.setFailOnError(getWizardConfig().getLauncherSettings().getWrapperType() == LaunchMode2.NONE);
    }

    public void refreshModeSettings() {
        JavaSettings p = getProjectSettings();
        // The class path panel is fed from the classpath settings and the module panel from the
        // env settings. onPrepareFinish writes each panel back to the same container.
        applyModeSettings(p.getClasspathSettings(), classpathPanel);
        applyModeSettings(p.getEnvSettings(), modulePanel);
    }

    private JavaSettings getProjectSettings() {
        return getWizardConfig().getRuntimeSettings();
    }

    @Override
    protected void onPrepareFinish() {
        super.onPrepareFinish();
        JavaSettings javaSettings = getProjectSettings();
        javaSettings.setMainMode(modeDropDown.getSelectedValue());
        // The main class and the arguments are stored trimmed.
        javaSettings.setMainClass(mainClassField.getText().trim());
        javaSettings.setVmParameters(vmParametersField.getText().trim());
        javaSettings.setArguments(argumentsField.getText().trim());
        javaSettings.setAllowVMPassthroughParameters(allowPassThroughCheckBox.isSelected());
        // VM options edited through the version-specific dialog reach the project only here, via
        // the splash-settings field captured in afterLayout.
        javaSettings.getSplashSettings().setVmOptions(this.javaSettings.getVmOptions());
        classpathPanel.copyItemsTo(javaSettings.getClasspathSettings().getElements(false));
        modulePanel.copyItemsTo(javaSettings.getEnvSettings().getElements(false));
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // The drop-down and the radio group both offer every ClassPathMode but stay independent.
        // The drop-down decides which list supplies the main class; the radio group only decides
        // which list is displayed.
        modeDropDown = new WrappedComponent<>(ClassPathMode.values());
        modeDropDown.setName(MAIN_MODE_DROP_DOWN_NAME);
        mainClassField = new UndoableTextField();
        mainClassField.setName(MAIN_CLASS_FIELD_NAME);
        // These client properties tune which variable kinds a field offers: the main class field
        // gets installer runtime variables only, while VM parameters and arguments also get
        // launcher runtime and environment variables. I18n variables are off for all three.
        mainClassField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        mainClassField.putClientProperty("showI18nVariables", Boolean.FALSE);
        chooseMainClassButton = FileDialogs.createSquareButton();
        chooseMainClassButton.setName(CHOOSE_MAIN_CLASS_BUTTON_NAME);
        vmParametersField = new UndoableTextField();
        vmParametersField.putClientProperty("showLauncherRuntimeVariables", Boolean.TRUE);
        vmParametersField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        vmParametersField.putClientProperty("environmentVariables", Boolean.TRUE);
        vmParametersField.putClientProperty("showI18nVariables", Boolean.FALSE);
        vmParametersField.setName(VM_PARAMETERS_FIELD_NAME);
        configureVersionSpecificButton = new JButton("Configure Version-Specific VM Parameters");
        configureVersionSpecificButton.setName(CONFIGURE_VERSION_SPECIFIC_BUTTON_NAME);
        argumentsField = new UndoableTextField();
        argumentsField.setName(ARGUMENTS_FIELD_NAME);
        argumentsField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        argumentsField.putClientProperty("showLauncherRuntimeVariables", Boolean.TRUE);
        argumentsField.putClientProperty("environmentVariables", Boolean.TRUE);
        argumentsField.putClientProperty("showI18nVariables", Boolean.FALSE);
        allowPassThroughCheckBox = new JCheckBox("Allow VM passthrough parameters (e.g. -J-Xmx256m)");
        allowPassThroughCheckBox.setName(ALLOW_VM_PASSTHROUGH_CHECKBOX_NAME);
        modeSelector = new RadioGroup<>(ClassPathMode.values());
        modeSelector.setLayoutConstraint("");
        cardLayout = new CustomCardLayout();
        cardPanel = new JPanel(cardLayout);
        classpathPanel = new ClassPathSelector(this);
        modulePanel = new ModulePathSelector(this);
        vmParameterEditor = createVmParameterEditor();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        chooseMainClassButton.addActionListener(this);
        configureVersionSpecificButton.addActionListener(this);
        // Changing the radio selection only switches the visible card; the main-class drop-down
        // keeps its value.
        modeSelector.addActionListener(e -> showSelectedCard());
    }

    private void showSelectedCard() {
        // Card names are the enum constant names, matching the names used when the two panels are
        // added in createContentPanel.
        cardLayout.show(cardPanel, modeSelector.getSelectedKey().name());
    }

    @Override
    protected JPanel createContentPanel() {
        // The center panel carries the VM settings and the growing path card area; the south
        // panel, docked at the bottom, holds the main class and arguments rows.
        JPanel panel = new JPanel(new MigLayout("insets 0"));

        JPanel centerPanel = new JPanel(new MigLayout("insets 0", "[][grow]"));
        centerPanel.add(new JLabel("VM Parameters:"));
        // Help text is HTML. The exe-directory variable in the quoting example comes from
        // getExeDirVariable, so a subclass override changes it here too.
        String vmHelp = "Enter a list of VM parameters separated by spaces, for example <tt>-Xmx256m -Dmyapp.myproperty=true</tt>" +
                "<p>Parameters that contain spaces have to be quoted like <tt>\"-Dappdir=${" + getExeDirVariable() + "}\" </tt>," +
                "you cannot just quote the value." +
                "<p>" + HelpLabel.buildLearnMoreText("VM parameters for launchers", "install4j.concepts.vmParameters") +
                "<p>" + launcherVariablesNote("VM parameters");

        PanelFactory.addComponentRowWithGroup(getWizard().createComponent(vmParametersField), "growx", centerPanel, vmHelp);
        PanelFactory.addComponentRowWithGroup(allowPassThroughCheckBox, "newline, skip", centerPanel,
                "If selected, you can specify VM parameters as launcher arguments with the syntax <tt>-J[VM parameter]</tt> (for example <tt>-J-Xmx512m</tt>");
        centerPanel.add(configureVersionSpecificButton, "newline, skip");

        modeSelector.addToPanelWithLabels(centerPanel, "newline, spanx, split", null);
        cardPanel.add(classpathPanel, ClassPathMode.CLASSPATH.name());
        cardPanel.add(modulePanel, ClassPathMode.MODULE.name());
        // The card panel spans all columns and, with push and grow, takes the remaining space
        // under the radio buttons.
        centerPanel.add(cardPanel, "newline, spanx, push, grow");

        JPanel southPanel = new JPanel(new MigLayout("insets 0", "[][grow]"));
        southPanel.add(new JLabel("Main class from"), "newline unrel, split 2");
        southPanel.add(modeDropDown);
        PanelFactory.addComponentRowWithGroup(FileDialogs.createLabeledPanel(getWizard().createComponent(mainClassField), chooseMainClassButton), "growx", southPanel,
                "Enter the fully qualified main class of your application. Use the chooser button to select a main class from the configured class or module path." +
                        "<p>For the module path, the syntax is <tt>&lt;module name&gt;/&lt;class name&gt;</tt>.</p>");
        southPanel.add(new JLabel("Arguments for main class:"), "newline");
        PanelFactory.addComponentRowWithGroup(getWizard().createComponent(argumentsField), "growx", southPanel,
                "Enter a list of arguments for the main class separated by spaces. Arguments on the command line are appended to the fixed arguments.<p> " +
                        launcherVariablesNote("Arguments"));
        southPanel.add(createAdvancedButton("java"), "newline para, spanx");

        panel.add(centerPanel, "dock center");
        panel.add(southPanel, "dock south");

        return panel;
    }

    @NotNull
    @Localized
    private String launcherVariablesNote(@Localized String subject) {
        return subject + " can contain <b>launcher variables</b> that are replaced by the launcher before the JVM is started, as well as " +
                "installer variables that are replaced in the JVM just before your main class is invoked.";
    }

    /**
     * Overridable factory for the builder stored in vmParameterEditor.
     */
    protected ClasspathVisitor createVmParameterEditor() {
        return new DefaultClasspathBuilder(getWizard());
    }

    protected String getExeDirVariable() {
        return "MELMEDOR_EXEDIR";
    }

    private void chooseMainClass() {
        // The list is chosen by the drop-down's mode, not by the radio group's selection.
        ClassPathMode mode = modeDropDown.getSelectedValue();
        ArtifactEntryScreen selector = panelForMode(mode);

        // The container is built from a copy of the panel's items, so unsaved edits in the list
        // are included. Try-with-resources closes it on every exit, including the early return.
        try (SourceContainer classPath = vmParameterEditor.build(mode, selector.copyItems())) {
            // With an empty list, the user is told to configure it, and the radio group switches
            // to that mode's card with focus on its list, so entries can be added at once.
            if (classPath.getSources().size() == 0) {
                String listDesc = mode.toString().toLowerCase();
                Resources.showInfo(getParentWindow(), "Empty " + listDesc, "Please configure your " + listDesc + " first.", 2);

                modeSelector.selectKey(mode);
                showSelectedCard();
                selector.focusList();
                return;
            }
            // The dialog is cached, but it is disposed and rebuilt when the wizard's parent window
            // has changed since it was created.
            if (mainClassChooser != null && mainClassChooser.getParentWindow() != getParentWindow()) {
                mainClassChooser.dispose();
                mainClassChooser = null;
            }
            if (mainClassChooser == null) {
                mainClassChooser = new MainClassDialog(getParentWindow());
            }

            ClassEntry selectedClass = mainClassChooser.selectMainClass(classPath);
            // A null result leaves the field as it was; otherwise mode.resolve turns the chosen
            // entry into the field text for that mode.
            if (selectedClass != null) {
                mainClassField.setText(mode.resolve(selectedClass));
            }
        }
    }

    @NotNull
    private ArtifactEntryScreen panelForMode(ClassPathMode mode) {
        switch (mode) {
            case CLASSPATH:
                return classpathPanel;
            case MODULE:
                return modulePanel;
            default:
                throw new IllegalArgumentException(mode.name());
        }
    }

    private void openVersionSpecificDialog() {
        // Created on first use and rebuilt when the parent window differs. Each opening hands it
        // the splash-settings object captured in afterLayout.
        if (versionSpecificDialog == null || versionSpecificDialog.getParentWindow() != getParentWindow()) {
            versionSpecificDialog = new VersionVmParamsDialog(getParentWindow(), getComponent(), getCellEditorFactory());
        }
        versionSpecificDialog.setVersionSettings(javaSettings);
        versionSpecificDialog.setVisible(true);
        if (!versionSpecificDialog.copyItems()) {
            // The table edits copies, so the rows are written back only when the dialog was
            // committed.
            versionSpecificDialog.saveVersionSettings();
        }
    }

    /**
     * Passed to VersionVmParamsDialog; null here, and subclasses can supply a factory.
     */
    protected CellEditorFactory getCellEditorFactory() {
        return null;
    }
}
