/*
 * Implements the installer context with inert answers so that screens and form components can
 * render in the designer preview without a running installer. Most queries return null, false or
 * empty arrays, and most commands do nothing. The real work is message lookup through the shared
 * message bundle, a fixed wizard context, running a runnable directly, the application name, and
 * resolving external files against the project open in the dialog's frame. File resolution falls
 * back to merged projects that contribute styles. The dialog passed at construction supplies the
 * frame and the form component host that these lookups need.
 */
package com.install4j.gui.views.installer.embedded;

import com.melmedor.launcher.FileResolver;
import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.context.FileInfo;
import com.install4j.api.context.FileOptions;
import com.install4j.api.context.FileSetSetup;
import com.install4j.api.context.InstallationComponentSetup;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.LauncherSetup;
import com.install4j.api.context.NotSupportedInElevationException;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.RemoteCallable;
import com.install4j.api.context.UninstallMode;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.context.WizardContext;
import com.install4j.api.events.InstallerEventListener;
import com.install4j.api.screens.Screen;
import com.install4j.config.ProjectConfig;
import com.install4j.config.settings.MergedProject;
import com.install4j.runtime.installer.frontend.Messages;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.MissingResourceException;
import java.util.Set;

public class PreviewInstallerContext implements InstallerContext {

    private PreviewDialog dialog;
    /**
     * Created once with this context, so getWizardContext returns the same instance on every call.
     */
    private EmbeddedWizardContext wizardContext = new EmbeddedWizardContext(this);

    public PreviewInstallerContext(PreviewDialog dialog) {
        this.dialog = dialog;
    }

    public PreviewDialog getDialog() {
        return dialog;
    }

    /**
     * Has no selected language id; the messages come from whatever bundle PreviewDialog has put
     * into global state.
     */
    public String getLanguageId() {
        return null;
    }

    /**
     * Reads from the global message bundle, which holds the principal language while the preview
     * is open. A missing key throws MissingResourceException.
     */
    public String getMessage(String s) throws MissingResourceException {
        return Messages.getString(s);
    }

    /**
     * Looks the key up first, then formats the resulting pattern with the given arguments.
     */
    public String getMessage(String s, Object... objects) throws MissingResourceException {
        return Messages.format(Messages.getString(s), objects);
    }

    public File getInstallationDirectory() {
        return null;
    }

    public File getDefaultInstallationDirectory() {
        return null;
    }

    public File getContentDirectory() {
        return null;
    }

    public File getResourceDirectory() {
        return null;
    }

    public boolean isUnattended() {
        return false;
    }

    public boolean isConsole() {
        return false;
    }

    public boolean isGui() {
        return true;
    }

    public boolean isArchive() {
        return false;
    }

    public String getApplicationId() {
        return null;
    }

    public String getAddOnApplicationId() {
        return null;
    }

    public void addInstallerEventListener(InstallerEventListener installerEventListener) {
    }

    public void removeInstallerEventListener(InstallerEventListener installerEventListener) {
    }

    public void gotoScreen(Screen screen) {
    }

    public void gotoScreen(Screen screen, boolean b, boolean b1) throws NotSupportedInElevationException {
    }

    public Screen getScreenById(String s) {
        return null;
    }

    /**
     * Array-returning queries give empty arrays, while collection queries such as getFileSets give
     * null.
     */
    public Screen[] getScreens() {
        return new Screen[0];
    }

    public Screen[] getScreens(Class aClass) {
        return new Screen[0];
    }

    public Screen getFirstScreen(Class aClass) {
        return null;
    }

    public Action getActionById(String s) {
        return null;
    }

    public Action[] getActions(Screen screen) {
        return new Action[0];
    }

    public Action[] getActions(Class<? extends Action> aClass, Screen screen) {
        return new Action[0];
    }

    public Action getFirstAction(Class<? extends Action> aClass, Screen screen) {
        return null;
    }

    public String getId(Action action) {
        return null;
    }

    public String getId(Screen screen) {
        return null;
    }

    public WizardContext getWizardContext() {
        return wizardContext;
    }

    public Collection<FileSetSetup> getFileSets() {
        return null;
    }

    public FileSetSetup getFileSetById(String s) {
        return null;
    }

    public Collection<InstallationComponentSetup> getInstallationComponents() {
        return null;
    }

    public InstallationComponentSetup getInstallationComponentById(String s) {
        return null;
    }

    public Collection<LauncherSetup> getLaunchers() {
        return null;
    }

    public LauncherSetup getLauncherById(String s) {
        return null;
    }

    public boolean isCancelling() {
        return false;
    }

    public void cancel() {
    }

    /**
     * Runs the runnable at once on the calling thread; this context has nothing to suspend.
     */
    public void runWithSuspendedActions(Runnable runnable) {
        runnable.run();
    }

    /**
     * Reported exceptions are dropped without any handling.
     */
    public void handleCriticalException(Throwable throwable) {
    }

    public File getDestinationFile(File file) {
        return null;
    }

    public File getDestinationFile(String s) {
        return null;
    }

    public FileInfo getDestinationFileInfo(String s) {
        return null;
    }

    /**
     * Every variable reads as null and every boolean variable reads as false. setVariable stores
     * nothing, so a value that is set cannot be read back.
     */
    public Object getVariable(String s) {
        return null;
    }

    public boolean getBooleanVariable(String s) {
        return false;
    }

