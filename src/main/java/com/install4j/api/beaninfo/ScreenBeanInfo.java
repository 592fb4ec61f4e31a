package com.install4j.api.beaninfo;

import com.install4j.api.screens.Screen;

/**
 * Base class of the bean infos of screens. Besides the settings of all beans, it keeps the
 * defaults of a new screen and the action that goes with it.
 */
public class ScreenBeanInfo extends Install4JBeanInfo {

    public static final String ATTRIBUTE_DEFAULT_STYLE_NAME = "defaultStyleName";
    public static final String ATTRIBUTE_DEFAULT_QUIT_AFTER_SCREEN = "defaultQuitAfterScreen";
    public static final String ATTRIBUTE_DEFAULT_POST_ACTIVATION_SCRIPT = "defaultPostActivationScript";
    public static final String ATTRIBUTE_ASSOCIATED_ACTION = "associatedAction";
    public static final String ATTRIBUTE_ASSOCIATED_ACTION_TARGET_SCREEN = "associatedActionTargetScreen";
    public static final String ATTRIBUTE_FORM_COMPONENT_CUSTOMIZER_PLACEMENT = "formComponentCustomizerPlacement";

    protected ScreenBeanInfo(String displayName, String shortDescription, String category, boolean multipleInstancesSupported, boolean installedFilesRequired, Integer sortKey, Class<? extends Screen> beanClass, Class customizerClass) {
        super(displayName, shortDescription, category, multipleInstancesSupported, installedFilesRequired, sortKey, beanClass, customizerClass);
    }

    protected ScreenBeanInfo(String displayName, String shortDescription, String category, boolean multipleInstancesSupported, boolean installedFilesRequired, Integer sortKey, Class<? extends Screen> beanClass) {
        this(displayName, shortDescription, category, multipleInstancesSupported, installedFilesRequired, sortKey, beanClass, null);
    }

    /**
     * The name of the style that a new screen uses.
     */
    public void setDefaultStyleName(String styleName) {
        getBeanDescriptor().setValue(ATTRIBUTE_DEFAULT_STYLE_NAME, styleName);
    }

    public void setDefaultQuitAfterScreen(boolean quitAfterScreen) {
        getBeanDescriptor().setValue(ATTRIBUTE_DEFAULT_QUIT_AFTER_SCREEN, quitAfterScreen);
    }

    public void setDefaultPostActivationScript(String script) {
        getBeanDescriptor().setValue(ATTRIBUTE_DEFAULT_POST_ACTIVATION_SCRIPT, script);
    }

    /**
     * The class name of the action that the screen needs, and the class name of the screen to
     * which the IDE offers to add it, or null for this screen.
     */
    public void setAssociatedAction(String actionClassName, String targetScreenClassName) {
        getBeanDescriptor().setValue(ATTRIBUTE_ASSOCIATED_ACTION, actionClassName);
        if (targetScreenClassName != null) {
            getBeanDescriptor().setValue(ATTRIBUTE_ASSOCIATED_ACTION_TARGET_SCREEN, targetScreenClassName);
        }
    }

    /**
     * Where the customizer of the form components of the screen is shown.
     */
    public void setFormComponentCustomizerPlacement(CustomizerPlacement customizerPlacement) {
        getBeanDescriptor().setValue(ATTRIBUTE_FORM_COMPONENT_CUSTOMIZER_PLACEMENT, customizerPlacement);
    }
}
