/*
 * Main wizard window: it declares a tree of phases and sub-phases, builds one page per phase, and
 * routes each phase change to that page's activate method. The project lives in a ConfigWatcher,
 * which pages reach through the frame as ConfigProvider and WizardHost and which also tracks
 * unsaved changes and holds config listeners. Quitting through cancel, or completing the dialog,
 * first passes confirmDiscardChanges, which may save through the finished page. The constructor
 * sets a new project and then builds the pages on the Swing event thread, so every page exists
 * once the constructor has run.
 */
package com.melmedor.wizard;

import com.welneria.internal.gui.YesNo;
import com.welneria.internal.gui.view.RepeatedIcon;
import com.welneria.internal.wizard.PhaseListener;
import com.welneria.internal.wizard.WizardPanel;
import com.melmedor.config.ConfigListener;
import com.melmedor.config.MelmedorProject;
import com.melmedor.config.ConfigProvider;
import com.melmedor.config.ProjectReader;
import com.melmedor.config.VersionedConfig;
import com.melmedor.editors.WizardHost;
import com.melmedor.c.wizard.ApplicationStep;
import com.melmedor.c.wizard.CompileStep;
import com.melmedor.c.wizard.CompletionPage;
import com.melmedor.c.wizard.ExecutablePage;
import com.melmedor.c.wizard.IconPage;
import com.melmedor.c.wizard.JavaInvocationPage;
import com.melmedor.c.wizard.JrePage;
import com.melmedor.c.wizard.ManifestStep;
import com.melmedor.c.wizard.MessagesPage;
import com.melmedor.c.wizard.NativeLibraryPage;
import com.melmedor.c.wizard.ProjectTypePage;
import com.melmedor.c.wizard.RedirectionPage;
import com.melmedor.c.wizard.SearchSequencePage;
import com.melmedor.c.wizard.ServiceOptionsPage;
import com.melmedor.c.wizard.SplashScreenPage;
import com.melmedor.c.wizard.SplashTextPage;
import com.melmedor.c.wizard.StepListener;
import com.melmedor.c.wizard.VersionInfoPage;
import com.melmedor.c.wizard.VersionInfoStep;
import com.melmedor.c.wizard.VmTypeStep;
import com.melmedor.c.wizard.WelcomeStep;
import com.melmedor.c.wizard.Win64Step;
import com.melmedor.ConfigWatcher;
import com.melmedor.ExeApplication;
import com.melmedor.Resources;
import com.install4j.api.Util;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileChooser;

import java.awt.Dimension;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Acts as the wizard model and the phase listener at once: WizardStep casts getModel() to this
 * class and calls requestCompile from onFinish.
 */
