package com.install4j.gui.views.tree2;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tabbed editor for the value selected in the tree of a DefinitionEditorPanel. The constructor
 * creates the tabbed pane with createTabbedPane and then calls layoutComponents, where subclasses add
 * their tabs. createTabs writes the edits of all tabs back into the value.
 */
public abstract class AbstractTabPanel<V, T> extends JPanel {

    private DefinitionEditorPanel controller;
    private JTabbedPane tabbedPane;
    private V value;

    protected AbstractTabPanel(DefinitionEditorPanel controller) {
        this.controller = controller;
        createTabbedPane();
        layoutComponents();
        tabbedPane.addChangeListener(e -> onTabChanged());
    }

    /**
     * Writes the edits of the tabs back into the current value.
     */
    public abstract void createTabs();

    protected void createTabbedPane() {
        tabbedPane = new JTabbedPane();
    }

    protected void layoutComponents() {
        setLayout(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);
    }

    protected void addTab(String title, JComponent component) {
        tabbedPane.addTab(title, component);
    }

    protected JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    /**
     * Called when another tab is selected.
     */
    protected void onTabChanged() {
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }

    public void clearValue() {
        value = null;
    }

    public DefinitionEditorPanel getController() {
        return controller;
    }

    /**
     * The tree panel of the owning editor.
     */
    @SuppressWarnings("unchecked")
    public T getTreePanel() {
        return (T) controller.getTree();
    }
}
