package com.install4j.gui.views.tree2;

import net.miginfocom.swing.MigLayout;

/**
 * Tab content laid out as a form of aligned rows. Subclasses add their rows in buildContent and
 * copy their fields into the parent value in notifyModified.
 */
public abstract class MigFormPanel<V, T> extends BasePanel<V, T> {

    protected MigFormPanel(AbstractTabPanel<? extends V, ? extends T> parentPanel) {
        super(parentPanel);
    }

    @Override
    public void refresh() {
    }

    @Override
    protected void buildUi() {
        super.buildUi();
        buildContent();
    }

    protected void buildContent() {
        setLayout(new MigLayout("insets 0, wrap", "[grow]"));
    }

    /**
     * Called on every edit of a field; subclasses then write the fields into the parent value.
     */
    protected void notifyModified() {
        modified();
    }
}
