/*
 * Shared setup for form screen bean infos. initBean sets the form-screen icons and adds three
 * layout properties on the bean class, fill horizontally, fill vertically and scrollable, grouped
 * under the "Form" category. It then places the form component customizer before the property
 * list. formDescription is a public text constant that callers can use as the screen description.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.welneria.internal.gui.IconLoader;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScreenBeanInfo;

import javax.swing.Icon;

public class FormScreenUtil {

    /**
     * Public so that every form screen bean info can reuse the same description text.
     */
    public final static String formDescription =
            "A screen where form elements can be configured along the vertical axis. " +
                    "Most types of information that you would like to query from a user during the " +
                    "installation can be easily expressed with this screen.";

    /**
     * Loaded once at class initialisation and shared by every bean info passed to initBean.
     */
    private static final Icon smallIcon = IconLoader.loadIcon("form_screen_16.png");
    private static final Icon largeIcon = IconLoader.loadIcon("form_screen_24.png");

    private static final String fillHorizontallyProperty = "fillHorizontally";
    private static final String fillVerticallyProperty = "fillVertically";
    private static final String scrollableProperty = "scrollable";

    /**
     * Category given to all three layout descriptors, which groups them together in the property
     * editor.
     */
    private static final String formCategory = "Form";

    public static void initBean(ScreenBeanInfo beanInfo) {
        beanInfo.setIcons(smallIcon, largeIcon);

        // Read once so that all three descriptors are created against the same bean class.
        Class beanClass = beanInfo.getBeanClass();

        // fillHorizontally

        beanInfo.addPropertyDescriptor(setFormCategory(Install4JPropertyDescriptor.create
                (fillHorizontallyProperty,
                        beanClass,
                        "Fill horizontally",
                        "If set, the form will fill the entire horizontal extent of the screen. Otherwise, "
                                + "it will be centered horizontally and all form components will not be wider "
                                + "than their preferred widths.")));

        // fillVertically

        beanInfo.addPropertyDescriptor(setFormCategory(Install4JPropertyDescriptor.create
                (fillVerticallyProperty,
                        beanClass,
                        "Fill vertically",
                        "If set, the form will fill the entire vertical extent of the screen. Otherwise, "
                                + "it will be centered vertically. " +
                                "Note that form components always have their preferred heights when the "
                                + "\"Scrollable\" property is selected. If \"Fill vertically\" is selected, the "
                                + "form starts at the top and any remaining space is empty.")));

        // scrollable

        beanInfo.addPropertyDescriptor(setFormCategory(Install4JPropertyDescriptor.create
                (scrollableProperty,
                        beanClass,
                        "Scrollable",
                        "If set, the form will be wrapped in a scroll pane. If not set, certain form components "
                                + "which can grow in the vertical direction (like the text area form component) "
                                + "can claim remaining vertical space. Please note that those components have to "
                                + "be configured accordingly.")));

        // Set after the descriptors are added; it only controls where the form component
        // customizer appears relative to the properties.
        beanInfo.setFormComponentCustomizerPlacement(CustomizerPlacement.BEFORE_PROPERTIES);
        
    }

    /**
     * Changes the descriptor in place and returns it, so the create call can be wrapped without a
     * temporary variable.
     */
    private static Install4JPropertyDescriptor setFormCategory(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory(formCategory);
        return propertyDescriptor;
    }
}
