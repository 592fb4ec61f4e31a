/*
 * A step view holding one ComponentSelectionPanel that fills the view, and forwarding lifecycle
 * events to it. Activation refreshes the panel, changes of the active state set its view-active
 * flag, and createButtons commits its definition. The panel is created in createComponents, so
 * every other member relies on that having run.
 */
package com.install4j.gui.views.distfiles;

import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.CompactView;
import com.install4j.gui.views.components.ComponentSelectionPanel;
import com.install4j.gui.views.components.ComponentTree;

import net.miginfocom.swing.MigLayout;

public class FileGroupsStep extends CompactView {
    public static final String TITLE = "Installation Components";
    private static final String CONCEPT_KEY = "install4j.concepts.fileGroups";
    /**
     * Created in createComponents; calls made before that point fail on null.
     */
    private ComponentSelectionPanel tree;

    public FileGroupsStep(ProjectFrame projectFrame) {
        super(projectFrame);
    }

    public ComponentTree getFileGroupModel() {
        // Throws ClassCastException if the panel's tree is not a ComponentTree.
        return (ComponentTree) tree.getTree();
    }

    protected void configureView() {
    }

    @Override
    public void onActivated() {
        super.onActivated();
        // Refreshes on every activation, after the base class has handled it.
        tree.refresh();
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you can optionally define installation components that the user can choose for installation. If you don't define any components, all files in the distribution tree will be installed. The component tree is drag-and-drop enabled.";
    }

    @Override
    public void onActiveChanged(boolean isActive) {
        super.onActiveChanged(isActive);
        tree.setViewActive(isActive);
    }

    @Override
    public void createButtons() {
        super.createButtons();
        // Commits the panel's definition after the base class has created the buttons.
        tree.commitDefinition();
    }

    @Override
    public String onPrepareFinish() {
        return CONCEPT_KEY;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Must be created before layoutComponents adds it to the layout.
        tree = new ComponentSelectionPanel(this);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // One growing column and one growing row, so the panel takes the whole view.
        this.setLayout(new MigLayout("insets 0", "[grow]", "[grow]"));
        add(tree, "grow");
    }
}
