/*
 * Dependencies tab: lists every other component in a check tree and pre-checks the ones the edited
 * component already depends on. It disables any component whose selection would close a dependency
 * cycle. Each change of the checks rebuilds the component's dependency id list from the checked
 * items. All component lists come fresh from the tree panel's getComponentNodes.
 */
package com.install4j.gui.views.components.editors;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.tree.CheckTree;
import com.welneria.internal.gui.tree.ValueItem;
import com.install4j.config.component.ComponentNode;
import com.install4j.gui.views.tree2.BasePanel;
import com.install4j.gui.views.components.ComponentPanel;
import com.install4j.gui.views.components.ComponentTree;
import com.install4j.gui.views.components.ComponentTreeRenderer;

import java.util.Iterator;
import java.util.List;

import net.miginfocom.swing.MigLayout;

public class DependenciesPanel extends BasePanel<ComponentNode, ComponentTree> {

    private CheckTree dependencyList;
    private ThemedScrollPane scrollPane;
    
    /**
     * Items of the last refresh; updateDependencies reads the checked state from them.
     */
    private List<ValueItem<ComponentNode>> items;

    public DependenciesPanel(ComponentPanel parent) {
        super(parent);
    }

    @Override
    public void refresh() {
        List<ComponentNode> otherComponents = getOtherComponents();
        // One icon per listed component; the selected list decides which items start checked.
        items = ValueItem.create(otherComponents, ValueItem.repeatIcon(ComponentTreeRenderer.ICON, otherComponents.size()), getSelectedDependencies(), dependencyList);
        for (ValueItem<ComponentNode> item : items) {
            item.setCheckable(!hasCircularDependency(item.getValue()));
        }
        dependencyList.setItems(items);
    }

    /**
     * A target is circular if it depends on the edited component directly, or if any component it
     * depends on is circular in turn. Example: when editing A, with B depending on C and C
     * depending on A, C is circular directly and B is circular through C, so both are disabled.
     */
    private boolean hasCircularDependency(ComponentNode targetComponent) {
        List<String> targetDependencies = targetComponent.getDependencies();
        // if the target component depends on this component
        if (targetDependencies.contains(getParentValue().getId())) {
            // there is a circular dependency
            return true;
        }
        // for all components that are dependencies 
        for (ComponentNode component : getAllComponents()) {
            for (String targetDep : targetDependencies) {
                if (component.getId().equals(targetDep)) {
                    // check whether there is a circular dependency
                    if (hasCircularDependency(component)) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }

    private List<ComponentNode> getOtherComponents() {
        List<ComponentNode> all = getAllComponents();
        // Removal uses equals on the new list built by getComponentNodes, so the tree itself is
        // unaffected.
        all.remove(getParentValue());
        return all;
    }

    private List<ComponentNode> getSelectedDependencies() {
        List<String> dependencies = getParentValue().getDependencies();
        List<ComponentNode> all = getAllComponents();
        // Keeps only the components whose id appears among the dependency ids, in tree order; ids
        // with no matching component are not represented.
        outer: for (Iterator<ComponentNode> iterator = all.iterator(); iterator.hasNext(); ) {
            ComponentNode component = iterator.next();
            for (String dependency : dependencies) {
                if (dependency.equals(component.getId())) {
                    continue outer;
                }
            }
            iterator.remove();
        }
        return all;
    }

    private List<ComponentNode> getAllComponents() {
        ComponentTree componentTree = getParentPanel().getTreePanel();
        return componentTree.getComponentNodes();
    }

    private void updateDependencies() {
        List<String> dependencies = getParentValue().getDependencies();
        // The node's list is cleared and refilled in place, so it ends up holding exactly the
        // checked ids; ids with no matching component are dropped on any change.
        dependencies.clear();
        for (ComponentNode node : ValueItem.checkedValues(items)) {
            dependencies.add(node.getId());
        }
        modified();
    }

    @Override
    protected void initState() {
        super.initState();
        dependencyList = new CheckTree();
        scrollPane = new ThemedScrollPane(dependencyList);
    }

    @Override
    protected void buildUi() {
        super.buildUi();
        // One growing column: the hint row keeps its size and the scroll pane row takes the extra
        // height.
        setLayout(new MigLayout("insets 0, wrap", "[grow]", "[]para[grow]"));
        add(new HintLabel("Dependencies will automatically be selected when this component is selected. As long as this component remains selected, the dependencies are mandatory. Components that would lead to circular dependencies are disabled."), "growx");
        add(scrollPane, "grow");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        dependencyList.addChangeListener(e -> updateDependencies());
    }
}
