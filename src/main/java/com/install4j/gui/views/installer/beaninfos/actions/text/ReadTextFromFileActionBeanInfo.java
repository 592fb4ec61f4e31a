/*
 * Declares the editor properties for the action that reads a text file into an installer variable.
 * It extends SystemActionBeanInfo directly rather than the text-file modification base, so it gets
 * none of that base's elevation default or shared options. Instead it registers a single file, a
 * charset and a variable name itself. validateBean requires both the file and the variable name.
 */
package com.install4j.gui.views.installer.beaninfos.actions.text;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.text.ReadTextFromFileAction;

@InheritedBeanInfo
public class ReadTextFromFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final String FILE = "file";
    private static final String ENCODING = "encoding";
    private static final String VARIABLE_NAME = "variableName";

    public ReadTextFromFileActionBeanInfo() {
        super("Read text from file", "Read the content of a text file and save it to an installer variable. The variable value will be of type <tt>String</tt>.",
                "Text files", true, false, null, ReadTextFromFileAction.class);

        addPropertyDescriptor(FilePropertyDescriptor.create(FILE, getBeanClass(), "File", "The file from which the text should be read. If the file does not exist, the variable value will not be set.", FileSelectionMode.FILES_ONLY));
        // Registered through the CommonProperties helper with this bean info and the encoding key,
        // unlike the plain encoding text property of the modification actions.
        CommonProperties.addCharsetProperty(this, ENCODING, null, "File encoding");
        addPropertyDescriptor(Install4JPropertyDescriptor.create(VARIABLE_NAME, getBeanClass(), "Variable name", "The name of the variable whose value will be set to the text content of the file. If the file cannot be found, the variable value will not be set.", "variableName"));
    }

    @Override public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(FILE, bean);
        // The encoding is not checked, so it may be left empty.
        checkNotEmpty(VARIABLE_NAME, bean);
    }
}
