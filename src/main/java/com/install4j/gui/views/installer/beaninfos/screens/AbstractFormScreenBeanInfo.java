/*
 * Describes the editable properties shared by all form-based installer screens. The constructor
 * registers descriptors for title, subtitle, fill and anchor layout, scrolling and navigation
 * visibility, and puts them into property categories. It then sets the icons. Each anchor property
 * is a child of its fill flag and is shown only while that flag is off. Subclasses pass the
 * concrete FormScreen class whose properties are described, and they may override the icon
 * getters. Validation accepts a bean only when its title is not empty.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.welneria.internal.gui.IconLoader;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.gui.views.installer.screens.ScreenNode;
import com.install4j.runtime.beans.screens.FormScreen;
import com.install4j.runtime.beans.screens.VisibilityForNavigationDirection;

import javax.swing.Icon;

public abstract class AbstractFormScreenBeanInfo extends SystemScreenBeanInfo implements BeanValidator {
    /**
     * Loaded once when the class is initialised and shared by every instance; subclasses supply
     * other icons by overriding the getters, not by changing these fields.
     */
    private static final Icon smallIcon = IconLoader.loadIcon("form_screen_16.png");
    private static final Icon largeIcon = IconLoader.loadIcon("form_screen_24.png");
    public static final String SCROLLABLE_DISPLAY_NAME = "Scrollable";
    public static final String PROPERTY_TITLE = "title";
    public static final String PROPERTY_SUB_TITLE = "subTitle";
    public static final String PROPERTY_FILL_HORIZONTALLY = "fillHorizontally";
    public static final String PROPERTY_FILL_VERTICALLY = "fillVertically";
    public static final String PROPERTY_HORIZONTAL_ANCHOR = "horizontalAnchor";
    public static final String PROPERTY_VERTICAL_ANCHOR = "verticalAnchor";
    public static final String PROPERTY_SCROLLABLE = "scrollable";
    public static final String PROPERTY_VISIBILITY_FOR_NAVIGATION_DIRECTION = "visibilityForNavigationDirection";
    public static final String CATEGORY_FORM = "Form";
    /**
     * Appended to the title and subtitle descriptions; the leading space makes the note read as a
     * separate sentence after the preceding full stop.
     */
    private static final String consoleScreenNote = " This question is also used by the console installer for presenting the screen.";

    /**
     * The screen class must be a FormScreen subtype, because the anchor visibility lambdas cast
     * the edited bean to FormScreen. The two booleans passed up are fixed to true and false for
     * every form screen. The property names are written as literals that equal the PROPERTY_
     * constants above, so renaming a property means changing both.
     */
    protected AbstractFormScreenBeanInfo(String name, @Localized String description, String screenCategoryName, Integer sortKey, Class<? extends FormScreen> screenClass) {
        super(name, description, screenCategoryName, true, false, sortKey, screenClass);
        // Title and subtitle go to the messages category through PropertyCategories, not to the
        // "Form" category used by the layout flags.
        addPropertyDescriptor(PropertyCategories.messagesCategory(Install4JPropertyDescriptor.create("title", screenClass, "Screen title", "The title of the screen, shown in a bold and larger font. Should be a concise subject." + consoleScreenNote)));
        addPropertyDescriptor(PropertyCategories.messagesCategory(Install4JPropertyDescriptor.create("subTitle", screenClass, "Screen subtitle", "The subtitle of the screen, shown below the title in a normal font. Should be a short question." + consoleScreenNote)));
        addPropertyDescriptor(withFormCategory(Install4JPropertyDescriptor.create("fillHorizontally", screenClass, "Fill horizontal space", "If set, the form will fill the entire horizontal extent of the screen. Otherwise, it will be added at the selected anchor and all form components will not be wider than their preferred widths.")));
        // Nested under fillHorizontally and hidden while isFillHorizontal() is true, since an
        // anchor only matters when the form keeps its preferred width; "horizontal" is passed as
        // the descriptor's context.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("horizontalAnchor", screenClass, "Horizontal anchor", "If \"Fill horizontal space\" is not selected, the form can be placed at different locations in the available space.").setParentProperty("fillHorizontally").setVisibilityDiscriminator((bean, projectConfig) -> !((FormScreen) bean).isFillHorizontal()).setContext("horizontal"));
        addPropertyDescriptor(withFormCategory(Install4JPropertyDescriptor.create("fillVertically", screenClass, "Fill vertical space", "If set, the form will fill the entire vertical extent of the screen. Otherwise, it will be at the selected anchor. Note that form components always have their preferred heights when the \"" + SCROLLABLE_DISPLAY_NAME + "\" property is selected. If \"Fill vertical space\" is selected, the form starts at the top and any remaining space is empty.")));
        // Mirrors the horizontal anchor: a child of fillVertically, visible only while
        // isFillVertical() is false, with context "vertical".
        addPropertyDescriptor(Install4JPropertyDescriptor.create("verticalAnchor", screenClass, "Vertical anchor", "If \"Fill vertical space\" is not selected, the form can be placed at different locations in the available space.").setParentProperty("fillVertically").setVisibilityDiscriminator((bean, projectConfig) -> !((FormScreen) bean).isFillVertical()).setContext("vertical"));
        addPropertyDescriptor(withFormCategory(Install4JPropertyDescriptor.create("scrollable", screenClass, SCROLLABLE_DISPLAY_NAME, "If set, the form will be wrapped in a scroll pane. If not set, certain form components which can grow in the vertical direction (like the text area form component) can claim remaining vertical space. Please note that those components have to be configured accordingly.")));
        // The description embeds the enum constants through string concatenation, so their
        // toString text appears in it. The sort key is one past SAFE_BACK_BUTTON_ORDER, placing
        // this property directly after whatever uses that key.
        addPropertyDescriptor(withControlFlowCategory(Install4JPropertyDescriptor.create("visibilityForNavigationDirection", screenClass, "Screen can be reached", "Determines if the the screen will be shown when the user reaches this screen by clicking the \"Next\" or the \"Back\" button. If \"" + VisibilityForNavigationDirection.NEXT_ONLY + "\" is selected, the screen is not added to the screen history. If \"" + VisibilityForNavigationDirection.BACK_ONLY + "\" is selected, the screen is only added to the screen history, but is not shown for the forward traversal.")).setSortKey(ScreenNode.SAFE_BACK_BUTTON_ORDER.intValue() + 1));
        // Calls overridable getters from the constructor; an override runs before the subclass's
        // own instance fields are set, so it should return static values as these do.
        setIcons(getSmallIcon(), getLargeIcon());
    }

    protected Icon getSmallIcon() {
        return smallIcon;
    }

    protected Icon getLargeIcon() {
        return largeIcon;
    }

    /**
     * Appends a fixed explanatory sentence, e.g. "An empty form" becomes "An empty form to which
     * form components can be added. ..." as used by EmptyFormScreenBeanInfo.
     */
    protected static String getGenericDescription(String description) {
        return description + " to which form components can be added. By default, form components are layouted along the vertical axis, but you can use layout groups for greater flexibility. Form components with user input are bound to installer variables that can by referenced by other elements in the installer, for example by actions.";
    }

    /**
     * Changes the descriptor in place and returns the same object, so it can wrap a create() call
     * inline.
     */
    private static Install4JPropertyDescriptor withFormCategory(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory(CATEGORY_FORM);
        return propertyDescriptor;
    }

    /**
     * Same pattern as withFormCategory but with the "Control Flow" category.
     */
    private static Install4JPropertyDescriptor withControlFlowCategory(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory("Control Flow");
        return propertyDescriptor;
    }

    /**
     * Only the title is checked, through the inherited checkNotEmpty; the other properties are not
     * validated here.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty("title", bean);
    }
}