public class WizardFrame extends WizardPanel implements PhaseListener, ConfigProvider, WizardHost, StepListener {
    /**
     * The phase ids below are also written as literals in buildPhases, addSteps and onPhaseEvent,
     * so renaming an id means changing all four places.
     */
    public static final String WELCOME_STEP_ID = "welcome";
    public static final String WELCOME_TITLE = "Welcome";
    public static final String PROJECT_TYPE_STEP_ID = "projectType";
    public static final String PROJECT_TYPE_TITLE = "Project type";
    public static final String APPLICATION_STEP_ID = "application";
    public static final String APPLICATION_TITLE = "Application info";
    public static final String EXECUTABLE_STEP_ID = "executable";
    public static final String EXECUTABLE_TITLE = "Executable info";
    public static final String REDIRECTION_STEP_ID = "redirection";
    public static final String REDIRECTION_TITLE = "Redirection";
    public static final String SERVICE_STEP_ID = "service";
    public static final String SERVICE_TITLE = "Service options";
    public static final String VERSION_INFO_STEP_ID = "versionInfo";
    public static final String VERSION_INFO_TITLE = "Version info";
    public static final String WIN64_STEP_ID = "win64";
    public static final String WIN64_TITLE = "32-bit or 64-bit";
    public static final String MANIFEST_STEP_ID = "manifest";
    public static final String MANIFEST_TITLE = "Manifest options";
    public static final String JAVA_STEP_ID = "java";
    public static final String JAVA_TITLE = "Java invocation";
    public static final String NATIVE_LIB_STEP_ID = "nativeLib";
    public static final String NATIVE_LIB_TITLE = "Native libraries";
    public static final String JRE_STEP_ID = "jre";
    public static final String JRE_TITLE = "JRE";
    public static final String SEARCH_SEQUENCE_STEP_ID = "searchSequence";
    public static final String SEARCH_SEQUENCE_TITLE = "Search sequence";
    public static final String VM_TYPE_STEP_ID = "vmType";
    public static final String VM_TYPE_TITLE = "Preferred VM";
    public static final String SPLASH_SCREEN_STEP_ID = "splashScreen";
    public static final String SPLASH_SCREEN_TITLE = "Splash screen";
    public static final String TEXT_LINES_STEP_ID = "textLines";
    public static final String TEXT_LINES_TITLE = "Text lines";
    public static final String MESSAGES_STEP_ID = "messages";
    public static final String MESSAGES_TITLE = "Messages";
    public static final String COMPILE_STEP_ID = "compile";
    public static final String COMPILE_TITLE = "Compile executable";
    public static final String FINISHED_STEP_ID = "finished";
    public static final String FINISHED_TITLE = "Finished";
    private static final String APP_NAME;
    private static final Icon WIZARD_ICON;
    /**
     * Match the values that getContentWidth and getContentHeight return.
     */
    private static final int FRAME_WIDTH = 850;
    private static final int FRAME_HEIGHT = 650;
    /**
     * Labels for the unsaved-changes dialog; confirmDiscardChanges treats index 0 as save and
     * index 2 as cancel.
     */
    private static final String[] SAVE_OPTIONS;
    private static final String[] YES_NO_OPTIONS;
    /**
     * Page fields stay null until createSteps runs; buildPhases checks welcomeStep to tell whether
     * pages exist yet.
     */
    protected WelcomeStep welcomeStep;
    protected ProjectTypePage projectTypeStep;
    protected ApplicationStep applicationStep;
    protected ExecutablePage executableStep;
    protected RedirectionPage redirectionStep;
    protected ServiceOptionsPage serviceStep;
    protected VersionInfoPage versionInfoStep;
    protected Win64Step win64Step;
    protected ManifestStep manifestStep;
    protected JavaInvocationPage javaStep;
    protected NativeLibraryPage nativeLibStep;
    protected JrePage jreStep;
    protected SearchSequencePage searchSequenceStep;
    protected VmTypeStep vmTypeStep;
    protected SplashScreenPage splashScreenStep;
    protected SplashTextPage textLinesStep;
    protected MessagesPage messagesStep;
    protected CompileStep compileStep;
    protected CompletionPage finishedStep;
    /**
     * Set by cancel just before the base close and cleared by every phase event.
     */
    protected boolean exiting = false;
    /**
     * Last id passed to onPhaseEvent; empty before the first event.
     */
    protected String currentStep = "";
    /**
     * Keeps showLoadError to one message per frame.
     */
    private boolean loadErrorShown = false;
    /**
     * Holds the current project, its changed flag and the registered config listeners.
     */
    private ConfigWatcher configStore = new ConfigWatcher();

    static {
        APP_NAME = ExeApplication.APP_NAME;
        WIZARD_ICON = Resources.loadIcon("wizard_steps_bg.png");
        SAVE_OPTIONS = new String[]{"Save", "Don't Save", "Cancel"};
        YES_NO_OPTIONS = new String[]{"Yes", "No", "Cancel"};
    }

    public WizardFrame() {
        super(null, APP_NAME);
        // A project is in place before initialize creates pages that read it through getProject.
        this.configStore.setConfig(new MelmedorProject(new ProjectReader()));
        // invokeAndWait throws an Error when called on the event thread, so on that thread
        // initialize runs directly.
        if (SwingUtilities.isEventDispatchThread()) {
            this.initialize();
        } else {
            try {
                SwingUtilities.invokeAndWait(this::initialize);
            } catch (InterruptedException | InvocationTargetException e) {
                // If the wait is interrupted or initialize throws, the trace is printed and
                // construction ends without rethrowing.
                e.printStackTrace();
            }
        }

    }

    public MelmedorProject getProject() {
        return (MelmedorProject) this.configStore.getConfig();
    }

