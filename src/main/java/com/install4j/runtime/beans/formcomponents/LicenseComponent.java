/*
 * Builds the license panel for a wizard screen. readDisplayedText supplies the text, either
 * entered directly or read from the shipped file, and gives an empty text when the file is missing
 * or unreadable. That text is stored in the variable and shown in a scrolling pane made by
 * createTextPane. An accept check box below the pane drives the wizard's Next button through
 * enableNextButton. The bean properties are read only while createCenterComponent runs, so they
 * must be set before the component is built.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.api.context.Context;
import com.install4j.api.context.ControlButtonType;
import com.install4j.api.context.WizardContext;
import com.install4j.runtime.beans.screens.components.TextSource;
import com.install4j.runtime.installer.frontend.Messages;

import java.awt.BorderLayout;
import javax.swing.BoundedRangeModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The license agreement, with the choice to accept or decline it.
 */
public class LicenseComponent extends SystemFormComponent {

    /**
     * Any value other than FILE makes readDisplayedText return displayedText and ignore
     * displayedTextFile.
     */
    private TextSource textSource = TextSource.DIRECT;
    private LocalizedExternalFile displayedTextFile;
    private String displayedText = "";
    /**
     * An empty name makes setVariableValue store nothing, so the text is then only displayed.
     */
    private String variableName = "";
    private boolean acceptInitiallySelected;
    private boolean readAllRequired;
    private boolean fillVertical = true;

    public TextSource getTextSource() {
        return textSource;
    }

    public void setTextSource(TextSource textSource) {
        this.textSource = textSource;
    }

    public LocalizedExternalFile getDisplayedTextFile() {
        return displayedTextFile;
    }

    public void setDisplayedTextFile(LocalizedExternalFile displayedTextFile) {
        this.displayedTextFile = displayedTextFile;
    }

    public String getDisplayedText() {
        return displayedText;
    }

    public void setDisplayedText(String displayedText) {
        this.displayedText = displayedText;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public boolean isAcceptInitiallySelected() {
        return acceptInitiallySelected;
    }

    public void setAcceptInitiallySelected(boolean acceptInitiallySelected) {
        this.acceptInitiallySelected = acceptInitiallySelected;
    }

    public boolean isReadAllRequired() {
        return readAllRequired;
    }

    public void setReadAllRequired(boolean readAllRequired) {
        this.readAllRequired = readAllRequired;
    }

    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }

    /**
     * The license text, whose displayed text is saved to the variable, with a check box to accept
     * it below. The "Next" button is only enabled while the license is accepted. If the whole text
     * must be read, the check box is enabled once the text has been scrolled to its end.
     */
    @Override
    public JComponent createCenterComponent() {
        String text = readDisplayedText(textSource, displayedText, displayedTextFile);
        // The variable receives the text exactly as read, before it is displayed, so it holds an
        // empty string when the file could not be read.
        setVariableValue(variableName, text);
        JScrollPane scrollPane = new JScrollPane(createTextPane(text));
        JCheckBox acceptCheckBox = new JCheckBox(Messages.getString(".LicenseAccept"), acceptInitiallySelected);
        acceptCheckBox.setOpaque(false);
        // The item listener reacts only to later changes of the check box, so the explicit call
        // below is what matches Next to the initial selection. Without that call, the button would
        // keep whatever state the wizard left it in.
        acceptCheckBox.addItemListener(e -> enableNextButton(acceptCheckBox.isSelected()));
        enableNextButton(acceptInitiallySelected);
        if (readAllRequired) {
            // Only the enabled state is changed here, not the selection, so the box can still show
            // its initial selection while it stays locked.
            acceptCheckBox.setEnabled(false);
            BoundedRangeModel scrollModel = scrollPane.getVerticalScrollBar().getModel();
            scrollModel.addChangeListener(e -> {
                // The view has reached the end when the top of the view plus its height reaches
                // the full height. For example, 400 + 200 >= 600 means the end is in view. Nothing
                // disables the box again, so scrolling back up keeps it enabled.
                if (scrollModel.getValue() + scrollModel.getExtent() >= scrollModel.getMaximum()) {
                    acceptCheckBox.setEnabled(true);
                }
            });
        }
        // The vertical gap of 5 pixels separates the scroll pane from the check box.
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.setOpaque(false);
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(acceptCheckBox, BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Does nothing when there is no context or wizard context, so building the component outside a
     * running wizard leaves no button to update.
     */
    private void enableNextButton(boolean enabled) {
        Context context = getContext();
        WizardContext wizardContext = context == null ? null : context.getWizardContext();
        if (wizardContext != null) {
            wizardContext.setControlButtonEnabled(ControlButtonType.NEXT, enabled);
        }
    }
}
