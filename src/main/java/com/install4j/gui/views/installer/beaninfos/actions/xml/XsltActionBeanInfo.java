/*
 * Describes the XSLT transform action for the bean editor: a source file, a destination file and a
 * stylesheet, where source and destination may be the same file. The constructor registers the
 * three descriptors, limiting the two file pickers to files only, and validateBean requires all
 * three to be non-empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions.xml;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.xml.XsltAction;

@InheritedBeanInfo
public class XsltActionBeanInfo extends AbstractModifyXmlFileActionBeanInfo implements BeanValidator {
    private static final String PROPERTY_FILE = "file";
    private static final String PROPERTY_SOURCE_FILE = "sourceFile";
    private static final String PROPERTY_XSLT_FILE = "xlstFile";

    /**
     * Constructs a <code>BeanInfo</code> object about a bean.
     */
    public XsltActionBeanInfo() {
        super("Apply an XSLT transform", "Transform an installed file by applying an XSLT stylesheet.", XsltAction.class);

        // sourceFile
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_SOURCE_FILE, getBeanClass(), "Source file", "The source for the transformation. This can be the same file as the destination.", FileSelectionMode.FILES_ONLY));
        // file
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILE, getBeanClass(), "Destination file", "The output of the transformation. This can be the same file as the source.", FileSelectionMode.FILES_ONLY));
        // xlstFile
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_XSLT_FILE, getBeanClass(), "Stylesheet", "The XSLT stylesheet to apply."));
    }

    /**
     * super.validateBean is not called here, so only these three checks run; they run in the order
     * source, destination, stylesheet, and the first one that throws ends validation.
     */
    @Override
    public void validateBean(Bean b) throws BeanValidationException {
        checkNotEmpty(PROPERTY_SOURCE_FILE, b);
        checkNotEmpty(PROPERTY_FILE, b);
        checkNotEmpty(PROPERTY_XSLT_FILE, b);
    }
}
