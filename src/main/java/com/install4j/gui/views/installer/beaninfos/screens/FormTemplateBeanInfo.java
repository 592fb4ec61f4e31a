/*
 * Base description for form screens offered as templates. The constructors mark the bean
 * descriptor as a form template. A shared custom-screen icon replaces the inherited icons unless a
 * subclass opts out. Subclasses can also request a vertically filling layout, which initializeBean
 * applies to each new FormScreen.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beans.Bean;
import com.install4j.InstallerGui;
import com.install4j.config.actions.FormComponentUtil2;
import com.install4j.runtime.beans.screens.FormScreen;

import javax.swing.Icon;

public abstract class FormTemplateBeanInfo extends AbstractFormScreenBeanInfo implements BeanInitializer, FormComponentUtil2 {

    /**
     * Loaded once when the class initializes and shared by every template description.
     */
    private static final Icon smallTemplateIcon = InstallerGui.loadIcon("custom_screen_16.png");
    private static final Icon largeTemplateIcon = InstallerGui.loadIcon("custom_screen_24.png");

    /**
     * Short form: the template goes into the templates category with no sort key.
     */
    protected FormTemplateBeanInfo(String name, @Localized String description, Class<? extends FormScreen> beanClass) {
        this(name, description, ScreenCategories.TEMPLATES, null, beanClass);
    }

    protected FormTemplateBeanInfo(String name, @Localized String description, final String category, final Integer sortKey, Class<? extends FormScreen> beanClass) {
        super(name, description, category, sortKey, beanClass);
        getBeanDescriptor().setValue("formTemplate", true);
    }

    @Override
    protected Icon getSmallIcon() {
        if (hasTemplateIcon()){
            return smallTemplateIcon;
        }
        return super.getSmallIcon();
    }

    @Override
    protected Icon getLargeIcon() {
        if (hasTemplateIcon()){
            return largeTemplateIcon;
        }
        return super.getLargeIcon();
    }

    /**
     * Returning false makes both icon getters fall back to the superclass icons.
     */
    protected boolean hasTemplateIcon(){
        return true;
    }

    @Override
    public void initializeBean(Bean bean) {
        // With fill enabled the form is made non-scrollable; otherwise the bean's scrollable
        // setting is left untouched. The cast requires the bean to be a FormScreen.
        if (isFillVertical()) {
            ((FormScreen) bean).setScrollable(false);
        }
    }

    protected boolean isFillVertical() {
        return false;
    }

}
