/*
 * Abstract base for the bean infos of layout groups: its constructor registers the descriptors
 * that every concrete layout group shares, and subclasses add their own after calling super. The
 * image file property is the parent of the anchor, edge, edge background, insets, overlap and edge
 * border properties, and border sides is the parent of border color, width and title. Each child's
 * visibility discriminator is a lambda that receives the bean and the parent's value. A child is
 * therefore offered only when that value, and for some children the bean's current anchor or
 * overlap setting, makes it relevant; the title, for example, needs all four border flags (value
 * 15).
 */
package com.install4j.gui.views.installer.beaninfos.groups;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Anchor;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.formcomponents.BorderSides;
import com.install4j.runtime.beans.groups.LayoutManagerGroup;

public abstract class LayoutManagerGroupBeanInfo extends FormComponentGroupBeanInfo{
    private static final String CELL_SPACING = "cellSpacing";
    /**
     * Public, unlike the other names, so code outside this class can refer to the image file
     * property by name.
     */
    public static final String PROPERTY_IMAGE_FILE = "imageFile";
    private static final String IMAGE_ANCHOR = "imageAnchor";
    private static final String IMAGE_EDGE_AXIS_TYPE = "imageEdgeAxisType";
    private static final String IMAGE_EDGE_BACKGROUND_COLOR = "imageEdgeBackgroundColor";
    private static final String IMAGE_OVERLAP = "imageOverlap";
    private static final String BACKGROUND_COLOR = "backgroundColor";
    private static final String FOREGROUND_COLOR = "foregroundColor";
    private static final String IMAGE_INSETS = "imageInsets";
    private static final String IMAGE_EDGE_BORDER = "imageEdgeBorder";
    private static final String IMAGE_EDGE_BORDER_COLOR = "imageEdgeBorderColor";
    private static final String IMAGE_EDGE_BORDER_WIDTH = "imageEdgeBorderWidth";
    private static final String BORDER_SIDES = "borderSides";
    private static final String BORDER_TITLE = "borderTitle";
    private static final String BORDER_COLOR = "borderColor";
    private static final String BORDER_WIDTH = "borderWidth";

