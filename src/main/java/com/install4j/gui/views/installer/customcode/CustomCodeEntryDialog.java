/*
 * Dialog for defining one custom code entry. It offers every CustomCodeEntryType as a choice and
 * supplies a title, a help key and the fixed value 550 to the EntryDialog base.
 */
package com.install4j.gui.views.installer.customcode;

import com.melmedor.entry.EntryDialog;
import com.melmedor.entry.EntryType;
import com.install4j.gui.views.installer.CustomCodeView;

import java.util.Arrays;
import java.util.List;

public class CustomCodeEntryDialog extends EntryDialog {
    private static final String HELP_KEY = "install4j.steps.installer.dialogs.customCodeEntry";
    private static final int DIALOG_WIDTH = 550;

    public CustomCodeEntryDialog(CustomCodeView view) {
        super(view.getFrame(), view, view.getFrame());
        init2();
    }


    protected List<? extends EntryType> createListView() {
        // The choices follow the enum's declaration order, so "Class file" comes first.
        return Arrays.asList(CustomCodeEntryType.values());
    }

    protected String getDialogTitle() {
        return "Define Custom Code Entry";
    }

    protected int getAddDescription() {
        return DIALOG_WIDTH;
    }

    protected String getHelpKey() {
        return HELP_KEY;
    }
}
