/*
 * Edits a file entry that reads a list of JAR files from a compiler variable, holding the variable
 * name and path separator in one VariableEditorPanel. afterLayout loads the current VariableEntry
 * into the panel, or resets the panel when there is no entry. canProceed lets the panel validate
 * its own input, and onPrepareFinish copies the name and separator back onto the entry.
 */
package com.install4j.gui.views.filesteps;

import com.welneria.internal.gui.HtmlLabel;
import com.melmedor.entry.VariableEditorPanel;
import com.install4j.config.files.VariableEntry;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CompilerVariableStep extends com.install4j.gui.views.fileset.FileEntryEditor {
    /**
     * The fully qualified class name identifies this step to the superclass and tags the
     * validation of its fields.
     */
    private static final String VIEW_ID = CompilerVariableStep.class.getName();
    private VariableEditorPanel variableEditor;

    public CompilerVariableStep(com.install4j.gui.views.fileset.FileConceptEditor parent) {
        super(parent, VIEW_ID);
        initialize();
    }

    @Override
    public String createTitleLabel() {
        return "Compiler variable";
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        // The cast assumes the concept holds a VariableEntry; any other entry type throws a
        // ClassCastException here.
        VariableEntry entry = (VariableEntry) getFileConcept().getEntry();
        if (entry == null) {
            // With no entry yet, the panel is cleared rather than keeping values from an earlier
            // use.
            variableEditor.reset();
        } else {
            variableEditor.setVariableName(entry.getName(false));
            variableEditor.setPathSeparator(entry.getSeparator(false));
        }
    }

    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();
        // Unlike afterLayout, this expects the entry to exist already when settings are saved.
        VariableEntry entry = (VariableEntry) getFileConcept().getEntry();
        entry.setName(variableEditor.getVariableName());
        entry.setSeparator(variableEditor.getPathSeparator());
    }

    @Override
    public boolean canProceed() {
        // Whether the user may leave this step depends only on the panel's own input check.
        return variableEditor.validateInput();
    }

    @Override
    protected String getHeading() {
        return "Specify the compiler variable that should be read";
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // Field errors reported by the panel are forwarded to validateField under this step's
        // VIEW_ID.
        variableEditor = new VariableEditorPanel(this, (field, e) -> validateField(VIEW_ID, field, e));
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", ""));
        panel.add(new HtmlLabel("The compiler variable must exist at compile-time and contain a list of JAR files, separated with the specified separator.<br/>" +
                "<br/>" +
                "For missing files, a warning will be printed during the build<br/>"), "growx");
        panel.add(variableEditor, "newline para, growx");

        return panel;
    }
}
