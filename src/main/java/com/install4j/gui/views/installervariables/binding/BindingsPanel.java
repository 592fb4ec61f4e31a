/*
 * Tree panel listing BindingAnalyzer bindings, built by a BindingsTreeModel under the label
 * "Bindings for selection:".
 */
package com.install4j.gui.views.installervariables.binding;

import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.tree.AbstractTreePanel;
import com.install4j.gui.views.tree.ItemTreeModel;
import com.install4j.gui.views.tree.SelectionConsumer;

import org.jetbrains.annotations.NotNull;

public class BindingsPanel extends AbstractTreePanel<BindingAnalyzer.Binding> {
    public BindingsPanel(IdVisibilityProvider context, SelectionConsumer source) {
        super(context, source);
    }

    @Override
    @NotNull
    protected ItemTreeModel<BindingAnalyzer.Binding> createModel() {
        return new BindingsTreeModel();
    }

    @Override
    @NotNull
    protected String getLabelText() {
        return "Bindings for selection:";
    }
}
