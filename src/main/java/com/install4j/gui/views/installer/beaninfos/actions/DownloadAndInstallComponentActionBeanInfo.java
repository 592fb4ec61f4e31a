/*
 * Declares the editable properties and validation for an action that fetches one downloadable
 * installation component and installs it. It reuses both shared helpers from
 * AbstractInstallFilesActionBeanInfo. The constructor adds the component selector, then the
 * per-file scripts, then a progress flag. After those come the common flags, and last a flag shown
 * only in the macOS category. Validation requires only a component to be chosen.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.InstallerGui;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.actions.DownloadAndInstallComponentAction;

import javax.swing.Icon;

@InheritedBeanInfo
public class DownloadAndInstallComponentActionBeanInfo extends AbstractInstallFilesActionBeanInfo implements BeanValidator {

    /**
     * Both icons are loaded once, when the class is initialised, and every instance shares them.
     */
    private final static Icon SMALL_ICON = InstallerGui.loadIcon("component_install_16.png");
    private final static Icon LARGE_ICON = InstallerGui.loadIcon("component_install_24.png");
    private final static String COMPONENT_ID = "componentId";
    private final static String SHOW_PROGRESS = "showProgress";
    private final static String INSTALL_IN_SINGLE_BUNDLE = "installInSingleBundle";

    public DownloadAndInstallComponentActionBeanInfo() {
        // The category is null and the files position is null. The flags enable the action for
        // installers but not for uninstallers.
        super("Download and install component", "Download a specified downloadable component and " +
                "install it. This action only works for installation components that have been marked " +
                "as \"downloadable\" on the \"Options\" tab of the " +
                "installation component configuration." +
                "<p><b>Note:</b> The \"Install Files\" action already downloads and installs all " +
                "selected downloadable installation components. This action is intended for scenarios " +
                "where an installation component has to be downloaded after the \"Install files\" " +
                "action has run. For example, you could use this in a custom installer application to " +
                "install optional files.</p>", null, true, false, null, DownloadAndInstallComponentAction.class);

        // The third string argument is handed to the descriptor factory along with the name, label
        // and description.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(COMPONENT_ID, getBeanClass(), "Installation component",
                "The installation component to be downloaded. Only downloadable installation components are displayed",
                "downloadableComponent"));

        // The scripts are registered before the progress flag, and the common flags after it,
        // which sets the sequence in which the descriptors are added.
        addCommonScriptDescriptors();

        addPropertyDescriptor(Install4JPropertyDescriptor.create(SHOW_PROGRESS, getBeanClass(), "Show progress",
                "If selected, and a progress bar is available on the current screen, the action will show " +
                        "its progress in the progress bar."));

        addCommonAdditionalProperties();

        // The macCategory wrapper places this flag with the macOS-specific properties.
        addPropertyDescriptor(PropertyCategories.macCategory(Install4JPropertyDescriptor.create(INSTALL_IN_SINGLE_BUNDLE, getBeanClass(), "Install in single bundle",
                "This option only applies to single bundle media types. If selected, files will be " +
                        "resolved inside the bundle. In this case, the behavior is equivalent to the " +
                        "\"Install files\" action. If not selected, files will be resolved like specified in " +
                        "the distribution tree. A \"Directory resolver\" script can be used to specify a useful " +
                        "installation location.")));

        setIcons(SMALL_ICON, LARGE_ICON);
    }

    /**
     * Only componentId is checked. Every other property may be left empty without failing
     * validation.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(COMPONENT_ID, bean);
    }
}
