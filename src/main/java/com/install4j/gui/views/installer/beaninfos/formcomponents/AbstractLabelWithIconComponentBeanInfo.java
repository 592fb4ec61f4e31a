/*
 * Extends the label properties with an icon file and an icon-to-text gap for components whose
 * label can show an image. Both constructors register all label properties right after the
 * superclass constructor. They use the prefix from getLabelCategoryPrefix and leave out the text
 * property when hasLabelTextProperty returns false. A nine-argument addLabelProperties overload
 * first delegates to the inherited seven-argument version for text, color and font. It then adds
 * the icon descriptors to the same category.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.formcomponents.AbstractLabelWithIconComponent;

public abstract class AbstractLabelWithIconComponentBeanInfo extends AbstractLabelComponentBeanInfo {
    protected static final String PROPERTY_LABEL_ICON_FILE = "labelIconFile";
    private static final String PROPERTY_ICON_TEXT_GAP = "iconTextGap";

    protected AbstractLabelWithIconComponentBeanInfo(String name, @Localized String displayName, String description, Integer tabIndex, Class<? extends AbstractLabelWithIconComponent> beanClass) {
        super(name, displayName, description, tabIndex, beanClass);

        // Runs before any subclass constructor body or field initializer, so overrides of
        // getLabelCategoryPrefix and hasLabelTextProperty must not depend on subclass fields.
        addIconLabelProperties();
    }

    protected AbstractLabelWithIconComponentBeanInfo(String name, @Localized String displayName, String description, Integer tabIndex, Class<? extends AbstractLabelWithIconComponent> beanClass, Class beanCustomizerClass) {
        super(name, displayName, description, tabIndex, beanClass, beanCustomizerClass);

        // The customizer variant registers exactly the same properties; only the super call
        // differs.
        addIconLabelProperties();
    }

    private void addIconLabelProperties() {
        // Argument order follows the nine-parameter overload, with the icon file and gap names
        // placed between the text and color names.
        addLabelProperties(getLabelCategoryPrefix(), hasLabelTextProperty() ? PROPERTY_LABEL_TEXT : null, PROPERTY_LABEL_ICON_FILE, PROPERTY_ICON_TEXT_GAP, PROPERTY_LABEL_COLOR, PROPERTY_LABEL_FONT, PROPERTY_LABEL_FONT_TYPE, PROPERTY_LABEL_FONT_STYLE, PROPERTY_LABEL_FONT_SIZE_PERCENT);
    }

    /**
     * Returning false passes a null text name, which makes the inherited method skip the text
     * descriptor while keeping icon, color and font.
     */
    protected boolean hasLabelTextProperty() {
        return true;
    }

    protected void addLabelProperties(String labelCategoryPrefix, String labelTextPropertyName, String labelIconPropertyName, String labelIconGapPropertyName, String labelColorPropertyName, String labelFontPropertyName, String labelFontTypePropertyName, String labelFontStylePropertyName, String labelFontSizePercentPropertyName) {
        // Text, color and font descriptors are registered first, so the icon file and gap
        // descriptors come after them in registration order.
        addLabelProperties(labelCategoryPrefix, labelTextPropertyName, labelColorPropertyName, labelFontPropertyName, labelFontTypePropertyName, labelFontStylePropertyName, labelFontSizePercentPropertyName);

        // Recomputes the same lower-cased wording as the inherited method, e.g. a null prefix
        // gives "label" and "Password" gives "password label".
        String labelDescriptor = ((labelCategoryPrefix == null) ? "" : (labelCategoryPrefix.toLowerCase() + " ")) + "label";

        FilePropertyDescriptor iconFileDescriptor = FilePropertyDescriptor.create(labelIconPropertyName, getBeanClass(), "Icon",
                "An image file with an icon for the " + labelDescriptor + " label. Can be empty.<p>To add a high-resolution image, create a file with double the resolution and an additional <tt>@2x</tt> after the name (e.g. <tt>image.png</tt> and <tt>image@2x.png</tt>) next to the selected image. To use different images in dark mode, add files with an additional <tt>_dark</tt> suffix (e.g. <tt>image_dark.png</tt> and <tt>image@2x_dark.png</tt>)</p><p>The install4j runtime JAR file <tt>i4jruntime.jar</tt> contains a number of image files that you can reference here by prefixing the icon file name with \"icon:\". For example, <tt>icon:lock_open_32.png</tt> loads a 32x32 icon showing an open lock.</p>", FileSelectionMode.FILES_ONLY,
                CommonProperties.imageFileExtensions, "Image files");

        // The icon file accepts files only, filtered by CommonProperties.imageFileExtensions, and
        // joins the prefix-derived label category.
        addPropertyDescriptor(categoryLabel(iconFileDescriptor, labelCategoryPrefix));
        Install4JPropertyDescriptor iconTextGapDescriptor = Install4JPropertyDescriptor.create(labelIconGapPropertyName, getBeanClass(), "Icon-text gap", "The gap between the " + labelDescriptor + " icon and the " + labelDescriptor + " text in pixels.");
        // The gap descriptor shares that category, so icon settings stay next to the other label
        // settings whether or not a prefix is used.
        addPropertyDescriptor(categoryLabel(iconTextGapDescriptor, labelCategoryPrefix));
    }
}
