/*
 * Drives the six-page JRE bundle wizard and acts as the callback and settings source for the
 * bundler, which runs on a background thread. layoutPanels creates the page objects and
 * buildPhases registers the phase ids in the same order. onPhaseEvent activates the matching page
 * and, on the create step, starts a new JreBundler thread. The bundler reads the Java home,
 * modules, version, ID, output directory and pack option from the pages through this class's
 * getters. It reports back through confirmOverwrite, bundleCreated and the message methods, which
 * move onto the event thread before touching the UI.
 */
package com.install4j.gui.jrebundle;

import com.welneria.internal.gui.YesNo;
import com.welneria.internal.wizard.PhaseListener;
import com.welneria.internal.wizard.WizardPanel;
import com.melmedor.config.ConfigComponent;
import com.install4j.InstallerGui;
import com.install4j.jre.bundle.BundleGenerationCallbacks;
import com.install4j.jre.bundle.JreBundler;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.jrebundle2.BundleCreatedStep;
import com.install4j.gui.jrebundle2.BundleOptionsStep;
import com.install4j.gui.jrebundle2.CreateBundleStep;
import com.install4j.gui.jrebundle2.JavaHomeStep;
import com.install4j.gui.jrebundle2.JreBundleWelcome;
import com.install4j.gui.jrebundle2.ModulesStep;
import com.install4j.jdk.DelegatingJdkSource;
import com.install4j.jdk.JdkBundleConfig;
import com.install4j.jdk.JdkHomes;
import com.install4j.jdk.JdkSourceConfig;
import com.install4j.jdk.LocalJdkSource;

