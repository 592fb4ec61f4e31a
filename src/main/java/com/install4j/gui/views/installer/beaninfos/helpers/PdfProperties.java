/*
 * Defines the single PDF file property of a bean and its validation. The property is a file
 * chooser limited to files and filed under the PDF category. validatePdfFile rejects an empty
 * value for the same property name.
 */
package com.install4j.gui.views.installer.beaninfos.helpers;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;

public class PdfProperties {

    public static final String pdfFileName = "pdfFile";
    public static final String pdfCategoryName = "PDF";

    private PdfProperties() {
    }

    public static void addPdfFileProperty(Install4JBeanInfo beanInfo) {
        // FILES_ONLY keeps directories out of the selection; the last argument is passed to the
        // descriptor factory unchanged.
        beanInfo.addPropertyDescriptor(pdfCategory(FilePropertyDescriptor.create(
                pdfFileName,
                beanInfo.getBeanClass(),
                "PDF file",
                "The PDF file that should be displayed.",
                FileSelectionMode.FILES_ONLY,
                "externalOrInternal")));
    }

    /**
     * Returns the result of setPropertyCategory directly instead of returning the descriptor
     * separately.
     */
    private static Install4JPropertyDescriptor pdfCategory(Install4JPropertyDescriptor descriptor) {
        return descriptor.setPropertyCategory(pdfCategoryName);
    }

    /**
     * Checks the same property name registered by addPdfFileProperty, so the two must stay in
     * step.
     */
    public static void validatePdfFile(Install4JBeanInfo beanInfo, Bean bean) throws BeanValidationException {
        beanInfo.checkNotEmpty(pdfFileName, bean);
    }
}
