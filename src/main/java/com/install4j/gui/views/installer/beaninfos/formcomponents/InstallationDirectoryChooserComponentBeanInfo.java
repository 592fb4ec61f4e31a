/*
 * Describes the installation directory chooser. It is filed under special selectors, adds the
 * shared disk space descriptors through DiskSpaceProperties and reports itself as focusable.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.gui.views.installer.beaninfos.helpers.DiskSpaceProperties;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.InstallationDirectoryChooserComponent;

@InheritedBeanInfo
public class InstallationDirectoryChooserComponentBeanInfo extends LeadingLabelComponentBeanInfo {
    private static final Class<InstallationDirectoryChooserComponent> COMPONENT_CLASS = InstallationDirectoryChooserComponent.class;

    public InstallationDirectoryChooserComponentBeanInfo() {
        super("Installation directory chooser",
                "An installation directory chooser with an optional display of required" +
                        " and free space. The user selection is set as the installation directory.",
                FormComponentCategories.SPECIAL_SELECTORS, null, COMPONENT_CLASS);
        // Adds the disk space descriptors to this bean info after the superclass constructor has
        // set up the leading label.
        DiskSpaceProperties.addDiskSpaceProperties(this, null, true);
    }

    /**
     * Overrides the base hook with a constant true, marking this component as able to take focus.
     */
    @Override
    protected boolean isFocusable() {
        return true;
    }
}