    @Override
    public VersionedConfig getBaseConfig() {
        return this.getProject();
    }

    /**
     * Can run before the pages exist, hence the welcomeStep check. A normal project adds its file
     * path to the recent list, while a template adds an empty string.
     */
    public void setProjectConfig(MelmedorProject config) {
        this.configStore.setConfig(config);
        if (this.welcomeStep != null) {
            // getProject is read after setConfig, so this tests the new config.
            if (!this.getProject().isTemplate()) {
                this.welcomeStep.addRecent(config.getFilePath());
            } else {
                this.welcomeStep.addRecent("");
            }
        }

    }

    public boolean isChanged() {
        return this.configStore.isChanged();
    }

    public void setConfigChanged(boolean configChanged) {
        this.configStore.setChanged(configChanged);
    }

    public void addConfigListener(ConfigListener listener) {
        this.configStore.addConfigListener(listener);
    }

    public File getProjectFile() {
        return ExeApplication.getInstance().resolveConfigFile(this.getProject());
    }

    public void setProjectFile(File file) {
        ExeApplication.getInstance().setDestination(file, this.getProject());
    }

    @Override
    public FileChooser createFileChooser(boolean custom) {
        return null;
    }

    @Override
    public DirectoryChooser createDirectoryChooser(boolean custom) {
        return null;
    }

    public JavaInvocationPage getJavaStep() {
        return this.javaStep;
    }

    public boolean isExiting() {
        return this.exiting;
    }

    /**
     * Shown only when the application fell back to a template, and only once per frame.
     */
    public void showLoadError() {
        ExeApplication app = ExeApplication.getInstance();
        if (!this.loadErrorShown && app.isUsingTemplate()) {
            Resources.showInfo(this, "Project file cannot be loaded", "Error loading " + app.getConfigPath() + ".", 0);
            this.loadErrorShown = true;
        }

    }

    @Override
    public JComponent createComponent(JTextField tf) {
        return tf;
    }

    @Override
    public JComponent createComponent(JTextField tf, boolean custom) {
        return tf;
    }

    /**
     * Each page phase id calls that page's activate. "welcome" also reports a load error,
     * "compile" also starts the build, and "dialogCompleted" is not a page but the dialog ending.
     * An unknown id does nothing except be recorded as currentStep.
     */
    @Override
    public void onPhaseEvent(String phase) {
        // Any navigation cancels the exiting state set in cancel().
        this.exiting = false;
        switch (phase) {
            case "welcome":
                this.welcomeStep.activate();
                this.showLoadError();
                break;
            case "finished":
                this.finishedStep.activate();
                break;
            case "dialogCompleted":
                // confirmDiscardChanges is false only on cancel or a failed save; the frame then
                // calls markSuppressed.
                if (!this.confirmDiscardChanges()) {
                    this.markSuppressed();
                }
                break;
            case "executable":
                this.executableStep.activate();
                break;
            case "messages":
                this.messagesStep.activate();
                break;
            case "searchSequence":
                this.searchSequenceStep.activate();
                break;
            case "java":
                this.javaStep.activate();
                break;
            case "nativeLib":
                this.nativeLibStep.activate();
                break;
            case "versionInfo":
                this.versionInfoStep.activate();
                break;
            case "win64":
                this.win64Step.activate();
                break;
            case "manifest":
                this.manifestStep.activate();
                break;
            case "jre":
                this.jreStep.activate();
                break;
            case "projectType":
                this.projectTypeStep.activate();
                break;
            case "compile":
                this.compileStep.activate();
                // The build starts as soon as the compile page is shown; there is no separate
                // start action.
                this.compileStep.startCompile();
                break;
            case "application":
                this.applicationStep.activate();
                break;
            case "splashScreen":
                this.splashScreenStep.activate();
                break;
            case "textLines":
                this.textLinesStep.activate();
                break;
            case "redirection":
                this.redirectionStep.activate();
                break;
            case "vmType":
                this.vmTypeStep.activate();
                break;
            case "service":
                this.serviceStep.activate();
        }

        // Recorded for every id, including "dialogCompleted".
        this.currentStep = phase;
    }

