/*
 * Wizard dialog that creates or edits one LauncherConfig. The constructor builds every step panel
 * once through createSteps. setLauncher binds a config, resets the modified flag and picks create
 * mode (empty name) or modify mode. buildPhases then lists the phases for an external or internal
 * launcher, registerPanels binds panels to the same phase ids, and onPhaseEvent routes each id to
 * its panel's activate method. A phase id added in one of these places needs matching entries in
 * the others. Change events from the launcher set modified, which cancel and confirmDiscardChanges
 * consult.
 */
package com.install4j.gui.views.launchers;

import com.welneria.internal.wizard.WizardPage;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;
import com.install4j.InstallerGui;
import com.install4j.api.Util;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.launcher.AdditionalOptionsPanel;
import com.install4j.gui.views.launcher.AutoUpdateIntegrationPage;
import com.install4j.gui.views.launcher.LauncherFinishedPage;
import com.install4j.gui.views.launcher.ExecutableOutputPanel;
import com.install4j.gui.views.launcher.ExternalLauncherPanel;
import com.install4j.gui.views.launcher.LauncherIconPage;
import com.install4j.gui.views.launcher.IconImagesPanel;
import com.install4j.gui.views.launcher.LauncherJavaInvocationPage;
import com.install4j.gui.views.launcher.JavaVersionOverridePanel;
import com.install4j.gui.views.launcher.JreSearchSequencePanel;
import com.install4j.gui.views.launcher.LauncherTypePage;
import com.install4j.gui.views.launcher.MacOsLauncherOptionsPanel;
import com.install4j.gui.views.launcher.MenuIntegrationOptionsPanel;
import com.install4j.gui.views.launcher.NativeLibraryDirectoryBrowser;
import com.install4j.gui.views.launcher.SplashStatusPanel;
import com.install4j.gui.views.launcher.UnixLauncherOptionsPanel;
import com.install4j.gui.views.launcher.VersionInfoResourcePanel;
import com.install4j.gui.views.launcher.VmOptionsSupport;
import com.install4j.gui.views.launcher.VmOptionsView;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileChooser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class LauncherEditor extends WizardFrame implements PropertyChangeListener {

    /**
     * Phase ids with their sidebar titles; these ids are the keys shared by buildPhases,
     * registerPanels and onPhaseEvent, while phases such as executable, java, redirection and
     * finished use string literals directly.
     */
    public static final String LAUNCHER_TYPE = "launcherType";
    public static final String LAUNCHER_TYPE_TITLE = "Select type";
    public static final String MENU_NAME = "menuName";
    public static final String MENU_NAME_TITLE = "Menu integration";
    public static final String VM_OPTIONS_FILE = "vmOptionsFile";
    public static final String VM_OPTIONS_FILE_TITLE = "VM options file";
    public static final String JAVA_VERSION_OVERRIDE = "javaVersionOverride";
    public static final String JAVA_VERSION_OVERRIDE_TITLE = "Override Java version";
    public static final String ICON = "icon";
    public static final String ICON_TITLE = "Icon";
    public static final String UNIX_OPTIONS = "unixOptions";
    public static final String UNIX_OPTIONS_TITLE = "Unix options";
    public static final String MACOS_OPTIONS = "macosOptions";
    public static final String MACOS_OPTIONS_TITLE = "macOS options";
    public static final String AUTO_UPDATE_INTEGRATION = "autoUpdateIntegration";
    public static final String AUTO_UPDATE_INTEGRATION_TITLE = "Auto-update integration";
    public static final String EXTERNAL_SELECTOR = "externalSelector";
    public static final String EXTERNAL_SELECTOR_TITLE = "Select executable";
    public static final String WINDOWS_VERSION_INFO_TITLE = "Windows version info";
    public static final String WINDOWS_MANIFEST_OPTIONS_TITLE = "Windows manifest options";

    /**
     * Returned by getHelpKey as the help topic for the whole wizard.
     */
    private static final String CONCEPT_ID = "install4j.concepts.launchers";

    /**
     * Owning project window; file and directory choosers and text field components are all
     * delegated to it.
     */
    private ProjectFrame frame3;
    private LauncherConfig launcher;
    /**
     * Snapshot taken in modify mode: originalName holds the executable directory, originalPath the
     * executable name and originalId the fileset. confirmDiscardChanges compares them to decide
     * whether views need refreshing; all three are null in create mode.
     */
    private String originalName;
    private String originalPath;
    private String originalId;
    private LauncherTypePage launcherTypePanel;
    private UnixLauncherOptionsPanel unixOptionsPanel;
    private MacOsLauncherOptionsPanel macosOptionsPanel;
    private MenuIntegrationOptionsPanel menuNamePanel;
    private LauncherIconPage iconPanel;
    private VmOptionsView vmOptionsPanel;
    private JavaVersionOverridePanel javaVersionPanel;
    private LauncherFinishedPage finishedPanel;
    private AutoUpdateIntegrationPage autoUpdatePanel;
    private ExternalLauncherPanel externalSelectorPanel;
    /**
     * False while the constructor runs; buildPhases calls registerPanels only once this is true,
     * since createSteps already ends by registering panels.
     */
    private boolean initialized;
    /**
     * In modify mode the type page is skipped once: the first LAUNCHER_TYPE phase event clears
     * this flag and advances.
     */
    private boolean launcherTypeChangePending;
    /**
     * Set by property change events and markModified, reset by setLauncher; cancel and
     * confirmDiscardChanges treat it like isChanged().
     */
    private boolean modified;

    public LauncherEditor(ProjectFrame frame) {
        this.frame3 = frame;
        // Panels must exist before initialized is set, so later rebuilds can register them again.
        createSteps();
        initialized = true;
    }

    public ProjectFrame getFrame3() {
        return frame3;
    }

    @Override
    public String getHelpKey() {
        return CONCEPT_ID;
    }

    @Override
    public FileChooser createFileChooser(boolean open) {
        return frame3.getFileChooser(open, null);
    }

    @Override
    public DirectoryChooser createDirectoryChooser(boolean open) {
        return frame3.getDirectoryChooser(open, null);
    }

    @Override
    public JComponent createComponent(JTextField textField) {
        return frame3.createComponent(textField);
    }

    @Override
    public JComponent createComponent(JTextField textField, boolean combo) {
        return frame3.createComponent(textField, combo);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Any property change event received marks the wizard dirty; the event's content is
        // ignored.
        modified = true;
    }

    public void markModified() {
        modified = true;
    }

    @Override
    protected void onHidden() {
    }

    public void clearLauncher() {
        this.launcher = null;
    }

    /**
     * The change listener added here is removed only when the wizard is hidden through
     * setVisible(false).
     */
    public void setLauncher(LauncherConfig launcher) {
        this.launcher = launcher;
        modified = false;
        launcher.addChangeListener(this);
        clearActivePhase();
        // An empty name means a new launcher: with the rest marked defined, only the type page is
        // listed until a type is applied and the defineRest phase expands the list.
        if (launcher.getName(false).length() == 0) {
            setTitle("Create Launcher");
            setRestDefined(true);
            goToPhase(LAUNCHER_TYPE);
            launcherTypeChangePending = false;
            originalName = null;
            originalPath = null;
            originalId = null;
        } else {
            // Existing launcher: the full phase list for its kind is built right away, and the
            // type page auto-advances once.
            setTitle("Modify Launcher");
            setRestDefined(false);
            goToPhase(LAUNCHER_TYPE);
            launcherTypeChangePending = true;
            final ExecutableSettings versionInfo = launcher.getSettings().getLauncherSettings();
            originalName = versionInfo.getExecutableDir(false);
            originalPath = versionInfo.getName(false);
            originalId = launcher.getFileset();
        }
        rebuild();
    }

    public LauncherConfig getLauncher() {
        return launcher;
    }

    /**
     * Called once a type is picked: stores the external flag, returns to the type phase with only
     * that phase listed, then rebuilds and reloads the page so the new type takes effect.
     */
    public void applySelectedType() {
        launcher.setExternal(launcherTypePanel.isExternal());
        goToPhase(LAUNCHER_TYPE);
        setRestDefined(true);
        rebuild();
        reloadPhase();
    }

    @Override
    public void cancel() {
        // Prompts only if the wizard or a launcher event reports a change; if the user declines,
        // the method returns with the dialog still visible and exiting untouched.
        if (isChanged() || modified) {
            if (!InstallerGui.confirmDiscardChanges())
                return;
            // On macOS, waits 300 ms after the confirmation before hiding the dialog; an interrupt
            // only ends the wait early.
            if (Util.isMacOS()) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ignored) {}
            }
        }
        // exiting tells callers such as LauncherListModel that the wizard was cancelled, so they
        // drop the edited launcher.
        exiting = true;
        setVisible(false);
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding detaches this listener from the bound launcher, so launcher must be set at this
        // point.
        super.setVisible(visible);
        if (!visible) {
            launcher.removeChangeListener(this);
        }
    }

    @Override
    public boolean confirmDiscardChanges() {
        // Always returns true. When something changed, it fills a blank name, marks the project
        // modified, and for internal launchers refreshes views if the executable directory,
        // executable name or fileset differs from the snapshot.
        if (isChanged() || modified) {
            final ExecutableSettings versionInfo = launcher.getSettings().getLauncherSettings();
            if (launcher.getName(false).trim().length() == 0) {
                if (launcher.isExternal()) {
                    // Example: a blank name with external file /opt/tools/run.sh becomes run.sh.
                    launcher.setName(new File(launcher.getExternalFile(false)).getName());
                } else {
                    launcher.setName(versionInfo.getName(false));
                }
            }
            frame3.setModified(true);
            if (!launcher.isExternal()) {
                // a missing original value counts as a change
                boolean dirChanged = originalName == null || !originalName.equals(versionInfo.getExecutableDir(false));
                boolean nameChanged = originalPath == null || !originalPath.equals(versionInfo.getName(false));
                boolean idChanged = originalId == null || !originalId.equals(launcher.getFileset());
                // In create mode the snapshot fields are null, so a new internal launcher always
                // triggers refreshViews.
                if (dirChanged || nameChanged || idChanged)
                    frame3.refreshViews();
            }
        }
        return true;
    }

    @Override
    public void onPhaseEvent(String phaseId) {
        // Every phase event resets exiting to false; in this class only cancel sets it to true.
        exiting = false;
        switch (phaseId) {
            case LAUNCHER_TYPE:
                // First visit in modify mode: skip straight past the type page; later visits show
                // it normally.
                if (launcherTypeChangePending) {
                    launcherTypeChangePending = false;
                    advance();
                } else {
                    launcherTypePanel.activate();
                }
                break;
            case MENU_NAME: {
                menuNamePanel.activate();
                break;
            }
            case UNIX_OPTIONS: {
                unixOptionsPanel.activate();
                break;
            }
            case MACOS_OPTIONS: {
                macosOptionsPanel.activate();
                break;
            }
            case ICON: {
                iconPanel.activate();
                break;
            }
            case VM_OPTIONS_FILE: {
                vmOptionsPanel.activate();
                break;
            }
            case JAVA_VERSION_OVERRIDE: {
                javaVersionPanel.activate();
                break;
            }
            case AUTO_UPDATE_INTEGRATION: {
                autoUpdatePanel.activate();
                break;
            }
            case "finished": {
                finishedPanel.activate();
                break;
            }
            case EXTERNAL_SELECTOR: {
                externalSelectorPanel.activate();
                break;
            }
            // Switches from the type-only list to the full phase list for the chosen type,
            // rebuilds, then advances into it.
            case "defineRest": {
                setRestDefined(false);
                rebuild();
                advance();
                break;
            }
            // Ids without a dedicated panel here, such as executable or java, are handled by the
            // base wizard.
            default: {
                super.onPhaseEvent(phaseId);
                break;
            }
        }
    }

    @Override
    protected void initialize() {
    }

    @Override
    protected void doCompile(WizardStep step) {
        // Compiling from any step only jumps to the finished phase.
        goToPhase("finished");
    }

    @Override
    protected void createSteps() {
        // Each panel receives this wizard; the executable and Java invocation panels also receive
        // the project window.
        launcherTypePanel = new LauncherTypePage(this);
        executableStep = new ExecutableOutputPanel(this, frame3);
        redirectionStep = new AdditionalOptionsPanel(this);
        unixOptionsPanel = new UnixLauncherOptionsPanel(this);
        macosOptionsPanel = new MacOsLauncherOptionsPanel(this);
        versionInfoStep = new VersionInfoResourcePanel(this);
        manifestStep = new VmOptionsSupport(this);
        iconPanel = new LauncherIconPage(this);
        javaStep = new LauncherJavaInvocationPage(this, frame3);
        vmOptionsPanel = new VmOptionsView(this);
        javaVersionPanel = new JavaVersionOverridePanel(this);
        nativeLibStep = new NativeLibraryDirectoryBrowser(this);
        vmTypeStep = new JreSearchSequencePanel(this);
        splashScreenStep = new IconImagesPanel(this);
        textLinesStep = new SplashStatusPanel(this);
        menuNamePanel = new MenuIntegrationOptionsPanel(this);
        finishedPanel = new LauncherFinishedPage(this);
        autoUpdatePanel = new AutoUpdateIntegrationPage(this);
        externalSelectorPanel = new ExternalLauncherPanel(this);
        // Runs while launcher is still null, so only the type and external selector panels are
        // registered at this point.
        registerPanels();
    }

    @Override
    protected void buildPhases() {
        // The type page is always first. The rest is listed only when it is not marked defined and
        // a launcher is bound. External launchers get three more phases; internal ones get
        // top-level phases with sub-phases under executable, java and splashScreen.
        addPhaseNoHelp(LAUNCHER_TYPE, LAUNCHER_TYPE_TITLE);
        if (!isRestDefined() && launcher != null) {
            if (launcher.isExternal()) {
                addPhaseNoHelp(EXTERNAL_SELECTOR, EXTERNAL_SELECTOR_TITLE);
                addPhaseNoHelp(MENU_NAME, MENU_NAME_TITLE);
                addPhaseNoHelp("finished", "Finished");

            } else {
                addPhaseNoHelp("executable", "Executable info");
                addSubPhase("executable", "redirection", "Redirection");
                addSubPhase("executable", "versionInfo", WINDOWS_VERSION_INFO_TITLE);
                addSubPhase("executable", "manifest", WINDOWS_MANIFEST_OPTIONS_TITLE);
                addSubPhase("executable", UNIX_OPTIONS, UNIX_OPTIONS_TITLE);
                addSubPhase("executable", MACOS_OPTIONS, MACOS_OPTIONS_TITLE);
                addSubPhase("executable", MENU_NAME, MENU_NAME_TITLE);
                addSubPhase("executable", AUTO_UPDATE_INTEGRATION, AUTO_UPDATE_INTEGRATION_TITLE);
                addPhaseNoHelp(ICON, ICON_TITLE);
                addPhaseNoHelp("java", "Java invocation");
                addPhaseNoHelp(VM_OPTIONS_FILE, VM_OPTIONS_FILE_TITLE);
                addSubPhase("java", "nativeLib", "Native libraries");
                addSubPhase("java", "vmType", "Preferred VM");
                addSubPhase("java", JAVA_VERSION_OVERRIDE, JAVA_VERSION_OVERRIDE_TITLE);
                addPhaseNoHelp("splashScreen", "Splash screen");
                addSubPhase("splashScreen", "textLines", "Text lines");
                addPhaseNoHelp("finished", "Finished");
            }
        }
        // Skipped during construction; afterwards each rebuild re-registers panels so every newly
        // listed phase id has its panel.
        if (initialized) {
            registerPanels();
        }
    }

    @Override
    protected JComponent createSidebarFooter() {
        // No footer is shown under the sidebar.
        return null;
    }

    @Override
    protected void layoutPanels() {
        super.layoutPanels();
    }

    @Override
    protected String translate(String contextHelpId) {
        // Context help ids are used unchanged.
        return contextHelpId;
    }

    /**
     * Mirrors buildPhases: the type and external selector panels are always added, then the set
     * for the launcher's kind. finishedPanel and vmTypeStep are added without a mapPhase call
     * here.
     */
    private void registerPanels() {
        addPhasePanel((WizardPage) launcherTypePanel);
        mapPhase(launcherTypePanel, LAUNCHER_TYPE);
        addPhasePanel((WizardPage) externalSelectorPanel);
        mapPhase(externalSelectorPanel, EXTERNAL_SELECTOR);
        if (!isRestDefined() && launcher != null) {
            if (launcher.isExternal()) {
                addPhasePanel((WizardPage) menuNamePanel);
                mapPhase(menuNamePanel, MENU_NAME);
                addPhasePanel((WizardPage) finishedPanel);
            } else {
                addPhasePanel((WizardPage) executableStep);
                mapPhase(executableStep, "executable");
                addPhasePanel((WizardPage) menuNamePanel);
                mapPhase(menuNamePanel, MENU_NAME);
                addPhasePanel((WizardPage) redirectionStep);
                mapPhase(redirectionStep, "redirection");
                addPhasePanel((WizardPage) unixOptionsPanel);
                mapPhase(unixOptionsPanel, UNIX_OPTIONS);
                addPhasePanel((WizardPage) macosOptionsPanel);
                mapPhase(macosOptionsPanel, MACOS_OPTIONS);
                addPhasePanel((WizardPage) versionInfoStep);
                mapPhase(versionInfoStep, "versionInfo");
                addPhasePanel((WizardPage) manifestStep);
                mapPhase(manifestStep, "manifest");
                addPhasePanel((WizardPage) autoUpdatePanel);
                mapPhase(autoUpdatePanel, AUTO_UPDATE_INTEGRATION);
                addPhasePanel((WizardPage) iconPanel);
                mapPhase(iconPanel, ICON);
                addPhasePanel((WizardPage) javaStep);
                mapPhase(javaStep, "java");
                addPhasePanel((WizardPage) vmOptionsPanel);
                mapPhase(vmOptionsPanel, VM_OPTIONS_FILE);
                addPhasePanel((WizardPage) javaVersionPanel);
                mapPhase(javaVersionPanel, JAVA_VERSION_OVERRIDE);
                addPhasePanel((WizardPage) nativeLibStep);
                mapPhase(nativeLibStep, "nativeLib");
                addPhasePanel((WizardPage) vmTypeStep);
                addPhasePanel((WizardPage) splashScreenStep);
                mapPhase(splashScreenStep, "splashScreen");
                addPhasePanel((WizardPage) textLinesStep);
                mapPhase(textLinesStep, "textLines");
                addPhasePanel((WizardPage) finishedPanel);
            }
        }
    }
}
