/*
 * Bean info for the text field form component. The public constructor supplies a fixed name and
 * description and a null default column count. The protected one lets subclasses pass their own
 * values and bean class.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.welneria.internal.annotations.Localized;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.TextfieldComponent;

@InheritedBeanInfo
public class TextfieldComponentBeanInfo extends TextComponentBeanInfo {

    public TextfieldComponentBeanInfo() {
        this("Text field", "A text field with an optional leading label. The user input is saved to a variable.", null, TextfieldComponent.class);
    }

    /**
     * Passes all four values unchanged to TextComponentBeanInfo.
     */
    protected TextfieldComponentBeanInfo(String name, @Localized String descriptionText, Integer defaultColumnCount, Class<? extends TextfieldComponent> beanClass) {
        super(name, descriptionText, defaultColumnCount, beanClass);
    }

    @Override
    protected String getTextCategory() {
        return "Text field";
    }
}
