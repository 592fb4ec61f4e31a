/*
 * Provides an HTML editing pane with syntax highlighting, in which inserted variables appear as
 * placeholders rather than Java expressions. The frame and the allowed variable kinds are stored
 * before initEditor runs, so they are already set when createActions passes them, through
 * usesFractionalMetrics, to a new EditorPanelBase.
 */
package com.install4j.gui.views.installer.htmleditor;

import com.welneria.editor.BaseEditorPane;
import com.welneria.editor.EditorActions;
import com.install4j.config.variable.VariableKind;
import com.install4j.config.variable.VariableMetadata;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.editors.SettingsAccessor;
import com.install4j.gui.views.installer.variables.EditorComponent;
import com.install4j.gui.views.installer.variables.EditorPanelBase;
import com.install4j.gui.views.variables.VariableChooserContext;
import com.jidesoft.editor.tokenmarker.HTMLTokenMarker;

import java.awt.Window;
import java.util.Set;

public class HtmlCodeEditor extends BaseEditorPane implements EditorComponent {
    private VariableChooserContext frame;
    private Set<VariableKind> configItems;

    public HtmlCodeEditor(ProjectFrame parentFrame, Window owner, String text, Set<VariableKind> configItems) {
        super(owner, SettingsAccessor.getInstance(), text);
        frame = parentFrame;
        this.configItems = configItems;
        initEditor();
    }

    @Override
    public String getVariableText(VariableKind kind, VariableMetadata metaData) {
        // Variables are inserted in the placeholder form produced by the variable kind, unlike
        // JavaCodeEditor, which inserts script expressions.
        return kind.toPlaceholder(metaData);
    }

    protected EditorPanelBase usesFractionalMetrics() {
        return new EditorPanelBase(this, frame, configItems);
    }

    @Override
    protected void configureEditor() {
        super.configureEditor();
        // The HTML token marker is set after super.configureEditor, so it is the marker in effect
        // once configuration finishes.
        setTokenMarker(new HTMLTokenMarker());
    }

    @Override
    protected EditorActions createActions() {
        // Each call builds a new EditorPanelBase; nothing is cached here.
        return usesFractionalMetrics();
    }
}
