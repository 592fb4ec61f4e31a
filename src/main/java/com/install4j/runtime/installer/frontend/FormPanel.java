package com.install4j.runtime.installer.frontend;

import com.install4j.api.beans.Bean;
import com.install4j.api.context.Context;
import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.GroupType;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.FormComponentGroupItem;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentImpl;
import com.install4j.runtime.beans.groups.FormComponentGroup;
import com.install4j.runtime.beans.groups.LayoutManagerGroup;
import com.install4j.runtime.beans.groups.TabGroup;
import com.install4j.runtime.installer.config.FormComponentProvider;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The panel of a form on a screen or in a style. Each form component gets one row with its
 * leading component in the label column and its center component in the wide column, surrounded
 * by the insets of its config. Groups are laid out in nested panels: horizontal groups side by
 * side, tabbed panes with one tab per child.
 */
public class FormPanel extends JPanel {

    private static final int LABEL_GAP = 5;

    private final List<BeanConfig> configList;
    private final Context context;
    private final Bean container;
    /**
     * Beans that stand in for the form components with the same ids, for example style overrides.
     * May be null.
     */
    private final Map<String, Bean> replacedBeans;

    private FormComponent[] formComponents = new FormComponent[0];
    private List<FormComponentProvider> providers = Collections.emptyList();
    private ComponentTuple[] tuples = new ComponentTuple[0];
    private FormEnvironmentImpl formEnvironment;
    private boolean initialized;

    public FormPanel(List<BeanConfig> configList, Context context, Bean container, Map<String, Bean> replacedBeans) {
        super(new GridBagLayout());
        setOpaque(false);
        this.configList = configList;
        this.context = context;
        this.container = container;
        this.replacedBeans = replacedBeans;
        if (isAutoInit()) {
            init();
            initializeComponents();
        }
    }

    /**
     * Whether the constructor builds the panel and initializes the form components. Subclasses that
     * do this themselves return false.
     */
    protected boolean isAutoInit() {
        return true;
    }

    /**
     * Creates the components of all form components, lays them out and hands every form component
     * the context and the form environment.
     */
    protected void init() {
        removeAll();
        Collector collector = new Collector();
        addConfigs(this, configList, false, 0, collector);
        formComponents = collector.formComponents.toArray(new FormComponent[0]);
        tuples = collector.tuples.toArray(new ComponentTuple[0]);
        providers = collector.providers;
        formEnvironment = createFormEnvironment(formComponents, collector.ids.toArray(new String[0]), collector.labels.toArray(new String[0]), tuples, providers, false);
        for (FormComponent formComponent : formComponents) {
            formComponent.setFormEnvironment(formEnvironment);
        }
        initialized = false;
        revalidate();
    }

    protected FormEnvironmentImpl createFormEnvironment(FormComponent[] formComponents, String[] componentIds, String[] labels, ComponentTuple[] tuples, List sourceProviders, boolean designTime) {
        return new FormEnvironmentImpl(this, formComponents, componentIds, labels, tuples, sourceProviders, designTime);
    }

    public void initializeComponents() {
        for (int i = 0; i < formComponents.length; i++) {
            initializeComponent(formComponents[i], providers.get(i));
        }
        initialized = true;
    }

    protected void initializeComponent(FormComponent formComponent, FormComponentProvider formComponentProvider) {
        formComponent.initialize();
    }

    /**
     * Before the form is shown, every form component gets the context and the form environment
     * again, since they may have been taken away while the form was hidden.
     */
    public void willActivate() {
        for (FormComponent formComponent : formComponents) {
            formComponent.setContext(context);
            formComponent.setFormEnvironment(formEnvironment);
        }
    }

    /**
     * Once the form is shown, the first center component that can take the focus gets it.
     */
    public void activated() {
        for (ComponentTuple tuple : tuples) {
            JComponent centerComponent = tuple.getCenterComponent();
            if (centerComponent != null && centerComponent.isShowing() && centerComponent.isEnabled() && centerComponent.isFocusable()) {
                centerComponent.requestFocusInWindow();
                return;
            }
        }
    }

