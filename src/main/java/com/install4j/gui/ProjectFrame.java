/*
 * Main editor window for one install4j project. It holds the current ProjectConfig in a
 * ConfigWatcher and builds the actions, toolbar, menus and view panel around it, then drives
 * opening, saving, auto-saving, building and closing. Loading runs readProjectFile under a
 * progress dialog and swaps the config on the EDT; checkMigration then warns about old files and
 * fires the one-shot OpenCallback. Saving goes from saveProject through optional validation to
 * saveProjectAs for templates or saveProjectFile, and writeProjectFile clears the modified flag
 * and records the recent project. startBuild disables most actions and starts a BuildThread plus
 * an elapsed-time timer, finishBuild undoes this, and a daemon timer auto-saves every five
 * minutes.
 */
package com.install4j.gui;

import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.DialogChoice;
import com.welneria.internal.gui.ProgressDialogs;
import com.welneria.internal.gui.SaveDiscardCancel;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.WindowAction;
import com.welneria.internal.gui.YesNo;
import com.welneria.internal.gui.laf.LookAndFeelSupport;
import com.welneria.internal.gui.laf.ThemeManager;
import com.welneria.internal.gui.recent.RecentItems;
import com.welneria.internal.gui.recent.RecentMenu;
import com.welneria.internal.io.FileUtils;
import com.welneria.internal.license.LicenseListener;
import com.welneria.internal.license.LicenseEvent;
import com.welneria.internal.update.UpdateManager;
import com.welneria.internal.update.UpdatePhase;
import com.welneria.internal.util.Strings;
import com.melmedor.ConfigWatcher;
import com.melmedor.config.ConfigEvent;
import com.melmedor.config.ConfigListener;
import com.melmedor.config.VersionedConfig;
import com.melmedor.editors.WizardHost;
import com.melmedor.c.wizard.StepListener;
import com.install4j.Install4JApplication;
import com.install4j.InstallerGui;
import com.install4j.api.Util;
import com.install4j.build.BuildType;
import com.install4j.config.ApplicationContext;
import com.install4j.config.ProjectConfig;
import com.install4j.config.EvaluationDialog;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.jrebundle.JreRepository;
import com.install4j.config.settings.MergedProject;
import com.install4j.config.variable.VariableKind;
import com.install4j.gui.actions.AboutAction;
import com.install4j.gui.actions.BuildAction;
import com.install4j.gui.actions.DryRunAction;
import com.install4j.gui.actions.StopBuildAction;
import com.install4j.gui.actions.CheckUpdatesAction;
import com.install4j.gui.actions.SalesMailAction;
import com.install4j.gui.actions.CreateJreBundleAction;
import com.install4j.gui.actions.ReportAction;
import com.install4j.gui.actions.FeedbackAction;
import com.install4j.gui.actions.HelpAction;
import com.install4j.gui.actions.CommandLineToolsAction;
import com.install4j.gui.actions.NewProjectAction;
import com.install4j.gui.actions.OpenProjectAction;
import com.install4j.gui.actions.PostRequest;
import com.install4j.gui.actions.PreferencesAction;
import com.install4j.gui.actions.OpenSampleProjectAction;
import com.install4j.gui.actions.RefreshAction;
import com.install4j.gui.actions.LicenseKeyAction;
import com.install4j.gui.actions.SaveProjectAction;
import com.install4j.gui.actions.SaveProjectAsAction;
import com.install4j.gui.actions.SupportRequest;
import com.install4j.gui.actions.TestInstallerAction;
import com.install4j.gui.actions.WebsiteAction;
import com.install4j.gui.jrebundle.JreBundleWizard;
import com.install4j.gui.preferences.PreferencesDialog;
import com.install4j.gui.views.BuildView;
import com.install4j.gui.views.CompactView;
import com.install4j.gui.views.FilesView;
import com.install4j.gui.views.GeneralSettingsView;
import com.install4j.gui.views.LaunchersView;
import com.install4j.gui.views.MediaView;
import com.install4j.gui.views.buildsettings.CompilerVariablesView;
import com.install4j.gui.views.variables.TextFieldVariableButton;
import com.install4j.gui.views.variables.VariableChooserContext;
import com.install4j.gui.views.variables.VariableTreeDialog;
import com.install4j.gui.views.installervariables.ResponseFileVariablesPanel;
import com.install4j.gui.views.distfiles.DistributionTreeStep;
import com.install4j.gui.views.fileset.FileSetView;
import com.install4j.gui.views.installer.application.ScreensAndActionsPanel;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileAccessMode;
import com.install4j.runtime.filechooser.FileChooser;
import com.install4j.runtime.installer.platform.win32.WinTaskBar;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as its own recent-items source, wizard host, variable chooser context, and listener for
 * license and config events, so helpers are given the frame itself.
 */
public class ProjectFrame extends BaseFrame implements LicenseListener, ConfigListener, RecentItems, WizardHost, StepListener, VariableChooserContext {

    /**
     * Client property a tool button sets to any non-null value so that addToolButtons puts a
     * separator before it.
     */
    public static final String spacerKey = "spacer";

    /**
     * Client property in which addToolButtons stores the toolbar index of the separator it
     * inserted; removeToolButtons reads it back.
     */
    public static final String spacerIndexKey = "spacerIndex";

    /**
     * System property read with Boolean.getBoolean in checkMigration, so only the value "true"
     * suppresses the migration warnings.
     */
    public static final String noMigrationWarningsKey = "install4j.noMigrationWarnings";

    private static final Icon exitIcon = InstallerGui.loadIcon("exit_16.png");

    /**
     * 1000 * 60 * 5 = 300000 ms, used both as the first delay and as the period of the auto-save
     * timer.
     */
    private static final int autoSaveInterval = 1000 * 60 * 5;

    private static final int largeWidth = 1200;

    private static final int largeHeight = 900;

    /**
     * Static, so one monitor is shared by the auto-save timer task and setAutoSaving of every
     * frame.
     */
    private final static Object lock = new Object();

    private NewProjectAction newProjectAction;

    private OpenProjectAction openProjectAction;

    private OpenSampleProjectAction recentProjectsAction;

    private SaveProjectAction saveAction;

    private SaveProjectAsAction saveAsAction;

    private CreateJreBundleAction copyProjectAction;

    private ReportAction exportAction;

    private RefreshAction refreshAction;

    private CloseOrExitAction closeProjectAction;

    private CloseOrExitAction exitAction;

    private CommandLineToolsAction macAction;

    private PreferencesAction preferencesAction;

    private BuildAction buildAction;

    private DryRunAction buildSetupAction;

    private TestInstallerAction buildAllAction;

    private StopBuildAction cancelBuildAction;

    private CheckUpdatesAction checkUpdatesAction;

    private HelpAction helpAction;

