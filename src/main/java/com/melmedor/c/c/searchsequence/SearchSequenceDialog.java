/*
 * Dialog for adding or editing one search sequence entry. It offers the types from
 * SearchSequenceType and gives its entry panels access to the StepListener passed in.
 */
package com.melmedor.c.c.searchsequence;

import com.melmedor.config.ConfigProvider;
import com.melmedor.editors.WizardHost;
import com.melmedor.entry.EntryDialog;
import com.melmedor.entry.EntryType;
import com.melmedor.c.wizard.StepListener;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class SearchSequenceDialog extends EntryDialog {

    private static final int PREFERRED_HEIGHT = 500;

    private StepListener sequence;

    public SearchSequenceDialog(JComponent parent, WizardHost project, ConfigProvider options, StepListener sequence) {
        super(SwingUtilities.getWindowAncestor(parent), project, options);
        // The sequence must be set before init2 runs, because entry panels such as
        // DirectoryEntry read it through getSequence while the UI is built.
        setSequence(sequence);
    }

    @Override
    protected List<? extends EntryType> createListView() {
        // Lists every SearchSequenceType in declaration order, so REGISTRY, DIRECTORY and ENVVAR
        // appear in that order.
        return Arrays.asList(SearchSequenceType.values());
    }

    public StepListener getSequence() {
        // DirectoryEntry reads this to create its directory chooser. It is null until setSequence
        // runs in the constructor.
        return sequence;
    }

    @Override
    protected String getDialogTitle() {
        return "Define Search Sequence Entry";
    }

    @Override
    protected int getBaseHeight() {
        return PREFERRED_HEIGHT;
    }

    private void setSequence(StepListener sequence) {
        this.sequence = sequence;
        init2();
    }

}
