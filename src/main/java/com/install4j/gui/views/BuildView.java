/*
 * Build step of the project window. The option checkboxes and the media selection tree are
 * mirrored into the project's MediaBuildOptions, and the view also receives the build's messages.
 * The frame starts a build through createBuildConfig and getMediaForBuild and brackets it with
 * onBeforeBuild and onAfterBuild. While the build runs, printMessage, the scope methods and
 * onProgress hand text to the output panel on the Swing event thread. Each line carries the prefix
 * on top of prefixStack, and resetOutput seeds that stack, so a reset must come first. Clicks on
 * links in the output come back through actionPerformed and open reports, set compiler variables,
 * show folders, show URLs or run files.
 */
package com.install4j.gui.views;

import com.welneria.internal.gui.ActionChoice;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.scroll.ScrollPanel;
import com.welneria.internal.gui.text.TextPanel;
import com.welneria.internal.gui.tree.CheckTree;
import com.welneria.internal.gui.tree.ValueItem;
import com.melmedor.Logger2;
import com.melmedor.Message;
import com.install4j.InstallerGui;
import com.install4j.api.Util;
import com.install4j.api.unix.UnixFileSystem;
import com.install4j.build.BuildOptions;
import com.install4j.build.BuildType;
import com.install4j.config.MediaBuildOptions;
import com.install4j.config.MediaSetList;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.BuildThread;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.actions.DryRunAction;
import com.install4j.gui.actions.ReportAction;
import com.install4j.gui.actions.BuildAction;
import com.install4j.gui.views.platforms.MediaTypeIcons;
import com.install4j.runtime.installer.frontend.GUIHelper;
import com.install4j.runtime.installer.helper.launching.LaunchDescriptor;
import com.install4j.runtime.installer.helper.launching.LaunchHelper;
import com.install4j.runtime.installer.platform.win32.FolderInfo;
import com.welneria.internal.io.ProcessStreamCapture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nullable;

public class BuildView extends BaseView implements Logger2, ActionListener {
    /**
     * Names given to the widgets with setName in createComponents, so each widget can be
     * identified by name.
     */
    public static final String BUILD_ALL_RADIO_NAME = "buildAllRadiobutton";
    public static final String BUILD_SELECTED_RADIO_NAME = "buildSelectedRadiobutton";
    public static final String SELECTED_MEDIA_LIST_NAME = "selectedMediaFilesCheckList";
    public static final String PRESERVE_CHECKBOX_NAME = "preserveCheckBox";
    public static final String DEBUG_CHECKBOX_NAME = "debugCheckbox";
    public static final String NOTARIZATION_CHECKBOX_NAME = "disableNotarizationCheckbox";
    public static final String FASTER_CHECKBOX_NAME = "fasterCheckBox";
    public static final String SIGNING_CHECKBOX_NAME = "disableSigningCheckBox";
    public static final String BUNDLING_CHECKBOX_NAME = "disableBundlingCheckBox";
    public static final String VERBOSE_CHECKBOX_NAME = "verboseCheckBox";
    public static final String BUILD_OPTIONS_PANEL_NAME = "buildOptionsPanel";
    /**
     * Commands sent by the output panel. REPORT_ACTION triggers the report action, and commands
     * that start with VARIABLE_ACTION_PREFIX carry "name#value" for a compiler variable.
     */
    public static final String REPORT_ACTION = "$REPORT";
    public static final String VARIABLE_ACTION_PREFIX = "$VARIABLE:";
    public static final String BUILD_TITLE = "Build";

    private static final String CONCEPT_KEY = "install4j.concepts.build";
    private static final Icon smallIcon = InstallerGui.loadIcon("build_16.png");
    private static final Icon largeIcon = InstallerGui.loadIcon("build_32.png");

