/*
 * Gives the path-less plain application bean an editor bean info with an empty name and
 * description.
 */
package com.install4j.gui.views.installer.beaninfos.applications;

import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beanedit.PlainApplication;

@InheritedBeanInfo
public class ExportApplicationBeanInfo extends ApplicationBeanInfo {
    public ExportApplicationBeanInfo() {
        super("", "", PlainApplication.class);
    }
}
