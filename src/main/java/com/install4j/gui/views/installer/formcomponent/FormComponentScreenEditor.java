/*
 * Form-screen variant of the form components customizer panel. It supplies the title and the type
 * name "Form", enables preview, and keeps one editor dialog per project frame in a static cache.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.install4j.config.actions.ItemKind;
import com.install4j.gui.ProjectFrame;

import java.util.WeakHashMap;

public class FormComponentScreenEditor extends FormComponentsCustomizerPanel {
    /**
     * Weak keys let a project frame's entry be dropped once the frame is no longer referenced
     * elsewhere; the map is shared by all instances.
     */
    private static WeakHashMap<ProjectFrame, FormComponentsPanel> editorCache = new WeakHashMap<>();

    public FormComponentScreenEditor(FormComponentHost model) {
        super(model);
    }

    @Override
    public String getComponentTitle() {
        return ItemKind.FORM_COMPONENT.getPhaseLabel(null);
    }

    @Override
    protected String getTypeName() {
        return "Form";
    }

    @Override
    protected boolean isPreviewSupported() {
        return true;
    }

    @Override
    protected WeakHashMap<ProjectFrame, FormComponentsPanel> getEditorDialogs() {
        return editorCache;
    }
}
