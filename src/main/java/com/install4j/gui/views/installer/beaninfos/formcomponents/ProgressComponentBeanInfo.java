/*
 * Describes the progress display form component to the form editor. The constructor registers it
 * under the "Special selectors and displays" category and adds five property descriptors, each
 * bound to ProgressComponent through getBeanClass(). The two message properties are attached with
 * setParentProperty to the visibility flag of their own line, so each initial message is grouped
 * under the switch that shows that line. The property-name constants are public, so other code can
 * name these properties without repeating the strings.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.ProgressComponent;

@InheritedBeanInfo
public class ProgressComponentBeanInfo extends SystemFormComponentBeanInfo {

    /**
     * Each value is passed together with getBeanClass() to Install4JPropertyDescriptor.create, so
     * it has to name a property of ProgressComponent.
     */
    public static final String PROPERTY_HIDE_INITIALLY = "hideInitially";
    public static final String PROPERTY_STATUS_VISIBLE = "statusVisible";
    public static final String PROPERTY_DETAIL_VISIBLE = "detailVisible";
    public static final String PROPERTY_INITIAL_STATUS_MESSAGE = "initialStatusMessage";
    public static final String PROPERTY_INITIAL_DETAIL_MESSAGE = "initialDetailMessage";

    public ProgressComponentBeanInfo() {
        super("Progress display", "An progress display that can show the progress of the actions attached to the containing screen.", "Special selectors and displays", null, ProgressComponent.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_HIDE_INITIALLY, getBeanClass(), "Hide initially", "If selected, the progress bar is hidden when the form is shown. When the actions attached to the screen are executed, the progress bar is made visible."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_STATUS_VISIBLE, getBeanClass(), "Status line visible", "If selected, the status line is visible."));
        // The initial status message is nested under statusVisible through setParentProperty, and
        // the detail message below follows the same pattern under detailVisible.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_INITIAL_STATUS_MESSAGE, getBeanClass(), "Initial status message", "The initial status message displayed by the progress screen. You can change this message with \"Set messages\" actions or by invoking <tt>Context.getProgressInterface().setStatusMessage(\"...\")</tt>.").setParentProperty(ProgressComponentBeanInfo.PROPERTY_STATUS_VISIBLE));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_DETAIL_VISIBLE, getBeanClass(), "Detail line visible", "If selected, the detail line is visible."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_INITIAL_DETAIL_MESSAGE, getBeanClass(), "Initial detail message", "The initial detail message displayed by the progress screen. You can change this message with \"Set messages\" actions or by invoking <tt>Context.getProgressInterface().setDetailMessage(\"...\")</tt>.").setParentProperty(ProgressComponentBeanInfo.PROPERTY_DETAIL_VISIBLE));
    }

}
