/*
 * Describes the HTML or plain text display form component. It passes its name, description, the
 * string "text" and the component class to AbstractHtmlDisplayFormComponentBeanInfo and adds no
 * properties of its own.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.HtmlDisplayFormComponent;

@InheritedBeanInfo
public class HtmlDisplayFormComponentBeanInfo extends AbstractHtmlDisplayFormComponentBeanInfo {

    public static final String NAME = "HTML or text display";

    public HtmlDisplayFormComponentBeanInfo() {
        super(NAME,
                "A scroll panel that displays HTML or plain text. " +
                        "The HTML or plain text is easily localizable because the file selection allows you to enter separate files for all supported languages.",
                "text", HtmlDisplayFormComponent.class);
    }
}
