/*
 * Shows the installation types in a list whose add and edit actions open one shared
 * InstallationTypeDialog. Modifications are reported to the owning types panel.
 */
package com.install4j.gui.views.installer.beaninfos.installationtype;

import com.welneria.internal.gui.quicksearch.CellRendererBase;
import com.install4j.gui.views.editors.AbstractIdListPanel;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

public class InstallationTypeListPanel extends AbstractIdListPanel<InstallationTypeConfig> {

    private InstallationTypesPanel typesPanel;
    /**
     * Created on the first add or edit and reused afterwards; loadConfig rebinds it to each item.
     */
    private InstallationTypeDialog dialog;

    public InstallationTypeListPanel(InstallationTypesPanel typesPanel) {
        super(typesPanel);
        this.typesPanel = typesPanel;
    }

    protected CellRendererBase createCellRenderer() {
        return new InstallationTypeIcons(this);
    }

    public String getItemName(boolean singular) {
        return singular ? "installation type" : "installation types";
    }

    public void modified() {
        typesPanel.fireInstallationTypesChanged();
    }

    public void onAdd() {
        InstallationTypeConfig configNode = new InstallationTypeConfig();
        if (editConfig(configNode)) {
            // The id is assigned only after the dialog result is accepted, taken from the
            // project's current revision as a string.
            configNode.setId(String.valueOf(typesPanel.getParentFrame().initWindow().getRevision()));
            addItem(configNode);
        }
    }

    private boolean editConfig(InstallationTypeConfig node) {
        if (dialog == null) {
            dialog = new InstallationTypeDialog(typesPanel);
        }
        dialog.loadConfig(node);
        dialog.setVisible(true);
        // Returns the negation of the dialog's copyItems(); onAdd and onEdit act only when it is
        // true.
        return !dialog.copyItems();
    }

    protected void onEdit() {
        int[] indices = getSelectedIndices();
        // Editing needs exactly one selected row; zero or several selected rows do nothing.
        if (indices.length == 1) {
            int index = indices[0];
            if (editConfig(getItems().get(index))) {
                // The dialog edits the list item in place, so a repaint is enough to show its new
                // name or icon.
                getContent().repaint();
            }
        }
    }

    protected boolean isEditEnabled() {
        return true;
    }
}
