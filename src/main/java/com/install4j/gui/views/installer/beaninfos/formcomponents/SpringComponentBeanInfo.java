/*
 * Describes an invisible spring for layout groups, with one axis property that tells which way it
 * pushes the components that follow. The help text builds the setting names from the AxisType
 * constants by string concatenation, so it shows whatever text those constants convert to.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.AxisType;
import com.install4j.runtime.beans.formcomponents.SpringComponent;

@InheritedBeanInfo
public class SpringComponentBeanInfo extends SystemFormComponentBeanInfo {

    private static final String axisTypeProperty = "axisType";

    public SpringComponentBeanInfo() {
        super("Spring", "An invisible spring that can be used in horizontal and vertical layout groups to push subsequent components to the right or to the bottom", "Labels and spacers", null, SpringComponent.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(axisTypeProperty, getBeanClass(), "Axis", "The direction along which the spring will push subsequent components. In a horizontal layout group, use the \"" + AxisType.HORIZONTAL + "\" setting, in a vertical layout group, use the \"" + AxisType.VERTICAL + "\" setting."));
    }

}
