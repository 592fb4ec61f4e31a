/*
 * Settings page for user-defined compiler variables that hands its work to one
 * CompilerVariablesRoot. The root is built in createComponents and fills the page. The view tells
 * it when it becomes active, refreshes it on activation and asks it to commit its definition in
 * createButtons.
 */
package com.install4j.gui.views.buildsettings;

import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.CompactView;
import com.install4j.gui.views.compilervariables.CompilerVariablesRoot;

import net.miginfocom.swing.MigLayout;

public class CompilerVariablesView extends CompactView {
    public static final String TITLE = "Compiler Variables";
    private static final String HELP_TOPIC = "install4j.concepts.variables";
    private CompilerVariablesRoot root;

    public CompilerVariablesView(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescription() {
        return "install4j provides a number of predefined compiler variables. In this step, " +
                "you can define your own compiler variables. Compiler variables " +
                "can be used in many places in the install4j GUI to customize your build process.";
    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        root.setViewActive(active);
    }

    @Override
    public void createButtons() {
        super.createButtons();
        root.commitDefinition();
    }

    @Override
    public String onPrepareFinish() {
        return HELP_TOPIC;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        root = new CompilerVariablesRoot(getFrame(), this);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // Replaces the base layout; the first row grows so the root takes the full height.
        setLayout(new MigLayout("insets 0", "[grow]", "[grow][]"));
        add(root, "grow");
    }

    @Override
    protected void createBottomBox() {
    }

    @Override
    public void onActivated() {
        super.onActivated();
        root.refresh();
    }
}
