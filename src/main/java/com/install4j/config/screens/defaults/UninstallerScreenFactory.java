/*
 * Builds the default uninstaller content: four screens and two top-level actions. Only the
 * uninstallation screen gets an attached action list, which holds a single file-uninstall action.
 * shouldSort returns true, so ScreenFactory reorders the screens by sort key after they have been
 * added here.
 */
package com.install4j.config.screens.defaults;

import com.melmedor.config.VersionedConfig;
import com.install4j.config.actions.ActionConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.runtime.beans.actions.UninstallFilesAction;
import com.install4j.runtime.beans.actions.misc.LoadResponseFileAction;
import com.install4j.runtime.beans.actions.misc.RequireInstallerPrivilegesAction;
import com.install4j.runtime.beans.screens.UninstallFailureScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;
import com.install4j.runtime.beans.screens.UninstallWelcomeScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;

import java.util.ArrayList;
import java.util.List;

public class UninstallerScreenFactory extends ScreenFactory {

    @Override
    protected void addScreens(ArrayList<BeanConfig> result, VersionedConfig root) {
        result.add(new ScreenConfig(root, new UninstallWelcomeScreen()));
        ScreenConfig uninstallationScreen = new ScreenConfig(root, new UninstallationScreen());
        uninstallationScreen.setActions(createUninstallActions(root));
        result.add(uninstallationScreen);
        result.add(new ScreenConfig(root, new UninstallSuccessScreen()));
        result.add(new ScreenConfig(root, new UninstallFailureScreen()));
    }

    @Override
    protected void addActions(ArrayList<BeanConfig> result, VersionedConfig root) {

        // Unlike the installer's response-file actions, this one sets no condition, excluded
        // variables or rollback barrier.
        result.add(new ActionConfig(root, new LoadResponseFileAction()));

        result.add(new ActionConfig(root, new RequireInstallerPrivilegesAction()));
    }

    @Override
    protected boolean shouldSort() {
        return true;
    }

    /**
     * Returns a new list on each call, so each screen config owns its own action list.
     */
    private List<BeanConfig> createUninstallActions(VersionedConfig root) {
        ArrayList<BeanConfig> uninstallActions = new ArrayList<>();
        uninstallActions.add(new ActionConfig(root, new UninstallFilesAction()));
        return uninstallActions;
    }
}
