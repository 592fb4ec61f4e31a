/*
 * Describes the shut-down-calling-launcher action with two properties, wait and timeout. It has no
 * validator, so no property values are rejected at this level.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.actions.update.ShutdownCallingLauncherAction;

public class ShutdownCallingLauncherActionBeanInfo extends ActionBeanInfo {

  private final static String WAIT_PROPERTY = "wait";
  private final static String TIMEOUT_PROPERTY = "timeout";

  public ShutdownCallingLauncherActionBeanInfo() {
    super("Shut down calling launcher", "Shut down the launcher that called this application if it was started with the com.install4j.api.launcher.ApplicationLauncher API.",
        "Update", true, false, null, ShutdownCallingLauncherAction.class);
    addPropertyDescriptor(Install4JPropertyDescriptor.create(WAIT_PROPERTY, getBeanClass(), "Wait", "If selected the action will wait for the calling launcher to exit."));  
    // Per its help text, timeout counts seconds, only matters when wait is true, and 0 means no
    // timeout; none of this is checked here.
    addPropertyDescriptor(Install4JPropertyDescriptor.create(TIMEOUT_PROPERTY, getBeanClass(), "Timeout", "The timeout in seconds this action will wait if the 'Wait' property is true. If set to 0 there will be no timeout."));
  }
}
