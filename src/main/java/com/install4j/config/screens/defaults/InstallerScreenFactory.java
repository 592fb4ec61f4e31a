/*
 * Builds the default installer content: five screens and one top-level action. The welcome and
 * directory screens each carry a load-response-file action. That action excludes
 * sys.installationDir, is marked as a rollback barrier and runs under a condition that differs per
 * screen. The installation screen carries file installation, program group and add/remove
 * registration actions. shouldSort returns true, so ScreenFactory reorders the screens by sort key
 * after this method has added them in this order.
 */
package com.install4j.config.screens.defaults;

import com.melmedor.config.VersionedConfig;
import com.install4j.config.actions.ActionConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.runtime.beans.actions.InstallFilesAction;
import com.install4j.runtime.beans.actions.desktop.CreateProgramGroupAction;
import com.install4j.runtime.beans.actions.desktop.RegisterAddRemoveAction;
import com.install4j.runtime.beans.actions.misc.LoadResponseFileAction;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesAction;
import com.install4j.runtime.beans.screens.ComponentsScreen;
import com.install4j.runtime.beans.screens.FinishedScreen;
import com.install4j.runtime.beans.screens.InstallationDirectoryScreen;
import com.install4j.runtime.beans.screens.InstallationScreen;
import com.install4j.runtime.beans.screens.WelcomeScreen;

import java.util.ArrayList;
import java.util.List;

public class InstallerScreenFactory extends ScreenFactory {

    /**
     * Reassigned on each addActions call, so it refers to the action from the latest call.
     */
    private ActionConfig privilegesAction;

    @Override
    protected void addScreens(ArrayList<BeanConfig> result, VersionedConfig root) {
        ScreenConfig welcomeScreen = new ScreenConfig(root, new WelcomeScreen());
        welcomeScreen.setActions(createUpdateConfirmActions(root));

        result.add(welcomeScreen);
        InstallationDirectoryScreen bean = new InstallationDirectoryScreen();
        ScreenConfig directoryScreen = new ScreenConfig(root, bean);
        directoryScreen.setActions(createResponseFileActions(root));

        result.add(directoryScreen);
        result.add(new ScreenConfig(root, new ComponentsScreen()));
        ScreenConfig installationScreen = new ScreenConfig(root, new InstallationScreen());
        installationScreen.setActions(createInstallActions(root));
        result.add(installationScreen);
        result.add(new ScreenConfig(root, new FinishedScreen()));
    }

    @Override
    protected void addActions(ArrayList<BeanConfig> result, VersionedConfig root) {
        privilegesAction = new ActionConfig(root, new RequestPrivilegesAction());
        result.add(privilegesAction);
    }

    @Override
    protected boolean shouldSort() {
        return true;
    }

    private List<BeanConfig> createUpdateConfirmActions(VersionedConfig root) {
        ArrayList<BeanConfig> actions = new ArrayList<>();
        LoadResponseFileAction responseFileAction = new LoadResponseFileAction();
        // Lists sys.installationDir as an excluded variable of the loaded response file.
        responseFileAction.setExcludedVariables(new String[]{"sys.installationDir"});
        ActionConfig responseFileActionConfig = new ActionConfig(root, responseFileAction);
        // This action runs only when the boolean variable sys.confirmedUpdateInstallation is true.
        // The directory screen's copy uses a different condition.
        responseFileActionConfig.setConditionExpression("context.getBooleanVariable(\"sys.confirmedUpdateInstallation\")");
        responseFileActionConfig.setRollbackBarrier(true);
        actions.add(responseFileActionConfig);
        return actions;
    }

    private List<BeanConfig> createResponseFileActions(VersionedConfig root) {
        ArrayList<BeanConfig> actions = new ArrayList<>();
        LoadResponseFileAction responseFileAction = new LoadResponseFileAction();
        responseFileAction.setExcludedVariables(new String[]{"sys.installationDir"});
        ActionConfig responseFileActionConfig = new ActionConfig(root, responseFileAction);
        // Runs only when the variable sys.responseFile is null, unlike the welcome screen's
        // action, which depends on update confirmation.
        responseFileActionConfig.setConditionExpression("context.getVariable(\"sys.responseFile\") == null");
        responseFileActionConfig.setRollbackBarrier(true);
        actions.add(responseFileActionConfig);
        return actions;
    }

    private List<BeanConfig> createInstallActions(VersionedConfig root) {
        ArrayList<BeanConfig> installActions = new ArrayList<>();
        // The actions are added in this order: install files, create program group, register
        // add/remove entry.
        installActions.add(new ActionConfig(root, new InstallFilesAction()));
        installActions.add(new ActionConfig(root, new CreateProgramGroupAction()));
        installActions.add(new ActionConfig(root, new RegisterAddRemoveAction()));
        return installActions;
    }

}
