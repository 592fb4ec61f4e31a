/*
 * Edits a tree of form component configurations. Tree rows are built from the config list, and
 * showRows turns the edited rows back into that list. Base initialization is suppressed through
 * shouldInit, and the constructor calls afterLayout only after the owning panel has been stored. A
 * single detail card edits whichever form component is selected. After each reset, every bean in
 * the tree, nested ones included, receives this editor's form environment. A modified flag records
 * edits so the owning panel can ask before discarding them.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.install4j.api.beans.Bean;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.beanedit.BeanPropertyPanel;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;
import com.install4j.gui.views.installer.beanedit.GroupConfigProperties;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.beanedit.PropertyRow;
import com.install4j.gui.views.installer.beanedit.PropertyTreeUtils;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FormComponentsEditor extends InstallerContext2 {
    private static final String BEAN_KEY = "install4j.beans.formComponents";
    private static final String FORM_COMPONENT_CARD = "formComponent";

    /**
     * Null until setConfigs supplies a list; getRows and applyFormEnvironments iterate it and
     * therefore need it set.
     */
    private List<BeanConfig> configs;
    private boolean modified;
    private FormEnvironmentImpl environment;
    private FormComponentsPanel dialog;
    private FormComponentProperties detailPanel;

    public FormComponentsEditor(ProjectFrame frame, FormComponentsPanel dialog) {
        super(frame);
        this.dialog = dialog;
        afterLayout();
    }

    @Override
    protected boolean shouldInit() {
        // Initialization runs in the constructor, after dialog is set.
        return false;
    }

    protected boolean isNestingAllowed() {
        return false;
    }

    public FormComponentProperties getDetailPanel() {
        return detailPanel;
    }

    public FormEnvironmentImpl getEnvironment() {
        return environment;
    }

    public FormComponentsPanel getDialog() {
        return dialog;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // The environment is built after the base components and keeps a reference to this editor.
        environment = new FormEnvironmentImpl(this);
    }

    /**
     * Returns the same key string that the owning panel uses as its help key.
     */
    @Override
    public String onPrepareFinish() {
        return BEAN_KEY;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    protected BeanTreePanel createSettings() {
        return new FormComponentPanel(this);
    }

    @Override
    protected String getEmptySelectionMessage() {
		return "Please select a form component";
    }

    protected boolean isMultiSelect() {
        return false;
    }

    /**
     * Requires the owning panel to have a loaded configuration node.
     */
    @Override
    public String getSelectedId() {
        return dialog.getConfiguration().getId();
    }

    /**
     * Feature validation comes first; because of &&, the base validation is skipped when it fails.
     */
    @Override
    public boolean getValidator() {
        return validateFeatures(configs) && super.getValidator();
    }

    /**
     * Builds a fresh list on each call, adding each top-level config with no parent row.
     */
    @Override
    public List<PropertyRow> getRows() {
        List<PropertyRow> result = new ArrayList<>();
        for (BeanConfig configNode : configs) {
            FormComponentRowBuilder.addBeanRowToList(null, configNode, result);
        }
        return result;
    }

    @Override
    public void showRows(List<PropertyRow> rows) {
        configs = toConfigs(rows);
    }

    /**
     * Works recursively. Form component items are taken as they are. Each container has its child
     * list replaced by the configs built from its child rows. Any other kind of config throws. For
     * example, a group row with two item rows becomes that container, now holding exactly those
     * two items.
     */
    private List<BeanConfig> toConfigs(List<PropertyRow> rows) {
        List<BeanConfig> result = new ArrayList<>();
        for (PropertyRow row : rows) {
            BeanConfig config = row.getProperty();
            if (config instanceof FormComponentItem) {
                result.add((FormComponentItem) config);
            } else if (config instanceof BeanContainer) {
                BeanContainer container = (BeanContainer) config;
                container.setBeanConfigs(toConfigs(PropertyTreeUtils.getChildRows(row)));
                result.add(container);
            } else {
                throw new IllegalStateException(config.toString());
            }
        }

        return result;
    }

    @Override
    protected BeanPropertyPanel createDetailEditor(BeanConfig beanConfig) {
        // Every bean config shares the one detail panel; this method only switches the card panel
        // to its card.
        getCardLayout().show(getCardPanel(), FORM_COMPONENT_CARD);
        return detailPanel;
    }

    public FormComponentGroupTable getFormEditor() {
        return (FormComponentGroupTable) super.getGroupEditor();
    }

    @Override
    protected void createCards() {
        super.createCards();
        // Registered under the same card name that createDetailEditor shows.
        detailPanel = new FormComponentProperties(this);
        getCardPanel().add(detailPanel, FORM_COMPONENT_CARD);
    }

    @Override
    protected GroupConfigProperties createGroupEditor() {
        return new FormComponentGroupTable(this);
    }

    @Override
    public List<BeanConfig> getSubFeatures() {
        // Rows are refreshed first so the selection reflects the current tree.
        refreshRows();
        return getSelectedFeatures();
    }

    /**
     * After the base reset, the beans receive the form environment again and the whole tree is
     * expanded.
     */
    @Override
    public void resetDetail() {
        super.resetDetail();
        applyFormEnvironments();
        getSettings().getTable().expandAll();
    }

    public void applyFormEnvironments() {
        setFormEnvironments(configs);
    }

    /**
     * Instantiates beans as needed. Any bean that is a form environment container receives the
     * environment, and the walk recurses into each BeanContainer config's children.
     */
    private void setFormEnvironments(List<BeanConfig> configList) {
        for (BeanConfig beanConfig : configList) {
            Bean bean = beanConfig.getOrInstantiateBean();
            if (bean instanceof FormEnvironmentContainer) {
                ((FormEnvironmentContainer)bean).setFormEnvironment(environment);
            }
            if (beanConfig instanceof BeanContainer) {
                setFormEnvironments(((BeanContainer)beanConfig).getBeanConfigs());
            }
        }
    }

    /**
     * Every edit notification sets the flag; only clearModified resets it.
     */
    @Override
    public void modified() {
        modified = true;
    }

    public void clearModified() {
        modified = false;
    }

    public boolean isModified() {
        return modified;
    }

    @Override
    public void refreshView() {
    }

    /**
     * A null list also clears the tree; a non-null list is not pushed to the tree here, so loading
     * calls resetDetail after this.
     */
    public void setConfigs(List<BeanConfig> configs) {
        this.configs = configs;
        if (configs == null) {
            BeanTreePanel tree = getSettings();
            tree.setRows(Collections.emptyList());
            tree.resetComponents();
        }
    }

    @Override
    public GroupConfigProperties getGroupEditor() {
        return getFormEditor();
    }
}
