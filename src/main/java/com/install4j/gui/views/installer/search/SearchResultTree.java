/*
 * Tree panel that shows search matches. It builds its nodes through SearchTreeModel from each
 * match's path and shows 12 rows. Its default label "Search result:" is replaced with the match
 * count by SearchPanel through setLabelText.
 */
package com.install4j.gui.views.installer.search;

import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.tree.AbstractTreePanel;
import com.install4j.gui.views.tree.ItemTreeModel;
import com.install4j.gui.views.tree.SelectionConsumer;

import org.jetbrains.annotations.NotNull;

public class SearchResultTree extends AbstractTreePanel<SearchMatch> {
    public SearchResultTree(IdVisibilityProvider idVisibilityProvider, SelectionConsumer selectionConsumer) {
        super(idVisibilityProvider, selectionConsumer);
    }

    @Override
    @NotNull
    protected ItemTreeModel<SearchMatch> createModel() {
        return new SearchTreeModel();
    }

    @Override
    protected int getVisibleRowCount() {
        return 12;
    }

    @Override
    @NotNull
    protected String getLabelText() {
        return "Search result:";
    }

}