    private JButton startBuildButton;
    private JButton dryRunButton;
    private JPanel optionsPanel;
    private JPanel selectionPanel;
    private JCheckBox verboseCheckBox;
    private JCheckBox preserveCheckBox;
    private JCheckBox fasterCheckBox;
    private JCheckBox signingCheckBox;
    private JCheckBox bundlingCheckBox;
    private JCheckBox debugCheckBox;
    private JCheckBox notarizationCheckBox;
    private JRadioButton buildAllRadio;
    private JRadioButton buildSelectedRadio;
    private ButtonGroup radioGroup;
    private CheckTree mediaList;
    private ThemedScrollPane mediaListPane;
    private ScrollPanel outputPane;
    private TextPanel outputPanel;
    /**
     * Prefix stack for output lines; resetOutput seeds it with an empty prefix, so peek in
     * appendLine and pushNestedScope needs a reset before the first message.
     */
    private Stack<String> prefixStack = new Stack<>();
    /**
     * Warnings shown by printMessage since the last resetOutput. finishBuild reports this count.
     */
    private int warningCount = 0;
    /**
     * One item for each media file of the project, together with its check state in the tree.
     * updateMediaList rebuilds it, and ValueItem.checkedValues reads it for saving and for
     * building.
     */
    private List<ValueItem<AbstractInstallerConfig>> selectedMedia;

