/*
 * Describes the progress-bar action. The constructor adds the change type property and three
 * dependent properties, each nested under the change type by restrictToChangeTypes so it appears
 * only for matching types, then registers the ProgressChangeType enum. The percent value shows for
 * SET_PERCENT and ADD_PERCENT, and the two timer properties only for SET_TIMER. No validator is
 * implemented, so no values are rejected here.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionPropertyHelper;
import com.install4j.runtime.beans.actions.control.ProgressChangeType;
import com.install4j.runtime.beans.actions.control.SetProgressAction;

public class SetProgressActionBeanInfo extends ActionBeanInfo {

  private final static String CHANGE_TYPE_PROPERTY = "progressChangeType";
  private final static String PERCENT_VALUE_PROPERTY = "percentValue";
  private final static String TIMER_PERIOD_PROPERTY = "timerPeriod";
  private final static String TIMER_MAX_PERCENT_PROPERTY = "timerMaxPercentValue";

  public SetProgressActionBeanInfo() {
    super("Set the progress bar",
        "Change the value of the progress bar or set it to indeterminate mode.",
        "Control", true, false, null, SetProgressAction.class);

    addPropertyDescriptor(Install4JPropertyDescriptor.create(CHANGE_TYPE_PROPERTY, getBeanClass(), "Type of change", "Change the progress bar either to a percentage value, add progress, set it to indeterminate mode, start a timer, or return from indeterminate mode and show the last percentage value."));
    // Example: with the change type set to ADD_PERCENT, the discriminator finds it in this
    // two-element array and shows the field; with SET_TIMER it is hidden.
    addPropertyDescriptor(restrictToChangeTypes(Install4JPropertyDescriptor.create(PERCENT_VALUE_PROPERTY, getBeanClass(), "Percent value", "The progress value from 0 to 100. This property is only used when a percentage value is set or added."), new ProgressChangeType[]{ProgressChangeType.ADD_PERCENT, ProgressChangeType.SET_PERCENT}));
    addPropertyDescriptor(restrictToChangeTypes(Install4JPropertyDescriptor.create(TIMER_PERIOD_PROPERTY, getBeanClass(), "Timer period", "The time in milliseconds for one percent. This property is only used when the timer is started."), new ProgressChangeType[]{ProgressChangeType.SET_TIMER}));
    addPropertyDescriptor(restrictToChangeTypes(Install4JPropertyDescriptor.create(TIMER_MAX_PERCENT_PROPERTY, getBeanClass(), "Timer maximum value", "The maximum progress value to be set by the timer. This property is only used when the timer is started."), new ProgressChangeType[]{ProgressChangeType.SET_TIMER}));

    ActionPropertyHelper.registerEnumTypes(new Class[] {ProgressChangeType.class}, this);
  }

  // Nests the descriptor under the change type property and shows it only for the given change types
  private Install4JPropertyDescriptor restrictToChangeTypes(Install4JPropertyDescriptor descriptor, final ProgressChangeType[] changeTypes) {
    // Making the change type the parent ties this descriptor to it, and the check below compares
    // the value it receives against the allowed types.
    descriptor.setParentProperty(CHANGE_TYPE_PROPERTY);
    // changeTypes is declared final so this anonymous class can capture it.
    descriptor.setVisibilityDiscriminator(new VisibilityDiscriminator() {
      public boolean isVisible(Bean bean, Object value) {
        // The cast assumes the value passed in is a ProgressChangeType; a null value matches no
        // entry and so hides the property.
        ProgressChangeType selectedType = (ProgressChangeType) value;
        for (ProgressChangeType progressChangeType : changeTypes) {
          // Identity comparison is enough because each enum constant exists once.
          if (selectedType == progressChangeType) return true;
        }
        return false;
      }
    });
    // Returns the descriptor it was given, so callers can wrap a create call inline.
    return descriptor;
  }
}
