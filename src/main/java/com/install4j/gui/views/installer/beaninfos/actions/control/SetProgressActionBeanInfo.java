/*
 * Describes the progress-bar action. Its main property chooses the kind of change, and each value
 * property is shown only for the change kinds that read it. restrictToChangeTypes makes each value
 * property a child of the change-type property and installs a visibility test that compares the
 * parent's current value against a fixed list. The percent value applies to adding or setting a
 * percentage, and both timer properties apply only to starting a timer.
 */
package com.install4j.gui.views.installer.beaninfos.actions.control;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.control.ProgressChangeType;
import com.install4j.runtime.beans.actions.control.SetProgressAction;

@InheritedBeanInfo
public class SetProgressActionBeanInfo extends SystemActionBeanInfo {
    private static final String PROGRESS_CHANGE_TYPE_PROPERTY = "progressChangeType";
    private static final String PERCENT_VALUE_PROPERTY = "percentValue";
    private static final String TIMER_PERIOD_PROPERTY = "timerPeriod";
    private static final String TIMER_MAX_PERCENT_VALUE_PROPERTY = "timerMaxPercentValue";

    public SetProgressActionBeanInfo() {
        super("Set the progress bar", "Change the value of the progress bar or set it to indeterminate mode.",
                "Control", true, false, null, SetProgressAction.class);
        setDefaultActionElevationType(ActionElevationType.NONE, true);
        // Registered first and without a parent, because the three descriptors below name it as
        // their parent.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROGRESS_CHANGE_TYPE_PROPERTY, getBeanClass(),
                "Type of change", "Change the progress bar either to a percentage value, add progress, set it to indeterminate mode, start a timer, or return from indeterminate mode and show the last percentage value."));
        addPropertyDescriptor(restrictToChangeTypes(Install4JPropertyDescriptor.create(PERCENT_VALUE_PROPERTY, getBeanClass(),
                "Percent value", "The progress value from 0 to 100. This property is only used when a percentage value is set or added."),
                new ProgressChangeType[] {ProgressChangeType.ADD_PERCENT, ProgressChangeType.SET_PERCENT}));
        addPropertyDescriptor(restrictToChangeTypes(Install4JPropertyDescriptor.create(TIMER_PERIOD_PROPERTY, getBeanClass(),
                "Timer period", "The time in milliseconds for one percent. This property is only used when the timer is started."),
                new ProgressChangeType[] {ProgressChangeType.SET_TIMER}));
        addPropertyDescriptor(restrictToChangeTypes(Install4JPropertyDescriptor.create(TIMER_MAX_PERCENT_VALUE_PROPERTY, getBeanClass(),
                "Timer maximum value", "The maximum progress value to be set by the timer. This property is only used when the timer is started."),
                new ProgressChangeType[] {ProgressChangeType.SET_TIMER}));
    }

    // Shows the property only while the selected change type is one of the given types
    private Install4JPropertyDescriptor restrictToChangeTypes(Install4JPropertyDescriptor property, ProgressChangeType[] applicableTypes) {
        // The discriminator receives this parent's value, so the parent must be the change-type
        // property for the cast below to hold.
        property.setParentProperty(PROGRESS_CHANGE_TYPE_PROPERTY);
        // The lambda keeps a reference to applicableTypes rather than a copy, so each caller
        // passes its own array literal.
        property.setVisibilityDiscriminator((bean, parentValue) -> {
            // A null value casts to null and matches no constant, so the property is hidden while
            // no type is selected. A value of any other type would throw ClassCastException.
            ProgressChangeType selectedType = (ProgressChangeType) parentValue;
            // Identity comparison is enough for enum constants. For example, with SET_TIMER
            // selected the percent value's list {ADD_PERCENT, SET_PERCENT} has no match and that
            // property is hidden, while both timer properties match and are shown.
            for (ProgressChangeType applicableType : applicableTypes) {
                if (selectedType == applicableType) {
                    return true;
                }
            }
            // Also reached at once for an empty list, which would hide the property for every
            // selection.
            return false;
        });
        return property;
    }
}
