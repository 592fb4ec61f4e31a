/*
 * Declares the properties of an installer action that opens a PDF in a separate viewer window. The
 * PDF file property and its check come from PdfProperties.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.extensions.pdf.ShowPdfAction;
import com.install4j.gui.views.installer.beaninfos.helpers.PdfProperties;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;

@InheritedBeanInfo
public class ShowPdfActionBeanInfo extends ActionBeanInfo implements BeanValidator {

	private static final String DIALOG_TITLE = "dialogTitle";

	public ShowPdfActionBeanInfo() {
		// The action is listed under Final options. It is enabled for installers only.
		super("Open PDF viewer", "Displays a PDF file in a cross-platform PDF viewer. A separate window will be opened.", ActionCategories.FINAL_OPTIONS, true, false, null, ShowPdfAction.class);

		PdfProperties.addPdfFileProperty(this);

		addPropertyDescriptor(Install4JPropertyDescriptor.create(DIALOG_TITLE, getBeanClass(), "Dialog title", "The title of the PDF viewer dialog."));
	}

	@Override
	public void validateBean(Bean bean) throws BeanValidationException {
		// The PDF check runs first, so if it throws, the dialog title is never checked.
		PdfProperties.validatePdfFile(this, bean);
		checkNotEmpty(DIALOG_TITLE, bean);
	}
}
