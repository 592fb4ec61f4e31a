package com.install4j.gui.views.tree2;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.undo2.UndoableTextArea;
import com.install4j.gui.views.variables.TextFieldVariableButton;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

/**
 * Tab with a hint and a text area for a description of the parent value, with a variable selector
 * button below the text area unless hasExtraButton says otherwise.
 */
public abstract class DescriptionEditorPanel<V, T> extends BasePanel<V, T> {

    private HintLabel titleLabel;
    private JTextArea textArea;
    private JButton variableButton;
    private boolean refreshing;

    protected DescriptionEditorPanel(AbstractTabPanel<? extends V, ? extends T> parentPanel) {
        super(parentPanel);
    }

    protected abstract String getDescriptionText();

    protected abstract String getTitle();

    protected boolean hasExtraButton() {
        return true;
    }

    /**
     * Whether the variable selector also offers installer runtime variables.
     */
    protected boolean showRuntimeVariables() {
        return false;
    }

    /**
     * Lets subclasses bind the text area, for example its enabled state, before it is added.
     */
    protected JComponent wrapComponent(JComponent component) {
        return component;
    }

    /**
     * Returns the layout constraints for the text area and the button, given the default ones.
     */
    protected String formatText(String text) {
        return text;
    }

    @Override
    public void refresh() {
        refreshing = true;
        try {
            textArea.setText(getDescriptionText());
            textArea.setCaretPosition(0);
        } finally {
            refreshing = false;
        }
    }

    public String getTextValue() {
        return textArea.getText().trim();
    }

    @Override
    protected void initState() {
        super.initState();
        titleLabel = new HintLabel(getTitle());
        textArea = new UndoableTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        if (showRuntimeVariables()) {
            textArea.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        }
        if (hasExtraButton()) {
            variableButton = new TextFieldVariableButton(textArea, getParentFrame());
        }
    }

    @Override
    protected void buildUi() {
        super.buildUi();
        setLayout(new MigLayout("insets 0", "[grow]"));
        layoutContents();
    }

    protected void layoutContents() {
        add(titleLabel, "growx, wrap");
        add(new ThemedScrollPane(wrapComponent(textArea)), formatText("grow, push, wrap"));
        if (variableButton != null) {
            add(wrapComponent(variableButton), formatText("wrap"));
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        textArea.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                textChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                textChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                textChanged();
            }
        });
    }

    private void textChanged() {
        // Loading a new value is no edit.
        if (!refreshing) {
            modified();
        }
    }
}
