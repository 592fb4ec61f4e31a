/*
 * Abstract base for banner screens that, after the standard screen setup, registers two extra
 * properties on the bean class: a banner background colour and a banner image file. Subclasses
 * pass all screen metadata straight to ScreenBeanInfo and inherit these descriptors, so each
 * banner screen type exposes the same banner settings in the same order.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;

public abstract class BannerScreenBeanInfo extends ScreenBeanInfo {
    /**
     * These property names must match properties of the concrete bean class, since the descriptors
     * are created against getBeanClass().
     */
    private static final String bannerBackgroundProperty = "bannerBackground";
    /**
     * Bound to a file chooser that accepts files only, restricted to the image extensions shared
     * through CommonProperties.
     */
    private static final String bannerImageFileProperty = "bannerImageFile";

    protected BannerScreenBeanInfo(String name,
                                   String description,
                                   String category,
                                   boolean canHaveFormComponents,
                                   boolean canHaveFormComponentsInsideConditional,
                                   Integer customSortKey,
                                   Class beanClass,
                                   Class customizerClass) {
        // Must run first so that getBeanClass() returns the class passed in before any descriptor
        // is created.
        super(name, description, category, canHaveFormComponents, canHaveFormComponentsInsideConditional, customSortKey,
                beanClass, customizerClass);

        // background

        addPropertyDescriptor(Install4JPropertyDescriptor.create
                (bannerBackgroundProperty,
                        getBeanClass(),
                        "Background color for banner",
                        "If you specify a custom banner, you might want to adjust the background color of the " +
                                "banner panel, the default value is suitable for the standard banner. Set to \"None\" in " +
                                "order to reset to the default value."));

        // file chooser

        addPropertyDescriptor(FilePropertyDescriptor.create
                (bannerImageFileProperty,
                        getBeanClass(),
                        "Image for banner",
                        "Specify a PNG or GIF image file for your custom banner. Clear to reset to the " +
                                "default banner.",
                        FileSelectionMode.FILES_ONLY,
                        CommonProperties.imageFileExtensions,
                        "Image files"));

    }

}
