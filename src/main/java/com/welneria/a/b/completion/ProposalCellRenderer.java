/*
 * Renders completion proposals in a Swing list by letting the default renderer set up colors and
 * selection, then putting the editor's font and a composed label on the same reused component.
 * getDisplayText builds the label from the proposal's name, parameter names and declaration
 * signature, and simpleTypeName shortens that signature to a bare type name.
 */
package com.welneria.a.b.completion;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.codeeditor.editor.JavaSourceEditor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * Shows a completion proposal as its name, with the parameter names of a method, followed by the
 * simple name of the declaring type. The marker for an empty list is shown as a disabled hint.
 */
class ProposalCellRenderer extends DefaultListCellRenderer {

    private final JavaSourceEditor<?, ?> editor;

    ProposalCellRenderer(JavaSourceEditor<?, ?> editor) {
        this.editor = editor;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The super call runs first so that it resets the foreground for every cell; without it,
        // the disabled color set for the empty marker would carry over to later cells of the
        // reused renderer.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setFont(editor.getFont());
        // Compared by identity, so only the shared marker object counts, not an equal-looking
        // value.
        if (value == CompletionPopup.emptyMarker) {
            setText(EditorMessages.titledMessage("no.proposals.label", "No proposals"));
            setForeground(UIManager.getColor("Label.disabledForeground"));
        } else if (value instanceof ProposalInfo) {
            setText(getDisplayText((ProposalInfo) value));
        }
        return this;
    }

    static String getDisplayText(ProposalInfo proposal) {
        StringBuilder sb = new StringBuilder();
        char[] name = proposal.getName();
        // A null or empty name falls back to the completion text.
        sb.append(name != null && name.length > 0 ? new String(name) : new String(proposal.getCompletion()));
        char[][] parameterNames = proposal.getParameterNames();
        // A null array means the proposal is not a method and gets no parentheses, while an empty
        // array still gives "()". For example, name "put" with parameters key and value and
        // signature "Ljava/util/Map;" gives "put(key, value) - Map".
        if (parameterNames != null) {
            sb.append('(');
            for (int i = 0; i < parameterNames.length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(parameterNames[i]);
            }
            sb.append(')');
        }
        String declaringType = simpleTypeName(proposal.getDeclarationSignature());
        if (!declaringType.isEmpty()) {
            sb.append(" - ").append(declaringType);
        }
        return sb.toString();
    }

    /**
     * "Ljava/util/List;" or "java.util.List" gives "List"; a null or empty signature gives "".
     */
    private static String simpleTypeName(char[] signature) {
        if (signature == null || signature.length == 0) {
            return "";
        }
        String type = new String(signature);
        if (type.startsWith("L") && type.endsWith(";")) {
            type = type.substring(1, type.length() - 1);
        }
        int genericStart = type.indexOf('<');
        if (genericStart >= 0) {
            type = type.substring(0, genericStart);
        }
        // lastIndexOf gives -1 when a separator is absent, so adding 1 keeps the whole string.
        // "java.util.Map$Entry" gives "Entry", and "Ljava/util/List<TE;>;" becomes
        // "java/util/List<TE;>", then "java/util/List", then "List".
        return type.substring(Math.max(Math.max(type.lastIndexOf('/'), type.lastIndexOf('.')), type.lastIndexOf('$')) + 1);
    }
}
