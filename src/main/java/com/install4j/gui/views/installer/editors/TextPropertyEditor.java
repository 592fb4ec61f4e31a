/*
 * A dialog for editing a text property with a variable-aware editor pane. Values come in through
 * setValue via valueToString and leave through getValue via parseValue, and subclasses can
 * override those two and isExtendedMode to handle other types. setProperty records which property
 * is edited, refreshes the owning panel's rows and sets the label.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.codeeditor.config.ConfigProvider;
import com.welneria.editor.BaseEditorPane;
import com.welneria.editor.EditorDialog;
import com.welneria.internal.gui.builder.ToolBarBuilder;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.variables.VariableEditorDialog;
import com.install4j.gui.views.installer.variables.EditorMenuProvider;
import com.jidesoft.grid.Property;

public class TextPropertyEditor extends EditorDialog implements ValueEditor {

    /**
     * Supplies the parent frame, the supported variable types and, through PropertyContexts, both
     * the editor and installer contexts.
     */
    private InstallerDocumentHost owner;
    private Property property;

    public TextPropertyEditor(InstallerDocumentHost owner) {
        super(PropertyContexts.toEditorContext(owner));
        this.owner = owner;
        init();
    }

    protected BaseEditorPane createEditor() {
        // The fourth argument is the owner's supported variable types, and the last is the
        // extended mode flag, which is false here unless a subclass overrides it.
        return new VariableEditorDialog(getFrame(), this, null, owner.getSupportedVariableTypes(), isExtendedMode());
    }

    protected boolean isExtendedMode() {
        return false;
    }

    protected InstallerContext2 getPanel() {
        return PropertyContexts.toInstallerContext(owner);
    }

    protected ProjectFrame getFrame() {
        return owner.getParentFrame();
    }

    protected InstallerDocumentHost getDefinition() {
        return owner;
    }

    protected Property getProperty() {
        return property;
    }

    public void setProperty(Property property) {
        this.property = property;
        // The tree is written back to the project before the label changes; the panel may be null.
        InstallerContext2 panel = getPanel();
        if (panel != null) panel.refreshRows();
        // For a property named "Title" the label becomes "Title:"; a null property gives "Text:".
        setMessage(labelFor(property));
    }

    public void setValue(Object value) {
        // Null is passed through as null text rather than converted to the string "null".
        setEditedText(value == null ? null : valueToString(value));
    }

    public Object getValue() {
        // With the default parseValue the result is the edited String itself, or null if the text
        // is null.
        return parseValue(getEditedText());
    }

    protected String valueToString(Object value) {
        return value.toString();
    }

    protected Object parseValue(String value) {
        return value;
    }

    protected String labelFor(Property property) {
        if (property == null) return "Text:";
        return property.getDisplayName() + ":";
    }

    protected void addToolBarEntries(ToolBarBuilder toolBarBuilder) {
        super.addToolBarEntries(toolBarBuilder);
        // Assumes the editor's actions object is an EditorMenuProvider; its popup entries are
        // added after the base toolbar entries.
        EditorMenuProvider provider = (EditorMenuProvider) getEditor().getActions();
        provider.getEditorActions().addPopupEntries(toolBarBuilder);
    }

    protected ConfigProvider createController() {
        return SettingsAccessor.getInstance();
    }
}
