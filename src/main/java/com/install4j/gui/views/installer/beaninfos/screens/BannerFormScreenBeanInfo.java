/*
 * Template for a form with the default style "Banner" and a header label at the top. When the form
 * is rebuilt, the header replaces the first old component and the remaining ones follow.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.FormComponentUtil2;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.screens.BannerFormScreen;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class BannerFormScreenBeanInfo extends FormTemplateBeanInfo {

    private static final Class<BannerFormScreen> screenClass = BannerFormScreen.class;

    public BannerFormScreenBeanInfo() {
        super("Banner with header at the top",
                "A form that has \"Banner\" as the default style and a configurable header label at the top.",
                screenClass);
        // New screens of this type start with the style named "Banner".
        setDefaultStyleName("Banner");
    }

    @NotNull
    @Override
    public List<BeanConfig> createFormComponentConfigs(ProjectConfig config, List<BeanConfig> oldFormComponents) {
        List<BeanConfig> result = new ArrayList<BeanConfig>();
        // The header label is derived from the old components as well, so it is built before the
        // first old entry is dropped.
        result.add(FormComponentUtil2.createExportedHeaderLabelComponent(config, oldFormComponents));
        if (oldFormComponents != null) {
            // the first old component is replaced by the new header label
            if (oldFormComponents.size() > 0) {
                // Removes from the caller's list itself, not a copy; e.g. [a, b, c] becomes
                // [header, b, c], an empty list gives [header], and null also gives [header].
                oldFormComponents.remove(0);
            }

            result.addAll(oldFormComponents);
        }
        return result;
    }
}
