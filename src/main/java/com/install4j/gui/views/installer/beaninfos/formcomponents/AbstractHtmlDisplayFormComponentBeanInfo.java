/*
 * Describes the properties of form components that show HTML or plain text. A text source property
 * decides whether a file or a directly entered text supplies the content, and only the matching
 * one is shown and required. Further properties set caret movement on document updates, an
 * optional variable that receives the displayed text, and the height. Vertical fill is also added,
 * and all of these are grouped under the bean's display name. applyTextSourceVisibility ties the
 * two content properties to the text source, and validateBean enforces the same split.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.util.Strings;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.formcomponents.DocumentUpdateCaretPosition;
import com.install4j.runtime.beans.formcomponents.HtmlDisplayFormComponent;
import com.install4j.runtime.beans.screens.components.TextSource;

public abstract class AbstractHtmlDisplayFormComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {
    public static final String PROPERTY_TEXT_SOURCE = "textSource";
    public static final String PROPERTY_DISPLAYED_TEXT = "displayedText";
    public static final String PROPERTY_DISPLAYED_TEXT_FILE = "displayedTextFile";
    public static final String PROPERTY_VARIABLE_NAME = "variableName";
    private static final String PROPERTY_DOCUMENT_UPDATE_CARET_POSITION = "documentUpdateCaretPosition";
    private static final String PROPERTY_HEIGHT = "height";

    /**
     * The superclass always gets the same description and a null tab index; only name, display
     * name and bean class vary per subclass. descriptionLowercase is spliced into help sentences
     * as is, and capitalized with Strings.capitalize for titles.
     */
    public AbstractHtmlDisplayFormComponentBeanInfo(String name, @Localized String displayName, String descriptionLowercase, Class<? extends HtmlDisplayFormComponent> beanClass) {
        super(name, displayName, "Special selectors and displays", null, beanClass);
        addPropertyDescriptor(categoryHtmlDisplay(Install4JPropertyDescriptor.create(PROPERTY_TEXT_SOURCE, beanClass, "Text source", "The source from which the " + descriptionLowercase + " is loaded. For multi-language installers, the \"File\" source is recommended since it is more easily localizable than the direct entry.")));
        // The file property is visible only while the text source is FILE. It accepts files only,
        // filters on the four listed extensions and marks its content as HTML.
        addPropertyDescriptor(applyTextSourceVisibility(FilePropertyDescriptor.create(PROPERTY_DISPLAYED_TEXT_FILE, beanClass, Strings.capitalize(descriptionLowercase) + " file",
                "The file from which the " + descriptionLowercase + " is loaded.", FileSelectionMode.FILES_ONLY,
                new String[]{"html", "htm", "txt", "utf8"}, "HTML and text files", "externalOrInternal").setFileContentType(FileContentType.HTML), TextSource.FILE));
        // The direct text property is visible only while the text source is DIRECT, the
        // counterpart of the file property above.
        addPropertyDescriptor(applyTextSourceVisibility(Install4JPropertyDescriptor.create(PROPERTY_DISPLAYED_TEXT, beanClass, Strings.capitalize(descriptionLowercase), "The " + descriptionLowercase + " that is displayed in the screen, either plain text or HTML. For HTML, the value should start with <tt>&lt;html&gt;</tt>, otherwise the plain text will be displayed. The text is displayed in a scrollable text area.", "html"), TextSource.DIRECT));
        // Like the other non-content properties, the caret option is not tied to the text source
        // and stays visible whichever source is chosen.
        addPropertyDescriptor(categoryHtmlDisplay(Install4JPropertyDescriptor.create(PROPERTY_DOCUMENT_UPDATE_CARET_POSITION, getBeanClass(), "Caret position after update",
                "Selects how the caret position should be moved when the displayed document is updated.<p>" +
                        "For example, you could use a \"Run executable or batch file\" action and redirect its output to a variable, choosing the option to update the variable after each line. " +
                        "By selecting the value \"" + DocumentUpdateCaretPosition.END + "\" and setting the text to the installer variable, the output of the process would be displayed live.</p>")));
        // The variable name is entered without prefix or dollar sign and is declared to hold a
        // String value.
        addPropertyDescriptor(categoryHtmlDisplay(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, getBeanClass(), "Variable name",
                "Optionally, you can save the actually displayed text to a variable. Enter the variable name without the installer prefix and the dollar sign. " +
                        "This is useful if you display localized text and want to save the actually displayed text with a \"Write text to a file\" action later on.", PROPERTY_VARIABLE_NAME).setVariableValueClass(String.class)));
        addPropertyDescriptor(categoryHtmlDisplay(Install4JPropertyDescriptor.create(PROPERTY_HEIGHT, getBeanClass(), "Height", "The height of the HTML display in pixels.")));

        // Vertical fill uses the bean descriptor's display name as category, the same name
        // categoryHtmlDisplay uses, so it groups with the properties above.
        FormComponentUtil.addFillVerticalDescriptor(this, getBeanDescriptor().getDisplayName());
    }

    /**
     * Depends on the bean descriptor already existing, which the super constructor call at the top
     * of the constructor provides before any use here.
     */
    protected Install4JPropertyDescriptor categoryHtmlDisplay(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(getBeanDescriptor().getDisplayName());
        return descriptor;
    }

    /**
     * Makes the descriptor a child of the text source property and shows it only while that
     * property's value is the given constant. The comparison is by reference with ==, and a null
     * value matches neither source.
     */
    private static Install4JPropertyDescriptor applyTextSourceVisibility(Install4JPropertyDescriptor descriptor, TextSource textSourceValue) {
        descriptor.setParentProperty(PROPERTY_TEXT_SOURCE);
        descriptor.setVisibilityDiscriminator((bean, propertyValue) -> propertyValue == textSourceValue);

        return descriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);

        // The cast assumes the bean is an HtmlDisplayFormComponent as passed to the constructor;
        // any other bean type throws ClassCastException.
        TextSource textSource = ((HtmlDisplayFormComponent)bean).getTextSource();
        // Only the content property of the chosen source is required. With FILE, an empty direct
        // text passes but an empty file property makes checkNotEmpty throw
        // BeanValidationException. Any other source value, including null, requires neither.
        if (textSource == TextSource.FILE) {
            checkNotEmpty(PROPERTY_DISPLAYED_TEXT_FILE, bean);
        } else if (textSource == TextSource.DIRECT) {
            checkNotEmpty(PROPERTY_DISPLAYED_TEXT, bean);
        }
    }
}
