package com.install4j.runtime.beans.styles;

import com.install4j.api.context.Context;
import com.install4j.api.context.WizardContext;
import com.install4j.api.styles.NestedStyleContainer;
import com.install4j.api.styles.Style;
import com.install4j.api.styles.StyleManager;
import com.install4j.runtime.beans.formcomponents.SystemFormComponent;

import java.util.Collections;
import java.util.Set;
import javax.swing.JComponent;

/**
 * Shows another style of the project, given by its id, nested in a style.
 */
public class NestedStyleComponent extends SystemFormComponent implements NestedStyleContainer {

    private String styleId = "";

    @Override
    public Set<String> getNestedStyleIds() {
        return styleId == null || styleId.isEmpty() ? Collections.emptySet() : Collections.singleton(styleId);
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    /**
     * The component of the nested style. Without a wizard, or if the project has no style with the
     * id, nothing is shown.
     */
    @Override
    public JComponent createCenterComponent() {
        Context context = getContext();
        WizardContext wizardContext = context == null ? null : context.getWizardContext();
        StyleManager styleManager = wizardContext == null ? null : wizardContext.getStyleManager();
        Style style = styleManager == null || styleId.isEmpty() ? null : styleManager.getStyleById(styleId);
        if (style == null) {
            return null;
        }
        styleManager.initializeStyle(style);
        return style.createComponent();
    }
}
