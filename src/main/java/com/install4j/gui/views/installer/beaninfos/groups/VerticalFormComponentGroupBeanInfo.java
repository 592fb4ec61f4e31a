/*
 * Describes a vertical form component group for the editor. The layout-group base registers the
 * shared spacing, image, color and border properties, and the constructor then adds one
 * layout-category property and sets the icons.
 */
package com.install4j.gui.views.installer.beaninfos.groups;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.InstallerGui;
import com.install4j.runtime.beans.groups.VerticalFormComponentGroup;

import javax.swing.Icon;

public class VerticalFormComponentGroupBeanInfo extends LayoutManagerGroupBeanInfo {
    public static final Icon ICON_16 = InstallerGui.loadIcon("layout_vertical_16.png");
    public static final Icon ICON_24 = InstallerGui.loadIcon("layout_vertical_24.png");
    private static final String MAKE_SAME_WIDTH = "makeSameWidth";

    public VerticalFormComponentGroupBeanInfo() {
        super("Vertical group", "A vertical form component group contains one or more form components that are distributed along the vertical axis.", VerticalFormComponentGroup.class);
        // Counterpart of the horizontal group's same-height option; it is placed in the layout
        // category beside cell spacing.
        addPropertyDescriptor(categoryLayout(Install4JPropertyDescriptor.create(MAKE_SAME_WIDTH, getBeanClass(), "Make children same width", "If all contained elements should have the same width.")));
        setIcons(ICON_16, ICON_24);
    }
}
