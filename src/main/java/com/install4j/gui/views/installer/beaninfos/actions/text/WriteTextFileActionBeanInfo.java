/*
 * Describes the write-text-file action to the installer editor. The constructor registers display
 * metadata, a default elevation and six editable properties. validateBean then rejects a
 * configuration whose file or text is empty. Each property name string is used both to register a
 * descriptor and to validate it, so it must stay equal to the matching bean property on
 * WriteTextFileAction.
 */
package com.install4j.gui.views.installer.beaninfos.actions.text;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.text.WriteTextFileAction;

@InheritedBeanInfo
public class WriteTextFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    /**
     * These names are passed both to the descriptor factories and to checkNotEmpty, so a rename
     * here must match the getter and setter names on WriteTextFileAction.
     */
    private static final String fileProperty = "file";
    private static final String textProperty = "text";
    private static final String encodingProperty = "encoding";
    private static final String escapedProperty = "escaped";
    private static final String appendProperty = "append";
    private static final String logTextProperty = "logText";

    public WriteTextFileActionBeanInfo() {
        super("Write text to a file", "Write text to a new file or append text to an existing file.", "Text files", true, true, null, WriteTextFileAction.class);
        // The file actions here default to ELEVATE, while the update actions pass NONE.
        setDefaultActionElevationType(ActionElevationType.ELEVATE);
        // FILES_ONLY limits the chooser to files, not directories. The help text states that a
        // missing target file is created rather than treated as an error.
        addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(), "File",
                "The file that the text should be appended to. If it doesn't exist it will be created.", FileSelectionMode.FILES_ONLY));
        // The "multiline" argument is the same hint that InsertXmlFragmentActionBeanInfo passes
        // for its fragment text.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(textProperty, getBeanClass(), "Text",
                "The text that should be appended.", "multiline"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(encodingProperty, getBeanClass(), "Encoding",
                "The encoding of the file. If you leave this empty the system default will be used."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(escapedProperty, getBeanClass(), "Escaped text",
                "If selected, escape sequences like \\n,\\t or \\u1234 in the text property will be replaced."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(appendProperty, getBeanClass(), "Append",
                "If selected, and the file exists, the text will be appended to the existing file. If the file does not exist, it will be created in any case."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(logTextProperty, getBeanClass(), "Log text",
                "If the text should be written into the log file or not. If the written file has different security settings than the log file, you might want to disable this property for security reasons."));
    }

    /**
     * Only file and text are required; encoding, escaped, append and logText may stay empty. The
     * file check runs first, so if checkNotEmpty throws on its first failure and both are empty,
     * the file property is the one reported.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(fileProperty, bean);
        checkNotEmpty(textProperty, bean);
    }

}
