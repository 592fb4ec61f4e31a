package com.install4j.gui.views.tree2;

import com.welneria.internal.util.ModifiedListener;
import com.install4j.gui.ProjectFrame;

import javax.swing.JPanel;

/**
 * Content of one tab of an AbstractTabPanel. It shows and edits the value of its parent panel. The
 * constructor builds it in three steps: initState creates the components, buildUi lays them out and
 * initListeners wires them, so subclasses must not rely on their own field initializers there.
 */
public abstract class BasePanel<V, T> extends JPanel implements ModifiedListener {

    private AbstractTabPanel<? extends V, ? extends T> parentPanel;

    protected BasePanel(AbstractTabPanel<? extends V, ? extends T> parentPanel) {
        this.parentPanel = parentPanel;
        initState();
        buildUi();
        initListeners();
    }

    /**
     * Loads the parent's current value into the components.
     */
    public abstract void refresh();

    protected AbstractTabPanel<? extends V, ? extends T> getParentPanel() {
        return parentPanel;
    }

    protected V getParentValue() {
        return parentPanel.getValue();
    }

    protected ProjectFrame getParentFrame() {
        return parentPanel.getController().getFrame();
    }

    /**
     * Reports an edit to the editor that owns the tab panel.
     */
    @Override
    public void modified() {
        parentPanel.getController().markModified();
    }

    protected void initState() {
    }

    protected void buildUi() {
    }

    protected void initListeners() {
    }
}
