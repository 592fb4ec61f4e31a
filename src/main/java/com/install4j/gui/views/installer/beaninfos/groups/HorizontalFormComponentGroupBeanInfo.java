/*
 * Describes the editable properties of a horizontal form component group for a bean editor. The
 * constructor passes a display name, a description and the bean class to the layout-group base,
 * which first registers the shared spacing, image, color and border properties. It then adds two
 * layout-category properties and sets the icons.
 */
package com.install4j.gui.views.installer.beaninfos.groups;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.InstallerGui;
import com.install4j.runtime.beans.groups.HorizontalFormComponentGroup;

import javax.swing.Icon;

public class HorizontalFormComponentGroupBeanInfo extends LayoutManagerGroupBeanInfo{
    /**
     * Each constant is a property name that is passed with getBeanClass() to the descriptor
     * factory.
     */
    private static final String ALIGN_FIRST_LABEL = "alignFirstLabel";
    private static final String MAKE_SAME_HEIGHT = "makeSameHeight";
    /**
     * Both icons are loaded once, when the class initializes, and each instance hands them to
     * setIcons.
     */
    public static final Icon ICON_16 = InstallerGui.loadIcon("layout_horizontal_16.png");
    public static final Icon ICON_24 = InstallerGui.loadIcon("layout_horizontal_24.png");

    public HorizontalFormComponentGroupBeanInfo() {
        super("Horizontal group", "A horizontal form component group contains one or more form components that are distributed along the horizontal axis.",
                HorizontalFormComponentGroup.class);

        // Both descriptors go through categoryLayout, so they share a category with the cell
        // spacing property that the base class registers.
        addPropertyDescriptor(categoryLayout(Install4JPropertyDescriptor.create(ALIGN_FIRST_LABEL, getBeanClass(), "Align first label", "If the horizontal group is directly added to a vertical group or to the top-level of a form, the leading label in the horizontal group is aligned with other leading labels in the vertical parent group. If this alignment is not desired, you can deselect this property.")));
        addPropertyDescriptor(categoryLayout(Install4JPropertyDescriptor.create(MAKE_SAME_HEIGHT, getBeanClass(), "Make children same height", "If all contained elements should have the same height.")));

        setIcons(ICON_16, ICON_24);
    }
}
