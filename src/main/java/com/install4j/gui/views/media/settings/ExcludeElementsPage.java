/*
 * Lets the user exclude installer applications, screens and actions from one media file using a
 * checkable tree, where checked means excluded. afterLayout fills the tree from the project's
 * applications and the config's excluded IDs, and onPrepareFinish writes the checked IDs back.
 * writeDetails renders the stored exclusions as an HTML list.
 */
package com.install4j.gui.views.media.settings;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.tree.BaseTree;
import com.welneria.internal.util.ModifiedListener;
import com.welneria.internal.util.TextUtils;
import com.welneria.internal.filechooser.HtmlUtil;
import com.install4j.config.ConfigSettings;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.platforms.PlatformEditorView;
import com.install4j.gui.views.platforms.WizardContext2;

import java.io.PrintWriter;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ExcludeElementsPage extends EditorPage implements ModifiedListener {
    public static final String TITLE = "Exclude installer elements";
    private static final String PAGE_ID = ExcludeElementsPage.class.getName();
    private UpdateTreeModel excludeTreeModel;
    private BaseTree tree;
    private ThemedScrollPane treeScroll;

    public ExcludeElementsPage(WizardContext2 context) {
        super(context, PAGE_ID);
        initialize();
    }

    public String getTitle() {
        return TITLE;
    }

    protected String getHeading() {
        return "Select excluded installer elements";
    }

    protected void createButtons() {
        super.createButtons();
        // The flag is true only when the parent panel's model is a PlatformEditorView. Otherwise
        // the tree keeps only custom applications, so the installer and uninstaller are hidden.
        excludeTreeModel = new UpdateTreeModel(this, isInstallerConfig());
        tree = new BaseTree(excludeTreeModel);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        excludeTreeModel.setTreeView(tree);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        treeScroll = new ThemedScrollPane(tree);
    }

    private boolean isInstallerConfig() {
        return getParentPanel().getModel() instanceof PlatformEditorView;
    }

    public void afterLayout() {
        super.afterLayout();
        List applications = getFrame().initWindow().getStylesSection().getApplications();
        // Checked state comes from the stored excluded IDs; any unsaved toggles are replaced.
        excludeTreeModel.reload(applications, getCurrentConfig().getExcludedBeans());
    }

    public void onPrepareFinish() {
        getCurrentConfig().setExcludedBeans(excludeTreeModel.getCheckedIds());
    }

    private AbstractInstallerConfig getCurrentConfig() {
        return getParentPanel().getConfig();
    }

    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        // For configs that are not installers, a note explains why the installer and uninstaller
        // are missing from the tree.
        HtmlLabel text = new HtmlLabel("In this step, you can exclude " +
                "<a href=\"install4j.beans.screensAndActions\">installer applications, screens and actions</a> " +
                "that should not be used for this media file." +
                (isInstallerConfig() ? "" : "<p>The installer and uninstaller are not shown for archives."));
        panel.add(text.getComponent(), "growx, wrap para");
        panel.add(new JLabel("Excluded elements:"));
        panel.add(treeScroll, "grow, pushy");
        return panel;
    }

    /**
     * Every toggle in the tree marks the parent panel dirty.
     */
    public void modified() {
        getParentPanel().setDirty(true);
    }

    /**
     * The report is built from the page's current config; the config argument is not used.
     */
    public void writeDetails(PrintWriter writer, AbstractInstallerConfig config) {
        ReportExporter.writeKeyValueRows(writer, new String[][] {
                {"Excluded installer elements", describeExclusions(getCurrentConfig())}
        });
    }

    /**
     * Each excluded ID that still resolves becomes one item: the capitalized display name followed
     * by the element's escaped name in quotes, as in Action "Run script". Unresolved IDs are
     * skipped, and an empty list reads "(no entries)".
     */
    private String describeExclusions(AbstractInstallerConfig config) {
        StringBuilder sb = new StringBuilder();
        ConfigSettings projectConfig = getFrame().initWindow().getStylesSection();
        List<String> ids = config.getExcludedBeans();
        if (ids.size() == 0) {
            sb.append("(no entries)");
        } else {
            sb.append("<ul>");
            for (String id : ids) {
                BeanConfig bean = projectConfig.findStyleById(id);
                if (bean != null) {
                    sb.append("<li>");
                    sb.append(TextUtils.capitalize(bean.getDisplayName()));
                    sb.append(" \"");
                    sb.append(HtmlUtil.escapeHtml(bean.toString()));
                    sb.append('"');
                    sb.append("</li>");
                }
            }
            sb.append("</ul>");
        }
        return sb.toString();
    }

    /**
     * Empties the tree. Any failure while refreshing the tree's UI is swallowed.
     */
    public void reset() {
        excludeTreeModel.reset();
        try {
            tree.updateUI();
        } catch (Throwable ignored) {
        }
    }
}
