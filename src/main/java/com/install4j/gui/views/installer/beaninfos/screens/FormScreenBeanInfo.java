/*
 * Describes the general form screen to the editor: named Form, with no category or sort key, bound
 * to FormScreen.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.screens.FormScreen;

@InheritedBeanInfo
public class FormScreenBeanInfo extends AbstractFormScreenBeanInfo {

    public FormScreenBeanInfo() {
        super("Form", getGenericDescription("A form"), null, null, FormScreen.class);
    }

}
