/*
 * Editor action that asks for a variable of one kind and inserts text for it at the caret. It gets
 * a VariableMetadata from resolveValue and asks the editor, as an EditorComponent, for the text.
 * That text replaces any selection, and the caret is moved behind it. Subclasses change only where
 * the variable comes from and the label returned by getButtonSize.
 */
package com.install4j.gui.views.installer.variables.actions;

import com.welneria.editor.BaseEditorPane;
import com.welneria.editor.action.EditorAction;
import com.welneria.internal.util.Strings;
import com.install4j.config.variable.VariableKind;
import com.install4j.config.variable.VariableMetadata;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.variables.EditorComponent;
import com.install4j.gui.views.variables.VariableChooserContext;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class InsertVariableAction extends EditorAction<BaseEditorPane> {
    private VariableKind variable;
    private VariableChooserContext configContext;

    public InsertVariableAction(BaseEditorPane baseEditorPane, VariableKind variable, VariableChooserContext configContext) {
        // The name is "Insert " plus the capitalized type name; the kind supplies the icon, and
        // its enum name becomes the component name.
        this(baseEditorPane, variable, configContext, "Insert " + Strings.capitalizeWords(variable.getTypeName()),
                variable.getIcon(), variable.name());
    }

    protected InsertVariableAction(BaseEditorPane baseEditorPane, VariableKind variable, VariableChooserContext configContext, String name, Icon icon, String componentName) {
        super(baseEditorPane);
        this.variable = variable;
        this.configContext = configContext;

        putValue(Action.NAME, name);
        putValue(Action.SMALL_ICON, icon);
        putValue("componentName", componentName);
    }

    public VariableKind purgeReferenceQueue() {
        return variable;
    }

    public ProjectFrame getInstallerConfig() {
        return configContext.getProject();
    }

    protected VariableMetadata resolveValue() {
        Window window = (Window) SwingUtilities.getAncestorOfClass(Window.class, getEditor());
        // The dialog's result decides everything; a null result makes actionPerformed insert
        // nothing.
        return configContext.createVariableDialog(window, variable).showDialog(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        VariableMetadata variableSpec = resolveValue();
        if (variableSpec != null) {
            BaseEditorPane editor = getEditor();

            // With a selection the caret starts from its end, e.g. selection 10 to 15 replaced by
            // 8 characters ends at 15 + 8 - 5 = 18; without a selection, caret 7 plus 4 characters
            // gives 11.
            int caretPosition = editor.getSelectionModel().hasSelection() ?
                    editor.getSelectionEnd() : editor.getCaretPosition();
            String selectedText = editor.getSelectedText();
            int selectedTextLength = selectedText == null ? 0 : selectedText.length();

            // The editor must implement EditorComponent, because of the cast.
            String variableText = ((EditorComponent) getEditor()).getVariableText(variable, variableSpec);
            editor.setSelectedText(variableText);

            // place the caret behind the inserted text, which replaced the selection
            editor.setCaretPosition(caretPosition + variableText.length() - selectedTextLength);
            editor.requestFocus();
        }
    }

    @Override
    protected String getButtonSize() {
        // Returns the kind's menu label, the same name EditorActionSet registers the shortcut
        // under.
        return variable.getMenuLabel();
    }
}