    public void setVariable(String s, Object o) {
    }

    public Set<String> getVariableNames() {
        return null;
    }

    public String getCompilerVariable(String s) {
        return null;
    }

    /**
     * Scripts are never run; the result is always null.
     */
    public Object runScript(ScriptProperty scriptProperty, Bean bean, Object... objects) throws Exception {
        return null;
    }

    public ProgressInterface getProgressInterface() {
        return null;
    }

    public void goForward(int i, boolean b, boolean b1) {
    }

    public void goBack(int i) {
    }

    public void goBackInHistory(int i) {
    }

    /**
     * Returns null for a null file.
     */
    public File getExternalFile(ExternalFile externalFile, boolean b) {
        if (externalFile == null) {
            return null;
        }
        final String configuredFileName = externalFile.getPath();
        // Icon paths are not looked up on disk. The installer application mode placeholder is
        // replaced by the folder name of the host's parent context. For example, with folder name
        // "custom", "icon:${installer:sys.installerApplicationMode}/a.png" becomes
        // "icon:custom/a.png".
        if (configuredFileName.startsWith("icon:")) {
            final String preset = dialog.getAddActionName().getParentContext().getFolderName();
            final String fileName = configuredFileName.replace("${installer:sys.installerApplicationMode}", preset);
            return new ExternalFile(fileName);
        }

        // Any other path is resolved against the main project first.
        final ProjectConfig projectConfig = getProjectConfig();
        File result = resolveFile(configuredFileName, projectConfig);
        if (!result.exists()) {
            // fall back to merged projects that contribute styles
            for (final MergedProject mergedProject : projectConfig.getApplicationsSection().getMergedProjects().getProjects()) {
                // Only enabled merged projects that merge styles are tried, and the first one
                // where the file exists wins. A merged project that fails to load is printed and
                // skipped. If no merged project has the file, the main project's non-existent
                // result is returned.
                if (mergedProject.isEnabled() && mergedProject.isMergeStyles()) {
                    try {
                        final File mergedProjectFile = resolveFile(configuredFileName, projectConfig.loadReferencedProject(mergedProject));
                        if (!mergedProjectFile.exists()) {
                            continue;
                        }
                        result = mergedProjectFile;
                        break;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Expands variables in the path using the project's current context, then resolves the
     * expanded path against that project.
     */
    public File resolveFile(String configuredFileName, final ProjectConfig projectConfig) {
        configuredFileName = projectConfig.getCurrentContext().replaceVariables(configuredFileName);
        return FileResolver.resolveFile(configuredFileName, projectConfig);
    }

    /**
     * Picks the variant for the project's principal language. If there is no entry for it, the
     * null goes to getExternalFile, which returns null.
     */
    public File getExternalFile(LocalizedExternalFile localizedExternalFile, boolean b) {
        final String languageId = getProjectConfig().getApplicationsSection().getSettingsHelper().getPrincipalLanguage().getLanguage();
        final ExternalFile externalFile = localizedExternalFile.getLanguageIdToExternalFile().get(languageId);
        return getExternalFile(externalFile, b);
    }

    public boolean isErrorOccurred() {
        return false;
    }

    public void setErrorOccurred(boolean b) {
    }

    public void registerResponseFileVariable(String s) {
    }

    public void unregisterResponseFileVariable(String s) {
    }

    public void registerResponseFileComment(String s, String s1) {
    }

    public void registerHiddenVariable(String s) {
    }

    public void setInstallationDirectory(File file) {
    }

    public boolean isUpdateInstallation() {
        return false;
    }

    public File getInstallerFile() {
        return null;
    }

    public String getMediaName() {
        return null;
    }

    /**
     * Nothing is installed; every installFile overload reports false.
     */
    public boolean installFile(File from, File to) throws UserCanceledException {
        return false;
    }

    public boolean installFile(File from, File to, FileOptions fileOptions) throws UserCanceledException {
        return false;
    }

    public boolean installFile(File from, File to, FileOptions fileOptions, ProgressInterface progressInterface, int i, int i1) throws UserCanceledException {
        return false;
    }

    public void installDirectory(File file, UninstallMode uninstallMode) {
    }

    public void registerUninstallFile(File file) {
    }

    public void triggerReboot(boolean b) {
    }

    public boolean isRebootRequired() {
        return false;
    }

    public void goBackInHistory(Screen screen) {
    }

    public FileSetSetup getFileSetByName(String s) {
        return null;
    }

    public void finish(int i) {
    }

    public boolean hasBeenElevated() {
        return false;
    }

    /**
     * Elevated and unelevated calls are never executed and return null.
     */
    public Serializable runElevated(RemoteCallable remoteCallable, boolean b) {
        return null;
    }

    public Serializable runUnelevated(RemoteCallable remoteCallable) {
        return null;
    }

    public void initializeLazilyCreatedScreens() {
    }

    public void addToClassPath(File file) {
    }

    public String[] getExtraCommandLineArguments() {
        return new String[0];
    }

    public String getMediaFileId() {
        return null;
    }

    public String getVersion() {
        return null;
    }

    public String getApplicationName() {
        return dialog.getFrame().initWindow().getApplicationsSection().getName(true);
    }

    /**
     * Asks the dialog's frame each time; the project config is not cached here.
     */
    private ProjectConfig getProjectConfig() {
        return dialog.getFrame().initWindow();
    }
}
