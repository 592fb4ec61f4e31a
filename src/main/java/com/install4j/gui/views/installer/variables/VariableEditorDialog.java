/*
 * Editor pane whose actions object is an EditorPanelBase, so the insert-variable menu and its
 * shortcuts work in it. Each inserted variable is either a typed placeholder or its bare name
 * followed by a newline, chosen by appendNewline.
 */
package com.install4j.gui.views.installer.variables;

import com.welneria.editor.BaseEditorPane;
import com.welneria.editor.EditorActions;
import com.install4j.config.variable.VariableKind;
import com.install4j.config.variable.VariableMetadata;
import com.install4j.gui.views.installer.editors.SettingsAccessor;
import com.install4j.gui.views.variables.VariableChooserContext;

import java.awt.Window;
import java.util.Set;

public class VariableEditorDialog extends BaseEditorPane implements EditorComponent {
    private VariableChooserContext configContext;
    private Set<VariableKind> scopes;
    private boolean appendNewline;

    public VariableEditorDialog(VariableChooserContext configContext, Window parent, String nagYouTitle, Set<VariableKind> scopes, boolean appendNewline) {
        super(parent, SettingsAccessor.getInstance(), nagYouTitle);
        this.configContext = configContext;
        this.scopes = scopes;
        this.appendNewline = appendNewline;
        // initEditor runs only after the three fields are set; usesFractionalMetrics reads
        // configContext and scopes when the actions are built.
        initEditor();
    }

    protected EditorPanelBase usesFractionalMetrics() {
        return new EditorPanelBase(this, configContext, scopes);
    }

    @Override
    public String getVariableText(VariableKind variableKind, VariableMetadata spec) {
        // With appendNewline a variable named x becomes "x\n"; otherwise the kind formats its own
        // placeholder for the spec.
        return appendNewline ? spec.getName() + "\n" : variableKind.toPlaceholder(spec);
    }

    @Override
    protected EditorActions createActions() {
        return usesFractionalMetrics();
    }
}
