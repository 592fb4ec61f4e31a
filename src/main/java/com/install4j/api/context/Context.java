/*
 * Declares what a running installer or uninstaller offers to screens, actions, form components and
 * scripts. That covers messages in the current language, the directories and mode of the run, and
 * lookup of screens, actions, components and launchers by id or class. It also covers navigation
 * between screens, variables, script execution, progress reporting and calls into another process
 * with or without elevated privileges. InstallerContext and UninstallerContext extend it with what
 * only one kind of run offers.
 */
package com.install4j.api.context;

import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.events.InstallerEventListener;
import com.install4j.api.screens.Screen;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.MissingResourceException;
import java.util.Set;

/**
 * What the installer and the uninstaller offer to screens, actions, form components and scripts.
 */
public interface Context {

    String getLanguageId();

    /**
     * MissingResourceException is unchecked, so callers are not forced to handle a key that has no
     * message.
     */
    String getMessage(String key) throws MissingResourceException;

    String getMessage(String key, Object... arguments) throws MissingResourceException;

    File getInstallationDirectory();

    File getContentDirectory();

    File getResourceDirectory();

    boolean isUnattended();

    boolean isConsole();

    boolean isGui();

    String getApplicationId();

    String getAddOnApplicationId();

    String getApplicationName();

    String getVersion();

    void addInstallerEventListener(InstallerEventListener listener);

    void removeInstallerEventListener(InstallerEventListener listener);

    void gotoScreen(Screen screen);

    /**
     * Unlike the single-argument form, this one declares NotSupportedInElevationException, which
     * is thrown when the call is made in an elevated helper process that only the unelevated
     * installer process can serve.
     */
    void gotoScreen(Screen screen, boolean executeActions, boolean checkCondition) throws NotSupportedInElevationException;

    Screen getScreenById(String id);

    Screen[] getScreens();

    Screen[] getScreens(Class screenClass);

    Screen getFirstScreen(Class screenClass);

    Action getActionById(String id);

    Action[] getActions(Screen screen);

    Action[] getActions(Class<? extends Action> actionClass, Screen screen);

    Action getFirstAction(Class<? extends Action> actionClass, Screen screen);

    String getId(Action action);

    String getId(Screen screen);

    WizardContext getWizardContext();

    /**
     * The flags come in a different order from gotoScreen: here checkCondition comes before
     * executeActions, so swapping them compiles but changes the meaning.
     */
    void goForward(int screenCount, boolean checkCondition, boolean executeActions);

    void goBack(int screenCount);

    void goBackInHistory(int screenCount);

    void goBackInHistory(Screen screen);

    void initializeLazilyCreatedScreens();

    Collection<InstallationComponentSetup> getInstallationComponents();

    InstallationComponentSetup getInstallationComponentById(String id);

    Collection<LauncherSetup> getLaunchers();

    LauncherSetup getLauncherById(String id);

    boolean isCancelling();

    void cancel();

    void finish(int exitCode);

    void runWithSuspendedActions(Runnable runnable);

    void handleCriticalException(Throwable throwable);

    File getDestinationFile(File archiveFile);

    File getDestinationFile(String archivePath);

    FileInfo getDestinationFileInfo(String archivePath);

    /**
     * The ExternalFile holds the path as configured in the project, which may be relative, and
     * this resolves it to a File.
     */
    File getExternalFile(ExternalFile externalFile, boolean installedLocation);

    File getExternalFile(LocalizedExternalFile localizedExternalFile, boolean installedLocation);

    Object getVariable(String variableName);

    boolean getBooleanVariable(String variableName);

    void setVariable(String variableName, Object value);

    Set<String> getVariableNames();

    String getCompilerVariable(String variableName);

    void registerResponseFileVariable(String variableName);

    void unregisterResponseFileVariable(String variableName);

    void registerResponseFileComment(String variableName, String comment);

    void registerHiddenVariable(String variableName);

    /**
     * Declares the broad checked Exception, so every caller of runScript must catch or rethrow it.
     */
    Object runScript(ScriptProperty scriptProperty, Bean bean, Object... parameters) throws Exception;

    ProgressInterface getProgressInterface();

    boolean isErrorOccurred();

    void setErrorOccurred(boolean errorOccurred);

    boolean hasBeenElevated();

    /**
     * The RemoteCallable is serialized to the other process and its result is serialized back, so
     * the callable with its fields and the returned value must all be serializable.
     */
    Serializable runElevated(RemoteCallable remoteCallable, boolean fallback);

    Serializable runUnelevated(RemoteCallable remoteCallable);

    void addToClassPath(File file);

    String[] getExtraCommandLineArguments();
}