    /**
     * Reached from WizardStep.onFinish; canLeave("compile") must pass before doCompile runs.
     */
    public void requestCompile(WizardStep calledFrom) {
        if (this.canLeave("compile")) {
            this.doCompile(calledFrom);
        }
    }

    protected void doCompile(WizardStep calledFrom) {
        // Only switches phase; onPhaseEvent then activates the compile page and starts the build.
        this.goToPhase("compile");
    }

    @Override
    public synchronized void cancel() {
        // The window closes only when the user says yes and the unsaved-changes check also passes.
        if (Resources.askEnum(this, "Confirm exit", "Do you really want to quit " + ExeApplication.APP_NAME + "?", YesNo.YES, YesNo.NO, 3).isYes() && this.confirmDiscardChanges()) {
            this.exiting = true;
            // On macOS the thread sleeps 300 ms before closing; an interrupt just ends the wait
            // early.
            if (Util.isMacOS()) {
                try {
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                }
            }

            super.cancel();
        }

    }

    /**
     * Returns true when nothing changed, when the user picks option 1 ("Don't Save" or "No"), or
     * when the save succeeds. It returns false on option 2 ("Cancel") or a failed save. Example: a
     * normal project and "Don't Save" gives 1, which matches neither branch, so the result is
     * true.
     */
    public boolean confirmDiscardChanges() {
        if (this.isChanged()) {
            // A template gets Yes/No/Cancel labels and is saved with true; a normal project gets
            // Save/Don't Save/Cancel and is saved with false.
            boolean yesNoMode = this.getProject().isTemplate();
            int result = Resources.askChoice(this, "Unsaved changes", "Your configuration is unsaved. Do you want to save it now?", yesNoMode ? YES_NO_OPTIONS : SAVE_OPTIONS, 3);
            if (yesNoMode) {
                if (result == 0) {
                    return this.finishedStep.saveProject(true);
                }

                if (result == 2) {
                    return false;
                }
            } else {
                if (result == 0) {
                    return this.finishedStep.saveProject(false);
                }

                if (result == 2) {
                    return false;
                }
            }
        }

        return true;
    }

    protected void initialize() {
        this.createSteps();
    }

    @Override
    protected void layoutPanels() {
        super.layoutPanels();
        // Set after the base layout, at 650x450, below the 850x650 content size.
        this.setMinimumSize(new Dimension(650, 450));
    }

    @Override
    protected void onHidden() {
        // Hiding the frame updates licensing and then ends the whole JVM.
        ExeApplication.getInstance().updateLicensing();
        System.exit(0);
    }

    @Override
    protected void buildPhases() {
        this.addPhaseNoHelp("welcome", "Welcome");
        this.addPhaseNoHelp("projectType", "Project type");
        this.addPhaseNoHelp("application", "Application info");
        this.addPhaseNoHelp("executable", "Executable info");
        this.addSubPhase("executable", "redirection", "Redirection");
        this.addSubPhase("executable", "service", "Service options");
        this.addSubPhase("executable", "versionInfo", "Version info");
        this.addSubPhase("executable", "win64", "32-bit or 64-bit");
        this.addSubPhase("executable", "manifest", "Manifest options");
        this.addPhaseNoHelp("java", "Java invocation");
        this.addSubPhase("java", "nativeLib", "Native libraries");
        this.addPhaseNoHelp("jre", "JRE");
        this.addSubPhase("jre", "searchSequence", "Search sequence");
        this.addSubPhase("jre", "vmType", "Preferred VM");
        this.addPhaseNoHelp("splashScreen", "Splash screen");
        this.addSubPhase("splashScreen", "textLines", "Text lines");
        this.addPhaseNoHelp("messages", "Messages");
        this.addPhaseNoHelp("compile", "Compile executable");
        this.addPhaseNoHelp("finished", "Finished");
        // A rebuild removes the pages, so they are added again once createSteps has built them.
        if (this.welcomeStep != null) {
            // On the first call welcomeStep is still null and createSteps adds the pages itself.
            this.addSteps();
        }
    }

    @Override
    protected boolean useCompactSidebar() {
        return true;
    }

    @Override
    protected boolean isPhaseAllowed(String phaseId) {
        // Compile cannot be chosen as a phase here; the frame itself reaches it through
        // requestCompile and goToPhase.
        return phaseId.equals("compile") ? false : super.isPhaseAllowed(phaseId);
    }

