/*
 * Describes the multi-line text area form component. It adds two wrapping flags to the text
 * properties inherited from its base class, and places them in the "Text area" category returned
 * by getTextCategory.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.TextAreaComponent;

@InheritedBeanInfo
public class TextAreaComponentBeanInfo extends AbstractTextAreaComponentBeanInfo {
    private static final Class<TextAreaComponent> componentClass = TextAreaComponent.class;

    private static final String lineWrapProperty = "lineWrap";
    private static final String wrapWordStyleProperty = "wrapWordStyle";

    public TextAreaComponentBeanInfo() {
        super("Text area", "A text area with an optional leading label. The user input is saved to a variable.", componentClass);

        addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(lineWrapProperty, getBeanClass(), "Wrap lines", "If selected, lines will wrap at the end of the text area. Otherwise a horizontal scroll bar will be show when needed.")));
        // wrapWordStyle matters only when lineWrap is set. With wrapping off, the text area
        // scrolls horizontally; with wrapping on, this flag makes lines break at word boundaries
        // where possible.
        addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(wrapWordStyleProperty, getBeanClass(), "Wrap entire words", "This property is only relevant when lines are wrapped. If set, lines will wrap on word boundaries if possible.")));
    }

    @Override
    protected String getTextCategory() {
        return "Text area";
    }
}
