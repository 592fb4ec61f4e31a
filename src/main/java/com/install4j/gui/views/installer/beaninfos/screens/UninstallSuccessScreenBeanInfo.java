/*
 * Describes the uninstall success screen. It quits after display by default and uses the "Banner"
 * style. A new success screen is inserted right after the first failure screen, and the
 * uninstallation and failure screens count as barriers. Its generated form content is a label
 * bound to the "successMessage" variable, followed by whatever style component configs are passed
 * in.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.FormComponentUtil2;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.screens.UninstallFailureScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class UninstallSuccessScreenBeanInfo extends SystemFormScreenBeanInfo implements SequenceValidator {
    private static final Class<UninstallSuccessScreen> screenClass = UninstallSuccessScreen.class;

    public UninstallSuccessScreenBeanInfo() {
        super("Uninstallation success", "The screen that is displayed if the uninstallation was completed successfully.", "Standard screens",
                false, false, ScreenSorter.getSortKey(screenClass), screenClass, null);
        // As with the failure screen, the uninstaller ends after this screen by default, so no
        // later screen is reached unless a user changes the setting.
        setDefaultQuitAfterScreen(true);
        setDefaultStyleName("Banner");
    }

    @Override
    public int getInsertIndex(Bean bean, List beans) {
        // insert directly after the failure screen
        ListIterator i = beans.listIterator();
        while (i.hasNext()) {
            Object current = i.next();
            if (current instanceof UninstallFailureScreen) {
                // For example, [Uninstallation, Failure] gives 2. Because the failure screen
                // places itself after the uninstallation screen, the resulting default order is
                // uninstallation, failure, success.
                return i.nextIndex();
            }
        }
        // With no failure screen present, the success screen goes to the end of the list.
        return beans.size();
    }

    @Override
    public boolean isBarrier(Bean bean, Bean other) {
        return other instanceof UninstallationScreen || other instanceof UninstallFailureScreen;
    }

    @Override
    @NotNull
    public List<BeanConfig> createFormComponentConfigs(ProjectConfig projectConfig, List<BeanConfig> styleComponentConfigs) {
        List<BeanConfig> formComponentConfigs = new ArrayList<BeanConfig>();
        formComponentConfigs.add(FormComponentUtil2.createFormVariableLabelComponent("successMessage", false, true, projectConfig));
        // A null style list leaves just the label, so the method still returns the non-null list
        // its annotation promises.
        if (styleComponentConfigs != null) {
            formComponentConfigs.addAll(styleComponentConfigs);
        }
        return formComponentConfigs;
    }
}
