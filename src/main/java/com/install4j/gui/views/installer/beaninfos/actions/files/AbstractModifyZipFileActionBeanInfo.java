/*
 * Supplies the base editor properties for actions that modify an existing ZIP file: the ZIP file
 * and a progress switch. Validation requires the ZIP file, and subclasses add their own properties
 * after this constructor returns.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.files.AbstractZipFileAction;

@InheritedBeanInfo
public abstract class AbstractModifyZipFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final String PROPERTY_ZIP_FILE = "zipFile";
    private static final String PROPERTY_SHOW_PROGRESS = "showProgress";

    /**
     * The category is fixed here. Unlike the extraction bases, this constructor does not set a
     * default elevation type.
     */
    protected AbstractModifyZipFileActionBeanInfo(final String name, @Localized final String description, final Class<? extends AbstractZipFileAction> beanClass) {
        super(name, description, "ZIP files and archives", true, false, null, beanClass);

        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_ZIP_FILE, getBeanClass(), "Zip file", "The zip file that should be modified.", FileSelectionMode.FILES_ONLY));
        // Of the descriptors added here, only this one is given an explicit sort key, 10000.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_PROGRESS, getBeanClass(), "Show progress", "If the action should show its progress with the progress bar and the detail message.").setSortKey(10000));
    }

    /**
     * Only the ZIP file is required; showProgress is never checked.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_ZIP_FILE, bean);
    }
}