    private AboutAction aboutAction;

    private FeedbackAction feedbackAction;

    private WebsiteAction webSiteAction;

    private PostRequest contactSupportAction;

    private PostRequest contactSalesAction;

    private LicenseKeyAction registerAction;

    private CheckUpdatesAction tutorialAction;

    private JToolBar toolBar;

    private MainViewPanel viewManager;

    private ProgressPanel statusBar;

    /**
     * Daemon timer that startElapsedTimer creates for each build and finishBuild cancels.
     */
    private java.util.Timer buildTimer;

    /**
     * Non-null only between startBuild and finishBuild; finishBuild returns early while it is
     * null.
     */
    private BuildThread buildThread;

    private JMenu pluginMenu;

    /**
     * Buttons last added through addToolButtons, kept so that removeToolButtons can take them out
     * again; null when none are installed.
     */
    private AbstractButton[] toolButtons;

    private JreBundleWizard windowRegistrar;

    private RecentMenu reopenMenu;

    private Timer autoSaveTimer;

    /**
     * Edition recorded at construction and compared with the current edition on each license
     * event.
     */
    private boolean multiPlatformEdition;

    /**
     * Variable dialogs cached per owner window and per variable kind. The weak keys let a closed
     * window and its dialogs be collected.
     */
    private WeakHashMap<Window, Map<VariableKind, VariableTreeDialog>> viewsByWindow = new WeakHashMap<>();

    private ReportExporter projectWriter;

    private ConfigWatcher configHolder;

    /**
     * Project path to load on first activation. onActivated and loadProject clear it under
     * stateLock, so it is loaded once.
     */
    private String pendingProjectPath;

    /**
     * Called once after a project finishes loading, then set to null.
     */
    private ProjectFrame.OpenCallback openCallback;

    private PreferencesDialog configDialog;

    /**
     * True while an auto-save runs on the EDT, so a timer tick that arrives meanwhile does not
     * queue a second save.
     */
    private boolean autoSaving;

    /**
     * True while configChanged resets the views; setModified is ignored during that time.
     */
    private boolean configChanging;

    private WindowMenu extraMenu;

    /**
     * Guards pendingProjectPath between onActivated and loadProject.
     */
    private final Object stateLock = new Object();

    /**
     * True only while chooseValidationAction runs its view checks; read through isValidating.
     */
    private boolean validating;

    private LookAndFeelSupport lookAndFeelSupport;

    /**
     * The order of steps matters. configHolder must exist before setProjectConfig.
     * ensureProjectPath runs before createActions, so the save action starts enabled if it marked
     * the project modified. Actions exist before the toolbar and menus that use them, and panels
     * exist before initLayout adds them.
     */
    public ProjectFrame(String pendingProjectPath, OpenCallback openCallback, boolean useOriginalBounds) {
        this.pendingProjectPath = pendingProjectPath;
        this.openCallback = openCallback;
        configHolder = new ConfigWatcher();
        // Starts with the configuration Install4JApplication loads for a null file; a path passed
        // in is loaded only later, on first activation.
        setProjectConfig((ProjectConfig)Install4JApplication.getInstance().loadConfigFile(null));
        multiPlatformEdition = ApplicationContext.getInstance().isMultiPlatform();
        ensureProjectPath();
        enableFullScreen();

        createActions();
        createToolBar();
        createPanels();
        createMenuBar();
        initLayout(useOriginalBounds);
        initWindowListeners();

        // Auto-save starts last, once every component its timer task touches exists.
        startAutoSave();
    }

    /**
     * Recent-items hooks for the Reopen menu. Entries are read from, and cleared in, the shared
     * ApplicationContext list, so every frame sees the same history.
     */
    @Override
    public void clear() {
        ApplicationContext.getInstance().clearRecentProjects();
    }

    @Override
    public List<String> getItems() {
        return ApplicationContext.getInstance().getRecentProjects();
    }

    /**
     * The options map is ignored; a recent entry opens like any other path, through the window
     * prompt in openProject.
     */
    @Override
    public void openRecent(String filePath, @NotNull Map<String, String> options) {
        openProject(filePath);
    }

    /**
     * No options are kept for an entry, so every path gets an empty map.
     */
    @Override
    @NotNull
    public Map<String, String> getEntries(String filePath) {
        return Collections.emptyMap();
    }

    /**
     * Returns the current ProjectConfig held by configHolder; most methods in this class read the
     * project through it.
     */
    public ProjectConfig initWindow() {
        return (ProjectConfig)configHolder.getConfig();
    }

    public void setProjectConfig(ProjectConfig dataObject) {
        configHolder.setConfig(dataObject);
    }

    public boolean isModified() {
        return configHolder.isChanged();
    }

    /**
     * Ignored while configChanging is set, so views that reset inside configChanged cannot flip
     * the flag. For example, setModified(true) during resetViews leaves isModified unchanged.
     */
    public void setModified(boolean modified) {
        if (!configChanging) {
            configHolder.setChanged(modified);
        }
    }

    public void addConfigListener(ConfigListener listener) {
        configHolder.addConfigListener(listener);
    }

    public File getLastDirectory() {
        return Install4JApplication.getInstance().resolveConfigFile(initWindow());
    }

    public void setProjectFile(File projectFile) {
        Install4JApplication.getInstance().setDestination(projectFile, initWindow());
    }

    @Override
    public VersionedConfig getBaseConfig() {
        return initWindow();
    }

    @Override
    public JComponent createComponent(JTextField component) {
        return TextFieldVariableButton.create(component, this);
    }

    @Override
    public JComponent createComponent(JTextField component, boolean forceAutosize) {
        return TextFieldVariableButton.create(component, this, forceAutosize);
    }

    /**
     * Creates the PreferencesDialog on the first call and reuses that instance afterwards.
     */
    public void raiseOwnerChain() {
        if (configDialog == null) {
            configDialog = new PreferencesDialog(this);
        }
        configDialog.setVisible(true);
    }

    public ProgressPanel getStatusBar() {
        return statusBar;
    }

    public MainViewPanel getViewManager() {
        return viewManager;
    }

    /**
     * Writes under the class-wide lock that the auto-save timer task also holds.
     */
    public void setAutoSaving(boolean autoSaving) {
        synchronized (lock) {
            this.autoSaving = autoSaving;
        }
    }

