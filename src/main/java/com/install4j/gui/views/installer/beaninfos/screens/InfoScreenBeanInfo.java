/*
 * Abstract base for screens that display a body of text. After the standard setup it adds a text
 * property with the "html" editor hint and a file property for loading the same content from a
 * file. Both properties are labelled with the content kind that the subclass supplies.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScreenBeanInfo;

public abstract class InfoScreenBeanInfo extends ScreenBeanInfo {
    private static final String displayedTextProperty = "displayedText";
    private static final String displayedTextFileProperty = "displayedTextFile";

    protected InfoScreenBeanInfo(String name,
                                 String description,
                                 String category,
                                 Integer customSortKey,
                                 Class beanClass) {
        // The two form-component flags are fixed here to true and false, so subclasses cannot
        // change them, and no customizer class is passed.
        super(name, description, category, true, false, customSortKey, beanClass);

        // text

        addPropertyDescriptor(Install4JPropertyDescriptor.create
                (displayedTextProperty,
                        getBeanClass(),
                        "Displayed " + getContentKindName(),
                        "The " + getContentKindName() + " that is displayed in the screen, either plain text "
                                + "or HTML. For HTML, the value should start with <html>, otherwise "
                                + "the plain text will be displayed. The text is displayed in a scrollable text area.",
                        "html"));

        // text from file

        addPropertyDescriptor(FilePropertyDescriptor.create
                (displayedTextFileProperty,
                        getBeanClass(),
                        "Load displayed " + getContentKindName() + " from file",
                        "Same as the \"Displayed " + getContentKindName() + "\" property,"
                                + " only that the text is loaded from a file. This property is only used if the "
                                + "\"Displayed " + getContentKindName() + "\" property is empty. You can also specify a zip file containing files named after "
                                + "the ISO language code (i.e. en.txt, de.txt or en.html). The text will then be chosen automatically depending "
                                + "on the installer language.",
                        FileSelectionMode.FILES_ONLY,
                        "externalOrInternal"));
    }

    /**
     * Called from the constructor, so an override runs before subclass fields are set and should
     * return a constant. Its result is spliced into the labels; for example, "text" gives
     * "Displayed text" and "Load displayed text from file".
     */
    protected abstract String getContentKindName();
}
