/*
 * A base view for editing a tree of installer bean configurations, with the tree on the left and a
 * card panel on the right. The card panel shows either the detail editor of the selection or a
 * placeholder card for no selection, multiple selection, a disabled item, an add-on warning, a
 * group or a class error. select picks the card and tracks the selected config and the current
 * editor. clearDetail releases the previous editor before every switch. validateFeature walks
 * configs recursively through bean validators, launcher references and style references, and
 * selects the offending element and property at the first failure. "beanChanged" events from the
 * styles section trigger a refresh and a reset on the event thread.
 */
package com.install4j.gui.views.installer.beanedit;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.util.BeanUtils;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionValidator;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.Bean;
import com.install4j.config.ConfigSettings;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanConfigAware;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.config.actions.StyleableAction;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.CompactView;
import com.install4j.gui.views.editors.BeanSelectorSplitPane;
import com.install4j.gui.views.installer.editors.InstallerDocumentHost;
import com.welneria.internal.gui.tree.TreeItem;
import com.melmedor.config.ExecutableMode;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public abstract class InstallerContext2 extends CompactView implements PropertyChangeListener, InstallerDocumentHost {

    /**
     * Used as both preferred and minimum size, so the split pane cannot shrink the detail area
     * below 300 by 300.
     */
    private static final Dimension PANEL_SIZE = new Dimension(300, 300);
    /**
     * Each card name must match a card registered in createCards, or cardLayout.show finds nothing
     * to show.
     */
    private static final String CARD_NO_SELECTION = "noSelection";
    private static final String CARD_DISABLED = "disabled";
    private static final String CARD_MULTIPLE_SELECTION = "multipleSelection";
    private static final String CARD_ADD_ON_WARNING = "addOnWarning";

    private static final String CARD_GROUP = "group";
    private static final String CARD_ERROR = "error";

    private BeanTreePanel settings;
    private JPanel cardPanel;
    private CardLayout cardLayout;
    /**
     * Can be set while currentEditor stays null, as in the add-on warning case and for unavailable
     * configs.
     */
    private BeanConfig selected;
    private BeanPropertyPanel<?> currentEditor;
    private DisabledItemPanel noSelectionPanel;
    private GroupConfigProperties groupEditor;
    private ClassErrorPanel errorPanel;

    protected InstallerContext2(ProjectFrame owner) {
        super(owner);
    }

    protected abstract BeanTreePanel createSettings();

    @Localized
    protected abstract String getEmptySelectionMessage();

    protected abstract List<PropertyRow> getRows();

    protected abstract void showRows(List<PropertyRow> rowsToShow);

    protected abstract BeanPropertyPanel createDetailEditor(BeanConfig beanConfig);

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only "beanChanged" from the styles section is handled; since the event can arrive on any
        // thread, the work below is routed to the event thread.
        if (event.getSource() == getFrame().initWindow().getStylesSection() && event.getPropertyName().equals("beanChanged")) {
            Runnable runnable = () -> {
                if (shouldRefreshOnChange()) {
                    refreshAll();
                }
                // resetDetail clears the editor and reloads the rows. The check below only hits an
                // editor that was opened after the reload.
                resetDetail();
                if (currentEditor != null) {
                    currentEditor.clearBean();
                }
            };
            // On the event thread the refresh runs inline, so it is finished before the listener
            // returns.
            if (EventQueue.isDispatchThread()) {
                runnable.run();
            } else {
                EventQueue.invokeLater(runnable);
            }
        }
    }

    @Override
    protected void addListeners() {
        registerKeys();
    }

    public void refreshDetail() {
        if (currentEditor != null) {
            currentEditor.stopEditing2();
        }
    }

    public BeanTreePanel getSettings() {
        return settings;
    }

    public BeanPropertyPanel getDetailEditor() {
        return currentEditor;
    }

    public GroupConfigProperties<?> getGroupEditor() {
        return groupEditor;
    }

    public Window getWindow() {
        return SwingUtilities.getWindowAncestor(InstallerContext2.this);
    }

    /**
     * Yields an id only when a screen config is selected; any other selection, or none, gives
     * null.
     */
    public String getSelectedId() {
        BeanConfig beanConfig = getSelected();
        if (beanConfig instanceof ScreenConfig) {
            return beanConfig.getId();
        } else {
            return null;
        }
    }

    /**
     * Disabled configs are skipped, and the loop stops at the first failure, so at most one error
     * is shown.
     */
    protected boolean validateFeatures(List<? extends BeanConfig> features) {
        for (BeanConfig feature : features) {
            if (!feature.isEnabled()) {
                continue;
            }
            if (!validateFeature(feature)) {
                return false;
            }
        }
        return true;
    }

    protected boolean validateFeature(BeanConfig feature) {
        if (!feature.isEnabled()) {
            return true;
        }
        // A config whose bean cannot be obtained counts as valid, and its children are not checked
        // either.
        final Bean bean = feature.getOrInstantiateBean();
        if (bean == null) {
            return true;
        }
        BeanInfo beanInfo = feature.getBeanInfo();
        // The checks run in order: bean validator, launcher references, then the config's own
        // validate. A BeanValidationException shows the error and fails. Any other exception is
        // only printed, and checking goes on to the children as if this step had passed.
        try {
            validateBean(bean, beanInfo, feature);
            validateLaunchers(bean, beanInfo);
            feature.validate();
        } catch (BeanValidationException e) {
            showValidationError(e.getMessage(), feature, e.getPropertyName(), e.getCustomizerTabName());
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (feature instanceof BeanContainer) {
            BeanContainer beanContainer = (BeanContainer) feature;
            // Children are checked depth-first; the first invalid child ends the whole walk with
            // false.
            for (BeanConfig beanConfig : (List<BeanConfig>) beanContainer.getBeanConfigs()) {
                if (!validateFeature(beanConfig)) {
                    return false;
                }
            }
        }

        if (feature instanceof StyleableAction) {
            StyleableAction styleableAction = (StyleableAction) feature;
            String styleId = styleableAction.getStyleId();
            // An empty style id means no style was chosen and passes; any other id must still be
            // found in the styles section.
            if (!styleId.isEmpty() && getWizardDialog().getStylesSection().findStyleByQualifiedId(styleId) == null) {
                showValidationError("The selected style does not exist anymore", feature, "__install4j$styleId", null);
                return false;
            }
        }

        return true;
    }

    private void showValidationError(String message, BeanConfig beanConfig, String propertyName, String tabName) {
        // The property or tab is selected later on the event queue, after the selection change has
        // been handled, using whatever editor is current by then.
        settings.selectConfigItem(beanConfig);
        // A property is focused only when the tab name is null and the property name is not blank.
        // For example, ("__install4j$styleId", null) selects that property, while every other case
        // calls selectTab, possibly with null.
        if (tabName == null && propertyName != null && propertyName.trim().length() > 0) {
            SwingUtilities.invokeLater(() -> {
                if (currentEditor != null) {
                    currentEditor.selectProperty(propertyName);
                }
            });
        } else {
            SwingUtilities.invokeLater(() -> {
                if (currentEditor != null) {
                    currentEditor.selectTab(tabName);
                }
            });
        }
        // The component is looked up right away, before the deferred selection above has run.
        showErrorAndFocus(message, currentEditorComponent());
    }

    private JComponent currentEditorComponent() {
        return currentEditor != null ? currentEditor.getSelectorComponent() : null;
    }

    protected void validateBean(Bean bean, BeanInfo beanInfo, BeanConfig beanConfig) throws BeanValidationException {
        BeanValidator beanValidator = BeanUtils.getAttribute(beanInfo.getBeanDescriptor(), "beanValidator", null, BeanValidator.class);
        if (beanValidator != null) {
            // The validator is bound to the config only for the length of the call; the finally
            // block unbinds it even when validation throws.
            BeanConfigAware.setBeanConfig(beanValidator, beanConfig);
            try {
                beanValidator.validateBean(bean);
            } finally {
                BeanConfigAware.setBeanConfig(beanValidator, null);
            }
        }
        if (bean instanceof Action) {
            ActionValidator actionValidator = BeanUtils.getAttribute(beanInfo.getBeanDescriptor(), "actionValidator", null, ActionValidator.class);
            if (actionValidator != null) {
                // Action validators run only for Action beans, and receive the exclusions from
                // getValidationExclusions, which are empty by default.
                actionValidator.validateAction((Action) bean, getValidationExclusions());
            }
        }
    }

    protected List<String> getValidationExclusions() {
        return Collections.emptyList();
    }

    public List<ScriptParameter> getScriptParameters() {
        return Collections.emptyList();
    }

    private void validateLaunchers(Bean bean, BeanInfo beanInfo) throws BeanValidationException {
        for (PropertyDescriptor pd : beanInfo.getPropertyDescriptors()) {
            // Only String properties whose "context" attribute is "serviceLauncher" or
            // "nonServiceLauncher" are checked; their value is a launcher id that is looked up in
            // the actions section.
            if (pd.getPropertyType() == String.class) {
                String context = BeanUtils.getAttribute(pd, "context", "", String.class);
                boolean serviceLauncher = context.equals("serviceLauncher");
                if (context.equals("nonServiceLauncher") || serviceLauncher) {
                    String selection = (String) readProperty(pd, bean);
                    // A null selection is skipped only for service launchers; a null non-service
                    // selection is still passed to findLauncher.
                    if (selection == null) {
                        // an empty service launcher selection is allowed
                        if (serviceLauncher) {
                            continue;
                        }
                    }
                    LauncherConfig lc = getFrame().initWindow().getActionsSection().findLauncher(selection);
                    if (lc == null) {
                        throw new BeanValidationException("The selected launcher has been deleted.", pd.getName());
                    } else if (serviceLauncher) {
                        // A service launcher must exist, must not be external, and must use the
                        // SERVICE executable mode.
                        if (lc.isExternal() || lc.getSettings().getLauncherSettings().getExecutableMode() != ExecutableMode.SERVICE) {
                            throw new BeanValidationException("The selected launcher is no longer a service.", pd.getName());
                        }
                    }
                }
            }
        }
    }

    public Object readProperty(PropertyDescriptor pd, Bean bean) {
        if (pd == null || bean == null) {
            return null;
        }
        Method readMethod = pd.getReadMethod();
        try {
            // Calls the getter with no arguments; any failure, including a descriptor with no read
            // method, is printed and yields null.
            return readMethod.invoke(bean, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public BeanConfig getSelected() {
        return selected;
    }

    public void showMultipleSelection() {
        clearDetail();
        cardLayout.show(cardPanel, CARD_MULTIPLE_SELECTION);
    }

    /**
     * The old editor is detached with initBean(null) before it is dropped; afterwards both
     * selected and currentEditor are null.
     */
    protected void clearDetail() {
        selected = null;
        if (currentEditor != null) {
            currentEditor.initBean(null);
        }
        currentEditor = null;
    }

    public void showNoSelection() {
        clearDetail();
        cardLayout.show(cardPanel, CARD_NO_SELECTION);
    }

    public void select(BeanConfig beanConfig) {
        boolean addOnWarning = PropertyTreeUtils.isAddOnProperty(beanConfig);
        // Selecting the same config again while its editor is live does nothing; add-on configs
        // are the exception and always show the warning again.
        if (beanConfig == selected && currentEditor != null && !addOnWarning) {
            return;
        }
        clearDetail();

        if (addOnWarning) {
            cardLayout.show(cardPanel, CARD_ADD_ON_WARNING);
            // selected is set but currentEditor stays null, so the next select of this config gets
            // past the early return.
            selected = beanConfig;
            return;
        }

        // An unavailable config shows the error card or the disabled card and is remembered as
        // selected with no editor.
        if (!handleUnavailable(beanConfig)) {
            showDetail(beanConfig);
        } else {
            selected = beanConfig;
        }
    }

    protected boolean handleUnavailable(BeanConfig beanConfig) {
        // An instantiation error takes precedence over the disabled state.
        Throwable error = beanConfig.getInstantiationError();
        if (error != null) {
            errorPanel.showError(beanConfig);
            cardLayout.show(cardPanel, CARD_ERROR);
            return true;
        } else if (!beanConfig.isEnabled()) {
            noSelectionPanel.showDisabledMessage(beanConfig.createEditorModel());
            cardLayout.show(cardPanel, CARD_DISABLED);
            return true;
        }
        return false;
    }

    private void showDetail(BeanConfig beanConfig) {
        // All containers share the single groupEditor on the group card. Other configs get a new
        // editor from createDetailEditor, and this method shows no card for them.
        if (beanConfig instanceof BeanContainer) {
            getCardLayout().show(getCardPanel(), CARD_GROUP);
            currentEditor = groupEditor;
        } else {
            currentEditor = createDetailEditor(beanConfig);
        }
        // The editor receives the bean before selected is updated.
        currentEditor.initBean(beanConfig);
        selected = beanConfig;
    }

    @Override
    public void onActivated() {
        super.onActivated();
        // Each activation starts with nothing selected in the detail area.
        settings.getOwner().showNoSelection();
        settings.updateActionStates();
    }

    @Override
    public void onActiveChanged(boolean visible) {
        super.onActiveChanged(visible);
        if (!visible) {
            // Pending tree edits are committed before the styles listener is removed and the
            // detail is reset.
            settings.commitEdits();
            ConfigSettings configProvider = getFrame().initWindow().getStylesSection();
            configProvider.removeListeners(this);
            resetDetail();
        }
    }

    public void refreshView() {
        refreshAll();
    }

    /**
     * Writes the rows of the tree, with the beans added, removed or moved there, into the project.
     */
    @Override
    public void createButtons() {
        super.createButtons();
        refreshRows();
    }

    protected CardLayout getCardLayout() {
        return cardLayout;
    }

    protected JPanel getCardPanel() {
        return cardPanel;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        settings = createSettings();
        cardPanel = new JPanel();
        cardPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 2, 3));
        // The layout is assigned here, and layoutComponents and createCards depend on it, so
        // createComponents must run before layoutComponents.
        cardPanel.setLayout(cardLayout = new CardLayout());
        cardPanel.setPreferredSize(PANEL_SIZE);
        cardPanel.setMinimumSize(PANEL_SIZE);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        setLayout(new MigLayout("insets 0", "[grow]", "[grow]"));

        add(new BeanSelectorSplitPane(settings, cardPanel), "grow");

        // Cards are created only after settings and cardPanel exist, and before the first card is
        // shown.
        createCards();

        cardLayout.show(cardPanel, CARD_NO_SELECTION);
    }

    protected void registerKeys() {
        // Alt+F1 anywhere inside this view moves the focus to the tree.
        KeyBindings.registerAction(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, settings, this, e -> settings.focusList(), KeyEvent.VK_F1, InputEvent.ALT_DOWN_MASK);
    }

    protected ConfigSettings getConfigProvider() {
        return getFrame().initWindow().getStylesSection();
    }

    /**
     * Clears the detail and reloads the rows from the configuration, leaving the no-selection card
     * visible.
     */
    public void resetDetail() {
        clearDetail();
        settings.setRows(getRows());
        cardLayout.show(cardPanel, CARD_NO_SELECTION);
    }

    protected boolean shouldRefreshOnChange() {
        return true;
    }

    protected void createCards() {
        // This panel is registered under CARD_DISABLED; the no-selection card is a plain message
        // card added by addCard.
        noSelectionPanel = new DisabledItemPanel();
        cardPanel.add(noSelectionPanel, CARD_DISABLED);
        groupEditor = createGroupEditor();
        cardPanel.add(groupEditor, CARD_GROUP);
        errorPanel = new ClassErrorPanel();
        cardPanel.add(errorPanel, CARD_ERROR);
        addCard(CARD_NO_SELECTION, getEmptySelectionMessage());
        addCard(CARD_MULTIPLE_SELECTION, "Multiple selection");
        // addCard uses an HtmlLabel only when the formatted text starts with "<html>".
        addCard(CARD_ADD_ON_WARNING, UiStyles.asHtml("<div align=\"center\">Add-on installers <b>only have an installer</b>. Uninstaller, updater<br/>and custom applications are not supported for add-on installers.<br/><br/><br/>You can change the installer type on the <b>Update Options</b> step.</div>"));
    }

    protected GroupConfigProperties createGroupEditor() {
        return new ConfigUnitModel(this);
    }

    public List<BeanConfig> getSelectedFeatures() {
        List<PropertyRow> rows = getRows();
        return toFeatures(rows);
    }

    public List<BeanConfig> toFeatures(List<PropertyRow> rows) {
        // Each row must hold a BeanConfig as its property; the cast enforces this, and the list
        // keeps the row order.
        List<BeanConfig> features = new ArrayList<BeanConfig>(rows.size());
        for (PropertyRow row : rows) {
            Object property = row.getProperty();
            BeanConfig feat = (BeanConfig) property;
            features.add(feat);
        }
        return features;
    }

    protected void addCard(String cardName, @Localized String msg) {
        JPanel panel = new JPanel(new MigLayout("", "[grow]", "[grow]"));
        // Text starting with "<html>" gets an HtmlLabel; other text gets a non-wrapping HintLabel.
        // Both are centred in the card.
        if (msg.startsWith("<html>")) {
            panel.add(new HtmlLabel(msg), "align 50% 50%");
        } else {
            HintLabel label = new HintLabel(msg);
            label.setLineWrap(false);
            panel.add(label, "align 50% 50%");
        }
        cardPanel.add(panel, cardName);
    }

    public void refreshAll() {
        // refreshDetail is passed to runAndWaitOnEdt before the rows are refreshed.
        UiStyles.runAndWaitOnEdt(this::refreshDetail);
        refreshRows();
    }

    public void refreshRows() {
        // While the tree is locked, its rows are not passed to showRows.
        if (!settings.isLocked()) {
            showRows(settings.getChildRows());
        }
    }

    public void commitDetail() {
        if (currentEditor != null) {
            currentEditor.refresh();
        }
    }

    public void navigateTo(List<TreeItem> items) {
        if (currentEditor != null) {
            currentEditor.navigateTo(items);
        }
    }

    public List<BeanConfig> getSubFeatures() {
        // The base returns null, not an empty list.
        return null;
    }
}
