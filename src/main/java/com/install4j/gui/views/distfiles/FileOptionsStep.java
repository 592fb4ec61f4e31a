/*
 * Edits the project-wide defaults for every file in the distribution tree: exclude pattern,
 * overwrite and uninstall policies, Unix file and directory modes, launcher overwrite policy,
 * modification-time handling, symlink preservation and the missing-files policy. Controls are
 * built in createComponents, arranged in four titled sections by layoutComponents, and wired in
 * addListeners. Each time the active state changes, onActiveChanged copies the current values of
 * the config's components section into the controls, and createButtons writes every control back
 * into that same section. Combo, check box and radio changes flag the view as modified through
 * actionPerformed, while the three text fields use focus and key listeners instead.
 */
package com.install4j.gui.views.distfiles;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.config.settings.ErrorPolicy;
import com.install4j.config.FilesConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.CompactView;
import com.install4j.gui.views.fileset.OverwriteModeComboBox;
import com.install4j.gui.views.fileset.UninstallModeComboBox;
import com.install4j.gui.views.editors.AccessRightsType;
import com.install4j.gui.views.editors.TextEditListener;
import com.install4j.gui.views.editors.UnixModePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class FileOptionsStep extends CompactView implements ActionListener {
    public static final String title = "File Options";

    /**
     * Help text shared by the default and the launcher overwrite policy rows, since both use an
     * OverwriteModeComboBox with the same choices.
     */
    @Localized
    public static final String overwritePolicyHelp =
            "This setting determines what the installer will do if the file is already present. It does not apply for archives (including RPM archives)." +
                    " The overwrite policy can be one of: " +
                    UiStyles.toHtmlList("<b>Always ask, except for update:</b> If the file is already present, the installer asks the user whether to overwrite it, regardless of the file modification dates. However, files that have been previously installed by install4j will be overwritten.",
                    "<b>Always ask:</b> If the file is already present, the installer asks the user whether to overwrite it, regardless of the file modification dates and whether install4j has previously installed this file.",
                    "<b>If newer, otherwise ask:</b> If the file is already present, the installer silently overwrites the file if the installed file is newer, otherwise it asks the user.",
                    "<b>If newer:</b> If the file is already present, the installer silently overwrites the file if the installed file is newer, otherwise it does not install it.",
                    "<b>Always:</b> The installer silently overwrites the file in all cases.",
                    "<b>Never:</b> The installer does not install the file.");

    /**
     * Help for the uninstall policy row; the closing warning paragraph is appended after the
     * generated list.
     */
    @Localized
    public static final String uninstallPolicyHelp =
            "This setting determines how the uninstaller decides whether an installed file should be uninstalled or not." +
                    " The uninstallation policy can be one of: " +
                    UiStyles.toHtmlList("<b>If created:</b> If the file or directory was created by the installer, it will be deleted.",
                    "<b>Always:</b> The file or directory will always be deleted regardless of whether it was created by the installer.",
                    "<b>Never:</b> The file or directory will not be deleted by the uninstaller.",
                    "<b>If created, but not for update:</b> If the file or directory was created by the installer, it will be deleted. However," +
                            " if the uninstaller is running as part of the update (invoked by an \"Uninstall previous installation\" action), the file or directory will not be deleted. ",
                    "<b>Always, but not for update:</b> The file or directory will always be deleted regardless of whether it was created by the installer." +
                            " However, if the uninstaller is running as part of the update (invoked by an \"Uninstall previous installation\" action), the file or directory will not be deleted. ") +
            "<p><b>Note:</b> Be careful when choosing one of the options with \"Always\", because deleting files that were not created by the installer" +
                    " can have severe unintended consequences.</p>";
    private JTextField excludePatternField;
    private OverwriteModeComboBox overwritePolicyBox;
    private UninstallModeComboBox uninstallPolicyBox;
    private OverwriteModeComboBox launcherOverwritePolicyBox;
    private UnixModePanel fileModeField;
    private UnixModePanel directoryModeField;
    /**
     * Radio group keyed by TimestampMode; KEEP stands for the config flag keepModificationTimes
     * being true, TIMESTAMP for false.
     */
    private RadioGroup<TimestampMode> timestampChooser;
    private JCheckBox symlinkCheckBox;
    private JComboBox<ErrorPolicy> missingFilesBox;

    public FileOptionsStep(ProjectFrame parent) {
        super(parent);
    }

    /**
     * Receives action events from the six controls registered in addListeners and calls modified()
     * only when a value really differs from the config. JComboBox.setSelectedItem fires an action
     * event, so the reload in onActiveChanged would otherwise flag the view as modified although
     * it only copied stored values; comparing against the config filters those events out. Any
     * event from a component of the timestamp group counts as a change without a comparison.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Fetched on each event so the comparison uses whatever components section the frame
        // currently returns.
        FilesConfig config = getFrame().initWindow().getComponentsSection();
        Object source = e.getSource();
        if (timestampChooser.containsComponent(source) ||
                (source == symlinkCheckBox && symlinkCheckBox.isSelected() != config.isPreserveSymlinks()) ||
                (source == missingFilesBox && missingFilesBox.getSelectedItem() != config.getMissingFilesStrategy()) ||
                (source == overwritePolicyBox && overwritePolicyBox.getSelectedMode() != config.getDefaultOverwriteMode()) ||
                (source == launcherOverwritePolicyBox && launcherOverwritePolicyBox.getSelectedMode() != config.getLauncherOverwriteMode()) ||
                (source == uninstallPolicyBox && uninstallPolicyBox.getSelectedMode() != config.getDefaultUninstallMode())) {
            modified();
        }
    }

    @Override
    public String onPrepareFinish() {
        return "install4j.concepts.files";
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return "In this step, you can define options that apply to all files in the distribution tree. All settings can be overridden" +
                " in \"Installation options\" step of the file wizard.";
    }

    /**
     * The active flag is not checked, so the controls are reloaded from the config on deactivation
     * as well as on activation.
     */
    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);

        FilesConfig config = getFrame().initWindow().getComponentsSection();
        excludePatternField.setText(config.getGlobalExcludeSuffixes(false));
        overwritePolicyBox.setSelectedItem(config.getDefaultOverwriteMode());
        uninstallPolicyBox.setSelectedItem(config.getDefaultUninstallMode());
        launcherOverwritePolicyBox.setSelectedItem(config.getLauncherOverwriteMode());
        fileModeField.setMode(config.getDefaultFileMode());
        directoryModeField.setMode(config.getDefaultDirMode());
        // The stored boolean maps onto the radio key: true selects KEEP, false selects TIMESTAMP.
        timestampChooser.selectKey(config.isKeepModificationTimes() ? TimestampMode.KEEP : TimestampMode.TIMESTAMP);
        symlinkCheckBox.setSelected(config.isPreserveSymlinks());
        missingFilesBox.setSelectedItem(config.getMissingFilesStrategy());
    }

    /**
     * Writes every control back into the components section. A temporary property listener is
     * added first, so each change event fired while the setters below run schedules a refresh of
     * all nodes in the distribution tree view. Removing it at the end stops later config changes
     * from reaching this listener.
     */
    @Override
    public void createButtons() {
        super.createButtons();
        FilesConfig config = getFrame().initWindow().getComponentsSection();
        // invokeLater makes the refresh run later on the event dispatch thread instead of inside
        // the setter that fired the event.
        PropertyChangeListener listener = evt ->
                SwingUtilities.invokeLater(() -> getFrame().getView(DistributionTreeStep.class).getTree().getModel().refreshAllNodes());
        config.addListener(listener);
        // Surrounding whitespace is trimmed before storing, so " *.txt,.svn " is saved as
        // "*.txt,.svn".
        config.setGlobalExcludeSuffixes(excludePatternField.getText().trim());
        config.setDefaultOverwriteMode(overwritePolicyBox.getSelectedMode());
        config.setDefaultUninstallMode(uninstallPolicyBox.getSelectedMode());
        config.setLauncherOverwriteMode(launcherOverwritePolicyBox.getSelectedMode());
        config.setDefaultFileMode(fileModeField.getMode());
        config.setDefaultDirMode(directoryModeField.getMode());
        config.setKeepModificationTimes(timestampChooser.isKeySelected(TimestampMode.KEEP));
        config.setPreserveSymlinks(symlinkCheckBox.isSelected());
        // The cast holds because the box is built only from ErrorPolicy.values().
        config.setMissingFilesStrategy((ErrorPolicy) missingFilesBox.getSelectedItem());
        config.removeListener(listener);
    }

    /**
     * Checks the file mode before the directory mode and stops at the first invalid one, showing
     * its error and focusing its text field; only when both pass does the base validation run.
     * With a bad file mode and a bad directory mode together, only the file mode error is
     * reported.
     */
    @Override
    public boolean getValidator() {
        if (!fileModeField.isModeValid()) {
            showErrorAndFocus(fileModeField.getError(), fileModeField.getModeField());
            return false;
        } else if (!directoryModeField.isModeValid()) {
            showErrorAndFocus(directoryModeField.getError(), directoryModeField.getModeField());
            return false;
        }
        return super.getValidator();
    }

    @Override
    protected boolean isScrollable() {
        return true;
    }

    /**
     * Must run before layoutComponents and addListeners, because both use the fields created here.
     */
    @Override
    protected void createComponents() {
        super.createComponents();
        excludePatternField = new UndoableTextField();
        overwritePolicyBox = new OverwriteModeComboBox();
        uninstallPolicyBox = new UninstallModeComboBox();
        launcherOverwritePolicyBox = new OverwriteModeComboBox();
        fileModeField = new UnixModePanel(AccessRightsType.FILE, this);
        directoryModeField = new UnixModePanel(AccessRightsType.DIRECTORY, this);
        // Options appear in enum order: KEEP first, then TIMESTAMP.
        timestampChooser = new RadioGroup<>(TimestampMode.values());
        symlinkCheckBox = new JCheckBox("Preserve symbolic links within the distribution tree");
        // Offers every ErrorPolicy constant, shown through its toString value.
        missingFilesBox = new JComboBox<>(ErrorPolicy.values());
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        addHeader();
        add(createGlobalExcludesPanel());
        add(createInstallationOptionsPanel());
        add(createFileAttributesPanel());
        add(createBuildOptionsPanel());
    }

    private JPanel createGlobalExcludesPanel() {
        JPanel panel = createSectionPanel("Global Excludes");
        // The first column keeps the label at its preferred width and the second grows, so the
        // pattern field stretches with the section.
        panel.setLayout(new MigLayout("insets 0", "[][grow]"));
        panel.add(new JLabel("Global exclude pattern:"));
        PanelFactory.addComponentRowWithGroup(createComponent(excludePatternField), "growx", panel,
                "Specify a comma separated list of wildcard entries for excluded file and directory names." +
                        "<p>For example, if you want to exclude files from the selected directory that end in <tt>.txt</tt> and <tt>.java</tt>" +
                        ", as well as <tt>.svn</tt> directories, enter <tt>*.txt,*.java,.svn</tt> in the text field.</p>");
        return panel;
    }

    private JPanel createInstallationOptionsPanel() {
        JPanel panel = createSectionPanel("Installation Options");
        // With wrap, each row holds two columns; the row spec "[][]para[][]para[]" puts a
        // paragraph gap after the second and fourth rows. The "sgx combo" constraint used below
        // places the combos in one size group so they share a width.
        panel.setLayout(new MigLayout("insets 0, wrap", "[][]", "[][]para[][]para[]"));

        panel.add(new JLabel("Default overwrite policy:"));
        panel.add(overwritePolicyBox, "sgx combo");
        PanelFactory.addAlignedRowWithWidth(overwritePolicyBox, "sgx combo", panel, overwritePolicyHelp, 500);
        panel.add(new JLabel("Default uninstall policy:"));
        PanelFactory.addAlignedRowWithWidth(uninstallPolicyBox, "sgx combo", panel, uninstallPolicyHelp, 500);

        panel.add(new JLabel("Default Unix file mode:"));
        panel.add(fileModeField);
        panel.add(new JLabel("Default Unix directory mode:"));
        panel.add(directoryModeField);
        // Reuses overwritePolicyHelp because the launcher box offers the same overwrite choices as
        // the default box.
        panel.add(new JLabel("Launcher overwrite policy:"));
        PanelFactory.addAlignedRowWithWidth(launcherOverwritePolicyBox, "sgx combo", panel, overwritePolicyHelp, 500);

        return panel;
    }

    private JPanel createFileAttributesPanel() {
        JPanel panel = createSectionPanel("File Attributes");
        panel.setLayout(new MigLayout("insets 0, wrap", "[][]"));
        panel.add(new JLabel("File modification times of installed files:"));
        timestampChooser.addToPanelWithLabels(panel, "", "skip");

        PanelFactory.addComponentRowWithGroup(symlinkCheckBox, "spanx|", panel,
                "On Linux, Unix and macOS, symbolic links into the distribution tree can be preserved. If selected," +
                        " archives will contain these symbolic links and installers will create them." +
                        "<p>Otherwise, the target files or directories of symbolic links will be added as regular files.</p>");
        return panel;
    }

    private JPanel createBuildOptionsPanel() {
        JPanel panel = createSectionPanel("Build Options");
        panel.setLayout(new MigLayout("insets 0, wrap", "[][]", "[]"));
        panel.add(new JLabel("What to do when files are missing at build time:"));
        // ErrorPolicy.IGNORE and ErrorPolicy.ERROR are concatenated through their toString values,
        // so the names quoted in the help match the entries shown in missingFilesBox.
        PanelFactory.addComponentRow(missingFilesBox, panel,
                "Choose \"" + ErrorPolicy.IGNORE + "\" if you intentionally add files or directories to your distribution tree that are not present for all builds." +
                        " If the \"Enable extra verbose output\" option is selected on the \"Build\" step, a warning is still printed for missing files in that case." +
                        "<p>If missing files are not acceptable in your project, choose \"" + ErrorPolicy.ERROR + "\".</p>");
        return panel;
    }

    /**
     * All six selection controls send their events to actionPerformed. The three text fields share
     * one focus listener, and each gets a TextEditListener whose getDefaultText reads the stored
     * value from the components section at the moment it is called rather than a value captured
     * here.
     */
    @Override
    protected void addListeners() {
        super.addListeners();
        timestampChooser.addActionListener(this);
        symlinkCheckBox.addActionListener(this);
        missingFilesBox.addActionListener(this);
        overwritePolicyBox.addActionListener(this);
        uninstallPolicyBox.addActionListener(this);
        launcherOverwritePolicyBox.addActionListener(this);
        FocusListener focusListener = createFocusListener();

        excludePatternField.addFocusListener(focusListener);
        excludePatternField.addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return getWizardDialog().getComponentsSection().getGlobalExcludeSuffixes(false);
            }
        });

        fileModeField.getModeField().addFocusListener(focusListener);
        fileModeField.getModeField().addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return getWizardDialog().getComponentsSection().getDefaultFileMode();
            }
        });
        directoryModeField.getModeField().addFocusListener(focusListener);
        directoryModeField.getModeField().addKeyListener(new TextEditListener(getFrame()) {
            @Override
            public String getDefaultText() {
                return getWizardDialog().getComponentsSection().getDefaultDirMode();
            }
        });
    }

    /**
     * Keys for the timestamp radio group; each constant carries a display label that toString
     * returns.
     */
    private enum TimestampMode {
        KEEP("Keep original file modification times"),
        TIMESTAMP("Use build timestamp");

        private String label;

        TimestampMode(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
