/*
 * Dialog for adding or editing one config entry. It shows a radio button for each visible entry
 * type above a card-layout detail area that holds one ConfigPanel per type, and changing the radio
 * selection switches the card. showDialog clears every panel, shows the dialog and builds a new
 * component from the selected panel. applyTo loads an existing item into its type's panel, hides
 * the type chooser and saves back into the item once setVisible returns. The radio buttons are
 * created in onAdd before the type and detail panels are laid out, and both maps use the same
 * entry types as keys.
 */
package com.melmedor.entry;

import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.util.ChangeFlag;
import com.welneria.internal.util.ModifiedListener;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.ConfigProvider;
import com.melmedor.editors.WizardHost;

import java.awt.CardLayout;
import java.awt.LayoutManager;
import java.awt.Window;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public abstract class EntryDialog extends OptionDialog {
    /**
     * Kept from the constructor: the factory wraps the text fields of the detail panels, and the
     * context supplies the base config for new components.
     */
    private WizardHost componentFactory;
    private ConfigProvider projectContext;

    private JPanel detailPanel;
    private CardLayout cardLayout;

    /**
     * Both maps are keyed by entry type and filled only for types that pass isTypeVisible, the
     * buttons in onAdd and the panels in createDetailPanel.
     */
    private Map<EntryType, JRadioButton> radioButtons = new HashMap<EntryType, JRadioButton>();
    private Map<EntryType, ConfigPanel> detailPanels = new HashMap<EntryType, ConfigPanel>();
    /**
     * One group for all type buttons, so at most one type is selected at a time.
     */
    private ButtonGroup radioGroup = new ButtonGroup();
    /**
     * Hidden while an existing item is edited, and whenever the type list has only one entry.
     */
    private JPanel typePanel;

    public EntryDialog(Window parent, WizardHost componentFactory, ConfigProvider projectContext) {
        super(parent);
        setContext(componentFactory, projectContext);
    }

    private void setContext(WizardHost componentFactory, ConfigProvider projectContext) {
        this.componentFactory = componentFactory;
        this.projectContext = projectContext;
    }

    protected abstract List<? extends EntryType> createListView();

    public ConfigComponent showDialog() {
        // Every panel is cleared first, so input left over from an earlier use does not carry into
        // a new entry.
        for (ConfigPanel editor : detailPanels.values()) {
            editor.clear();
        }
        setBounds(computeBounds());
        setVisible(true);
        // Returns null when copyItems() is true; otherwise a new component of the selected type.
        return copyItems() ? null : buildConfig();
    }

    // Edits an existing item; the listener is notified only if saving actually changed it.
    public void applyTo(ConfigComponent item, ModifiedListener modifiedListener) {
        // The type cannot be changed while editing, so the chooser is hidden; the finally block
        // restores its usual visibility.
        typePanel.setVisible(false);
        ChangeFlag changeFlag = new ChangeFlag();
        try {
            // typeOf throws a RuntimeException when the item's exact class matches no listed type.
            EntryType type = typeOf(item);
            radioButtons.get(type).setSelected(true);
            showSelectedCard();
            getSelectedEditor().loadConfig(item);
            addMenuEntries(item);
            setVisible(true);
            // The change flag is attached only after the dialog returns, so it counts only changes
            // made by saveConfig and onSave, not those made while loading.
            item.addChangeListener(changeFlag);
            getSelectedEditor().saveConfig(item);
            onSave(item);
            if (changeFlag.isChanged()) {
                modifiedListener.modified();
            }
        } finally {
            // Detaching in finally keeps the flag from staying registered on the item even if
            // saving throws.
            item.removeChangeListener(changeFlag);
            typePanel.setVisible(hasMultipleTypes());
        }
    }

    public ConfigProvider getConfigContext() {
        return projectContext;
    }

    public WizardHost getComponentFactory() {
        return componentFactory;
    }

    /**
     * Order matters: onAdd creates the radio buttons that layout needs, and layoutComponents2
     * shows the card of a button that must already be selected; init runs them in that order.
     */
    protected final void init2() {
        init();
    }

    @Override
    protected int getAddDescription() {
        return -1;
    }

    @Override
    protected int getBaseHeight() {
        return -1;
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        for (EntryType entryType : createListView()) {
            if (isTypeVisible(entryType)) {
                JRadioButton button = new JRadioButton(entryType.toString(), radioButtons.isEmpty());
                button.addActionListener(e -> showSelectedCard());
                // The button name is the type label, the same string used as the card name in the
                // detail panel.
                button.setName(entryType.getLabel());
                radioGroup.add(button);
                radioButtons.put(entryType, button);
            }
        }
    }

    protected boolean isTypeVisible(EntryType entryType) {
        return true;
    }

    @Override
    protected void layoutComponents2() {
        // Brings the visible card in line with the preselected button once the base layout has
        // run.
        super.layoutComponents2();
        showSelectedCard();
    }

    @Override
    protected JComponent getAddActionName() {
        // hidemode 3 lets a hidden type panel take no space, so hiding it in applyTo closes the
        // gap it leaves.
        JPanel parent = new JPanel(new MigLayout("insets 0, wrap, hidemode 3", "[grow, fill]"));
        wrapWithToolBar(parent);
        return parent;
    }

    protected JPanel createPanel(String titleText, LayoutManager layout) {
        JPanel panel = UiStyles.createTitledPanel(titleText);
        // A null layout keeps whatever layout the titled panel already has.
        if (layout != null) {
            panel.setLayout(layout);
        }
        return panel;
    }

    @Override
    protected void initDialog() {
        // When the selected panel reports invalid input, the base behaviour does not run.
        if (getSelectedEditor().isInputValid()) {
            super.initDialog();
        }
    }

    protected void wrapWithToolBar(JPanel parent) {
        // Order inside the parent: type chooser, then optional extra content, then the detail
        // cards, which take the spare height.
        typePanel = createTypePanel();
        parent.add(typePanel);
        typePanel.setVisible(hasMultipleTypes());
        addExtraContent(parent);
        parent.add(createDetailPanel(), "growy, pushy");
    }

    private JPanel createTypePanel() {
        // nogrid with push on both sides centres the buttons in a single row.
        JPanel panel = createPanel("Entry Type", new MigLayout("insets 0, nogrid", "push[]push"));
        // Walks the type list rather than the map, so buttons appear in list order; HashMap
        // iteration order is not defined.
        for (EntryType entryType : createListView()) {
            if (isTypeVisible(entryType)) {
                panel.add(radioButtons.get(entryType));
            }
        }
        return panel;
    }

    private JPanel createDetailPanel() {
        cardLayout = new CardLayout();
        detailPanel = createPanel("Detail", cardLayout);
        for (EntryType entryType : createListView()) {
            if (isTypeVisible(entryType)) {
                Class c = entryType.getScreenClass();

                ConfigPanel configPanel;
                try {
                    // Prefer a constructor taking the config context, fall back to the no-arg one
                    try {
                        configPanel = (ConfigPanel) c.getConstructor(ConfigProvider.class).newInstance(projectContext);
                    } catch (Exception e) {
                        configPanel = (ConfigPanel) c.getDeclaredConstructor().newInstance();
                    }
                } catch (Exception e1) {
                    // When both constructors fail, the second failure is wrapped in an unchecked
                    // exception and the first one is dropped.
                    throw new RuntimeException(e1);
                }
                // Each panel builds its widgets with this dialog before it is registered and added
                // as a card named by its type label.
                configPanel.addComponents(this);
                detailPanels.put(entryType, configPanel);
                detailPanel.add(configPanel, entryType.getLabel());
            }
        }
        return detailPanel;
    }

    /**
     * Hooks with empty defaults: extra content goes between the type chooser and the details,
     * addMenuEntries runs before an existing item's dialog is shown, and onSave runs after every
     * save, new or edited.
     */
    protected void addExtraContent(JPanel parent) {
    }

    protected void addMenuEntries(ConfigComponent configComponent) {
    }

    protected void onSave(ConfigComponent item) {
    }

    protected EntryType getSelectedType() {
        // Scans the buttons for the selected one; with no visible types there are no buttons and
        // this always throws.
        for (Map.Entry<EntryType, JRadioButton> entry : radioButtons.entrySet()) {
            if (entry.getValue().isSelected()) {
                return entry.getKey();
            }
        }
        throw new IllegalStateException();
    }

    /**
     * Compares by identity; a type that is unknown or hidden leaves the selection as it is.
     */
    protected void selectType(EntryType typeToSelect) {
        for (Map.Entry<EntryType, JRadioButton> entry : radioButtons.entrySet()) {
            if (entry.getKey() == typeToSelect) {
                entry.getValue().setSelected(true);
                showSelectedCard();
                break;
            }
        }
    }

    protected void setTypeEnabled(EntryType typeToSelect, boolean enabled) {
        // Same identity lookup as selectType; a type without a button is ignored.
        for (Map.Entry<EntryType, JRadioButton> entry : radioButtons.entrySet()) {
            if (entry.getKey() == typeToSelect) {
                entry.getValue().setEnabled(enabled);
                break;
            }
        }
    }

    /**
     * Creates a component of the selected type from the base config, lets the panel fill it, then
     * runs onSave, the same order applyTo uses.
     */
    private ConfigComponent buildConfig() {
        ConfigPanel configPanel = getSelectedEditor();
        ConfigComponent configComponent = configPanel.createConfig(projectContext.getBaseConfig());
        configPanel.saveConfig(configComponent);
        onSave(configComponent);
        return configComponent;
    }

    private ConfigPanel getSelectedEditor() {
        EntryType selectedType = getSelectedType();
        return detailPanels.get(selectedType);
    }

    /**
     * Counts every listed type, including those isTypeVisible hides, so two types with one hidden
     * still show the chooser with a single button.
     */
    private boolean hasMultipleTypes() {
        return createListView().size() > 1;
    }

    /**
     * Only exact classes match; an item whose class is a subclass of a type's component class is
     * not found.
     */
    private EntryType typeOf(ConfigComponent item) {
        for (EntryType type : createListView()) {
            if (type.getConfigComponentClass() == item.getClass()) {
                return type;
            }
        }
        throw new RuntimeException("Unknown config class " + item.getClass().getName());
    }

    /**
     * The card name equals the type label, as registered in createDetailPanel.
     */
    private void showSelectedCard() {
        EntryType typeToShow = getSelectedType();
        cardLayout.show(detailPanel, typeToShow.getLabel());
    }
}
