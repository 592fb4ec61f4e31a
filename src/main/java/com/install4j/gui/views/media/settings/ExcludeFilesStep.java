/*
 * Wizard page where files and directories of the distribution tree are marked as excluded from
 * this media file. A FileTreeModel backs a BaseTree built in createButtons. On each activate the
 * model is reloaded from the distribution tree's root and the media file's exclusion set, and
 * onPrepareFinish pushes the tree's state back into that set. The page is passed to the model and
 * is its own ModifiedListener, so reported changes mark the parent panel dirty. writeDetails lists
 * the stored exclusions for the report.
 */
package com.install4j.gui.views.media.settings;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.tree.BaseTree;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.config.files.ExcludePattern;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.tree.filesystem.FileTreeModel;
import com.install4j.gui.views.tree2.NamedTreeNode2;
import com.install4j.gui.views.distfiles.DistributionTreeStep;
import com.install4j.gui.views.platforms.WizardContext2;

import java.io.PrintWriter;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ExcludeFilesStep extends EditorPage implements ModifiedListener {
    public static final String TITLE = "Exclude files";
    private static final String CLASS_NAME = ExcludeFilesStep.class.getName();

    private FileTreeModel fileSelector;
    private BaseTree fileTree;
    private ThemedScrollPane scrollPane;

    public ExcludeFilesStep(WizardContext2 c) {
        super(c, CLASS_NAME);
        initialize();
    }

    @Override
    public void activate() {
        super.activate();
        AbstractInstallerConfig modelConfig = getParentPanel().getConfig();
        // The root comes from the tree shown by the DistributionTreeStep view, so the choices
        // mirror that tree; the cast requires its model root to be a NamedTreeNode2.
        NamedTreeNode2 root = (NamedTreeNode2) getFrame().getView(DistributionTreeStep.class).getTree().getModel().getRoot();
        fileSelector.reloadAsync(modelConfig.getMediaFiles(), root, false, null, false);
    }

    @Override
    public void onPrepareFinish() {
        AbstractInstallerConfig modelConfig = getParentPanel().getConfig();
        // Writes the tree's state into the same media-file set whose entries writeDetails later
        // lists.
        fileSelector.syncFileSets(modelConfig.getMediaFiles());
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    protected String getHeading() {
        return "Select excluded files and directories";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        fileSelector = new FileTreeModel(getFrame(), this, true, true);
        fileTree = new BaseTree(fileSelector);
        // Model and tree refer to each other, so the tree is handed back to the model right after
        // it is built; the hidden root with root handles shows the top-level entries as expandable
        // nodes.
        fileSelector.setTree(fileTree);
        fileTree.setRootVisible(false);
        fileTree.setShowsRootHandles(true);
        scrollPane = new ThemedScrollPane(fileTree);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel p = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        HtmlLabel description = new HtmlLabel("In this step, you exclude files and directories of the <a href=\"install4j.concepts.files\">distribution tree</a> that should not be distributed with this media file. If they are already part of an excluded installation component, you do not have to exclude them again.<p>Note that you can also disable the installation of file sets programatically at runtime with the installer API.</p>");
        p.add(description.getComponent(), "growx, wrap para");
        p.add(new JLabel("Excluded files and directories:"));
        p.add(scrollPane, "grow, pushy");

        return p;
    }

    @Override
    public void modified() {
        // Any modification the file model reports marks the parent panel dirty.
        getParentPanel().setDirty(true);
    }

    @Override
    public void writeDetails(PrintWriter out, AbstractInstallerConfig config) {
        ReportExporter.writeKeyValueRows(out,
                new String[][]{
                        {"Excluded files and directories", buildExcludedFilesHtml(config)}
                }
        );
    }

    /**
     * Builds an HTML bullet list with the location of each exclusion, or "(no entries)" when the
     * set is empty. Each raw list entry is cast to ExcludePattern. For example, two entries give
     * one ul element holding two li items.
     */
    private String buildExcludedFilesHtml(AbstractInstallerConfig config) {
        StringBuilder result = new StringBuilder();
        List excludes = config.getMediaFiles().getEntries();
        if (excludes.size() == 0) {
            result.append("(no entries)");
        } else {
            result.append("<ul>");
            for (Object exclude : excludes) {
                ExcludePattern pattern = (ExcludePattern) exclude;
                result.append("<li>");
                result.append(pattern.getLocation(false));
                result.append("</li>");
            }
            result.append("</ul>");
        }
        return result.toString();
    }

    /**
     * Resets the file model, then asks the tree to refresh its UI. Any Throwable from that refresh
     * is swallowed, so the caller is never told about a failure and the reset model stays in
     * place.
     */
    public void refreshTree() {
        fileSelector.reset();
        try {
            fileTree.updateUI();
        } catch (Throwable ignored) {
        }
    }
}
