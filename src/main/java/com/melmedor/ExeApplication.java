/*
 * Runs melmedor either as a command line build or as the wizard, filling in the hooks of
 * AbstractLauncher. create stores the singleton that getInstance returns, and a second create
 * without reset() throws. The single-argument form also installs the AppDelegate, while the
 * two-argument form records a parent launcher. Options are stored by applyOptions. A loaded
 * project is adjusted in checkConfig, validated through ExeBuilder in startConfig, or opened in
 * the wizard on the Swing thread in applyConfig. Every license hook goes through
 * reportLicenseProblem, which branches on the requireLicense flag.
 */
package com.melmedor;

import com.welneria.internal.Application2;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.license.LicenseConfig;
import com.welneria.internal.license.LicenseDialog;
import com.melmedor.config.AbstractConfig;
import com.melmedor.config.CommonConfig;
import com.melmedor.config.MelmedorProject;
import com.melmedor.config.ProjectReader;
import com.melmedor.config.VersionedConfig;
import com.melmedor.config.license.LicenseDialogFlow;
import com.melmedor.launcher.BuildException;
import com.melmedor.launcher.ExeBuilder;
import com.melmedor.wizard.WizardFrame;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

import org.jdom2.JDOMException;

/**
 * Singleton entry point for the melmedor command line and wizard. Exactly one instance may exist per
 * JVM unless reset() clears it first.
 */
public class ExeApplication extends AbstractLauncher {
    /**
     * getConfigFile uses this name to find a file one directory above the base directory.
     */
    public static final String LIBRARY_FILE_NAME = "exe4jlib.jar";

    private static final String APP_NAME_PROPERTY = "melmedor.appname";
    private static final String DEMO_DIST_NAME = "demo";

    /**
     * Falls back to "melmedor" when the melmedor.appname system property is unset, so the name shown in
     * messages can be changed without code changes.
     */
    public static final String APP_NAME = Objects.requireNonNullElse(System.getProperty(APP_NAME_PROPERTY), "melmedor");
    public static final String PRODUCT_URL = "https://www.example-software.example/redir?product=melmedor";
    public static final URL DOWNLOAD_URL = createUrl("https://www.example-software.example/download/melmedor/files");
    public static final URL TRIAL_URL = createUrl("https://www.example-software.example/redir?product=melmedor&target=trial");
    public static final URL PURCHASE_URL = createUrl("https://www.example-software.example/redir?product=melmedor&target=order");

    /**
     * Calls System.exit(0) once launch returns, which also stops any remaining non-daemon threads;
     * Bootstrap.main does not exit this way.
     */
    public static void main(String[] args) {
        create(false);
        getInstance().launch(args);
        System.exit(0);
    }

    /**
     * Holds the singleton; it is null until create runs and null again after reset.
     */
    private static ExeApplication instance;