    public FormEnvironmentImpl getFormEnvironment() {
        return formEnvironment;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The screen or style whose form this is.
     */
    public Bean getContainer() {
        return container;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The form components and layout groups of the form in their nesting.
     */
    public List<Object> getFormComponentTree() {
        return LayoutGroupImpl.createChildren(configList);
    }

    protected ComponentTuple createComponentTuple(FormComponent formComponent) {
        return new ComponentTuple(formComponent.createLeftComponent(), formComponent.createCenterComponent());
    }

    private FormComponent getFormComponent(FormComponentProvider provider) {
        Bean replacedBean = replacedBeans == null ? null : replacedBeans.get(provider.getId());
        return replacedBean instanceof FormComponent ? (FormComponent)replacedBean : provider.getFormComponent();
    }

    /**
     * Adds the enabled configs to the panel, in one column of rows or, if horizontal, side by side
     * in one row. The spacing is put between neighbouring cells.
     */
    private void addConfigs(JPanel panel, List<BeanConfig> configs, boolean horizontal, int spacing, Collector collector) {
        int index = 0;
        for (BeanConfig config : configs) {
            if (!config.isEnabled()) {
                continue;
            }
            int gap = index == 0 ? 0 : spacing;
            if (config instanceof FormComponentItem) {
                FormComponentProvider provider = (FormComponentProvider)config;
                FormComponent formComponent = getFormComponent(provider);
                formComponent.setContext(context);
                ComponentTuple tuple = createComponentTuple(formComponent);
                collector.add(formComponent, provider, tuple);
                index = addTuple(panel, tuple, provider.getInsets(), horizontal, gap, index);
            } else if (config instanceof FormComponentGroupItem) {
                JComponent groupComponent = createGroupComponent((FormComponentGroupItem)config, collector);
                index = addCell(panel, groupComponent, new Insets(horizontal ? 0 : gap, horizontal ? gap : 0, 0, 0), horizontal, index, true);
            }
        }
        GridBagConstraints filler = horizontal
                ? new GridBagConstraints(index, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0)
                : new GridBagConstraints(0, index, 2, 1, 0, 1, GridBagConstraints.NORTH, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0);
        JPanel fillerPanel = new JPanel();
        fillerPanel.setOpaque(false);
        panel.add(fillerPanel, filler);
    }

    private int addTuple(JPanel panel, ComponentTuple tuple, Insets insets, boolean horizontal, int gap, int index) {
        JComponent leftComponent = tuple.getLeftComponent();
        JComponent centerComponent = tuple.getCenterComponent();
        if (horizontal) {
            int cellIndex = index;
            if (leftComponent != null) {
                cellIndex = addCell(panel, leftComponent, new Insets(insets.top, gap + insets.left, insets.bottom, LABEL_GAP), true, cellIndex, false);
            }
            if (centerComponent != null) {
                int left = leftComponent != null ? 0 : gap + insets.left;
                cellIndex = addCell(panel, centerComponent, new Insets(insets.top, left, insets.bottom, insets.right), true, cellIndex, false);
            }
            return cellIndex;
        }
        int top = gap + insets.top;
        if (leftComponent != null) {
            panel.add(leftComponent, new GridBagConstraints(0, index, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(top, insets.left, insets.bottom, LABEL_GAP), 0, 0));
            if (centerComponent != null) {
                panel.add(centerComponent, new GridBagConstraints(1, index, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(top, 0, insets.bottom, insets.right), 0, 0));
            }
        } else if (centerComponent != null) {
            panel.add(centerComponent, new GridBagConstraints(0, index, 2, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(top, insets.left, insets.bottom, insets.right), 0, 0));
        } else {
            return index;
        }
        return index + 1;
    }

    private int addCell(JPanel panel, JComponent component, Insets insets, boolean horizontal, int index, boolean fill) {
        if (horizontal) {
            panel.add(component, new GridBagConstraints(index, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, fill ? GridBagConstraints.BOTH : GridBagConstraints.NONE, insets, 0, 0));
        } else {
            panel.add(component, new GridBagConstraints(0, index, 2, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        }
        return index + 1;
    }

    /**
     * A tabbed pane gets one tab for each enabled child, titled by the tab group's title. Other
     * groups get a panel in which their children are laid out along the group's axis.
     */
    private JComponent createGroupComponent(FormComponentGroupItem groupItem, Collector collector) {
        FormComponentGroup group = groupItem.getOrInstantiateBean();
        if (group.getGroupType() == GroupType.TABBED_PANE) {
            JTabbedPane tabbedPane = new JTabbedPane();
            for (BeanConfig child : groupItem.getBeanConfigs()) {
                if (!child.isEnabled()) {
                    continue;
                }
                if (child instanceof FormComponentGroupItem) {
                    FormComponentGroupItem tabItem = (FormComponentGroupItem)child;
                    FormComponentGroup tabGroup = tabItem.getOrInstantiateBean();
                    JPanel tabPanel = createGroupPanel();
                    addConfigs(tabPanel, tabItem.getBeanConfigs(), false, getCellSpacing(tabGroup), collector);
                    tabbedPane.addTab(tabGroup instanceof TabGroup ? ((TabGroup)tabGroup).getTitle() : tabItem.toString(), tabPanel);
                } else {
                    JPanel tabPanel = createGroupPanel();
                    addConfigs(tabPanel, Collections.singletonList(child), false, 0, collector);
                    tabbedPane.addTab(child.toString(), tabPanel);
                }
            }
            return tabbedPane;
        }
        JPanel groupPanel = createGroupPanel();
        addConfigs(groupPanel, groupItem.getBeanConfigs(), group.getGroupType() == GroupType.HORIZONTAL, getCellSpacing(group), collector);
        return groupPanel;
    }

    private static JPanel createGroupPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        return panel;
    }

    private static int getCellSpacing(FormComponentGroup group) {
        return group instanceof LayoutManagerGroup ? ((LayoutManagerGroup)group).getCellSpacing() : 0;
    }

    private static class Collector {
        private final List<FormComponent> formComponents = new ArrayList<>();
        private final List<FormComponentProvider> providers = new ArrayList<>();
        private final List<String> ids = new ArrayList<>();
        private final List<String> labels = new ArrayList<>();
        private final List<ComponentTuple> tuples = new ArrayList<>();

        private void add(FormComponent formComponent, FormComponentProvider provider, ComponentTuple tuple) {
            formComponents.add(formComponent);
            providers.add(provider);
            ids.add(provider.getId());
            labels.add(provider.toString());
            tuples.add(tuple);
        }
    }
}
