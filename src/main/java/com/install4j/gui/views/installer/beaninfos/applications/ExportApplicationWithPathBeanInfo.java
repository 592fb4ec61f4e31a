/*
 * Gives the path application bean an editor bean info with an empty name and description, passing
 * true as the superclass flag.
 */
package com.install4j.gui.views.installer.beaninfos.applications;

import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beanedit.PathApplication;

@InheritedBeanInfo
public class ExportApplicationWithPathBeanInfo extends ApplicationWithPathBeanInfo {
    public ExportApplicationWithPathBeanInfo() {
        super("", "", PathApplication.class, true);
    }

}
