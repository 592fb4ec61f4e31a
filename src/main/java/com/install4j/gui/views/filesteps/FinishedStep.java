/*
 * The closing wizard page. It shows only a confirmation hint, disables Next, and relabels the
 * finish button as OK. Pressing it calls removeSelected on the owning FileConceptEditor and then
 * hides that editor, while other actions fall through to the base handler.
 */
package com.install4j.gui.views.filesteps;

import com.welneria.internal.gui.HintLabel;
import com.install4j.gui.views.fileset.FileConceptEditor;
import com.install4j.gui.views.fileset.FileEntryEditor;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class FinishedStep extends FileEntryEditor {
    public static final String className = FinishedStep.class.getName();

    public FinishedStep(FileConceptEditor editor) {
        super(editor, className);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == finishButton) {
            ((FileConceptEditor) getModel()).removeSelected();
            getModel().setVisible(false);
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public String createTitleLabel() {
        return "Finished";
    }

    @Override
    protected String getHeading() {
        return "Finished";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // Next is disabled because this is the last page, leaving OK as the only forward action.
        nextButton.setEnabled(false);
        finishButton.setText("OK");
    }

    @Override
    protected JPanel createContentPanel() {
        final JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]", ""));
        panel.add(new HintLabel("Your addition to the distribution tree has been defined " +
                "completely.\n\nTo add it to the distribution tree, please click on OK."), "growx");
        return panel;
    }


}
