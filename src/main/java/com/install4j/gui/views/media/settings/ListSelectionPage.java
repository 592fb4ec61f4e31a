/*
 * Generic page for choosing items by ID from a flat check list. afterLayout wraps every item in a
 * ValueItem, pre-checks the stored selections and keeps a reference to the stored ID list.
 * onPrepareFinish rewrites that list in place from the checked items and marks the parent dirty
 * only when the check tree reports a change. afterLayout must run before onPrepareFinish or reset,
 * because both use fields that only afterLayout sets.
 */
package com.install4j.gui.views.media.settings;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.tree.CheckTree;
import com.welneria.internal.gui.tree.ValueItem;
import com.install4j.config.IdentifiedItem;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.platforms.WizardContext2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Items must carry an ID, because selection is stored as a list of IDs.
 */
public abstract class ListSelectionPage <T extends IdentifiedItem> extends EditorPage {
    private CheckTree listModel;
    private ThemedScrollPane listScroll;
    private List<ValueItem<T>> items;
    private List<String> selectedIds;

    public ListSelectionPage(WizardContext2 context, String id) {
        super(context, id);
        initialize();
    }

    protected abstract List<T> getAllItems();
    protected abstract List<String> getSelectedIds();

    @Localized
    protected abstract String getIntro();

    protected abstract String getListLabel();

    /**
     * A selection can never be invalid, so leaving the page is always allowed.
     */
    public boolean canProceed() {
        return true;
    }

    public void afterLayout() {
        super.afterLayout();
        List<T> selectedItems = getSelectedItems();
        items = ValueItem.create(getAllItems(), selectedItems, listModel);
        listModel.setItems(items);
        // onPrepareFinish clears and refills this same list instead of calling a setter. Subclasses
        // must therefore return the live list held by the config.
        selectedIds = getSelectedIds();
    }

    /**
     * A null selectedIds here means afterLayout has not run yet.
     */
    public void onPrepareFinish() {
        selectedIds.clear();
        for (IdentifiedItem value : ValueItem.checkedValues(items)) {
            selectedIds.add(value.getId());
        }
        if (listModel.isDirty()) {
            getParentPanel().setDirty(true);
        }
    }

    protected void createButtons() {
        super.createButtons();
        listModel = new CheckTree();
        listScroll = new ThemedScrollPane(listModel);
    }

    protected JPanel createContentPanel() {
        // Row constraints: the intro, an unrelated-sized gap, the label, and then a list that
        // grows to fill the rest.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]unrel[][grow]"));
        HtmlLabel text = new HtmlLabel(getIntro());
        panel.add(text.getComponent(), "growx");
        panel.add(new JLabel(getListLabel() + ":"));
        panel.add(listScroll, "grow");
        return panel;
    }

    public void writeDetails(PrintWriter writer, AbstractInstallerConfig config) {
        ReportExporter.writeKeyValueRows(writer,
                new String[][] {{getListLabel(), renderSummary()}});
    }

    /**
     * Renders the selected items with a default list renderer into a string, which becomes the
     * value cell of the report row.
     */
    private String renderSummary() {
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        ReportExporter.writeRenderedList(writer, getSelectedItems(), new DefaultListCellRenderer());
        writer.flush();
        return stringWriter.toString();
    }

    /**
     * Keeps the order of getAllItems, not the order of the stored IDs: with all items [A, B, C]
     * and IDs [C, A], the result is [A, C]. getSelectedIds is called again for every item.
     */
    private List<T> getSelectedItems() {
        List<T> items = new ArrayList<T>();
        for (T n : getAllItems()) {
            if (getSelectedIds().contains(n.getId())) {
                items.add(n);
            }
        }
        return items;
    }

    /**
     * Clears the wrapper list too, so a later onPrepareFinish finds nothing checked and empties
     * the stored IDs.
     */
    public void reset() {
        listModel.setItems(Collections.emptyList());
        items.clear();
    }

}
