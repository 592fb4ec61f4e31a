/*
 * Shared helpers that bean infos call to register property descriptors, and to validate them, for
 * common form component features: the bound variable name, filling extra vertical space, key and
 * input scripts, button text and icon, font choice and text area rows. Each add method creates a
 * descriptor for beanInfo.getBeanClass(), puts it in a category and adds it to the passed bean
 * info. The validate methods read the same property names back and throw BeanValidationException.
 * The private name constants link the add and validate pairs, so renaming a property on one side
 * only would break validation.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.YesNo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.FormComponentBeanInfo;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.Screen;
import com.install4j.InstallerGui;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.formcomponents.FontType;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentContainer;
import com.install4j.runtime.beans.screens.ScrollConfigurable;

public class FormComponentUtil {
    /**
     * Starts with a space so callers can append it directly after a description sentence.
     */
    public static final String INSETS_NOTICE = " The format is top;left;bottom;right, use the drop-down button at the right side to show the insets editor.";
    /**
     * Also starts with a space, for appending to a color property description.
     */
    public static final String BORDER_COLOR_NOTICE = " Leave empty to choose the default separator color of the current look and feel.";
    /**
     * Used both as the display name of the fill vertical descriptor and inside the rows
     * description, so the two texts stay worded alike.
     */
    public static final String FILL_EXTRA_VERTICAL_SPACE_NAME = "Fill extra vertical space";
    public static final String CATEGORY_LABEL = "Label";
    /**
     * Passed to create twice, once as the property name and once as the last argument, and read
     * back by validateVariable.
     */
    public static final String PROPERTY_VARIABLE_NAME = "variableName";
    private static final String FILL_VERTICAL_PROPERTY = "fillVertical";
    private static final String KEY_VALIDATOR_PROPERTY = "keyValidator";
    private static final String KEY_LISTENER_PROPERTY = "keyListener";
    private static final String INPUT_VERIFIER_PROPERTY = "inputVerifier";
    private static final String BUTTON_TEXT_PROPERTY = "buttonText";
    private static final String BUTTON_ICON_FILE_PROPERTY = "buttonIconFile";
    private static final String ROWS_PROPERTY = "rows";


    /**
     * Builds help text that starts with a space. The plural name goes into the prefix sentence and
     * the singular name at the end, so getMnemonicHelp("buttons", "button") ends with "navigate to
     * this button with the keyboard." The ampersand is written as &amp; because the text carries
     * HTML tags.
     */
    @Localized
    public static String getMnemonicHelp(@Localized String componentNamePlural, @Localized String componentNameSingular) {
        return " To configure a keyboard shortcut, prefix the mnemonic character in the " +
                componentNamePlural + " with &amp;, e.g.\"&amp;User\". The prefixed character will be underlined and the platform-specific " +
                "keyboard shortcut (e.g. <tt>ALT+[character]</tt> on Windows) will allow the user to quickly navigate to this " + componentNameSingular + " with the keyboard.";
    }

    /**
     * Same as the three-argument form, with no extra description text.
     */
    public static void addVariableDescriptor(FormComponentBeanInfo beanInfo, Class variableValueClass) {
        addVariableDescriptor(beanInfo, "", variableValueClass);
    }

    /**
     * The description is the fixed sentence, then extraDesc, then a type sentence only when
     * variableValueClass is non-null. extraDesc is joined with no separator, so non-empty text
     * needs a trailing space. The class is passed to setVariableValueClass even when it is null,
     * and the descriptor goes into the User input category.
     */
    public static void addVariableDescriptor(FormComponentBeanInfo beanInfo, String extraDesc, Class variableValueClass) {
        beanInfo.addPropertyDescriptor(categoryUserInput(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, beanInfo.getBeanClass(), "Variable name", "The name of the variable to which the user input is assigned. " + extraDesc +
                (variableValueClass == null ? "" : "The type of the variable value is <tt>" + variableValueClass.getCanonicalName() + "</tt>"), PROPERTY_VARIABLE_NAME)
                .setVariableValueClass(variableValueClass))
        );
    }

    /**
     * Uses "form component" as the name in the description and adds no extra text.
     */
    public static void addFillVerticalDescriptor(FormComponentBeanInfo beanInfo, String categoryName) {
        addFillVerticalDescriptor(beanInfo, categoryName, "form component", "");
    }

    /**
     * Takes any Install4JBeanInfo, so beans other than form components can reuse it. extraDesc is
     * appended right after "false.", so it should start with a space.
     */
    public static void addFillVerticalDescriptor(Install4JBeanInfo beanInfo, String categoryName, String componentName, String extraDesc) {
        Install4JPropertyDescriptor fillVerticalDescriptor = Install4JPropertyDescriptor.create(FILL_VERTICAL_PROPERTY, beanInfo.getBeanClass(),
                FILL_EXTRA_VERTICAL_SPACE_NAME, "If set, the " + componentName + " will expand to fill remaining vertical space. Extra vertical space is only available, if the form is not scrollable. Custom form screens have a \"Scrollable\" property, which must be set to false." + extraDesc);
        fillVerticalDescriptor.setPropertyCategory(categoryName);
        // The event source is cast to FormEnvironmentContainer to reach the screen that holds the
        // form.
        fillVerticalDescriptor.setPropertyChangeListener(e -> {
            Screen screen = ((FormEnvironmentContainer) e.getSource()).getFormEnvironment().getScreen();
            // A screen that does not implement ScrollConfigurable has no scroll setting to change,
            // so the listener stops here.
            if (!(screen instanceof ScrollConfigurable)) {
                return;
            }
            ScrollConfigurable scrollConfigurable = (ScrollConfigurable) screen;
            // Only switching the flag on can prompt; switching it off leaves the screen untouched.
            if (((Boolean) e.getNewValue())) {
                // The && short-circuits, so the dialog appears only while the screen is still
                // scrollable. If the user answers no, fill vertical stays on while the form
                // remains scrollable.
                if (scrollConfigurable.isScrollable() && InstallerGui.askEnum(InstallerGui.getActiveWindow(), "Form should not be scrollable",
                        "This property only has an effect if the form is not scrollable.\nDo you want to set the \"Scrollable\" property of the form screen to \"false\"?", YesNo.YES, YesNo.NO, 3).isYes()) {
                    scrollConfigurable.setScrollable(false);
                }
            }
        });
        beanInfo.addPropertyDescriptor(fillVerticalDescriptor);
    }

    /**
     * Sets the category on the passed descriptor and returns the same object, so it can wrap a
     * create call inline.
     */
    public static Install4JPropertyDescriptor categoryUserInput(Install4JPropertyDescriptor pd) {
        pd.setPropertyCategory("User input");
        return pd;
    }

    /**
     * Delegates to checkNotEmpty for the variable name property that addVariableDescriptor
     * registers.
     */
    public static void validateVariable(Bean bean, FormComponentBeanInfo beanInfo) throws BeanValidationException {
        beanInfo.checkNotEmpty(FormComponentUtil.PROPERTY_VARIABLE_NAME, bean);
    }

    /**
     * The validator script returns boolean and receives formEnvironment, keyChar, text and
     * insertIndex. It is tagged keyValidation for the code gallery.
     */
    public static void addKeyValidatorDescriptor(FormComponentBeanInfo beanInfo) {
        ScriptPropertyDescriptor keyValidator = ScriptPropertyDescriptor.create(KEY_VALIDATOR_PROPERTY, beanInfo.getBeanClass(), "Key validation expression", "An expression or script that validates each key that is pressed in this component by the user.<p>The <tt>text</tt> parameter does not contain> the modifications of this key event.</p>", boolean.class,
                new ScriptParameter[]{new ScriptParameter("formEnvironment", FormEnvironment.class), new ScriptParameter("keyChar", char.class), new ScriptParameter("text", String.class),
                        new ScriptParameter("insertIndex", int.class)});
        keyValidator.setCodeGalleryTags(new String[]{"keyValidation"});
        beanInfo.addPropertyDescriptor(categoryUserInput(keyValidator));
    }

    /**
     * Unlike the key validator, the listener returns void, gets an extra keyCode parameter between
     * keyChar and text, and has no code gallery tag.
     */
    public static void addKeyListenerDescriptor(FormComponentBeanInfo beanInfo) {
        ScriptPropertyDescriptor keyListener = ScriptPropertyDescriptor.create(KEY_LISTENER_PROPERTY, beanInfo.getBeanClass(), "Key listener script", "A script that is executed each time that a key is pressed in this component by the user.<p>The <tt>text</tt> parameter already contains the modification of this key event.</p>", void.class,
                new ScriptParameter[]{new ScriptParameter("formEnvironment", FormEnvironment.class), new ScriptParameter("keyChar", char.class), new ScriptParameter("keyCode", int.class),
                        new ScriptParameter("text", String.class),
                        new ScriptParameter("insertIndex", int.class)});
        beanInfo.addPropertyDescriptor(categoryUserInput(keyListener));
    }

    /**
     * The caller passes the script parameters as varargs, so each component chooses what its
     * verifier receives. componentName is inserted twice into the description, and the script
     * returns boolean.
     */
    public static void addInputVerifierDescriptor(FormComponentBeanInfo beanInfo, String componentName, ScriptParameter... scriptParameters) {
        beanInfo.addPropertyDescriptor(categoryUserInput(ScriptPropertyDescriptor.create(INPUT_VERIFIER_PROPERTY, beanInfo.getBeanClass(), "Input validation expression", "An expression or script that validates the user input when the " + componentName + " loses the focus. If the expression returns false, the focus remains in the " + componentName + ". In that case you should display an error message.",
                boolean.class, scriptParameters)));
    }

    /**
     * Adds the button text and icon descriptors to the button category; the icon is limited to
     * CommonProperties.imageFileExtensions. validateCommonButtonProperties requires at least one
     * of the two.
     */
    public static void addCommonButtonProperties(Install4JBeanInfo beanInfo) {
        beanInfo.addPropertyDescriptor(PropertyCategories.buttonCategory(Install4JPropertyDescriptor.create(BUTTON_TEXT_PROPERTY, beanInfo.getBeanClass(), "Button text", "The text that is displayed on the button. Can be empty if the button icon is set.")));
        beanInfo.addPropertyDescriptor(PropertyCategories.buttonCategory(FilePropertyDescriptor.create(BUTTON_ICON_FILE_PROPERTY, beanInfo.getBeanClass(), "Button icon",
                "The icon displayed on the button. Can be empty if the button text is set.<p>To add a high-resolution image, create a file with double the resolution and an additional <tt>@2x</tt> after the name (e.g. <tt>image.png</tt> and <tt>image@2x.png</tt>) next to the selected image. To use different images in dark mode, add files with an additional <tt>_dark</tt> suffix (e.g. <tt>image_dark.png</tt> and <tt>image@2x_dark.png</tt>)</p><p>The install4j runtime JAR file <tt>i4jruntime.jar</tt> contains a number of image files that you can reference here by prefixing the icon file name with \"icon:\". For example, <tt>icon:lock_open_32.png</tt> loads a 32x32 icon showing an open lock.</p>",
                FileSelectionMode.FILES_ONLY, CommonProperties.imageFileExtensions, "Image files")));
    }

    /**
     * Fails only when both are empty: text "OK" with no icon passes, and so does an icon with
     * empty text.
     */
    public static void validateCommonButtonProperties(Bean bean, Install4JBeanInfo beanInfo) throws BeanValidationException {
        if (beanInfo.isEmpty(BUTTON_TEXT_PROPERTY, bean) && beanInfo.isEmpty(BUTTON_ICON_FILE_PROPERTY, bean)) {
            throw new BeanValidationException("Please enter either a button text or a button icon.");
        }
    }

    /**
     * The four string parameters are property names, not values. The fontType descriptor becomes
     * the parent of the other three. Attributes are visible only when its value equals
     * FontType.CUSTOM, and style and size percent only when it equals FontType.DERIVED. The type
     * descriptor is returned so the caller can configure it further.
     */
    public static Install4JPropertyDescriptor addFontProperty(Install4JBeanInfo beanInfo, String fontAttributes, String fontType, String fontStyle, String fontSizePercent, String component) {
        Install4JPropertyDescriptor fontTypeDescriptor = Install4JPropertyDescriptor.create(fontType, beanInfo.getBeanClass(), "Font", "The font type of the " + component + ". For a derived form, you can optionally change size, and font attributes, with a custom font you can also choose a different font face.");
        beanInfo.addPropertyDescriptor(fontTypeDescriptor);
        beanInfo.addPropertyDescriptor(
                CommonProperties.withParentProperty(fontType, Install4JPropertyDescriptor.create(fontAttributes, beanInfo.getBeanClass(), "Font specification", "The font specification for the " + component + ".")).setVisibilityDiscriminator((bean, v) -> v.equals(FontType.CUSTOM)));
        beanInfo.addPropertyDescriptor(CommonProperties.withParentProperty(fontType, Install4JPropertyDescriptor.create(fontStyle, beanInfo.getBeanClass(), "Font style", "The font style of the " + component + ".")).setVisibilityDiscriminator((bean, v) -> v.equals(FontType.DERIVED)));
        beanInfo.addPropertyDescriptor(CommonProperties.withParentProperty(fontType, Install4JPropertyDescriptor.create(fontSizePercent, beanInfo.getBeanClass(), "Font size in percent", "The font size of the " + component + " in percent relative to the default font.")).setVisibilityDiscriminator((bean, v) -> v.equals(FontType.DERIVED)));
        return fontTypeDescriptor;
    }

    /**
     * The caller picks the category. The description names the fill vertical property because the
     * row count has no effect while that property is selected.
     */
    public static void addRowsProperty(Install4JBeanInfo beanInfo, String category) {
        beanInfo.addPropertyDescriptor(Install4JPropertyDescriptor.create(ROWS_PROPERTY, beanInfo.getBeanClass(),
                "Text area rows", "The height of the text area, expressed as a multiple of line heights. Must be greater than zero.<p>This property only has an effect if the \"" + FILL_EXTRA_VERTICAL_SPACE_NAME + "\" property is not selected.</p>").setPropertyCategory(category));
    }

    /**
     * Looks up the rows descriptor by name, reads its value and unboxes it to int. A value of 0 or
     * -1 throws, with ROWS_PROPERTY attached so the error points at that field; 1 passes.
     */
    public static void validateRows(Bean bean, Install4JBeanInfo beanInfo) throws BeanValidationException {
        if ((int) beanInfo.getPropertyValue(beanInfo.findPropertyDescriptor(ROWS_PROPERTY), bean) <= 0) {
            throw new BeanValidationException("The number of rows must be greater than zero.", ROWS_PROPERTY);
        }
    }
}
