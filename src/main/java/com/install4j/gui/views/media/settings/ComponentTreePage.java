/*
 * Abstract base for pages that pick components from a checkable tree. Subclasses supply the
 * available items, the texts, and how selected IDs are read from and written to the installer
 * config. afterLayout reloads the tree from getAvailableItems and getSelectedIds, and
 * onPrepareFinish passes the tree's checked IDs to applySelection. writeDetails describes the
 * config's stored selection, not the tree's current state.
 */
package com.install4j.gui.views.media.settings;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.filechooser.HtmlUtil;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.tree.BaseTree;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.config.FilesConfig;
import com.install4j.config.component.ConfigNode;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.platforms.WizardContext2;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class ComponentTreePage extends EditorPage implements ModifiedListener {
    private ComponentTreeModel treeModel;
    private BaseTree tree;
    private ThemedScrollPane treeScroll;

    public ComponentTreePage(WizardContext2 context, String id) {
        super(context, id);
        initialize();
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        AbstractInstallerConfig config = getParentPanel().getConfig();
        List<ConfigNode> availableItems = getAvailableItems();
        // Checked state comes from the stored config IDs, so unsaved tree changes are lost on each
        // reload.
        treeModel.reload(availableItems, getSelectedIds(config));
    }

    @Override
    public void onPrepareFinish() {
        applySelection(getParentPanel().getConfig(), treeModel.getCheckedIds());
    }

    /**
     * The tree view has to be attached to the model before any reload, because expanding nodes
     * goes through the model's view.
     */
    @Override
    protected void createButtons() {
        super.createButtons();
        treeModel = new ComponentTreeModel(this);
        tree = new BaseTree(treeModel);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        treeModel.setTreeView(tree);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        treeScroll = new ThemedScrollPane(tree);
    }

    public BaseTree getTree() {
        return tree;
    }

    /**
     * Rows, top to bottom: the intro, any subclass controls, the optional note, and finally the
     * tree, which takes the remaining vertical space through "pushy".
     */
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]"));
        HtmlLabel text = new HtmlLabel(getIntro());
        panel.add(text.getComponent(), "growx, wrap para");
        addExtraControls(panel);
        String note = getNote();
        if (note != null) {
            panel.add(new JLabel(note), "wrap");
        }
        panel.add(treeScroll, "grow, pushy, wrap");
        return panel;
    }

    /**
     * Hook for subclasses to add controls between the intro and the tree; it adds nothing by
     * default.
     */
    protected void addExtraControls(JPanel panel) {
    }

    protected abstract String getNote();

    @Localized
    protected abstract String getIntro();

    protected abstract String getListLabel();

    protected abstract List<ConfigNode> getAvailableItems();

    protected abstract void applySelection(AbstractInstallerConfig config, List<String> ids);

    protected abstract List<String> getSelectedIds(AbstractInstallerConfig config);

    /**
     * Any toggle in the tree marks the parent panel dirty.
     */
    public void modified() {
        getParentPanel().setDirty(true);
    }

    public void writeDetails(PrintWriter writer, AbstractInstallerConfig config) {
        ReportExporter.writeKeyValueRows(writer, new String[][] {
                {getListLabel(), describeSelection(config)}
        });
    }

    /**
     * Builds an HTML list of the names of the stored IDs, with each name HTML-escaped. IDs without
     * a matching component are skipped. For example, IDs [a, gone] give one list item, but if
     * every ID is gone the result is an empty "<ul></ul>" rather than "(no components)".
     */
    protected String describeSelection(AbstractInstallerConfig config) {
        StringBuilder sb = new StringBuilder();
        FilesConfig filesConfig = getFrame().initWindow().getComponentsSection();
        List<String> ids = getSelectedIds(config);
        if (ids.size() == 0) {
            sb.append("(no components)");
        } else {
            sb.append("<ul>");
            for (String id : ids) {
                ConfigNode node = filesConfig.findComponent(id);
                if (node != null) {
                    sb.append("<li>");
                    sb.append(HtmlUtil.escapeHtml(node.getName(false)));
                    sb.append("</li>");
                }
            }
            sb.append("</ul>");
        }
        return sb.toString();
    }

    /**
     * Empties the tree by reloading it with no items. Any failure while refreshing the tree's UI
     * is swallowed.
     */
    public void clear() {
        treeModel.reload(Collections.<ConfigNode>emptyList(), Collections.<String>emptyList());
        try {
            tree.updateUI();
        } catch (Throwable ignored) {
        }
    }
}
