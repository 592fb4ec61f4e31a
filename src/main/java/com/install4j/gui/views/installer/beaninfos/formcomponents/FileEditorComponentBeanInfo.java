/*
 * Describes the text file editor form component on top of the text area metadata. It adds a file
 * property limited to files and a file encoding property, both under the "File" category, while
 * the text properties use the "File editor" category. No variable is required, and validation only
 * demands a non-empty file.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.FileEditorComponent;

@InheritedBeanInfo
public class FileEditorComponentBeanInfo extends AbstractTextAreaComponentBeanInfo implements BeanValidator {
    private static final String fileProperty = "file";
    private static final String encodingProperty = "encoding";
    private static final String categoryName = "File";

    public FileEditorComponentBeanInfo() {
        super("Text file editor", "A text area for editing a file. If the file does not exist, a " +
                "configurable initial text is presented to the user and the file is created. The file " +
                "is saved when the user clicks on the \"Next\" button.", FileEditorComponent.class);

        // FILES_ONLY restricts the selection mode of this property to files, so directories are
        // not offered.
        addPropertyDescriptor(categorize(FilePropertyDescriptor.create(fileProperty, getBeanClass(), "File",
                "The file from which the text should be read. If the file does not exist, the editor " +
                        "will show the text configured in the \"Initial text\" property.", FileSelectionMode.FILES_ONLY)));
        // The charset helper receives the category name directly, so the encoding property shares
        // the "File" category with the file property.
        CommonProperties.addCharsetProperty(this, encodingProperty, categoryName, "File encoding");
    }

    /**
     * Returns the category used for the text properties, which is kept separate from the "File"
     * category.
     */
    @Override
    protected String getTextCategory() {
        return "File editor";
    }

    private Install4JPropertyDescriptor categorize(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(categoryName);
        return descriptor;
    }


    /**
     * Reports that this component does not need a bound variable.
     */
    @Override
    protected boolean isVariableRequired() {
        return false;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Validation fails when the file property is empty; this is the only check made in this
        // method.
        checkNotEmpty(fileProperty, bean);
    }
}