import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JreBundleWizard extends WizardPanel implements PhaseListener, BundleGenerationCallbacks {
  /**
   * These phase ids are registered in buildPhases and matched in onPhaseEvent, so a new phase
   * needs entries in both places.
   */
  private static final String STEP_WELCOME = "welcome";
  private static final String STEP_JRE_SELECTION = "jreSelection";
  private static final String STEP_BUNDLE_OPTIONS = "bundleOptions";
  private static final String STEP_MODULES = "modules";
  private static final String STEP_CREATE_BUNDLE = "createBundle";
  private static final String STEP_FINISHED = "finished";

  private static final String JRE_BUNDLES_TITLE_KEY = "install4j.concepts.jreBundles";


  private JreBundleWelcome welcomeStep;
  private JavaHomeStep jreSelectionStep;
  private BundleOptionsStep bundleOptionsStep;
  private ModulesStep modulesStep;
  private CreateBundleStep createBundleStep;
  private BundleCreatedStep finishedStep;

  /**
   * The bundler of the latest run. It is set each time the create phase is entered and is
   * cancelled together with the wizard.
   */
  private JreBundler createBundleTask;
  private ProjectFrame frame2;
  /**
   * Written by bundleCreated on the bundler's thread and read by the finished page. It stays null
   * until the first bundle has been written.
   */
  private String bundlePath;

  public JreBundleWizard(ProjectFrame projectFrame) {
    super(null, "Create JRE Bundle For install4j");
    frame2 = projectFrame;
    // frame2 is assigned before init() so that anything init builds can already reach the project
    // frame.
    init();
  }

  @Override
  protected boolean shouldInit() {
    return false;
  }

  public ProjectFrame getFrame2() {
    return frame2;
  }

  @Override
  public String getHelpKey() {
    return JRE_BUNDLES_TITLE_KEY;
  }

  @Override
  public void setVisible(boolean visible) {
    // Each time the wizard is shown, the page inputs are reset so that a reopened wizard does not
    // carry values over from an earlier run. This empties the Java home and the custom ID and
    // version fields, applies the default JRE module set, and returns the progress panel to its
    // indeterminate preparing state.
    if (visible) {
      jreSelectionStep.clearJavaHome();
      bundleOptionsStep.clearCustomFields();
      modulesStep.selectDefaultModules();
      createBundleStep.showPreparing();
    }
    super.setVisible(visible);
  }

  @Override
  public void onPhaseEvent(String phaseId) {
    // A phase id not listed here falls through without any action.
    switch (phaseId) {
      case STEP_WELCOME:
        welcomeStep.activate();
        break;
      case STEP_JRE_SELECTION:
        jreSelectionStep.activate();
        break;
      case STEP_BUNDLE_OPTIONS:
        bundleOptionsStep.activate();
        break;
      case STEP_MODULES:
        modulesStep.activate();
        break;
      case STEP_CREATE_BUNDLE:
        createBundleStep.activate();
        // A fresh bundler is created on every entry to this phase. It runs on its own thread so
        // the event thread stays free to show progress, and it calls back into this wizard for its
        // settings and to report results.
        createBundleTask = new JreBundler(this);
        new Thread(createBundleTask).start();
        break;
      case STEP_FINISHED:
        finishedStep.activate();
        break;
    }
  }

  @Override
  public void cancel() {
    // Null only before the create phase has been entered for the first time. After that, the last
    // bundler started is asked to cancel before the wizard closes.
    if (createBundleTask != null) {
      createBundleTask.cancel();
    }
    super.cancel();
  }

  @Override
  protected void buildPhases() {
    // Phases are registered in the same order as the panels are added in layoutPanels.
    addPhaseNoHelp(STEP_WELCOME, "Welcome");
    addPhaseNoHelp(STEP_JRE_SELECTION, "Select JRE");
    addPhaseNoHelp(STEP_BUNDLE_OPTIONS, "Bundle options");
    addPhaseNoHelp(STEP_MODULES, "Modules");
    addPhaseNoHelp(STEP_CREATE_BUNDLE, "Create bundle");
    addPhaseNoHelp(STEP_FINISHED, "Finished");
  }

  @Override
  protected void layoutPanels() {
    super.layoutPanels();
    welcomeStep = new JreBundleWelcome(this);
    jreSelectionStep = new JavaHomeStep(this);
    bundleOptionsStep = new BundleOptionsStep(this);
    modulesStep = new ModulesStep(this);
    createBundleStep = new CreateBundleStep(this);
    finishedStep = new BundleCreatedStep(this);
    addPhasePanel(welcomeStep);
    addPhasePanel(jreSelectionStep);
    addPhasePanel(bundleOptionsStep);
    addPhasePanel(modulesStep);
    addPhasePanel(createBundleStep);
    addPhasePanel(finishedStep);
  }

  @Override
  protected boolean isPhaseAllowed(String phaseId) {
    return !phaseId.equals(STEP_CREATE_BUNDLE);
  }

  public String getBundlePath() {
    return bundlePath;
  }

  @NotNull
  @Override
  public JdkBundleConfig getProgressInterface() {
    // The progress sink given to the bundler is the handler that the create page built around its
    // progress panel.
    return createBundleStep.getBundleTask();
  }

  @Override
  public boolean confirmOverwrite(@NotNull File file) {
    // This runs on the bundler's thread. invokeAndWait blocks that thread until the user answers
    // on the event thread, and the one-element array carries the answer out of the lambda. NO is
    // the default choice. On refusal, the progress panel is reset, the wizard steps back one page,
    // and the custom ID field gets focus, since a different ID gives a different file name.
    boolean[] overwrite = new boolean[1];
    try {
      SwingUtilities.invokeAndWait(() -> {
        overwrite[0] = InstallerGui.askEnum(getOwnerWindow(),
                "Confirm overwrite", "The file " + file.getPath() + " already exists.\nDo you wish to overwrite it?", YesNo.NO, YesNo.NO, 3).isYes();
        if (!overwrite[0]) {
          createBundleStep.showPreparing();
          goBack();
          bundleOptionsStep.focusCustomId();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
    return overwrite[0];
  }

  @Override
  public void bundleCreated(@NotNull File file) {
    // The path is stored before advance is queued, so the finished page already sees it when it
    // activates.
    bundlePath = file.getPath();
    SwingUtilities.invokeLater(this::advance);
  }

  @Override
  public void bundleWriteFailed(@NotNull final Throwable e, @NotNull final File file) {
    showMessage("There was an error when writing the JRE bundle to\n" + file.getPath() + "\nThe error message was: " + e.getMessage());
  }

  @Override
  public void showMessage(@NotNull String e) {
    // This can be called from the bundler's thread, so the error dialog, the progress reset and
    // the step back are all queued on the event thread. Write failures and reported exceptions
    // both end up here.
    SwingUtilities.invokeLater(() -> {
      InstallerGui.showInfo(getOwnerWindow(), "Error creating JRE bundle", e, JOptionPane.ERROR_MESSAGE);
      createBundleStep.showPreparing();
      goBack();
    });
  }

  @Override
  public void reportException(@NotNull Throwable e) {
    showMessage("There was an error when writing the JRE bundle.\n\nThe error message was: " + e.getMessage());
  }

  @NotNull
  public LocalJdkSource createJdkSource() {
    // An anonymous source that delegates to the project's JRE bundle settings but replaces the
    // directory with the Java home currently entered on the selection page. That Java home is read
    // on every call.
    return new DelegatingJdkSource(getFrame2().initWindow().getApplicationsSection().getJreBundles()) {
      @NotNull
      @Override
      public File getDirectory() {
        return JreBundleWizard.this.getJavaHomeDir();
      }
    };
  }

  @NotNull
  @Override
  public List<ConfigComponent> getModules() {
    return modulesStep.getSelectedModules();
  }

  @NotNull
  @Override
  public String getBundlePlatform() {
    return JdkHomes.getCurrentPlatform();
  }

  @NotNull
  @Override
  public String getPlatform() {
    // The platform is detected from the chosen Java home, whereas getBundlePlatform reports the
    // platform this program is running on.
    return JdkHomes.detectPlatform(getJavaHomeDir());
  }

  @NotNull
  private File getJavaHomeDir() {
    return new File(jreSelectionStep.getJavaHome());
  }

  @Override
  public String getBundleVersion() {
    return bundleOptionsStep.getCustomJavaVersion();
  }

  @Override
  public String getBundleId() {
    return bundleOptionsStep.getCustomBundleId();
  }

  @Nullable
  @Override
  public File getOutputDirectory() {
    // Returns null when the custom-directory box is unchecked.
    String customOutputDir = bundleOptionsStep.getCustomOutputDir();
    if (customOutputDir != null) {
      return new File(customOutputDir);
    }
    return null;
  }

  @Override
  public boolean isPack200Enabled() {
    return bundleOptionsStep.isPackJars();
  }

  @Override
  public boolean isSigningEnabled() {
    return false;
  }

  public boolean isJdkHome() {
    // A home counts as a JDK here when JdkHomes finds a modules image in it. The options page uses
    // this to hide the pack option, and the modules page uses it to decide whether module
    // selection is enabled.
    return JdkHomes.hasModulesImage(getJavaHomeDir());
  }

  public boolean hasJmods() {
    // True when at least one jmod name is listed for the Java home.
    return !JdkHomes.listJmodNames(getJavaHomeDir()).isEmpty();
  }

  @NotNull
  @Override
  public JdkSourceConfig getJdkSourceConfig() {
    return createJdkSource();
  }
}
