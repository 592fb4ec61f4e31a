/*
 * Keeps an ordered list of configuration items together with the property change listeners
 * registered on it, so that each listener reaches the list itself and every item it holds.
 * addListener and removeListener update the component, the listener record and each current item.
 * addItem, setItem and clearItems move the recorded listeners onto or off the items they add,
 * replace or drop. Lookup by id, per-item file copying and report output all walk the same list in
 * order.
 */
package com.install4j.config;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.WizardState;
import com.install4j.gui.views.BaseView;
import com.install4j.gui.views.list.ListItemRenderer;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JList;

/**
 * List of configuration items that passes its property change listeners on to the items.
 */
public abstract class ConfigItemList<T extends AbstractConfigItem> extends ConfigComponent {
    /**
     * Listeners recorded here are also attached to items added later; nothing stops the same
     * listener from being recorded more than once.
     */
    private ArrayList<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();
    private List<T> items = new ArrayList<T>();

    protected ConfigItemList(VersionedConfig root) {
        super(root);
    }

    /**
     * Returns the live backing list, not a copy, so items added through it skip the listener
     * wiring that addItem performs.
     */
    public List<T> getItems() {
        return items;
    }

    public void addFileMappings(File sourceRoot, File targetRoot) {
        for (AbstractConfigItem item : getItems()) {
            item.copyFiles(sourceRoot, targetRoot);
        }
    }

    /**
     * Adds the specified change listener to this list and to all items.
     */
    public void addListener(PropertyChangeListener listener) {
        addChangeListener(listener);
        listeners.add(listener);
        for (AbstractConfigItem file : items) {
            file.addPropertyListener(listener);
        }
    }

    /**
     * Removes the specified change listener from this list and from all items.
     */
    public void removeListener(PropertyChangeListener listener) {
        removeChangeListener(listener);
        listeners.remove(listener);
        for (AbstractConfigItem file : items) {
            file.removePropertyListener(listener);
        }
    }

    /**
     * Adds the specified item.
     */
    public void addItem(T file) {
        for (PropertyChangeListener listener : listeners) {
            file.addPropertyListener(listener);
        }
        items.add(file);
    }

    /**
     * Sets the item at the specified position.
     */
    public void setItem(int position, T file) {
        // Detaches the recorded listeners from the outgoing item before the new one takes its
        // slot, so the replaced item stops reporting to them; an out-of-range position throws from
        // items.get before any listener moves.
        AbstractConfigItem f = items.get(position);
        for (PropertyChangeListener listener : listeners) {
            f.removePropertyListener(listener);
        }
        for (PropertyChangeListener listener : listeners) {
            file.addPropertyListener(listener);
        }
        items.set(position, file);
    }

    /**
     * Finds the item with the specified id or customized id.
     *
     * @return the matching item or null if no item matches.
     */
    public T findItem(String id) {
        for (AbstractConfigItem item : items) {
            // The plain id always counts, while the customized id counts only when it is
            // non-empty; the first match in list order wins.
            if (item.getId().equals(id) || (!item.getCustomizedId().isEmpty() && item.getCustomizedId().equals(id))) {
                return (T) item;
            }
        }
        return null;
    }

    public int indexOfItem(String id) {
        T found = findItem(id);
        if (found == null) return 0;
        return items.indexOf(found);
    }

    protected void clearItems() {
        // The iterator's remove lets items be dropped while walking the list, and each item is
        // first detached from every recorded listener.
        Iterator<T> it = items.iterator();
        while (it.hasNext()) {
            final T f = it.next();
            for (PropertyChangeListener listener : listeners) {
                f.removePropertyListener(listener);
            }
            it.remove();
        }
    }

    protected void printItemList(PrintWriter out, ProjectFrame projectFrame, WizardState wizardState, Class<? extends BaseView> viewClass, ListItemRenderer listItemRenderer, String emptyMessage) {
        ReportExporter.writeViewHeader(out, projectFrame.getViewManager().getView(viewClass));
        ReportExporter.beginSpacedTable(out);
        // An empty list still produces one untitled section holding the message in parentheses,
        // for example "(no media files defined)".
        if (items.size() == 0) {
            ReportExporter.writeSectionHeading(out, null, null);
            out.print("(" + emptyMessage + ")");
            ReportExporter.endSection(out);
        } else {
            // The throwaway JList only gives the renderer a list to configure against and is never
            // added to any container here.
            JList dummyList = new JList();
            for (AbstractConfigItem item : items) {
                // Configures the shared renderer for this item first, so the getIcon call below
                // returns this item's icon rather than the previous item's.
                listItemRenderer.getListCellRendererComponent(dummyList, item, 0, false, false);
                String details = null;
                // When the wizard state is enabled, a grey tag with the item's displayed id
                // follows the heading.
                if (wizardState.isEnabled()) {
                    details = " <font color=\"#888888\">[ID " + item.getDisplayedId() + "]</font>";
                }
                ReportExporter.writeSectionHeadingWithExtra(out, item.getName(false), listItemRenderer.getIcon(), details);
                item.writeSummary(out, projectFrame);
                ReportExporter.endSection(out);
            }
        }
        ReportExporter.endTable(out);
        ReportExporter.writeHorizontalRule(out);
    }
}
