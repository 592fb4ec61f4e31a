/*
 * Shows the first line of a text value, with a button that opens the shared text editor for the
 * full value. The value is held as a string in this panel. setValue() copies it in from a
 * TextContent, editValue() replaces it when the editor is accepted, and updateValue() writes it
 * back and reports whether it changed.
 */
package com.install4j.gui.views.editors;

import com.welneria.editor.EditorDialog;
import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.MessagePanel;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.property2.MultilineText;
import com.install4j.config.launcher.TextContent;
import com.install4j.config.variable.VariableKind;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.editors.ValueEditor;
import com.install4j.gui.views.installer.editors.InstallerDocumentHost;

import java.util.EnumSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class TextValuePanel extends JPanel implements InstallerDocumentHost {
    private MessagePanel valueField;
    private JButton browseButton;
    @Localized
    private String label;
    private ProjectFrame parentFrame;
    /**
     * Null until setValue() is called, so setValue() must run before updateValue() or
     * refreshValueLabel().
     */
    private String value;

    public TextValuePanel(ProjectFrame parentFrame, @Localized String label) {
        this.label = label;
        this.parentFrame = parentFrame;
        buildFields();
        layoutFields();
        addListeners();
    }

    @Override
    public ProjectFrame getParentFrame() {
        return parentFrame;
    }

    @Override
    public Set<VariableKind> getSupportedVariableTypes() {
        // Only compiler variables are reported as supported.
        return EnumSet.of(VariableKind.COMPILER);
    }

    public void setValue(TextContent value) {
        this.value = value.getContent(false);
        refreshValueLabel();
    }

    public boolean updateValue(TextContent tc) {
        // The comparison happens before the write, so true means the stored content differed; the
        // write happens in either case.
        boolean changed = !value.equals(tc.getContent(false));
        tc.setContent(value);
        return changed;
    }

    private void buildFields() {
        valueField = new MessagePanel(true);
        browseButton = FileDialogs.createSquareButton();
    }

    private void addListeners() {
        browseButton.addActionListener(e -> editValue());
    }

    private void layoutFields() {
        setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        JPanel valuePanel = FileDialogs.createLabeledPanel(valueField, browseButton);
        // A null label adds the value panel alone, without a label row.
        if (label != null) {
            PanelFactory.addComponentRowWithGroup(valuePanel, "growx", this, label);
        } else {
            add(valuePanel, "growx");
        }
    }

    private void editValue() {
        // The editor is shared per window and type, so its property is cleared and its text is
        // reset before each use.
        EditorDialog textEditor = EditorFactory.getEditor(this, EditorFactory.EditorType.TEXT);
        ((ValueEditor) textEditor).setProperty(null);
        textEditor.setEditedText(value);
        textEditor.setVisible(true);
        // The new text is taken only when copyItems() returns false; otherwise the value is kept.
        if (!textEditor.copyItems()) {
            this.value = textEditor.getEditedText();
            refreshValueLabel();
        }
    }

    private void refreshValueLabel() {
        valueField.setPlainText(MultilineText.firstLine(value));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        valueField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
    }
}