    /**
     * multiPlatformEdition is never updated, so once the edition differs, every later license
     * event repeats the restart notice.
     */
    @Override
    public void onConfigEvent(LicenseEvent evt) {
        clearStatus();
        boolean b = ApplicationContext.getInstance().isMultiPlatform();
        if (multiPlatformEdition != b) {
            InstallerGui.showInfo(this, "Edition has changed",
                    "The edition of install4j has changed. Please restart install4j now.",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public void clearStatus() {
        statusBar.setStatus((String)null);
    }

    /**
     * Each owner window gets at most one dialog per variable kind, created on the first request
     * and reused after that. For INSTALLER_RUNTIME the dialog is cast to
     * ResponseFileVariablesPanel and given the application selected in the screens-and-actions
     * view on every call, not only when it is created.
     */
    @Override
    public VariableTreeDialog createVariableDialog(Window parent, VariableKind variableKind) {
        Map<VariableKind, VariableTreeDialog> viewsByKind = viewsByWindow.computeIfAbsent(parent, w -> new HashMap<>());
        VariableTreeDialog view = viewsByKind.computeIfAbsent(variableKind, k -> VariableTreeDialog.createVariableDialog(parent, this, k));
        if (variableKind == VariableKind.INSTALLER_RUNTIME) {
            ApplicationConfig appConfig = getView(ScreensAndActionsPanel.class).getSelectedApplication();
            ((ResponseFileVariablesPanel)view).setInitialValue(appConfig);
        }
        return view;
    }

    @Override
    public ProjectFrame getProject() {
        return this;
    }

    // --------------------- Interface ConfigListener ---------------------

    @Override
    public void configChanged(ConfigEvent event) {
        // Only a replaced config triggers work. Views are reset with configChanging set, and the
        // finally clears the flag even if a reset throws; then every cached variable dialog is
        // refreshed.
        if (event.isConfigChanged()) {
            configChanging = true;
            try {
                viewManager.resetViews();
            } finally {
                configChanging = false;
            }
            for (Map<VariableKind, VariableTreeDialog> viewsByKind : viewsByWindow.values()) {
                for (VariableTreeDialog variableTreeDialog : viewsByKind.values()) {
                    variableTreeDialog.refreshUI();
                }
            }
        }
    }

    /**
     * Maps an action class to the single instance this frame holds. Any class not listed,
     * including ones this frame creates such as SaveProjectAction, throws a RuntimeException.
     */
    public <T extends Action> T getAction(Class<T> clazz) {
        // Classes are compared by identity, so a subclass of a listed action class does not match
        // its branch.
        Action action;
        if (clazz == WebsiteAction.class) {
            action = webSiteAction;
        }
        else if (clazz == CheckUpdatesAction.class) {
            action = checkUpdatesAction;
        }
        else if (clazz == LicenseKeyAction.class) {
            action = registerAction;
        }
        else if (clazz == CheckUpdatesAction.class) {
            action = tutorialAction;
        }
        else if (clazz == CreateJreBundleAction.class) {
            action = copyProjectAction;
        }
        else if (clazz == BuildAction.class) {
            action = buildAction;
        }
        else if (clazz == DryRunAction.class) {
            action = buildSetupAction;
        }
        else if (clazz == TestInstallerAction.class) {
            action = buildAllAction;
        }
        else if (clazz == StopBuildAction.class) {
            action = cancelBuildAction;
        }
        else if (clazz == ReportAction.class) {
            action = exportAction;
        }
        else if (clazz == HelpAction.class) {
            action = helpAction;
        }
        else if (clazz == FeedbackAction.class) {
            action = feedbackAction;
        }
        else if (clazz == SalesMailAction.class) {
            action = contactSalesAction;
        }
        else if (clazz == RefreshAction.class) {
            action = refreshAction;
        }
        else if (clazz == PreferencesAction.class) {
            action = preferencesAction;
        } else {
            throw new RuntimeException("No action of type " + clazz.getName() + " available");
        }
        // clazz.cast checks the stored action against the requested type before it is returned.
        return clazz.cast(action);
    }

    /**
     * File and directory choosers come from the distribution file-set view, with no target
     * directory.
     */
    @Override
    public FileChooser createFileChooser(boolean alwaysShowMediaFiles) {
        return getFileChooser(alwaysShowMediaFiles, null);
    }

    @Override
    public DirectoryChooser createDirectoryChooser(boolean alwaysShowMediaFiles) {
        return getDirectoryChooser(alwaysShowMediaFiles, null);
    }

    public com.install4j.gui.views.distfiles.chooser.DistributionFileChooser getFileChooser(boolean alwaysShowMediaFiles, String targetDirInDestDir) {
        return getFileSetView().getFileChooser(alwaysShowMediaFiles, targetDirInDestDir);
    }

    public com.install4j.gui.views.distfiles.chooser.DistributionDirectoryChooser getDirectoryChooser(boolean alwaysShowMediaFiles, String targetDirInDestDir) {
        return getFileSetView().getDirectoryChooser(alwaysShowMediaFiles, targetDirInDestDir);
    }

    public void refreshViews() {
        getFileSetView().refreshSelection();
    }

    /**
     * The file-set view is the tree inside the DistributionTreeStep view of the view pane.
     */
    private FileSetView getFileSetView() {
        return getView(DistributionTreeStep.class).getTree();
    }

    /**
     * Creates one JreBundleWizard for this frame on first use, shows it as a dialog for the given
     * window, and reloads the JRE repository once showAsDialog returns.
     */
    public void registerWindow(Window window) {
        if (windowRegistrar == null) {
            windowRegistrar = new JreBundleWizard(this);
        }
        windowRegistrar.showAsDialog(window);
        JreRepository.getInstance().reload();
    }

    /**
     * Shows the evaluation dialog only when the settings report an evaluation license; startBuild
     * calls this before every build.
     */
    public void showStartupConfig() {
        if (ApplicationContext.getInstance().getSettings().isEval()) {
            new EvaluationDialog(this).setVisible(true);
        }
    }

    /**
     * For each button flagged with spacerKey, the current component count is stored as
     * spacerIndexKey before the separator is added, so the stored index points at the separator.
     * Example: with 12 components on the toolbar, a flagged button stores 12, the separator lands
     * at index 12 and the button at 13.
     */
    public void addToolButtons(AbstractButton[] toolButtons) {
        this.toolButtons = toolButtons;
        for (int i = 0; i < this.toolButtons.length; i++) {
            AbstractButton toolButton = this.toolButtons[i];
            if (toolButton.getClientProperty(spacerKey) != null) {
                toolButton.putClientProperty(spacerIndexKey, toolBar.getComponentCount());
                toolBar.addSeparator();
            }
            toolBar.add(toolButton);
            toolButton.setRolloverEnabled(true);
        }
        toolBar.revalidate();
        toolBar.repaint();
    }

    public void removeToolButtons() {
        if (toolButtons != null) {
            // Buttons are removed from last to first, so the index stored when each separator was
            // added still matches: removing later components never shifts earlier ones. This holds
            // only if nothing was added to the toolbar after these buttons.
            for (int i = toolButtons.length - 1; i >= 0; i--) {
                AbstractButton toolButton = toolButtons[i];
                Integer spacerIndex = (Integer)toolButton.getClientProperty(spacerIndexKey);
                if (spacerIndex != null) {
                    toolBar.remove(spacerIndex);
                    toolBar.putClientProperty(spacerIndexKey, null);
                }
                toolBar.remove(toolButton);
            }
            // Set to null so that a second call does nothing until addToolButtons runs again.
            toolButtons = null;
            toolBar.repaint();
        }
    }

    /**
     * The plugin menu is inserted at the Window menu's index. This pushes the Window menu one
     * place right, so the plugin menu sits just before it.
     */
    public void addExtraMenu(JMenu m) {
        pluginMenu = m;
        JMenuBar menuBar = getJMenuBar();
        menuBar.add(pluginMenu, menuBar.getComponentIndex(getExtraMenu()));
        menuBar.repaint();
    }

    public void removeExtraMenu() {
        if (pluginMenu != null) {
            JMenuBar menuBar = getJMenuBar();
            menuBar.remove(pluginMenu);
            pluginMenu = null;
            menuBar.repaint();
        }
    }

    /**
     * validateViews runs before isModified is read. CANCEL keeps the window open, and SAVE returns
     * the result of a validated save with a progress dialog. Any other answer discards the changes
     * and allows the close.
     */
    public boolean confirmClose() {
        viewManager.validateViews();
        if (isModified()) {
            SaveDiscardCancel answer = InstallerGui.askEnum(this, "Confirm close", "Your configuration has been modified.\nDo you want to save the configuration now?", SaveDiscardCancel.SAVE, SaveDiscardCancel.CANCEL, JOptionPane.QUESTION_MESSAGE);
            if (answer == SaveDiscardCancel.CANCEL) {
                return false;
            } else if (answer == SaveDiscardCancel.SAVE) {
                return saveProject(true, true);
            }
        }
        return true;
    }

    /**
     * Validates the views and passes the current config to exportReport on projectWriter. It then
     * refreshes the screens-and-actions view and the selection in the view pane.
     */
    public void reloadProject() {
        viewManager.validateViews();
        projectWriter.exportReport(initWindow());
        getView(ScreensAndActionsPanel.class).refreshAll();
        viewManager.getViewPane().refreshSelection();
    }

    public boolean isValidating() {
        return validating;
    }

    /**
     * With validate set and validation not disabled, CANCEL aborts, CHECK reruns the view checks
     * and returns false without saving, and SAVE falls through. Templates have no file yet, so
     * they go through saveProjectAs; other projects are written back to their current file.
     * Auto-save passes false for both arguments, which skips the check and the progress dialog.
     */
    public boolean saveProject(boolean showStatus, boolean validate) {
        viewManager.validateViews();
        if (validate && !Install4JApplication.isValidationDisabled()) {
            switch (chooseValidationAction()) {
                case CANCEL: return false;
                case CHECK: {
                    // areViewsValid is called again as the response to CHECK; its result is
                    // ignored and nothing is saved.
                    areViewsValid();
                    return false;
                }
                default: break;
            }
        }
        ProjectConfig projectConfig = initWindow();
        if (projectConfig.isTemplate()) {
            return saveProjectAs(showStatus);
        } else {
            File existingFile = projectConfig.getFile();
            return saveProjectFile(existingFile, showStatus);
        }
    }

    /**
     * validating is true only while areViewsValid runs, and the finally clears it even if a
     * validator throws. Valid views return SAVE without a prompt; otherwise the user's answer is
     * returned.
     */
    private ValidationChoice chooseValidationAction() {
        validating = true;
        try {
            if (!areViewsValid()) {
                return InstallerGui.askEnum(this,
                        "Project is inconsistent",
                        "There are errors in the project configuration that could lead to build failures.\n\nDo you want to check the errors or save anyway?",
                        ValidationChoice.CHECK,
                        ValidationChoice.CANCEL,
                        JOptionPane.QUESTION_MESSAGE
                );
            }
        } finally {
            validating = false;
        }
        return ValidationChoice.SAVE;
    }

    /**
     * With showStatus, writeProjectFile runs through ProgressDialogs and its Boolean result is
     * returned. Any exception thrown by that wrapper is printed and counts as a failed save.
     */
    public boolean saveProjectFile(File projectFile, boolean showStatus) {
        if (showStatus) {
            try {
                return (Boolean)ProgressDialogs.runWithProgress(() -> writeProjectFile(projectFile), "Saving project ...", getCurrentWindow());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return writeProjectFile(projectFile);
        }
    }

    /**
     * The file is set on the config before the try, so a new target becomes the project's file
     * even when writing later fails.
     */
    private boolean writeProjectFile(File projectFile) {
        ProjectConfig configuration = initWindow();
        configuration.setFile(projectFile);
        // When all paths are relative, parseReplacements runs against the new file. The views are
        // then re-enabled on the EDT, and the method waits for that before it continues.
        if (configuration.getApplicationsSection().isAllPathsRelative()) {
            configuration.parseReplacements(projectFile);
            UiStyles.runAndWaitOnEdt(() -> viewManager.enableViews());
        }
        try {
            // The backup is a copy next to the old file with "~" appended; for example,
            // demo.install4j becomes demo.install4j~. It is made only when the file already exists
            // and the project enables backups.
            if (projectFile.exists() && configuration.getApplicationsSection().isBackupOnSave()) {
                FileUtils.copyFile(projectFile, new File(projectFile.getPath() + "~"));
            }
            configuration.load(projectFile);
            // On success, the modified flag, the title and the recent-project list are updated on
            // the EDT. The method waits for this, so callers see the cleared flag once true is
            // returned.
            UiStyles.runAndWaitOnEdt(() -> {
                String filePath = projectFile.getPath();
                setModified(false);
                updateTitle();
                ApplicationContext.getInstance().addRecentProject(filePath);
            });
            return true;
        } catch (final Exception e) {
            UiStyles.runAndWaitOnEdt(() -> InstallerGui.showInfo(this,
                    "Project file could not be saved",
                    "Error saving configuration: " + e.getMessage(),
                    JOptionPane.ERROR_MESSAGE));
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The chooser opens in the last-used directory from the extra settings. That directory is
     * changed to the chosen file's parent only when the save goes ahead.
     */
    public boolean saveProjectAs(boolean showStatus) {
        File directory = new File(ApplicationContext.getInstance().getExtraSettings().getDirectory());
        FileChooser fileChooser = FileChooser.create().parent(this).currentDirectory(directory).addFileFilter(new EmptyFileFilter()).title("Save install4j project").fileAccessMode(FileAccessMode.SAVE);
        boolean saved = false;
        if (fileChooser.select()) {
            File file = fileChooser.getSelectedFile();
            String name = file.getName();
            int index = name.lastIndexOf(".");
            // Appends .install4j unless the name already ends with it, in any letter case. "app"
            // becomes "app.install4j", "app.txt" becomes "app.txt.install4j", and "APP.INSTALL4J"
            // is kept.
            if (index == -1 || !name.substring(index).equalsIgnoreCase(".install4j")) {
                file = new File(file.getParentFile(), name + ".install4j");
            }

            DialogChoice answer;
            // A template skips the question and keeps its ID. For a saved project, YES regenerates
            // the ID and refreshes the views, CANCEL abandons the save, and any other answer saves
            // with the current ID.
            if (initWindow().isTemplate()) {
                answer = DialogChoice.NO;
            } else {
                answer = InstallerGui.askEnum(this,
                    "Regenerate application ID",
                    "Do you want to regenerate the application ID?\n\n" +
                    "This is recommended if you're starting a different project\n"+
                    "with a separate update cycle.",
                    DialogChoice.YES,
                    DialogChoice.CANCEL,
                    JOptionPane.QUESTION_MESSAGE
                );
            }
            if (answer == DialogChoice.YES) {
                initWindow().getApplicationsSection().generateApplicationId();
                viewManager.enableViews();
            }

            if (answer != DialogChoice.CANCEL) {
                ApplicationContext.getInstance().getExtraSettings().setDirectory(file.getParent());
                // The wait cursor is shown only around the save call. saveProjectFile catches
                // exceptions itself and reports failure as false.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                saved = saveProjectFile(file, showStatus);
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
        // False when the chooser is dismissed, when the user cancels, or when the save fails.
        return saved;
    }

    /**
     * The new-window prompt appears only when no frame holds this path yet. CANCEL stops,
     * NEW_WINDOW opens the path through Install4JApplication, and any other answer replaces this
     * frame's project after confirmClose. When a frame already holds the path, loadProject
     * decides: it brings that frame forward, or offers a revert if the frame is this one.
     */
    public void openProject(String filePath) {
        boolean openInNewFrame = false;
        if (Install4JApplication.getInstance().findFrame(filePath) == null) {
            WindowAction action = InstallerGui.askEnum(this, "Open project in new window?", null, WindowAction.THIS_WINDOW, WindowAction.CANCEL, JOptionPane.QUESTION_MESSAGE);
            if (action == WindowAction.CANCEL) {
                return;
            }
            openInNewFrame = action == WindowAction.NEW_WINDOW;
        }

        if (openInNewFrame) {
            Install4JApplication.getInstance().openProjectFile(filePath);
        } else {
            if (confirmClose()) {
                loadProject(filePath);
            }
        }
    }

    /**
     * Runs entirely under stateLock and clears pendingProjectPath, so a later activation cannot
     * load the same path again.
     */
    public void loadProject(String filePath) {
        synchronized (stateLock) {
            pendingProjectPath = null;
            ProjectFrame frameWithFile = Install4JApplication.getInstance().findFrame(filePath);
            if (frameWithFile != null && frameWithFile != this) {
                frameWithFile.toFront();
            } else {
                // A path that is not open anywhere loads directly. A path already open in this
                // frame is reloaded only when the revert question is answered YES.
                if (frameWithFile == null || InstallerGui.askEnum(this,
                        "Confirm revert",
                        "Do you want to revert this project to the last saved version?",
                        YesNo.NO,
                        YesNo.NO,
                        JOptionPane.QUESTION_MESSAGE) == YesNo.YES) {
                    unloadProject();
                    // Reading is deferred to a later EDT event. readProjectFile returns a
                    // follow-up Runnable (the migration check), or null on failure, and only a
                    // non-null one is run.
                    SwingUtilities.invokeLater(() -> {
                        Runnable r = ProgressDialogs.runWithProgressLogged(() -> readProjectFile(filePath),
                                "Opening project ...",
                                this);
                        if (r != null) {
                            r.run();
                        }
                    });
                }
            }
        }
    }

    /**
     * Calls refreshActions on the current config when there is one; this happens before a new
     * project is read and when the window closes.
     */
    private void unloadProject() {
        ProjectConfig view = initWindow();
        if (view != null) {
            view.refreshActions();
        }
    }

    /**
     * Merged projects are loaded one by one; a failure in one is printed and skipped, and the open
     * continues. The config swap, the title update and the disabled save action happen on the EDT.
     * enableViews is called only when ensureProjectPath had to generate an application ID.
     */
    private Runnable readProjectFile(String filePath) {
        try {
            final ProjectConfig config = ProjectConfig.loadFromPath(filePath);
            for (MergedProject mergedProject : config.getApplicationsSection().getMergedProjects().getProjects()) {
                try {
                    config.loadReferencedProject(mergedProject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return UiStyles.callOnEdt(() -> {
                setProjectConfig(config);
                updateTitle();
                saveAction.setEnabled(false);
                if (!ensureProjectPath()) {
                    getViewManager().enableViews();
                }
                return () -> checkMigration(config);
            });
        } catch (final Exception e) {
            e.printStackTrace();
            UiStyles.runAndWaitOnEdt(() -> InstallerGui.showInfo(this, "Project file could not be read", "Error loading configuration: " + e.getMessage(), JOptionPane.ERROR_MESSAGE));
            return null;
        }
    }

    /**
     * Example: the Multi-Platform edition with the project /work/demo.install4j gives "install4j
     * Multi-Platform Edition [demo]". A template shows only the edition.
     */
    public void updateTitle() {
        ApplicationContext applicationContext = ApplicationContext.getInstance();
        boolean b = applicationContext.isMultiPlatform();
        StringBuilder sb = new StringBuilder("install4j" + (b ? " Multi-Platform Edition" : " Windows Edition"));
        if (!initWindow().isTemplate()) {
            sb.append(" [").append(getProjectName()).append(']');
        }
        setTitle(sb.toString());
    }

    /**
     * Nothing starts unless all four main views validate. Project-changing actions and the Reopen
     * menu are disabled, and cancel is enabled, before the timer and the BuildThread start.
     * finishBuild reverses each of these changes.
     */
    public void startBuild(BuildType buildSession) {
        getViewManager().validateViews();
        if (!areViewsValid()) {
            return;
        }

        showStartupConfig();
        viewManager.getViewPane().selectByClass(BuildView.class);
        viewManager.getViewPane().getTree().setEnabled(false);
        preferencesAction.setEnabled(false);
        refreshAction.setEnabled(false);
        closeProjectAction.setEnabled(false);
        saveAction.setEnabled(false);
        buildAction.setEnabled(false);
        buildSetupAction.setEnabled(false);
        buildAllAction.setEnabled(false);
        newProjectAction.setEnabled(false);
        openProjectAction.setEnabled(false);
        recentProjectsAction.setEnabled(false);
        cancelBuildAction.setEnabled(true);
        exportAction.setEnabled(false);
        saveAsAction.setEnabled(false);
        copyProjectAction.setEnabled(false);
        reopenMenu.setEnabled(false);
        statusBar.setStatus(ActivityStatus.BUSY);
        statusBar.setStatus(buildSession.getLabel() + " in progress");
        statusBar.setBusy(true);
        startElapsedTimer();
        // Views are prepared for the session before the BuildView is handed to the new thread.
        viewManager.initViews(buildSession);
        BuildView buildView = viewManager.getView(BuildView.class);
        buildThread = new BuildThread(this, buildView, buildSession);
        buildThread.start();
    }

    public BuildThread getBuildThread() {
        return buildThread;
    }

    /**
     * A second call, or a call with no build running, returns at once because buildThread is null.
     * Save is re-enabled only if the project is modified, and buildThread is cleared last.
     */
    public void finishBuild(BuildType buildSession) {
        if (buildThread == null) {
            return;
        }

        buildTimer.cancel();
        statusBar.setElapsedSeconds(-1);
        viewManager.getViewPane().getTree().setEnabled(true);
        preferencesAction.setEnabled(true);
        refreshAction.setEnabled(true);
        closeProjectAction.setEnabled(true);
        saveAction.setEnabled(configHolder.isChanged());
        newProjectAction.setEnabled(true);
        openProjectAction.setEnabled(true);
        recentProjectsAction.setEnabled(true);
        buildAction.setEnabled(true);
        buildSetupAction.setEnabled(true);
        buildAllAction.setEnabled(true);
        cancelBuildAction.setEnabled(false);
        exportAction.setEnabled(true);
        saveAsAction.setEnabled(true);
        copyProjectAction.setEnabled(true);
        reopenMenu.setEnabled(true);
        statusBar.setBusy(false);
        WinTaskBar.getTaskBar(this).flash();
        statusBar.setStatus(ActivityStatus.IDLE);
        viewManager.refreshViews(buildSession);
        buildThread = null;
    }

    /**
     * The cancel action is disabled at once. The local copy of the field means a concurrent
     * finishBuild, which nulls the field, cannot cause a NullPointerException here. Checking and
     * cancelling inside the thread's monitor makes them one step for any code that synchronizes on
     * the same BuildThread.
     */
    public void cancelBuild() {
        cancelBuildAction.setEnabled(false);
        BuildThread thread = buildThread;
        if (thread != null) {
            synchronized (thread) {
                if (!thread.isCancelRequested() && !thread.isFinished()) {
                    thread.cancel();
                    statusBar.setStatus("Cancelling build ...");
                }
            }
        }
    }

    /**
     * Every action field is created here. tutorialAction is a second CheckUpdatesAction instance,
     * and the close and exit actions share the inner CloseOrExitAction class.
     */
    private void createActions() {
        newProjectAction = new NewProjectAction(this);
        openProjectAction = new OpenProjectAction(this);
        recentProjectsAction = new OpenSampleProjectAction(this, Install4JApplication.getInstance().getUserSamplesDirectory());
        saveAction = new SaveProjectAction(this);
        // Starts enabled only when ensureProjectPath has already marked the project modified.
        saveAction.setEnabled(isModified());
        saveAsAction = new SaveProjectAsAction(this);
        copyProjectAction = new CreateJreBundleAction(this);
        exportAction = new ReportAction(this);
        refreshAction = new RefreshAction(this);
        closeProjectAction = new CloseOrExitAction("Close Project", UiStyles.blankIcon);
        closeProjectAction.putValue(Action.SHORT_DESCRIPTION, "Close current project");
        exitAction = new CloseOrExitAction("Exit install4j", exitIcon);
        exitAction.putValue(Action.SHORT_DESCRIPTION, "Close all open projects and exit install4j");
        macAction = new CommandLineToolsAction(this);
        preferencesAction = new PreferencesAction(this);
        buildAction = new BuildAction(this);
        buildSetupAction = new DryRunAction(this);
        buildAllAction = new TestInstallerAction(this);
        cancelBuildAction = new StopBuildAction(this);
        aboutAction = new AboutAction(this);
        checkUpdatesAction = new CheckUpdatesAction(this);
        webSiteAction = new WebsiteAction(Install4JApplication.OVERVIEW_URL);
        contactSupportAction = new SupportRequest("Contact Support");
        contactSalesAction = new SalesMailAction("Contact Sales");
        helpAction = new HelpAction(this);
        feedbackAction = new FeedbackAction();
        registerAction = new LicenseKeyAction(this);
        tutorialAction = new CheckUpdatesAction(this);
    }

    /**
     * Menus use the same action objects as the toolbar, so enabling or disabling an action updates
     * both. The Window menu from getExtraMenu sits between Build and Help, and addExtraMenu
     * inserts plugin menus just before it.
     */
    private void createMenuBar() {
        reopenMenu = new RecentMenu("Reopen", this);
        JMenuBar menuBar = new JMenuBar();

        JMenu fileMenu = new ShortcutMenu("Project");
        fileMenu.setMnemonic('P');
        fileMenu.add(newProjectAction);
        fileMenu.addSeparator();
        fileMenu.add(openProjectAction);
        fileMenu.add(recentProjectsAction);
        reopenMenu.attachTo(fileMenu);
        fileMenu.add(saveAction);
        fileMenu.add(saveAsAction);
        fileMenu.addSeparator();
        fileMenu.add(copyProjectAction);
        fileMenu.addSeparator();
        fileMenu.add(exportAction);
        fileMenu.addSeparator();
        fileMenu.add(refreshAction);
        fileMenu.add(preferencesAction);
        if (Util.isMacOS()) {
            fileMenu.add(macAction.createMenu());
        }
        fileMenu.addSeparator();
        fileMenu.add(closeProjectAction);
        // The accelerator for Exit is X with the platform shortcut mask plus Alt.
        fileMenu.add(exitAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ShortcutMenu.shortcutMask | InputEvent.ALT_DOWN_MASK));

        JMenu buildMenu = new ShortcutMenu("Build");
        buildMenu.setMnemonic('B');
        buildMenu.add(buildAction);
        buildMenu.add(buildSetupAction);
        buildMenu.add(buildAllAction);
        buildMenu.addSeparator();
        buildMenu.add(cancelBuildAction);

        final JMenu helpMenu = new ShortcutMenu("Help");
        helpMenu.setMnemonic('H');
        helpMenu.add(helpAction);
        helpMenu.add(aboutAction);
        helpMenu.addSeparator();
        helpMenu.add(tutorialAction);
        helpMenu.addSeparator();
        helpMenu.add(feedbackAction);
        helpMenu.add(contactSalesAction);
        helpMenu.add(contactSupportAction);
        helpMenu.add(webSiteAction);
        helpMenu.addSeparator();
        helpMenu.add(checkUpdatesAction);
        helpMenu.add(registerAction);

        menuBar.add(fileMenu);
        menuBar.add(buildMenu);
        menuBar.add(getExtraMenu());
        menuBar.add(helpMenu);
        // Look-and-feel support exists only in dev mode; the activation and deactivation handlers
        // check it for null.
        if (ThemeManager.devMode) {
            lookAndFeelSupport = new LookAndFeelSupport(ApplicationContext.getInstance(), menuBar);
        }
        setJMenuBar(menuBar);
    }

    @Override
    protected void onWindowActivated(WindowEvent e) {
        super.onWindowActivated(e);
        if (lookAndFeelSupport != null) {
            lookAndFeelSupport.onActivate();
        }
    }

    @Override
    protected void onWindowDeactivated(WindowEvent e) {
        super.onWindowDeactivated(e);
        if (lookAndFeelSupport != null) {
            lookAndFeelSupport.onDeactivate();
        }
    }

    /**
     * Runs after the toolbar and before the menu bar and initLayout, which places statusBar and
     * viewManager in the content pane.
     */
    private void createPanels() {
        statusBar = new ProgressPanel(this);
        viewManager = new MainViewPanel(this);
        projectWriter = new ReportExporter(this);
    }

    /**
     * The toolbar cannot float. A trailing separator ends the fixed buttons, and addToolButtons
     * appends view-specific buttons after it.
     */
    private void createToolBar() {
        toolBar = new JToolBar();
        toolBar.setName("mainToolBar");
        toolBar.add(newProjectAction.createButton(true));
        toolBar.add(openProjectAction.createButton(true));
        toolBar.add(saveAction.createButton(true));
        toolBar.add(copyProjectAction.createButton(true));
        toolBar.addSeparator();
        toolBar.add(buildAction.createButton(true));
        toolBar.add(buildSetupAction.createButton(true));
        toolBar.add(buildAllAction.createButton(true));
        toolBar.add(cancelBuildAction.createButton(true));
        toolBar.addSeparator();
        if (Util.isMacOS()) {
            toolBar.add(macAction.createButton(true));
        }
        toolBar.add(preferencesAction.createButton(true));
        toolBar.add(helpAction.createButton(true));
        toolBar.addSeparator();
        toolBar.setFloatable(false);
    }

    /**
     * Bounds come from getInitialBounds, with a minimum size of 500 by 400. An update phase the
     * application has already reported is shown in the status bar at once.
     */
    private void initLayout(boolean useOldBounds) {
        updateTitle();
        setBounds(getInitialBounds(useOldBounds));
        setMinimumSize(new Dimension(500, 400));
        UiStyles.setIconImages(InstallerGui.WINDOW_ICONS, this);
        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.add(toolBar, BorderLayout.NORTH);
        contentPane.add(viewManager, BorderLayout.CENTER);
        contentPane.add(statusBar, BorderLayout.SOUTH);
        setContentPane(contentPane);

        UpdatePhase updatePhase =  Install4JApplication.getInstance().getUpdatePhase();
        if (updatePhase != null) {
            statusBar.updateStatus(updatePhase, true);
        }
    }

    /**
     * DO_NOTHING_ON_CLOSE routes the close box to closeWindow, which can refuse through
     * confirmClose. The frame registers as a settings listener for license events and as a
     * listener on its own config.
     */
    private void initWindowListeners() {
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        ApplicationContext.getInstance().getSettings().addListener(this);
        addConfigListener(this);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                onActivated();
            }

            @Override
            public void windowOpened(WindowEvent e) {
                onActivated();
            }

            @Override
            public void windowClosing(WindowEvent e) {
                closeWindow();
            }
        });

        new OptionsPanel().install(toolBar);
    }

    /**
     * Runs when the window opens and on each activation. The pending path is taken once, and the
     * content pane is painted immediately so the window is not blank while loading. loadProject is
     * called while stateLock is still held, which Java's reentrant monitors allow. Without a
     * pending path, the update manager is started instead.
     */
    public void onActivated() {
        synchronized (stateLock) {
            if (pendingProjectPath != null) {
                String fileToLoad = pendingProjectPath;
                pendingProjectPath = null;
                JComponent contentPane = (JComponent)getContentPane();
                contentPane.paintImmediately(contentPane.getBounds());
                loadProject(fileToLoad);
            } else {
                notifyProjectChanged();
            }
        }
    }

    /**
     * A daemon timer, so it never keeps the JVM alive. The first run comes five minutes after
     * construction, then one every five minutes, each under the class-wide lock.
     */
    private void startAutoSave() {
        autoSaveTimer = new java.util.Timer(true);
        autoSaveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (lock) {
                    autoSaveProject();
                }
            }
        }, autoSaveInterval, autoSaveInterval);
    }

    /**
     * Runs on the timer thread. It saves only projects that are not templates, are modified, have
     * auto-save enabled and have no save in progress. The save itself is queued to the EDT, where
     * autoSaving stays set for its duration. Status text is written only while buildAction is
     * enabled, and startBuild turns that action off during builds.
     */
    private void autoSaveProject() {
        ProjectConfig configuration = initWindow();
        if (!configuration.isTemplate() && isModified() && configuration.getApplicationsSection().isAutoSave() && !autoSaving) {
            SwingUtilities.invokeLater(() -> {
                autoSaving = true;
                try {
                    if (buildAction.isEnabled()) {
                        statusBar.setStatus("Saving project ...");
                    }
                    saveProject(false, false);
                    if (buildAction.isEnabled()) {
                        statusBar.setStatus("Project saved.");
                    }
                } finally {
                    autoSaving = false;
                }
            });
        }
    }

    /**
     * If confirmClose refuses, nothing changes and the window stays open. Otherwise the auto-save
     * timer is cancelled before the frame is handed to the application to close.
     */
    public void closeWindow() {
        if (confirmClose()) {
            unloadProject();
            autoSaveTimer.cancel();
            Install4JApplication.getInstance().closeFrame(this);
        }
    }

    /**
     * Screencast mode uses 1000 by 780; otherwise the size is 1200 by 900.
     */
    @Override
    protected int getDefaultWidth() {
        return Install4JApplication.isScreencast() ? 1000 : largeWidth;
    }

    @Override
    protected int getDefaultHeight() {
        return Install4JApplication.isScreencast() ? 780 : largeHeight;
    }

    @Override
    protected String getPersistenceKey() {
        return "Install4JFrame";
    }

    /**
     * Elapsed seconds are computed from scheduledExecutionTime rather than the current time, so a
     * late run still shows its intended second; the run scheduled 3000 ms after the start shows 3.
     * The status bar is updated from the timer thread.
     */
    private void startElapsedTimer() {
        buildTimer = new java.util.Timer(true);
        final long start = System.currentTimeMillis();
        buildTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                int seconds = (int)((scheduledExecutionTime() - start) / 1000);
                statusBar.setElapsedSeconds(seconds);
            }
        }, 0, 1000);
    }

    /**
     * The && chain stops at the first invalid view, so later validators do not run. The order is
     * general settings, files, launchers, media.
     */
    private boolean areViewsValid() {
        return viewManager.getView(GeneralSettingsView.class).getValidator()
                && viewManager.getView(FilesView.class).getValidator()
                && viewManager.getView(LaunchersView.class).getValidator()
                && viewManager.getView(MediaView.class).getValidator();
    }

    /**
     * Runs after a load completes. Versions starting with "1.0", "2.0", or "3." but not "3.9" get
     * the pre-4.0 warning: "3.2.1" does, "3.9.5" does not. Other migrated files get the shorter
     * warning. Either warning marks the project modified, so closing prompts for a save.
     */
    private void checkMigration(ProjectConfig dataObject) {
        if (initWindow().isTemplate()) {
            return;
        }

        // Templates have already returned, so only real project paths enter the recent list.
        ApplicationContext.getInstance().addRecentProject(dataObject.getFilePath());

        if (!Boolean.getBoolean(noMigrationWarningsKey)) {
            if (dataObject.getVersion().startsWith("1.0") || dataObject.getVersion().startsWith("2.0") || (dataObject.getVersion().startsWith("3.") && !dataObject.getVersion().startsWith("3.9"))) {
                InstallerGui.showInfo(this,
                    "Migration warning",
                    "This is a project file from a pre-4.0 version of install4j. Some concepts have changed in install4j.\n" +
                    "Projects from older versions can still be read, but some information will be lost.\n\n" +
                    "Most importantly, old custom code does not work with this version. Also, a number of\n" +
                    "media file-specific settings which are now in the installer sections could not be transferred.\n\n" +
                    "It is recommended that you check all settings in your project.\n\n" +
                    "Note: After you save this project, it cannot be opened again with earlier versions.", JOptionPane.WARNING_MESSAGE);
                setModified(true);
            } else if (dataObject.isMigrated()) {
                InstallerGui.showInfo(this, "Migration warning",
                    "This is a project file from an older version of install4j.\n" +
                    "The project file had to be transformed for the current version.\n\n" +
                    "Note: After you save this project, it cannot be opened again with earlier versions.", JOptionPane.WARNING_MESSAGE);
                setModified(true);
            }
        }
        // The callback fires once and is then cleared, so a later load in this frame does not
        // repeat it.
        if (openCallback != null) {
            openCallback.run(this);
            openCallback = null;
        }
        // toFront is queued to the EDT to run after the current event; the update manager and the
        // application are notified first.
        SwingUtilities.invokeLater(this::toFront);
        notifyProjectChanged();
        Install4JApplication.getInstance().onProjectOpened();
    }

    /**
     * Starts the update manager; called after each load and on every activation that has no
     * pending path.
     */
    private void notifyProjectChanged() {
        UpdateManager.start(Install4JApplication.getInstance());
    }

    /**
     * Returns false, after resetting the application ID and marking the project modified, only for
     * a config that was not loaded and has an empty application ID.
     */
    private boolean ensureProjectPath() {
        ProjectConfig dataObject = initWindow();
        // The constructor ignores the return value; readProjectFile enables the views only when it
        // is false.
        if (dataObject.isTemplate() && dataObject.getApplicationsSection().getApplicationId(false).equals("")) {
            dataObject.getApplicationsSection().generateApplicationId();
            setModified(true);
            return false;
        } else {
            return true;
        }
    }

    /**
     * For /work/apps/demo.install4j the result is "demo [in ...]", with the parent directory
     * abbreviated to WindowMenu.MAX_LIST_LENGTH.
     */
    public String getStatusText() {
        StringBuilder sb = new StringBuilder(getProjectName());
        sb.append(" [in ");
        sb.append(Strings.abbreviatePath(new File(initWindow().getFilePath()).getParentFile(), WindowMenu.MAX_LIST_LENGTH.intValue()));
        sb.append("]");
        return sb.toString();
    }

    /**
     * Strips only the last extension: "demo.install4j" becomes "demo", "a.b.install4j" becomes
     * "a.b", and a name without a dot is kept whole.
     */
    private String getProjectName() {
        String fileName = new File(initWindow().getFilePath()).getName();
        int i1 = fileName.lastIndexOf('.');
        if (i1 > -1) {
            fileName = fileName.substring(0, i1);
        }
        return fileName;
    }

    /**
     * Created on first use, so createMenuBar and addExtraMenu share one WindowMenu instance.
     */
    public WindowMenu getExtraMenu() {
        if (extraMenu == null) {
            extraMenu = new WindowMenu(this);
        }
        return extraMenu;
    }

    /**
     * WindowRegistry tracks the frame only while it is visible.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            WindowRegistry.addWindow(this);
        } else {
            WindowRegistry.removeWindow(this);
        }
    }

    /**
     * Mouse presses and releases on the frame are passed to the view pane.
     */
    @Override
    public void onMousePressed(MouseEvent e) {
        viewManager.getViewPane().forwardMousePressed(e);
    }

    @Override
    public void onMouseReleased(MouseEvent e) {
        viewManager.getViewPane().forwardMouseReleased(e);
    }

    /**
     * Marks the project modified and tells the compiler variables view that it is no longer
     * active.
     */
    public void resetLayout() {
        setModified(true);
        getView(CompilerVariablesView.class).onActiveChanged(false);
    }

    /**
     * Looks up the view by class in the view pane and casts it to that class.
     */
    public <T extends CompactView> T getView(Class<T> viewClass) {
        return viewClass.cast(viewManager.getViewPane().getItem(viewClass));
    }

    /**
     * One class serves both close and exit. actionPerformed compares the action with the two
     * fields, so any other instance does nothing.
     */
    private class CloseOrExitAction extends AbstractAction {
        public CloseOrExitAction(String text, Icon icon) {
            super(text, icon);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (this == closeProjectAction) {
                closeWindow();
            } else if (this == exitAction) {
                Install4JApplication.getInstance().exitApplication();
            }
        }
    }

    /**
     * Answers to the validation prompt at save time. toString returns the label, so SAVE prints as
     * "Save Anyway".
     */
    enum ValidationChoice {
        CHECK("Check Errors"),
        SAVE("Save Anyway"),
        CANCEL("Cancel");

        private final String label;

        ValidationChoice(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Hook passed to the constructor. It runs with this frame once a loaded project that is not a
     * template has passed checkMigration.
     */
    public interface OpenCallback {

        public void run(ProjectFrame frame);

    }

}
