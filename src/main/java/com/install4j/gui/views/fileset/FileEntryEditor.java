/*
 * Base class for the steps of the file wizard. Each step is a WizardPage whose model is cast to
 * the FileConceptEditor, which it reaches through getFileConcept. Finishing a step lets the
 * subclass prepare its values first, then asks the concept editor to jump to the finished step if
 * every step can proceed. Text fields get a variable button for the project.
 */
package com.install4j.gui.views.fileset;

import com.welneria.internal.wizard.WizardPage;
import com.melmedor.editors.WizardHost;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.variables.TextFieldVariableButton;

import javax.swing.JComponent;
import javax.swing.JTextField;

public abstract class FileEntryEditor extends WizardPage implements WizardHost {
    public FileEntryEditor(FileConceptEditor conceptEditor, String name) {
        super(conceptEditor, name);
    }

    @Override
    public void afterLayout() {
    }

    @Override
    protected void onFinish() {
        prepareForFinish();
        getFileConcept().finishIfComplete();
    }

    public String createTitleLabel() {
        return getName();
    }

    public FileConceptEditor getFileConcept() {
        return (FileConceptEditor) getModel();
    }

    public ProjectFrame getProject() {
        return getFileConcept().getProjectFrame();
    }

    @Override
    public JComponent createComponent(JTextField textField) {
        return createComponent(textField, false);
    }

    /**
     * Wraps the text field with a variable button for this project and passes requiresFile on to
     * TextFieldVariableButton.
     */
    @Override
    public JComponent createComponent(JTextField txt, boolean requiresFile) {
        return TextFieldVariableButton.create(txt, getFileConcept().getProjectFrame(), requiresFile);
    }
}
