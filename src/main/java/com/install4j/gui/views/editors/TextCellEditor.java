/*
 * Cell editor for trees and tables built around a given text field, with the editing component
 * produced by a WizardHost. That component is made a focus cycle in which only the text field can
 * take focus. When editing stops or is canceled, focus moves to a given target component. In
 * trees, the field is widened to fit the value within the visible width.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.gui.TextFieldCellEditor2.Validator2;
import com.melmedor.editors.WizardHost;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JTree;

public class TextCellEditor extends com.welneria.internal.gui.TextFieldCellEditor2  {
    /**
     * Validator that accepts every edit.
     */
    public static final Validator2 ALWAYS_VALID = (editor, oldText, newText) -> true;
    private JTextField textField;
    private JComponent focusTarget;
    private WizardHost panelFactory;

    public TextCellEditor(JTextField textField, Validator2 validator, JComponent focusTarget, WizardHost panelFactory) {
        this(textField, validator, focusTarget, panelFactory, true);
    }

    /**
     * Subclasses pass initField false so they can set up their own state before install builds
     * the editor component, which calls back into createEditorComponent.
     */
    protected TextCellEditor(JTextField textField, Validator2 validator, JComponent focusTarget, WizardHost panelFactory, boolean initField) {
        this.textField = textField;
        this.focusTarget = focusTarget;
        this.panelFactory = panelFactory;
        if (initField) {
            install(textField, validator);
        }
    }

    @Override
    public boolean stopCellEditing() {
        // Without a focus target, true is returned and the superclass is not called.
        if (focusTarget == null) return true;

        boolean result = super.stopCellEditing();
        if (result) {
            final JComponent focusTarget = this.focusTarget;
            // Focus moves only when the stop succeeded.
            focusTarget.requestFocus();
        }
        return result;
    }

    @Override
    public void cancelCellEditing() {
        // Likewise, with no focus target, cancel does nothing.
        if (focusTarget == null) {
            return;
        }
        super.cancelCellEditing();
        focusTarget.requestFocus();
    }

    public JTextField getTextField() {
        return textField;
    }

    @Override
    protected JComponent createEditorComponent(JTextField textField) {
        // Every child except the text field is made unfocusable, so Tab cannot move from the field
        // to a sibling inside the editor.
        JComponent panel = panelFactory.createComponent(textField);
        panel.setFocusable(false);
        panel.setFocusCycleRoot(true);
        for (int i = 0; i < panel.getComponentCount(); i++) {
            Component component = panel.getComponent(i);
            if (component != textField) {
                component.setFocusable(false);
            }
        }
        return panel;
    }

    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        Rectangle pathForRow = tree.getPathBounds(tree.getSelectionPath());
        if (pathForRow != null) {
            String displayText = value.toString();
            FontMetrics fontMetrics = textField.getFontMetrics(textField.getFont());
            Insets insets = textField.getInsets();
            // The width is clamped between 12 m-widths and the space to the right of the node
            // minus 50 pixels. For example, with m at 8 px the minimum is 96; with text width 200
            // plus insets 4, a 600 px parent and node x of 40, the result is max(96, min(510,
            // 204)) = 204.
            int width = fontMetrics.charWidth('m') * 12;
            int inRowSize = fontMetrics.stringWidth(displayText) + insets.left + insets.right;
            int availableWidth = tree.getParent().getWidth() - 20 - pathForRow.x - 30;
            inRowSize = Math.max(width, Math.min(availableWidth, inRowSize));
            Dimension preferredSize = textField.getPreferredSize();
            preferredSize.width = inRowSize;
            textField.setPreferredSize(preferredSize);
        }
        return super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
    }
}
