/*
 * Describes the uninstall failure screen to the bean editor. The constructor registers its display
 * name, description, category and sort key, adds one general-category property that decides
 * whether undeleted directories are listed too, and makes the screen quit after display by
 * default. As a sequence validator, it places a newly added failure screen directly after the
 * first uninstallation screen in the list. It also reports the uninstallation and success screens
 * as barriers.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.screens.UninstallFailureScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;

import java.util.List;
import java.util.ListIterator;

@InheritedBeanInfo
public class UninstallFailureScreenBeanInfo extends SystemScreenBeanInfo implements SequenceValidator {
    private static final Class<UninstallFailureScreen> screenClass = UninstallFailureScreen.class;
    private static final String showDirectoriesProperty = "showDirectories";

    public UninstallFailureScreenBeanInfo() {
        super("Uninstallation failure", "The screen that is displayed if the uninstallation was not completed successfully. " +
                "Further information regarding the uninstallation problems is displayed to the user. " +
                "This screen is not shown if the uninstallation was completed successfully or if it is placed before the uninstallation screen. " +
                "The uninstaller will terminate after showing this screen in case of failure.", "Standard screens", false, false, ScreenSorter.getSortKey(screenClass), screenClass);

        // The property is filed under the general category through PropertyCategories, so it
        // appears with the other general settings rather than in a category of its own.
        addPropertyDescriptor(PropertyCategories.generalCategory(Install4JPropertyDescriptor.create(showDirectoriesProperty, getBeanClass(),
                "Show directories", "Also show initially created directories that could not be deleted. " +
                        "If unchecked, only undeleted files will be shown.")));

        // Quitting after this screen is the default because the description promises that the
        // uninstaller terminates once the failure screen has been shown.
        setDefaultQuitAfterScreen(true);
    }

    @Override
    public int getInsertIndex(Bean bean, List beans) {
        // insert directly after the uninstallation screen
        ListIterator i = beans.listIterator();
        while (i.hasNext()) {
            Object current = i.next();
            if (current instanceof UninstallationScreen) {
                // nextIndex() after next() returned the element at index k is k+1. For example,
                // [Welcome, Uninstallation, Success] gives 2, so the failure screen lands between
                // the uninstallation and success screens.
                return i.nextIndex();
            }
        }
        // Without any uninstallation screen, including an empty list, the screen is appended at
        // the end; an empty list yields index 0.
        return beans.size();
    }

    @Override
    public boolean isBarrier(Bean bean, Bean other) {
        // The bean argument is not consulted; only the type of the other screen decides the
        // result.
        return other instanceof UninstallationScreen || other instanceof UninstallSuccessScreen;
    }
}