    /**
     * beanClass is bounded to LayoutManagerGroup, and the visibility lambdas below rely on that
     * bound when they cast the bean to read its anchor and overlap settings.
     */
    protected LayoutManagerGroupBeanInfo(String name, @Localized String description, Class<? extends LayoutManagerGroup> beanClass) {
        super(name, description, beanClass);
        // Only cell spacing is wrapped in categoryLayout here; the image, color and border
        // descriptors are added without it.
        addPropertyDescriptor(categoryLayout(Install4JPropertyDescriptor.create(CELL_SPACING, getBeanClass(), "Cell spacing", "The cell spacing determines how many pixels are inserted between single components in the layout group.")));
        // Selection is limited to files and filtered by the shared image extensions. This
        // descriptor is the parent of the image sub-properties below, which stay hidden while it
        // holds null or an empty value.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_IMAGE_FILE, getBeanClass(), "Image File", "An image that is shown on the edge or as a background. Apart from an image that is anchored to the center of the group, the image can optionally cut off an entire edge from the group. In that case it is possible to set a background color for the edge stripe so that the image can blend into the surroundings. Can be empty.<p>To add a high-resolution image, create a file with double the resolution and an additional <tt>@2x</tt> after the name (e.g. <tt>image.png</tt> and <tt>image@2x.png</tt>) next to the selected image. To use different images in dark mode, add files with an additional <tt>_dark</tt> suffix (e.g. <tt>image_dark.png</tt> and <tt>image@2x_dark.png</tt>)</p><p>The install4j runtime JAR file <tt>i4jruntime.jar</tt> contains a number of image files that you can reference here by prefixing the icon file name with \"icon:\". For example, <tt>icon:lock_open_32.png</tt> loads a 32x32 icon showing an open lock.</p>",
                FileSelectionMode.FILES_ONLY, CommonProperties.imageFileExtensions, "Image files")
        );
        // The discriminator receives the parent's value as object, so isSet keeps the anchor
        // hidden until an image file is chosen.
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(IMAGE_ANCHOR, getBeanClass(), "Image anchor", "The anchor where the image will be attached to in the layout group. If " + Anchor.CENTER + " is chosen, the image is always displayed in the background.")
                        .setParentProperty(PROPERTY_IMAGE_FILE).setVisibilityDiscriminator((bean, object) -> isSet(object)));
        // Both tests must pass: for example, with an image set but a non-corner anchor, isCorner()
        // returns false and the edge choice stays hidden.
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(IMAGE_EDGE_AXIS_TYPE, getBeanClass(), "Image edge", "For corner anchors, you have to select either the horizontal or the vertical edge that will optionally be filled with the image edge background color and that will be cut of from the layout group if the image is not displayed in the background.")
                        .setParentProperty(PROPERTY_IMAGE_FILE)
                        .setVisibilityDiscriminator((bean, object) -> isSet(object) && ((LayoutManagerGroup)bean).getImageAnchor().isCorner()));
        // Hidden for the CENTER anchor, consistent with the description text built from
        // Anchor.CENTER.
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(IMAGE_EDGE_BACKGROUND_COLOR, getBeanClass(), "Image edge background color", "The background color that the image edge should be filled with. If the image terminates with the same color, the image will blend with the background and the entire edge will look like a single visual element.<p>Not available if the anchor is set to \"" + Anchor.CENTER + "\"</p>")
                        .setParentProperty(PROPERTY_IMAGE_FILE)
                        .setVisibilityDiscriminator((bean, object) -> isSet(object) && ((LayoutManagerGroup)bean).getImageAnchor() != Anchor.CENTER));

        // Insets depend only on an image being set, so they stay visible for every anchor, CENTER
        // included.
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(IMAGE_INSETS, getBeanClass(), "Image insets", "The insets around the image. The format is top;left;bottom;right, use the drop-down button at the right side to show the insets editor.")
                        .setParentProperty(PROPERTY_IMAGE_FILE).setVisibilityDiscriminator((bean, object) -> isSet(object)));
        // Uses the same rule as the edge background color: an image must be set and the anchor
        // must not be CENTER.
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(IMAGE_OVERLAP, getBeanClass(), "Overlap with contained components", "If selected, the image will by used as a background image and form components contained in the layout group will overlap with the image. Otherwise, the image edge will be cut off from the layout group and form components will not overlap with the image. In that case, the insets of the layout group will be applied to the actual content area that excludes the image edge.<p>Not available if the anchor is set to \"" + Anchor.CENTER + "\"</p>")
                        .setParentProperty(PROPERTY_IMAGE_FILE)
                        .setVisibilityDiscriminator((bean, object) -> isSet(object) && ((LayoutManagerGroup)bean).getImageAnchor() != Anchor.CENTER));
        // The third test reads the overlap flag from the bean, so switching overlap on hides this
        // property.
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(IMAGE_EDGE_BORDER, getBeanClass(), "Image edge border", "If selected, the image edge will be separated by a line border from the content area. <p>Not available if the image overlaps the contained components.</p>")
                        .setParentProperty(PROPERTY_IMAGE_FILE)
                        .setVisibilityDiscriminator((bean, object) -> {
                            LayoutManagerGroup layoutManagerGroup = (LayoutManagerGroup)bean;
                            // All three conditions must hold: an image that is set, an anchor that
                            // is not CENTER and overlap switched off gives true; switching overlap
                            // on gives false.
                            return isSet(object) && layoutManagerGroup.getImageAnchor() != Anchor.CENTER && !layoutManagerGroup.isImageOverlap();
                        }));
        // Parented to the edge border rather than to the image file. No discriminator is attached
        // here, unlike on the image sub-properties.
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(IMAGE_EDGE_BORDER_COLOR, getBeanClass(), "Image edge border color", "The color of the image edge border. Leave empty to choose the default separator color of the current look and feel.")
                        .setParentProperty(IMAGE_EDGE_BORDER));
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(IMAGE_EDGE_BORDER_WIDTH, getBeanClass(), "Image edge border width", "The width of the image edge border in pixels.")
                        .setParentProperty(IMAGE_EDGE_BORDER));
        // These are top-level descriptors with no parent and no discriminator, and an empty value
        // is allowed.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(BACKGROUND_COLOR, getBeanClass(), "Background color", "The background color of the layout group. Can be empty."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(FOREGROUND_COLOR, getBeanClass(), "Foreground color", "The foreground color of the layout group. Can be empty. If set, all contained form components will use this foreground color except those that have an explicitly configured foreground color."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(BORDER_SIDES, getBeanClass(), "Border sides", "On which sides a line border should be painted around the form component, a list of \"top\", \"right\", \"bottom\" and \"left\", separated by semicolons. Use the drop-down button to select the sides visually."));
        // Color and width appear once any border sides value exists. The test checks only for
        // null, not for an empty string as isSet would.
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(BORDER_COLOR, getBeanClass(), "Border color", "The color of the drawn border sides. Leave empty to choose the default separator color of the current look and feel.")
                        .setParentProperty(BORDER_SIDES).setVisibilityDiscriminator((bean, object) -> object != null));
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(BORDER_WIDTH, getBeanClass(), "Border width", "The width of the drawn border sides in pixels.")
                        .setParentProperty(BORDER_SIDES).setVisibilityDiscriminator((bean, object) -> object != null));
        // the title is only shown when all four border sides are drawn
        addPropertyDescriptor(Install4JPropertyDescriptor.create(BORDER_TITLE, getBeanClass(), "Border title", "A title that is displayed in the top-left corner of the border. Leave empty if no title should be displayed.")
                .setParentProperty(BORDER_SIDES).setVisibilityDiscriminator((bean, object) -> object != null && ((BorderSides)object).getBorderFlags() == 15));
    }

    /**
     * Treats both null and a value whose toString is empty as unset. An image file cleared to an
     * empty string therefore hides the dependent image properties just as null does.
     */
    private boolean isSet(Object object) {
        return object != null && object.toString().length() > 0;
    }
}
