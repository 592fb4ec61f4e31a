/*
 * Shows the messages of one language in a 600 by 400 list dialog with the bold-key renderer;
 * SystemMessageEditor reads the chosen line back through isCancelled and getSelectedItem.
 */
package com.install4j.gui.views.installer.messages;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.FilterableListPanel;
import com.welneria.internal.gui.TypedJList;

public class SystemMessageSelectionDialog extends FilterableListPanel<String> {
    private static final int DIALOG_WIDTH = 600;
    private static final int DIALOG_HEIGHT = 400;

    public SystemMessageSelectionDialog(BaseDialog owner) {
        super(owner, null, "Select System Message To Override", "System messages:", DIALOG_WIDTH, DIALOG_HEIGHT);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        TypedJList.setRenderer(getList(), new SystemMessageListRenderer());
    }

    @Override
    protected boolean isFilterActive() {
        return false;
    }
}