    public BuildView(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String onPrepareFinish() {
        return CONCEPT_KEY;
    }

    @Override
    public String getTitle() {
        return BUILD_TITLE;
    }

    @Override
    public Icon getIcon(boolean large) {
        return large ? largeIcon : smallIcon;
    }

    @Override
    public void onProgress(final String s, final float progress) {
        // Only the progress value reaches the status bar and the text argument is ignored. The
        // update is posted to the event thread because callers may be on another thread.
        SwingUtilities.invokeLater(() -> getFrame().getStatusBar().setProgress2(progress));
    }

    @Override
    public void printMessage(Message message) {
        // Verbose messages appear only when the extra verbose box is checked. Messages that match
        // the active build's filter are dropped.
        boolean b = verboseCheckBox.isSelected();
        if ((b || !message.isVerbose()) && !isHandled(message)) {
            if (message.isWarning()) {
                // Only warnings that are actually shown are counted.
                warningCount++;
            }

            // Each line of a multi-line text goes through appendLine, so every line gets the
            // current prefix.
            for (String line : message.getText().split("\n")) {
                appendLine(line);
            }

            Message.MessageFilter log = getActiveLog();
            // In verbose mode a keyed warning is printed a second time, formatted against the
            // active build's filter.
            if (b && log != null && message.isKeyedWarning()) {
                appendLine(message.formatWithPrefix(log));
            }
        }
    }

    private void appendLine(String line) {
        // The prefix is read on the calling thread before the hand-off to Swing, so later push or
        // pop calls cannot change it. For example, with the stack ["", "  "] the line "done"
        // becomes "  done".
        String finalLine =  prefixStack.peek() + line;
        SwingUtilities.invokeLater(() -> outputPanel.appendText(finalLine));
    }

    private boolean isHandled(Message message) {
        // Returns true only when a build is running and its filter matches the message. With no
        // build thread, nothing is filtered.
        Message.MessageFilter log = getActiveLog();
        if (log != null) {
            return message.matchesFilter(log);
        }
        return false;
    }

    @Nullable
    private Message.MessageFilter getActiveLog() {
        // The running build also serves as the message filter. The result is null when the frame
        // has no build thread.
        BuildThread thread = getFrame().getBuildThread();
        if (thread != null) {
            return thread.getBuild();
        }
        return null;
    }

    @Override
    public void pushScope(String prefix) {
        // Replaces the current prefix instead of adding to it. Every push needs a matching
        // popScope.
        prefixStack.push(prefix);
    }

    /**
     * The nested prefix is the current prefix plus the new one, so popScope brings back the outer
     * prefix.
     */
    @Override
    public void pushNestedScope(String prefix) {
        // For example, a current prefix of "  " plus "- " gives "  - ".
        pushScope(prefixStack.peek() + prefix);
    }

    @Override
    public void popScope() {
        // Pops must not outnumber pushes since the last reset. If they do, the next peek throws
        // EmptyStackException.
        prefixStack.pop();
    }

    @Override
    public void printProgress(int i) {
        // Posted to the event thread, in the same way as the text output.
        SwingUtilities.invokeLater(() -> outputPanel.setProgress(i));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Any change to an option or a radio button is written to the project at once. The media
        // tree is then enabled only when "Build selected" is chosen.
        if (source == buildAllRadio || source == buildSelectedRadio ||
                source == verboseCheckBox ||
                source == fasterCheckBox || source == signingCheckBox ||
                source == bundlingCheckBox || source == debugCheckBox || source == notarizationCheckBox) {
            saveBuildOptions();
            updateSelectionEnabled();
        } else if (source == outputPanel) {
            final String actionCommand = e.getActionCommand();
            // Link commands are checked in this order: report, compiler variable, folder path
            // starting with "#", http/https/file URL. Anything else is treated as a file to run.
            if (actionCommand.equals(REPORT_ACTION)) {
                getFrame().getAction(ReportAction.class).actionPerformed(new ActionEvent(this, 0, null));
            } else if (actionCommand.startsWith(VARIABLE_ACTION_PREFIX)) {
                // For "$VARIABLE:version#2", the remainder "version#2" splits into the name
                // "version" and the value "2".
                final String[] s = actionCommand.substring(VARIABLE_ACTION_PREFIX.length()).split("#");
                final String s1 = s[0];
                final String s2 = s[1];
                if (InstallerGui.askEnum(this, "Define compiler variable", "Do you want to set the compiler variable \"" + s1 + "\" to \"" + s2 + "\"?", ActionChoice.PROCEED, ActionChoice.CANCEL, 3).isProceed()) {
                    // After confirmation, the variable is stored and the frame's layout is reset.
                    getWizardFrame().getCompilerVariables().setValue(s1, s2);
                    getFrame().resetLayout();
                }
            } else if (actionCommand.startsWith("#")) {
                showDirectory(actionCommand.substring(1));
            } else if (actionCommand.startsWith("http:") || actionCommand.startsWith("https:") || actionCommand.startsWith("file:")) {
                try {
                    // A malformed URL is reported in a dialog instead of being thrown.
                    Util.showUrl(new URL(actionCommand));
                } catch (MalformedURLException e1) {
                    InstallerGui.showInfo(this, "Error showing URL", "The URL " + actionCommand + " could not be parsed.", 0);
                }
            } else {
                openOutputFile(actionCommand);
            }
        }
    }

    @Override
    public void onActivated() {
        MediaSetList mediaSetList = getFrame().initWindow().getBundlesSection();
        List<AbstractInstallerConfig> items = new ArrayList<>();
        // The checked media are looked up again by id in the current media list. Media that no
        // longer exist drop out, and the current objects replace the stored ones.
        for (AbstractInstallerConfig baseConfig : ValueItem.checkedValues(selectedMedia)) {
            AbstractInstallerConfig newItem = mediaSetList.findItem(baseConfig.getId());
            if (newItem != null) {
                items.add(newItem);
            }
        }
        // The tree is enabled while its items are rebuilt, and its earlier enabled state is
        // restored afterwards.
        boolean selected = mediaList.isEnabled();
        mediaList.setEnabled(true);
        updateMediaList(items);
        mediaList.setEnabled(selected);

        super.onActivated();
    }

    private void updateMediaList(List<AbstractInstallerConfig> selected) {
        List<AbstractInstallerConfig> allMedia = getFrame().initWindow().getBundlesSection().getItems();
        // Rebuilds selectedMedia from all media files with their type icons, passing the given
        // list as the selection.
        selectedMedia = ValueItem.create(allMedia, MediaTypeIcons.getIcons(allMedia, this), selected, mediaList);
        mediaList.setItems(selectedMedia);
    }

    public BuildOptions createBuildConfig(BuildType buildType) {
        // The booleans are positional and must follow the BuildOptions constructor order: verbose,
        // preserve, faster, disable signing, disable bundling, debug, disable notarization.
        return new BuildOptions(buildType, verboseCheckBox.isSelected(), preserveCheckBox.isSelected(),
                fasterCheckBox.isSelected(), signingCheckBox.isSelected(), bundlingCheckBox.isSelected(),
                debugCheckBox.isSelected(), notarizationCheckBox.isSelected());
    }

    @Override
    public void onBeforeBuild(BuildType buildType) {
        // Output, warning count and prefix stack are reset before any build message arrives.
        // Options and selection are then locked for the duration of the build.
        resetOutput();
        setEnabledAll(optionsPanel.getComponents(), false);
        setEnabledAll(selectionPanel.getComponents(), false);
        mediaList.setEnabled(false);
    }

    @Override
    public void onAfterBuild(BuildType buildType) {
        setEnabledAll(optionsPanel.getComponents(), true);
        setEnabledAll(selectionPanel.getComponents(), true);
        // onBeforeBuild disabled the media tree directly, so its enabled state is set again from
        // the radio choice.
        updateSelectionEnabled();
    }

    @Override
    public void onActiveChanged(boolean activated) {
        super.onActiveChanged(activated);
        if (!activated) {
            // When the view is left, the output is cleared and the controls are reloaded from the
            // saved build options.
            resetOutput();
            MediaBuildOptions buildOptions = getFrame().initWindow().getBeansSection();
            if (buildOptions.isBuildAll()) {
                buildAllRadio.setSelected(true);
            } else {
                buildSelectedRadio.setSelected(true);
            }
            verboseCheckBox.setSelected(buildOptions.isVerbose());
            fasterCheckBox.setSelected(buildOptions.isFaster());
            signingCheckBox.setSelected(buildOptions.isDisableSigning());
            bundlingCheckBox.setSelected(buildOptions.isDisableJreBundling());
            debugCheckBox.setSelected(buildOptions.isDebug());
            notarizationCheckBox.setSelected(buildOptions.isDisableNotarization());
            updateMediaList(buildOptions.getSelectedBuildIds());
        }
        updateSelectionEnabled();
    }

    public List<AbstractInstallerConfig> getMediaForBuild(BuildType buildType) {
        // Test installers ignore the selection and pick a platform item from all media. Otherwise
        // null means "build all", and a list holds the checked media.
        if (buildType == BuildType.TEST_INSTALLER) {
            return BuildType.selectPlatformItem(getFrame().initWindow().getBundlesSection().getItems());
        }
        return buildAllRadio.isSelected() ? null : ValueItem.checkedValues(selectedMedia);
    }

    @Override
    public String getDescription() {
        return "In this final step of your install4j configuration, the launchers and the media files are built. " +
                "Please adjust the build options as needed.";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Both buttons take their action from the frame. Setting the tooltip to null removes any
        // tooltip the action supplies.
        startBuildButton = new JButton(getFrame().getAction(BuildAction.class));
        startBuildButton.setText("Start Build");
        startBuildButton.setIcon(BuildAction.extraLargeIcon);
        startBuildButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        startBuildButton.setHorizontalTextPosition(SwingConstants.CENTER);
        startBuildButton.setToolTipText(null);

        dryRunButton = new JButton(getFrame().getAction(DryRunAction.class));
        dryRunButton.setText("Dry Run");
        dryRunButton.setIcon(DryRunAction.extraLargeIcon);
        dryRunButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        dryRunButton.setHorizontalTextPosition(SwingConstants.CENTER);
        dryRunButton.setToolTipText(null);

        preserveCheckBox = new JCheckBox("Do not delete temporary directory");
        preserveCheckBox.setName(PRESERVE_CHECKBOX_NAME);

        debugCheckBox = new JCheckBox("Create additional debug installer");
        debugCheckBox.setName(DEBUG_CHECKBOX_NAME);

        notarizationCheckBox = new JCheckBox("Disable notarization");
        notarizationCheckBox.setName(NOTARIZATION_CHECKBOX_NAME);

        fasterCheckBox = new JCheckBox("Disable LZMA and Pack200 compression");
        fasterCheckBox.setName(FASTER_CHECKBOX_NAME);

        signingCheckBox = new JCheckBox("Disable code signing");
        signingCheckBox.setName(SIGNING_CHECKBOX_NAME);

        bundlingCheckBox = new JCheckBox("Disable JRE bundling");
        bundlingCheckBox.setName(BUNDLING_CHECKBOX_NAME);

        verboseCheckBox = new JCheckBox("Enable extra verbose output");
        verboseCheckBox.setName(VERBOSE_CHECKBOX_NAME);

        buildAllRadio = new JRadioButton("Build all", true);
        buildAllRadio.setName(BUILD_ALL_RADIO_NAME);

        buildSelectedRadio = new JRadioButton("Build selected:");
        buildSelectedRadio.setName(BUILD_SELECTED_RADIO_NAME);

        radioGroup = new ButtonGroup();
        radioGroup.add(buildAllRadio);
        radioGroup.add(buildSelectedRadio);

        mediaList = new CheckTree();
        mediaList.setName(SELECTED_MEDIA_LIST_NAME);

        mediaListPane = new ThemedScrollPane(mediaList);

        outputPanel = new TextPanel();
        // The view listens to the output panel, so link clicks reach actionPerformed with the
        // panel as the event source.
        outputPanel.setListener(this);

        // updateUI is overridden so the border is taken again from the current look and feel each
        // time the UI is refreshed.
        outputPane = new ScrollPanel(outputPanel, null, null, null, null, null, null, false, true) {
            @Override
            public void updateUI() {
                super.updateUI();
                setBorder(UIManager.getBorder("ScrollPane.border"));
            }
        };
        outputPanel.setScrollPane(outputPane);
        outputPane.getViewport().setBackground(UiDefaults.textFieldBackground);
        outputPane.getViewport().refreshBuffer();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // The option widgets go through actionPerformed, which saves and updates enablement.
        // Checking media in the tree only saves.
        buildAllRadio.addActionListener(this);
        buildSelectedRadio.addActionListener(this);
        verboseCheckBox.addActionListener(this);
        fasterCheckBox.addActionListener(this);
        signingCheckBox.addActionListener(this);
        bundlingCheckBox.addActionListener(this);
        debugCheckBox.addActionListener(this);
        notarizationCheckBox.addActionListener(this);

        mediaList.addChangeListener(e -> saveBuildOptions());
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        // Three columns, the last of which grows. The options and selection panels span the first
        // two rows beside the two buttons, and the output pane fills the growing last row across
        // all columns.
        setLayout(new MigLayout("insets 0, wrap", "[][][grow]", "[][]para[][grow]"));
        add(startBuildButton, "grow");
        add(createOptionsPanel(), "spany 2, grow");
        add(createSelectionPanel(), "spany 2, grow");
        add(dryRunButton, "growx, aligny top, wrap");

        add(new JLabel("Build output:"), "spanx");
        add(outputPane, "grow, spanx");        

        // Sets the tree's starting enabled state from the radio buttons, where "Build all" is
        // selected by default.
        updateSelectionEnabled();
    }

    private JPanel createOptionsPanel() {
        JPanel panel = UiStyles.createTitledPanel("Build Options", "You can override all of the options in this section from the "
                + "<a href=\"install4j.cli.compiler\">command line compiler</a>"
                + " as well as the plugins for <a href=\"install4j.cli.gradle\">Gradle</a>,"
                + " <a href=\"install4j.cli.maven\">Maven</a> and "
                + "<a href=\"install4j.cli.ant\">Ant</a>.");
        panel.setLayout(new MigLayout("insets 0, wrap", "[]"));
        panel.setName(BUILD_OPTIONS_PANEL_NAME);

        PanelFactory.addAlignedRowNoGroup(verboseCheckBox, panel, "If selected, much more information than usual will be printed in the build output text area. This can be useful for getting more information about the reason of a build failure.");
        PanelFactory.addAlignedRowNoGroup(preserveCheckBox, panel, "If selected, the temporary directory where install4j creates the project is not deleted after completion or failure. This can be useful for trouble shooting.");
        PanelFactory.addAlignedRowNoGroup(fasterCheckBox, panel, "If selected and either LZMA or Pack200 compression have been enabled for this project on the \"General Settings->Media File Options\" step, these compressions will be disabled for the build. This is useful during testing, because LZMA and Pack200 compression are very slow.");
        PanelFactory.addAlignedRowNoGroup(signingCheckBox, panel, "If selected and code signing is configured on the \"General Settings->Code signing\" step, code signing will be disabled for the build. This is useful during testing to avoid having to enter key store passwords.");
        // The notarization box is shown only on macOS, but its value is saved and loaded on every
        // platform.
        if (Util.isMacOS()) {
            PanelFactory.addAlignedRowNoGroup(notarizationCheckBox, panel, "If selected, and notarization is configured on the  \"General Settings->Code signing\" step, notarization will be disabled for the build. This is useful during testing, because notarization can take a lot of time.");
        }
        PanelFactory.addAlignedRowNoGroup(bundlingCheckBox, panel, "If selected, JRE bundles that are configured on the \"JRE bundle\" step of the media wizard will be ignored. This is useful during testing to reduce build times and speed up the initial extraction of the installer.");
        PanelFactory.addAlignedRowNoGroup(debugCheckBox, panel, "If selected, directories with debug installers will be created in the media file output directory that allow you to execute the installer as well as the uninstaller with a plain Java invocation from the command line as well as from your IDE.<p>" +
                                                        "See the <a href=\"install4j.api.installer\">the API documentation</a> for more information.</p>");
        this.optionsPanel = panel;
        return panel;
    }

    private JPanel createSelectionPanel() {
        JPanel panel = UiStyles.createTitledPanel("Build Selection");
        // "Build all" sits beside the top of the media tree, which spans two rows, and "Build
        // selected" sits below it.
        panel.setLayout(new MigLayout("insets 0", "[][grow]", "[][grow][]"));
        panel.add(buildAllRadio);
        panel.add(mediaListPane, "grow, spany 2, h 50, wrap");
        panel.add(buildSelectedRadio, "aligny top, wrap");
        this.selectionPanel = panel;
        return panel;
    }

    private void updateSelectionEnabled() {
        mediaList.setEnabled(buildSelectedRadio.isSelected());
    }

    private void saveBuildOptions() {
        // Runs on every change and writes into the project's build options section, so the choices
        // are kept with the project.
        MediaBuildOptions buildOptions = getFrame().initWindow().getBeansSection();
        buildOptions.setBuildIds(ValueItem.checkedValues(selectedMedia));
        buildOptions.setBuildAll(buildAllRadio.isSelected());
        buildOptions.setVerbose(verboseCheckBox.isSelected());
        buildOptions.setFaster(fasterCheckBox.isSelected());
        buildOptions.setDisableSigning(signingCheckBox.isSelected());
        buildOptions.setDisableJreBundling(bundlingCheckBox.isSelected());
        buildOptions.setDebug(debugCheckBox.isSelected());
        buildOptions.setDisableNotarization(notarizationCheckBox.isSelected());
    }

    private void openOutputFile(String fileName) {
        // On macOS no file is launched.
        if (Util.isMacOS()) return;
        try {
            File file = new File(fileName);
            // The canonical parent folder of the file becomes the working directory of the launch.
            file = file.getCanonicalFile().getParentFile();
            if (Util.isWindows()) {
                LaunchHelper.launchApplication(new LaunchDescriptor(new File(fileName)).workingDirectory(file));
            } else {
                final List<String> terminalCommand = buildTerminalCommand(fileName);
                // A null command means no terminal was found, and the user has already been told.
                if (terminalCommand != null) {
                    ProcessBuilder builder = new ProcessBuilder(terminalCommand);
                    final Process process = builder.directory(file).start();
                    ProcessStreamCapture.capture(process);
                }
            }
        } catch (IOException e) {
            // Failures when starting, including a failed canonical lookup, are reported in a
            // dialog.
            InstallerGui.showInfo(getFrame(), "Execution error", "An error occurred when starting " + fileName + "\n\nError message:" + e.getMessage(), 0);
        }
    }

    private List<String> buildTerminalCommand(final String fileName) {
        List<String> terminalCommand = new ArrayList<>();
        final String shell = UnixFileSystem.getShell();
        // runs the file in a terminal window that stays open until ENTER is pressed
        String statement = shell + " -c '" + shell + " " + fileName + ";read -p \"Press ENTER to continue ...\"'";
        // x-terminal-emulator is tried first and xterm is the fallback. Both receive the statement
        // after "-e".
        File xTerminalExec = UnixFileSystem.findExecutableInPath("x-terminal-emulator");
        if (xTerminalExec != null) {
            terminalCommand.add(xTerminalExec.getPath());
            terminalCommand.add("-e");
            terminalCommand.add(statement);
        } else {
            File xTermExec = UnixFileSystem.findExecutableInPath("xterm");
            if (xTermExec == null) {
                InstallerGui.showInfo(getFrame(), "No terminal emulator found", "Could not find a supported terminal emulator. Please install xterm.", 0);
                // Returns null after informing the user, and openOutputFile then starts nothing.
                return null;
            }
            terminalCommand.add(xTermExec.getPath());
            terminalCommand.add("-e");
            terminalCommand.add(statement);
        }
        return terminalCommand;
    }

    private void showDirectory(String path) {
        // On macOS the path is handed to GUIHelper. On other systems an external command is
        // started with the path as its working directory.
        if (Util.isMacOS()) {
            GUIHelper.showPath(path);
        } else {
            String[] strArr;
            if (Util.isWindows()) {
                // On Windows, a path that contains a space (character 32) is converted to its
                // short form before it is joined into explorer's "/e," argument.
                if (path.indexOf(32) > -1) {
                    path = FolderInfo.getShortPathName(path);
                }
                strArr = new String[]{"explorer.exe", "/e," + path};
            } else {
                // On other systems, xdg-open is run on the working directory, and xterm is opened
                // if xdg-open exits with a non-zero status.
                strArr = new String[]{UnixFileSystem.getShell(), "-c", "xdg-open .;  if [ $? -ne 0 ]; then xterm; fi"};
            }
            try {
                Runtime.getRuntime().exec(strArr, null, new File(path));
            } catch (IOException e) {
                InstallerGui.showInfo(getFrame(), "Directory cannot be shown", "An error occurred when trying to show " + path, 0);
            }
        }
    }

    private void resetOutput() {
        warningCount = 0;
        // After the reset the stack holds exactly one empty prefix, which is the base that
        // appendLine and pushNestedScope peek at.
        prefixStack.removeAllElements();
        prefixStack.push("");
        outputPanel.clear();
    }

    public void finishBuild(long buildTime) {
        // The verbose flag is read at finish time and passed to finish together with the warning
        // count gathered since the last reset.
        boolean isVerbose = verboseCheckBox.isSelected();
        finish(buildTime, warningCount, isVerbose);
    }
}
