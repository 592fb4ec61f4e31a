/*
 * Search dialog that finds beans whose displayed ID equals the typed text exactly, with an "ID:"
 * label in front of the pattern field. It provides SearchPanel with a visitor that records each
 * match together with the tree path that leads to it.
 */
package com.install4j.gui.views.installer.search;

import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.views.tree.BeanVisitor;
import com.welneria.internal.gui.tree.TreeItem;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Deque;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class IdSearchPanel extends SearchPanel {
    public IdSearchPanel(BeanTreePanel beanContext, Window window) {
        super(beanContext, window);
    }

    @Nls
    @Override
    protected String getDialogTitle() {
        return "Search ID";
    }

    @NotNull
    @Override
    protected BeanVisitor createVisitor(String pattern, SearchResults results) {
        return new BeanVisitor() {
            @Override
            public void visitBean(BeanConfig<?> beanConfig, Deque<TreeItem> paths) {
                // The comparison is exact and case sensitive. The path deque is copied into a new
                // list, so the match keeps the path as it was at this visit.
                if (beanConfig.getDisplayedId().equals(pattern)) {
                    results.addMatch(new SearchMatch(new ArrayList<>(paths)));
                }
            }
        };
    }

    @Override
    protected void wrapWithToolBar(JPanel toolbarPanel) {
        // The label is added before the superclass adds the pattern field. The "split" constraint
        // shares the MigLayout cell between them.
        toolbarPanel.add(new JLabel("ID:"), "split");
        super.wrapWithToolBar(toolbarPanel);
    }

}