    @Override
    protected JComponent createSidebarFooter() {
        return new JLabel(new RepeatedIcon(WIZARD_ICON, 200));
    }

    protected void createSteps() {
        // All pages are built before addSteps registers any of them.
        this.welcomeStep = new WelcomeStep(this);
        this.projectTypeStep = new ProjectTypePage(this);
        this.applicationStep = new ApplicationStep(this);
        // The executable phase uses IconPage, stored in an ExecutablePage field; versionInfoStep
        // likewise holds a VersionInfoStep.
        this.executableStep = new IconPage(this);
        this.redirectionStep = new RedirectionPage(this);
        this.serviceStep = new ServiceOptionsPage(this);
        this.versionInfoStep = new VersionInfoStep(this);
        this.win64Step = new Win64Step(this);
        this.manifestStep = new ManifestStep(this);
        this.javaStep = new JavaInvocationPage(this);
        this.nativeLibStep = new NativeLibraryPage(this);
        this.jreStep = new JrePage(this);
        this.searchSequenceStep = new SearchSequencePage(this);
        this.vmTypeStep = new VmTypeStep(this);
        this.splashScreenStep = new SplashScreenPage(this);
        this.textLinesStep = new SplashTextPage(this);
        this.messagesStep = new MessagesPage(this);
        this.compileStep = new CompileStep(this);
        this.finishedStep = new CompletionPage(this);
        this.addSteps();
    }

    /**
     * Each page is added as a panel and mapped to its phase id. The compile and finished pages are
     * added but not mapped.
     */
    private void addSteps() {
        this.addPhasePanel(this.welcomeStep);
        this.mapPhase(this.welcomeStep, "welcome");
        this.addPhasePanel(this.projectTypeStep);
        this.mapPhase(this.projectTypeStep, "projectType");
        this.addPhasePanel(this.applicationStep);
        this.mapPhase(this.applicationStep, "application");
        this.addPhasePanel(this.executableStep);
        this.mapPhase(this.executableStep, "executable");
        this.addPhasePanel(this.redirectionStep);
        this.mapPhase(this.redirectionStep, "redirection");
        this.addPhasePanel(this.serviceStep);
        this.mapPhase(this.serviceStep, "service");
        this.addPhasePanel(this.versionInfoStep);
        this.mapPhase(this.versionInfoStep, "versionInfo");
        this.addPhasePanel(this.win64Step);
        this.mapPhase(this.win64Step, "win64");
        this.addPhasePanel(this.manifestStep);
        this.mapPhase(this.manifestStep, "manifest");
        this.addPhasePanel(this.javaStep);
        this.mapPhase(this.javaStep, "java");
        this.addPhasePanel(this.nativeLibStep);
        this.mapPhase(this.nativeLibStep, "nativeLib");
        this.addPhasePanel(this.jreStep);
        this.mapPhase(this.jreStep, "jre");
        this.addPhasePanel(this.searchSequenceStep);
        this.mapPhase(this.searchSequenceStep, "searchSequence");
        this.addPhasePanel(this.vmTypeStep);
        this.mapPhase(this.vmTypeStep, "vmType");
        this.addPhasePanel(this.splashScreenStep);
        this.mapPhase(this.splashScreenStep, "splashScreen");
        this.addPhasePanel(this.textLinesStep);
        this.mapPhase(this.textLinesStep, "textLines");
        this.addPhasePanel(this.messagesStep);
        this.mapPhase(this.messagesStep, "messages");
        // No mapPhase for these two; translate shows finished under compile.
        this.addPhasePanel(this.compileStep);
        this.addPhasePanel(this.finishedStep);
    }

    @Override
    protected int getContentWidth() {
        // Fixed content size, matching FRAME_WIDTH and FRAME_HEIGHT.
        return 850;
    }

    @Override
    protected int getContentHeight() {
        return 650;
    }

    // The finished phase is shown under the compile phase
    @Override
    protected String translate(String phaseId) {
        // Every other id goes through the base translation.
        return phaseId.equals("finished") ? "compile" : super.translate(phaseId);
    }
}
