/*
 * Describes the XSLT action on top of AbstractModifyXmlFileActionBeanInfo. It adds source,
 * destination and stylesheet properties, and validateBean passes all three to checkNotEmpty. Per
 * their help texts, source and destination may name the same file.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.xml.XsltAction;

public class XsltActionBeanInfo extends AbstractModifyXmlFileActionBeanInfo implements BeanValidator {

    private final static String FILE_PROPERTY = "file";
    private final static String SOURCE_FILE_PROPERTY = "sourceFile";
    /**
     * The stylesheet property name is the literal "xlstFile"; the descriptor and the check both
     * use this constant, so they refer to the same property.
     */
    private final static String XSLT_FILE_PROPERTY = "xlstFile";

    public XsltActionBeanInfo() {
        super("Apply an XSLT transform", "Transform an installed file by applying an XSLT stylesheet.", XsltAction.class);

        addPropertyDescriptor(FilePropertyDescriptor.create(SOURCE_FILE_PROPERTY, getBeanClass(), "Source file", "The source for the transformation. This can be the same file as the destination.", FileSelectionMode.FILES_ONLY));
        // The destination is stored under the file property name, while the input lives under
        // sourceFile.
        addPropertyDescriptor(FilePropertyDescriptor.create(FILE_PROPERTY, getBeanClass(), "Destination file", "The output of the transformation. This can be the same file as the source.", FileSelectionMode.FILES_ONLY));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(XSLT_FILE_PROPERTY, getBeanClass(), "Stylesheet", "The XSLT stylesheet to apply."));
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(SOURCE_FILE_PROPERTY, bean);
        checkNotEmpty(FILE_PROPERTY, bean);
        // The checks run in the order source, destination, stylesheet; if an earlier one throws,
        // the later ones do not run.
        checkNotEmpty(XSLT_FILE_PROPERTY, bean);
    }
}