    public static ExeApplication getInstance() {
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    /**
     * Unlike create(boolean), this form does not install an AppDelegate. It attaches the given
     * parent launcher and sets parentSet, which isParentSet reports.
     */
    public static void create(boolean debug, AbstractLauncher parent) {
        if (instance != null) {
            throw new RuntimeException("Application has already been created");
        }
        instance = new ExeApplication(debug);
        getInstance().setParent(parent);
        getInstance().parentSet = true;
    }

    public static void create(boolean debug) {
        if (instance != null) {
            throw new RuntimeException("Application has already been created");
        }

        // The delegate is installed before the instance is constructed.
        Application2.install(new AppDelegate());

        instance = new ExeApplication(debug);
    }

    private WizardFrame wizard;

    /**
     * Null means no output directory override; applyOptions sets it from the -d option, and other
     * code reads it through getDestination().
     */
    private String destination = null;
    private boolean parentSet = false;
    /**
     * True only when -x was given and the launcher is not in IDE mode.
     */
    private boolean requireLicense;

    private ExeApplication(boolean inDevelopment) {
        super(inDevelopment);
    }

    public String getDestination() {
        return destination;
    }

    public boolean isParentSet() {
        return this.parentSet;
    }

    @Override
    public boolean isPreserve() {
        return super.isPreserve();
    }

    @Override
    protected LicenseConfig getLicenseManager() {
        // License settings come from the same CommonConfig.initFiles() model that updateLicensing
        // saves.
        return CommonConfig.initFiles().getSettings();
    }

    @Override
    protected String getDistName() {
        return DEMO_DIST_NAME;
    }

    @Override
    protected void checkConfig(VersionedConfig config) {
        // The cast assumes loadConfig produced the config, which always returns an MelmedorProject.
        MelmedorProject project = (MelmedorProject) config;
        // The inherited release value replaces the product version in the project's version info.
        // Destination is only logged here.
        if (release != null) {
            project.getLauncherSettings().getVersionInfo().setProductVersion(release);
            verbose("Overriding application version with " + release);
        }
        if (destination != null) {
            verbose("Overriding output directory for executable with " + destination);
        }
    }

    @Override
    protected void startConfig(VersionedConfig config) {
        // Only validate() runs here. A BuildException or an interruption ends through
        // exitWithError, with the exception message included for a build failure.
        ExeBuilder builder = new ExeBuilder((MelmedorProject) config,
                false, this);
        try {
            builder.validate();
        } catch (BuildException e) {
            exitWithError("compilation failed. Reason: " + e.getMessage());
        } catch (InterruptedException e) {
            exitWithError("compilation was interrupted.");
        }
    }

    @Override
    protected CommandLineHandler createCommandLineHandler() {
        return new CliHandler();
    }

    @Override
    protected String getSplashMessage() {
        return "Opening wizard ...";
    }

    @Override
    protected void runGuiMode() {
        Resources.initialize();
    }

    @Override
    protected void applyConfig(VersionedConfig config) {
        // All Swing work runs on the event dispatch thread, including creating the WizardFrame and
        // storing it in the wizard field.
        SwingUtilities.invokeLater(() -> {
            wizard = new WizardFrame();
            wizard.setProjectConfig((MelmedorProject) config);
            UiStyles.preloadAlertFont();
            wizard.showFrame(null, Resources.appImages);
        });
    }

    @Override
    public void updateLicensing() {
        // Setting the system property melmedor.dontSaveConfig to true suppresses saving. A save
        // failure is only printed and never aborts.
        if (!Boolean.getBoolean("melmedor.dontSaveConfig")) {
            try {
                CommonConfig.initFiles().save();
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        }
    }

    @Override
    protected AbstractConfig getConfigModel() {
        return CommonConfig.initFiles();
    }

    @Override
    protected void applyOptions(CommandLineHandler.CommandLineOptions options) {
        this.destination = options.getDestination();
        // In IDE mode the flag is always false, so reportLicenseProblem then takes the info
        // branch. The cast relies on the options coming from CliHandler.createOptions.
        this.requireLicense = !isIde() && ((CliHandler.CliOptions) options).isRequireLicense();
    }

    @Override
    protected String getPlatformName() {
        return "melmedor";
    }

    @Override
    protected List<Image> getIcons() {
        return Resources.appImages;
    }

    @Override
    protected LicenseDialog getLicenseDialog() {
        return new LicenseDialogFlow();
    }

    @Override
    protected boolean isTemplateMode() {
        return false;
    }

    @Override
    protected VersionedConfig loadConfig(String filename) throws IOException, JDOMException {
        return MelmedorProject.load(filename, new ProjectReader());
    }

    @Override
    protected String getAppName() {
        return APP_NAME;
    }

    @Override
    protected void onNoLicenseKey() {
        // The only hook that passes false, so it prints "Unregistered evaluation version" with no
        // "Entering unregistered mode." suffix.
        reportLicenseProblem("Unregistered evaluation version", false);
    }

    @Override
    protected void onLicenseInvalid() {
        reportLicenseProblem("The supplied license is invalid.", true);
    }

    @Override
    protected void onLicenseEvaluation() {
        reportLicenseProblem("The license has expired.", true);
    }

    @Override
    protected void onLicenseBlocked() {
        reportLicenseProblem("The supplied license is for a previous version of melmedor.", true);
    }

    @Override
    protected void onLicenseUpgradeRequired() {
        reportLicenseProblem("The supplied license is for a newer version of melmedor.", true);
    }

    @Override
    protected void onLicenseExpired() {
        reportLicenseProblem("The supplied license is for another product.", true);
    }

    /**
     * Example: with requireLicense false, onLicenseInvalid leads to info("The supplied license is
     * invalid. Entering unregistered mode."). With requireLicense true, the reason plus
     * instructions to use -L or the wizard go to showLicenseError instead.
     */
    private void reportLicenseProblem(String reason, boolean printNotice) {
        if (requireLicense) {
            showLicenseError(reason + " Please run the command line executable with the -L [license key] "
                    + "option or open the " + APP_NAME + " wizard to enter a license key.", false);
        } else {
            info(reason + (printNotice ? " Entering unregistered mode." : ""));
        }

    }

    public void onLicenseServerError(String message) {
        // In the IDE it shows a dialog parented to the wizard and calls confirmDiscardChanges. On
        // the command line it only prints an info line. Both paths then exit with status 0.
        if (isIde()) {
            Resources.showInfo(wizard, "License server communication error", message + "\n\n" +
                    APP_NAME + " will now save your project and quit.", 0);
            wizard.confirmDiscardChanges();
        } else {
            getInstance().info("License server is offline.");
        }
        System.exit(0);
    }

    @Override
    protected File getConfigFile() {
        // Example: a base directory of /opt/app/bin gives /opt/app/bin/../exe4jlib.jar, which is
        // the jar in the parent directory; the path is not normalized.
        return new File(getInstance().getBaseDir(), "../" + LIBRARY_FILE_NAME);
    }
}
