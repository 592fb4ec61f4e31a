/*
 * Describes the customizable banner screen, a banner screen type that accepts form components but
 * not inside conditionals. It adds the shared customizable-screen properties and checks them again
 * on validation.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.screens.CustomizableBannerScreen;

public class CustomizableBannerScreenBeanInfo extends BannerScreenBeanInfo implements BeanValidator {

    private static final Class bannerScreenClass = CustomizableBannerScreen.class;

    public CustomizableBannerScreenBeanInfo() {
        super("Banner screen",
                "A screen that has a banner on the left side and some text on white background on the right side. " +
                        "Banner screens are suitable for start and finish screens.",
                "Customizable screens",
                true, false, null, bannerScreenClass, null);
        // Both flags are true, so the info text property is added and the subtitle is omitted,
        // matching the true flag that validateBean passes.
        CustomizableScreenUtil.initBean(this, true, true);
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        CustomizableScreenUtil.validateProperties(this, bean, true);
    }
}
