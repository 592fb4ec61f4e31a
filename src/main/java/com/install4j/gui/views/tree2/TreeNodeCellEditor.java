package com.install4j.gui.views.tree2;

import com.welneria.internal.gui.TextFieldCellEditor2;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.gui.views.variables.TextFieldVariableButton;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JTree;

/**
 * Cell editors for renaming the nodes of an AbstractTreeEditor.
 */
public class TreeNodeCellEditor {

    /**
     * Text field editor that the tree editor validates. With variableButton a variable selector
     * button stands next to the field; replaceAll makes a chosen variable replace the whole text.
     * Editing starts only from the keyboard or the editor's actions, not from mouse clicks, since
     * double clicks activate the node.
     */
    public static class TreeTextFieldCellEditor extends TextFieldCellEditor2 {
        private AbstractTreeEditor treeEditor;
        private JTextField textField;
        private boolean variableButton;
        private boolean replaceAll;

        public TreeTextFieldCellEditor(AbstractTreeEditor treeEditor, boolean variableButton, boolean replaceAll) {
            this.treeEditor = treeEditor;
            this.variableButton = variableButton;
            this.replaceAll = replaceAll;
            textField = new UndoableTextField();
            install(textField, treeEditor);
        }

        @Override
        protected JComponent createEditorComponent(JTextField textField) {
            if (variableButton) {
                return TextFieldVariableButton.create(textField, treeEditor.getFrame(), replaceAll);
            }
            return textField;
        }

        @Override
        public boolean isCellEditable(EventObject event) {
            return !(event instanceof MouseEvent);
        }

        @Override
        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
            Component component = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
            treeEditor.onEditorOpened(textField, value);
            return component;
        }
    }
}
