/*
 * Lets the user choose which kind of entry to add to the distribution tree, showing one radio
 * button and one description per EntryType. afterLayout selects the type that matches the
 * concept's current entry. Action events from the radio group go through changeEntryType, and
 * getEntryType exposes the accepted choice. A switch made while the concept is not in its initial
 * state must be confirmed first and then resets the concept. A declined switch puts the radio
 * selection back.
 */
package com.install4j.gui.views.filesteps;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.YesNo;
import com.install4j.InstallerGui;
import com.install4j.config.files.EntryBase;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class EntryTypeStep extends com.install4j.gui.views.fileset.FileEntryEditor {
    private static final String VIEW_ID = EntryTypeStep.class.getName();
    private RadioGroup<com.install4j.gui.views.fileset.EntryType> typeChooser;

    /**
     * Holds the last accepted type. It can differ from the radio selection only until
     * changeEntryType either accepts or reverts the new choice.
     */
    private com.install4j.gui.views.fileset.EntryType entryType = com.install4j.gui.views.fileset.EntryType.DIRECTORY;

    public EntryTypeStep(com.install4j.gui.views.fileset.FileConceptEditor parent) {
        super(parent, VIEW_ID);
        initialize();
    }

    public boolean canGoBack() {
        return true;
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        EntryBase entry = getFileConcept().getEntry();
        // An existing entry's class decides the type, so reopening an entry shows its actual kind.
        // Without an entry, DIRECTORY is used, as in the field initializer.
        entryType = entry==null ? com.install4j.gui.views.fileset.EntryType.DIRECTORY : com.install4j.gui.views.fileset.EntryType.forEntryClass(entry.getClass());
        typeChooser.selectKey(entryType);
    }

    public com.install4j.gui.views.fileset.EntryType getEntryType() {
        return entryType;
    }

    @Override
    public void activate() {
        // Finishing is disabled while the file concept is still in its initial state.
        finishButton.setEnabled(!getFileConcept().isRestDefined());
        super.activate();
    }

    @Override
    protected String getHeading() {
        return "Select type of entry";
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        typeChooser = new RadioGroup<>(com.install4j.gui.views.fileset.EntryType.values());
        // The help button is hidden for this step.
        helpButton.setVisible(false);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Every action event from the radio group is routed through changeEntryType with the
        // currently selected key.
        typeChooser.addActionListener((ActionListener) event -> changeEntryType(typeChooser.getSelectedKey()));
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(new HintLabel("You can add single files or directories to the distribution tree. Please select the desired type of the entry:"), "growx, wrap unrel");
        for (com.install4j.gui.views.fileset.EntryType entryType : com.install4j.gui.views.fileset.EntryType.values()) {
            panel.add(typeChooser.getRadioButton(entryType), "newline unrel");
            // LEADING_GAP indents each description under its radio button.
            panel.add(new HintLabel(entryType.getDescription()), "growx, gapleft " + LEADING_GAP);
        }

        return panel;
    }

    // Switching the type discards the data of the following steps, so the user is asked first
    private void changeEntryType(com.install4j.gui.views.fileset.EntryType newEntryType) {
        // Because of this early return, re-selecting the current type does nothing. That covers
        // the selectKey calls in afterLayout and in the declined branch: neither prompts nor
        // resets.
        if (newEntryType == entryType) {
            return;
        }
        // When isRestDefined is true, the new type is taken over directly, with no prompt and no
        // reset.
        if (getFileConcept().isRestDefined()) {
            entryType = newEntryType;
        } else {
            // Example: the entry is a directory, the later steps hold data, and the user clicks
            // another type. Yes stores the new type and resets the concept. No selects DIRECTORY
            // again in the radio group and leaves entryType unchanged.
            if (InstallerGui.askEnum(getParentWindow(), "Confirm reset", "Changing the type will delete all information in the following steps. Continue?", YesNo.YES, YesNo.NO, 3).isYes()) {
                entryType = newEntryType;
                getFileConcept().reset();
            } else {
                typeChooser.selectKey(entryType);
            }
        }
    }
}
