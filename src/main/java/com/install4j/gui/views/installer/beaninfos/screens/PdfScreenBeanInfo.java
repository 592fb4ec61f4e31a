/*
 * Describes a form template that shows a PDF file. It uses the short template constructor, so it
 * lands in the templates category with no sort key. It overrides isFillVertical to return true,
 * which makes the inherited initializeBean turn scrolling off on new screens. Its form holds one
 * PdfComponent with only the pdfFile property included.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.ComponentProperties;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.FormComponentUtil2;
import com.install4j.config.actions.InclusionMode;
import com.install4j.extensions.pdf.PdfComponent;
import com.install4j.extensions.pdf.PdfScreen;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class PdfScreenBeanInfo extends FormTemplateBeanInfo {

    public PdfScreenBeanInfo() {
        super("Display PDF file", "A form that displays a PDF file in an embedded cross-platform PDF viewer.", PdfScreen.class);
    }

    @Override
    @NotNull
    public List<BeanConfig> createFormComponentConfigs(ProjectConfig projectConfig, List<BeanConfig> actionConfigs) {
        final List<BeanConfig> result = new ArrayList<BeanConfig>();
        result.add(createPdfComponentConfig(projectConfig, actionConfigs));
        return result;
    }

    private BeanConfig createPdfComponentConfig(ProjectConfig projectConfig, List<BeanConfig> executingActionConfigs) {
        // Obtained through findOrCreateFormComponent over the executing action configs and wrapped
        // in an item for the project.
        final PdfComponent pdfComponent = FormComponentUtil2.findOrCreateFormComponent(executingActionConfigs, PdfComponent.class);
        FormComponentItem pdfComponentItem = new FormComponentItem(projectConfig, pdfComponent);
        final ComponentProperties componentProperties = pdfComponentItem.getProperties();
        componentProperties.setEnabled(true);
        componentProperties.setInclusionMode(InclusionMode.INCLUDE);
        componentProperties.setOverrideTitle("PDF");
        componentProperties.setPropertyNames(Collections.singletonList("pdfFile"));
        return pdfComponentItem;
    }

    @Override
    protected boolean isFillVertical() {
        return true;
    }

}
