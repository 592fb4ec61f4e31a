/*
 * A wizard step for editing the ordered list of places where the generated executable looks for a
 * Java runtime. afterLayout loads the stored search entries into the editor, and onPrepareFinish
 * copies the editor items back into that same collection. canProceed refuses an empty sequence,
 * and every configModified event from the editor marks the wizard configuration as changed.
 */
package com.melmedor.c.wizard;

import com.welneria.internal.gui.HintLabel;
import com.melmedor.Resources;
import com.melmedor.config.JavaSettings;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;
import com.melmedor.c.c.searchsequence.SearchSequenceEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SearchSequencePage extends WizardStep {
    private static final String className = SearchSequencePage.class.getName();

    private SearchSequenceEditor searchSequenceEditor;

    public SearchSequencePage(WizardFrame wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    protected String getHeading() {
        return "Configure search sequence";
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        JavaSettings settings = getWizardConfig().getRuntimeSettings();
        // The editor is loaded from the same collection that onPrepareFinish later writes into.
        searchSequenceEditor.replaceAll(settings.getRuntimeSettings().getSearchEntries());
    }

    @Override
    protected void onPrepareFinish() {
        super.afterLayout();
        JavaSettings settings = getWizardConfig().getRuntimeSettings();
        searchSequenceEditor.copyItemsTo(settings.getRuntimeSettings().getSearchEntries());
    }

    @Override
    public boolean canProceed() {
        // An empty sequence blocks proceeding. If the page is not on screen, it first goes to the
        // step named searchSequence so that the warning and the list focus land on a visible list.
        if (searchSequenceEditor.itemCount() == 0) {
            if (!isShowing())
                goToPage("searchSequence");
            Resources.showInfo(
                    getParentWindow(),
                    "Empty search sequence", "Please add at least one search sequence entry.", JOptionPane.WARNING_MESSAGE
            );
            searchSequenceEditor.focusList();
            return false;
        }
        return true;
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        searchSequenceEditor = new SearchSequenceEditor(this, getWizard(), getWizard(), getWizard());
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Any edit the editor reports sets the changed flag. This listener never clears it.
        searchSequenceEditor.addPropertyChangeListener("configModified", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                getWizard().setConfigChanged(true);
            }
        });
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][grow]"));
        panel.add(new HintLabel("On the target system, the generated executable searches for a JRE or JDK in the " +
                "following configurable order.\n\nSearch sequence:"), "growx");
        panel.add(searchSequenceEditor, "grow");
        return panel;
    }
}
