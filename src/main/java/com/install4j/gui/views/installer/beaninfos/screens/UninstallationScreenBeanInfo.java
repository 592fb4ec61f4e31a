/*
 * Describes the uninstallation screen, which shows progress and is meant to hold the
 * uninstallation actions. The constructor also attaches uninstall icons via FileIcons. As a
 * sequence validator, it puts a new instance immediately before the first failure screen and
 * treats the success and failure screens as barriers. Its form content is a single progress
 * component whose initial status message is set to an i18n reference.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.FormComponentUtil2;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.FileIcons;
import com.install4j.runtime.beans.formcomponents.ProgressComponent;
import com.install4j.runtime.beans.screens.UninstallFailureScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class UninstallationScreenBeanInfo extends SystemFormScreenBeanInfo implements SequenceValidator {
    private static final Class<UninstallationScreen> screenClass = UninstallationScreen.class;

    public UninstallationScreenBeanInfo() {
        super("Uninstallation", "The screen that displays displays the uninstallation progress. " +
                "Where possible, uninstallation actions should be added to this screen.", "Standard screens", false, false,
                ScreenSorter.getSortKey(screenClass), screenClass);
        // The icons are added after the super constructor has registered the bean class, so
        // FileIcons operates on a fully set up bean info.
        FileIcons.addUninstallIcons(this);
    }

    @Override
    public int getInsertIndex(Bean bean, List beans) {
        // insert directly before the failure screen
        ListIterator i = beans.listIterator();
        while (i.hasNext()) {
            Object current = i.next();
            if (current instanceof UninstallFailureScreen) {
                // nextIndex() - 1 is the index of the failure screen itself, so inserting there
                // pushes it back by one. For example, [Welcome, Failure] gives 1, producing
                // [Welcome, Uninstallation, Failure].
                return i.nextIndex() - 1;
            }
        }
        // If no failure screen exists, the uninstallation screen is appended at the end.
        return beans.size();
    }

    @Override
    public boolean isBarrier(Bean bean, Bean other) {
        return other instanceof UninstallSuccessScreen || other instanceof UninstallFailureScreen;
    }

    @Override
    @NotNull
    public List<BeanConfig> createFormComponentConfigs(ProjectConfig projectConfig, List<BeanConfig> styleComponentConfigs) {
        List<BeanConfig> formComponentConfigs = new ArrayList<BeanConfig>();
        // Only the progress component is returned; the style configs are consulted solely to
        // obtain that component.
        formComponentConfigs.add(createProgressComponent(projectConfig, styleComponentConfigs));
        return formComponentConfigs;
    }

    private BeanConfig createProgressComponent(ProjectConfig projectConfig, List<BeanConfig> styleComponentConfigs) {
        // The style configs are handed to findOrCreateFormComponent, and the initial message is
        // then set on whichever ProgressComponent instance it returns.
        ProgressComponent component = FormComponentUtil2.findOrCreateFormComponent(styleComponentConfigs, ProgressComponent.class);
        // The ${i18n:...} form is a message reference, so the text shown is resolved from the
        // UninstallerPreparing key rather than fixed here.
        component.setInitialStatusMessage("${i18n:UninstallerPreparing}");
        return new FormComponentItem(projectConfig, component);
    }

}
