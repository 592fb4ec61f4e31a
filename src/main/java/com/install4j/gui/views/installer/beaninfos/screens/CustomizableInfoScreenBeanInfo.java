/*
 * Template that shows text to the user, built as a header label, an HTML display and a console
 * handler that waits for Enter. It reports a vertical-fill preference of true.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.FormComponentUtil2;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.screens.CustomizableInfoScreen;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class CustomizableInfoScreenBeanInfo extends FormTemplateBeanInfo {
    private static final Class<CustomizableInfoScreen> screenClass = CustomizableInfoScreen.class;

    public CustomizableInfoScreenBeanInfo() {
        // Uses the longer constructor, placing the template in "Form templates" with a null sort
        // key.
        super("Display text", "A form that displays text to the user, either plain text or HTML. All displayed messages are configurable.", "Form templates", null, screenClass);
    }

    @NotNull
    @Override
    public List<BeanConfig> createFormComponentConfigs(ProjectConfig config, List<BeanConfig> oldFormComponents) {
        List<BeanConfig> result = new ArrayList<BeanConfig>();
        // Three entries in fixed order: the header and the HTML display are derived from the old
        // components, while the console handler is always created fresh from the config. Other old
        // components are dropped.
        result.add(FormComponentUtil2.createExportedHeaderLabelComponent(config, oldFormComponents));
        result.add(FormComponentUtil2.createExportedHtmlDisplayComponent(config, oldFormComponents));
        result.add(FormComponentUtil2.createWaitForEnterConsoleHandlerComponent(config));
        return result;
    }

    /**
     * Overrides the base hook to report true for this template, as the program group template also
     * does.
     */
    @Override
    protected boolean isFillVertical() {
        return true;
    }
}
