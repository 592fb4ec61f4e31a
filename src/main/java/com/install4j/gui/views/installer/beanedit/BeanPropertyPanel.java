/*
 * Shows a configured bean's properties in a property table, with optional customizer tabs and a
 * comments tab, and sends edits back to the host. initBean drives everything in order: it wraps
 * the config, rebuilds the editor registry from the current project, introspects the bean into
 * rows, places customizer tabs, attaches visible child rows and installs a new table model. Edits
 * come back through propertyChange, which re-filters the edited row's children, runs any listener
 * set on the descriptor, and later rechecks top-level visibility, reloading the whole bean when a
 * row's hidden state has flipped. The panel's state is shared by these steps: currentItem, the
 * editors registry, the table's child-group cache and visibilityStates.
 */
package com.install4j.gui.views.installer.beanedit;

import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.properties.CategoryProperty;
import com.welneria.internal.gui.view.CompactViewSelector;
import com.welneria.internal.gui.view.ViewItem;
import com.welneria.internal.gui.view.ViewSelector;
import com.welneria.internal.util.BeanUtils;
import com.melmedor.config.ExecutableMode;
import com.welneria.internal.gui.IconLoader;
import com.install4j.api.beaninfo.CustomizerCallback;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.EnumerationMapper;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.PropertyConverter;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.ActionList;
import com.install4j.api.beans.Anchor;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.config.ApplicationContext;
import com.install4j.config.IdentifiedItem;
import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanConfigAware;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.actions.StyleConfig;
import com.install4j.config.component.ComponentNode;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.editors.EditorFactory;
import com.install4j.gui.views.editors.FileChooserButtonSupport;
import com.install4j.gui.views.tree.CommentItem;
import com.install4j.gui.views.tree.PropertyItem;
import com.welneria.internal.gui.tree.TreeItem;
import com.install4j.gui.views.installer.editors.ActionListCellEditor;
import com.install4j.gui.views.installer.editors.ActionListContext;
import com.install4j.gui.views.installer.editors.BorderSidesCellEditor;
import com.install4j.gui.views.installer.editors.ChoiceEditorContext;
import com.install4j.gui.views.installer.editors.ColorCellRenderer;
import com.install4j.gui.views.installer.editors.ColorEditor;
import com.install4j.gui.views.installer.editors.ComponentEditorCache;
import com.install4j.gui.views.installer.editors.ConverterEditor;
import com.install4j.gui.views.installer.editors.EditorCache;
import com.install4j.gui.views.installer.editors.EnumIconCellEditor;
import com.install4j.gui.views.installer.editors.EnumIconProvider;
import com.install4j.gui.views.installer.editors.EnumIconTableRenderer;
import com.install4j.gui.views.installer.editors.FileCellEditor;
import com.install4j.gui.views.installer.editors.FileChooserHandler;
import com.install4j.gui.views.installer.editors.FileTypeOption;
import com.install4j.gui.views.installer.editors.FileLocation;
import com.install4j.gui.views.installer.editors.FontEditor;
import com.install4j.gui.views.installer.editors.InstallerPropertyTable;
import com.install4j.gui.views.installer.editors.ItemListCellEditor;
import com.install4j.gui.views.installer.editors.MultilineVariableCellEditor;
import com.install4j.gui.views.installer.editors.ConverterPropertyEditor;
import com.install4j.gui.views.installer.editors.PropertyDescriptionTable;
import com.install4j.gui.views.installer.editors.PropertyTableModel2;
import com.install4j.gui.views.installer.editors.ScriptEditorContext;
import com.install4j.gui.views.installer.editors.CustomizerPropertyEditor;
import com.install4j.gui.views.installer.editors.VariableCellEditor;
import com.install4j.gui.views.installer.editors.StringArrayEditorCache;
import com.install4j.gui.views.installer.editors.TrimmingCellEditor;
import com.install4j.gui.views.installer.editors.VariableTextCellEditor;
import com.install4j.gui.views.installer.files.FileEditorProvider;
import com.install4j.gui.views.installer.localizedfile.ContentTypeEditorFactory;
import com.install4j.gui.views.installer.properties.PropertyCheckBoxListCellEditor;
import com.install4j.gui.views.installer.properties.PropertyNameLabelRenderer;
import com.install4j.gui.views.installer.beaninfos.converters.EnumMapper;
import com.install4j.gui.views.installer.beaninfos.converters.MapConverter;
import com.install4j.gui.views.installer.beaninfos.customizers.pairs.MapPairTableEditor;
import com.install4j.runtime.beans.formcomponents.AxisType;
import com.install4j.runtime.beans.formcomponents.BorderSides;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.DateConverter;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.ContextSensitiveCellEditor;
import com.jidesoft.grid.DateCellEditor;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.TextFieldCellEditor;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BeanPropertyPanel<T extends BeanConfig> extends JPanel implements PropertyChangeListener {

    /**
     * Component names set on the tab tree and on this panel, so either can be found by name.
     */
    public static final String TAB_SELECTOR_NAME = "tabSelectorTree";
    public static final String BEAN_PANEL_NAME = "beanPanel";

    public static final String PROPERTIES_TITLE = "Properties";
    /**
     * Label for the extra entry, stored under a null key, that the service launcher selector adds
     * after the real launchers.
     */
    public static final String OTHER_SERVICE_EXECUTABLE_LABEL = "[Other service executable]";
    protected static final String PROPERTY_PREFIX = "__install4j$";

    /**
     * Shared editor contexts under which registerEditors files editors and renderers.
     * FILESET_CONTEXT's name also keys the file-set selector.
     */
    protected static final EditorContext ACTION_LIST_CONTEXT = new ActionListContext();
    protected static final EditorContext VARIABLE_NAME_CONTEXT = new EditorContext("variableName");
    protected static final EditorContext ENVIRONMENT_VARIABLE_CONTEXT = new EditorContext("environmentVariable");
    protected static final EditorContext NO_INSTALLER_VARIABLES_CONTEXT = new EditorContext("noInstallerVariables");
    protected static final EditorContext FILESET_CONTEXT = new EditorContext("fileset");
    protected static final EditorContext STYLE_ID_CONTEXT = new EditorContext("styleId");
    protected static final EditorContext PROPERTIES_CONTEXT = new EditorContext("properties");
    protected static final EditorContext STRING_TO_STRING_MAP_CONTEXT = new EditorContext("stringToStringMap");

    private static final Icon PROPERTIES_ICON = IconLoader.loadIcon("tab_properties_24.png");
    private static final Icon CUSTOMIZER_ICON = IconLoader.loadIcon("tab_customizer_24.png");
    private static final Icon COMMENTS_ICON = IconLoader.loadIcon("comment_24.png");
    private static final String COMMENTS_TITLE = "Comments";

    /**
     * The look-and-feel scroll pane border with 7 pixels of padding inside it, put on every
     * customizer page that becomes a tab.
     */
    private static final Border SCROLL_BORDER = BorderFactory.createCompoundBorder(UIManager.getBorder("ScrollPane.border"), BorderFactory.createEmptyBorder(7, 7, 7, 7));

    @Nullable
    public static PropertyDescriptor findDescriptor(String beanPropertyName, PropertyDescriptor[] descriptors) {
        beanPropertyName = simpleName(beanPropertyName);
        for (PropertyDescriptor descriptor : descriptors) {
            if (descriptor.getName().equals(beanPropertyName)) {
                return descriptor;
            }
        }
        return null;
    }

    /**
     * For "a.b.c", the last dot is at index 3 and the result is "c". A name with no dot comes back
     * unchanged.
     */
    private static String simpleName(String propertyName) {
        int index = propertyName.lastIndexOf('.');
        if (index > -1) {
            return propertyName.substring(index + 1);
        } else {
            return propertyName;
        }
    }

    /**
     * Wrapped config of the bean on display. It is null before the first initBean, after
     * clearBean, and when wrapBean returned null.
     */
    private InstallerContext2 host;
    private T currentItem;
    /**
     * Cleared and filled again on every initBean, because the selector contexts list launchers,
     * components, file sets and styles of the current project.
     */
    private EditorRendererRegistry editors = new EditorRendererRegistry();
    private ViewSelector tabSelector;
    private JComponent noticePanel;
    private Customizer customizer;
    private JComponent customizerComponent;
    private PropertyDescriptionTable descriptionPane;
    private InstallerPropertyTable propertyTable;
    private PropertyTableModel<Property> propertyModel;

    private CommentPanel commentsPanel;

    /**
     * Remembers the last selected tab title for each bean instance, so returning to a bean reopens
     * the same tab. Weak keys let discarded beans drop out of the map.
     */
    private Map<Bean, String> beanTabTitles = new WeakHashMap<>();
    /**
     * Hidden state of each top-level row at build time (true means hidden). checkVisibilityChanges
     * compares against it to decide whether a full reload is needed.
     */
    private Map<Property, Boolean> visibilityStates = new HashMap<>();

    /**
     * initComponents must run before layoutComponents, because layout adds the selector and card
     * panel that initComponents creates.
     */
    protected BeanPropertyPanel(InstallerContext2 host) {
        this.host = host;
        initComponents();
        layoutComponents();
    }

    public abstract ItemKind getRootConfig();

    protected abstract T wrapBean(BeanConfig config);


    /**
     * Rebuilds the whole panel for a new config. Tabs, table model, editors and customizer are all
     * replaced, so callers must not keep rows from an earlier call.
     */
    public void initBean(BeanConfig config) {
        // Before switching, the outgoing bean's selected tab is saved when there was a choice of
        // tabs, and its pending edits in table, customizer and comments are committed.
        if (currentItem != null) {
            if (tabSelector.getRowCount() > 1) {
                String selectedTabId = tabSelector.getSelectedItem().getTitle();
                beanTabTitles.put(currentItem.getOrInstantiateBean(), selectedTabId);
            }
            stopEditing2();
        }
        currentItem = wrapBean(config);
        // A null wrap ends the call with currentItem null and the earlier tabs and table still in
        // place.
        if (currentItem == null) return;

        editors.clearCaches();
        registerEditors();

        // Drops the hidden-children cache of the previous bean. populateChildren would otherwise
        // mix in child rows from another bean that have the same parent name.
        propertyTable.getChildGroups().clear();

        // The properties tab is put back first. applyCustomizer may clear it again to place
        // customizer tabs ahead of it.
        tabSelector.clear();

        if (customizerComponent != null) {
            remove(customizerComponent);
            customizerComponent = null;
        }

        addPropertiesTab();

        if (customizer != null) {
            customizer.removePropertyChangeListener(this);
            customizer = null;
        }

        if (noticePanel != null) {
            remove(noticePanel);
        }

        BeanInfo beanInfo = null;
        final Bean bean = currentItem.getOrInstantiateBean();
        final List<Property> properties = new ArrayList<>();
        if (bean != null) {
            // The predicate keeps action-list descriptors out of the table, and visibilityStates
            // is rebuilt here for the new rows.
            beanInfo = buildProperties(currentItem, properties, visibilityStates, this::isActionListProperty);

            applyCustomizer(beanInfo);

            onPropertiesLoaded(properties);

            // Editors are set while every child row is still attached. populateChildren then moves
            // hidden children into the cache, and they keep their editors when they are shown
            // later.
            configureAllEditors(properties);
            for (Property p : properties) {
                populateChildren(p, beanInfo, false);
            }

            addCommentsTab();

            // With only the properties tab, the selector is hidden. MigLayout's hidemode 3 then
            // gives it no space.
            boolean singleTab = tabSelector.getRowCount() == 1;
            tabSelector.setVisible(!singleTab);
            if (!singleTab) {
                selectTab(beanTabTitles.get(bean));
            }

            // A notice panel named on the bean descriptor takes precedence over the generic
            // multiple-tabs notice, which appears only with several tabs and when the application
            // setting allows it.
            noticePanel = BeanUtils.getAttribute(beanInfo.getBeanDescriptor(), "noticePanel", null, JComponent.class);
            if (noticePanel == null && !singleTab && ApplicationContext.getInstance().isShowMultipleTabsNotice()) {
                noticePanel = new MultipleTabsNotice(config.createEditorModel(), config instanceof BeanContainer);
            }
            if (noticePanel != null) {
                UiStyles.makeTransparent(noticePanel);
                add(noticePanel, "North");
            }

            // Forces a new layout, since the notice and customizer components above the card panel
            // may have changed.
            invalidate();
            validate();
            repaint();

            properties.sort(new PropertyComparator(beanInfo));
        }
        // A fresh model for each bean. propertyChange checks the event source against this field,
        // so events from earlier models are ignored.
        propertyModel = new PropertyTableModel2(properties, this);
        propertyTable.setModel(propertyModel);
        // With no rows, for example when the config has no bean, the description pane is disabled.
        descriptionPane.setEnabled(properties.size() > 0);
        descriptionPane.resetDescription();
        propertyModel.addPropertyChangeListener(this);

        // The customizer receives the bean only after the table model exists, so its own change
        // events land on a complete panel.
        if (customizer != null) {
            customizer.setObject(bean);
        }

        // beanInfo is null when there was no bean, and applyExpansion then receives null
        // categories.
        applyCollapsedCategories(beanInfo);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (propertyModel != null) {
            configureAllEditors(propertyModel.getOriginalProperties());
        }
    }

    protected void refreshRow(Property property) {
        propertyTable.fireOverrideChanged(property);
    }

    private void configureAllEditors(List<Property> properties) {
        for (Property property : properties) {
            configureEditors(property);
        }
    }

    /**
     * Looks up editor and renderer by the row's type and editor context, then recurses into child
     * rows. Rows with no type keep their current editor, but their children are still configured.
     */
    private void configureEditors(Property p) {
        Class type = p.getType();
        if (type != null) {
            p.setCellEditor(editors.getEditor(type, p.getEditorContext()));
            p.setTableCellRenderer(editors.getRenderer(type, p.getEditorContext()));
        }
        List children = p.getChildren();
        if (children != null) {
            for (Object child : children) {
                if (child instanceof Property)
                    configureEditors((Property) child);
            }
        }
    }

    public EditorRendererRegistry getEditorRegistry() {
        return editors;
    }

    private void addCommentsTab() {
        // The comments panel is bound to the item and added as the last tab only for items that
        // can create a bean. stopEditing2 commits comments under the same condition.
        if (currentItem.supportsBeanInstantiation()) {
            commentsPanel.setFeature(currentItem);
            addTab(COMMENTS_TITLE, COMMENTS_ICON, commentsPanel);
        }
    }

    /**
     * Commits whatever is being edited in the property table, in a customizer that implements
     * CustomizerCallback, and in the comments panel.
     */
    public void stopEditing2() {
        descriptionPane.stopEditing();
        if (customizer instanceof CustomizerCallback) {
            ((CustomizerCallback) customizer).stopEditing();
        }

        if (currentItem != null && currentItem.supportsBeanInstantiation()) {
            commentsPanel.commitComment();
        }
    }

    /**
     * Only forgets the item. Tabs and table stay as they are, and deferred change handling sees
     * the null and does nothing.
     */
    public void clearBean() {
        currentItem = null;
    }

    public JComponent getSelectorComponent() {
        return descriptionPane;
    }

    /**
     * Switches to the properties tab when there are several tabs, then selects the row. A name
     * that matches no model row is ignored.
     */
    public void selectProperty(String beanProperty) {
        final Property propertyObj = findProperty(beanProperty);
        if (propertyObj != null) {
            if (tabSelector.getRowCount() > 1) {
                tabSelector.selectByComponent(descriptionPane);
            }
            propertyTable.setSelectedProperty(propertyObj);
        }
    }

    public T getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(T currentItem) {
        this.currentItem = currentItem;
    }

    private void markModified() {
        host.modified();
    }

    protected ViewSelector getTabSelector() {
        return tabSelector;
    }

    public InstallerContext2 getHost() {
        return host;
    }


    /**
     * Runs from the constructor. Adding the properties tab here gives the panel a selected tab
     * before any bean is loaded.
     */
    protected void initComponents() {
        tabSelector = new CompactViewSelector(200);
        tabSelector.getTree().setName(TAB_SELECTOR_NAME);
        propertyTable = new InstallerPropertyTable(this, isSelectorOpaque());
        descriptionPane = new PropertyDescriptionTable(propertyTable);
        commentsPanel = new CommentPanel(host);
        addPropertiesTab();
    }

    /**
     * Hook that subclasses override to make the card panel non-opaque. It also decides opacity of
     * the table and customizer pages.
     */
    protected boolean isSelectorOpaque() {
        return true;
    }

    private void addPropertiesTab() {
        addTab(PROPERTIES_TITLE, PROPERTIES_ICON, descriptionPane);
    }

    /**
     * A single growing column: the selector on top, then the card panel that shows the selected
     * tab's component.
     */
    protected void layoutComponents() {
        setName(BEAN_PANEL_NAME);
        setLayout(new MigLayout("insets 0, hidemode 3, wrap", "[grow]"));
        add(tabSelector, "growx, gapbottom 2");
        JPanel cardPanel = tabSelector.getCardPanel();
        if (!isSelectorOpaque()) {
            cardPanel.setOpaque(false);
        }
        add(cardPanel, "grow, push");
        propertyTable.setOpaque(false);
    }

    /**
     * Inserted at index 0, above the selector. The next initBean removes it again.
     */
    public void setCustomizerComponent(JComponent pane) {
        this.customizerComponent = pane;
        add(pane, "growx", 0);
    }

    public List<Property> getProperties() {
        return propertyModel.getProperties();
    }

    protected void onCustomizerChanged(JComponent component) {}

    /**
     * Model events are handled in detail and then mark the project modified. Customizer events
     * only mark it modified. Events from replaced models or customizers match neither check.
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        Object source = e.getSource();
        if (source == propertyModel) {
            final PropertyDescriptor descriptor = findDescriptor(e.getPropertyName(), currentItem.getBeanInfo().getPropertyDescriptors());
            handlePropertyChange(e, descriptor);
        }
        if (source == propertyModel || customizer != null && source == customizer) {
            markModified();
        }
    }

    /**
     * The edited row's children are re-filtered at once against the new value. A descriptor
     * listener then gets an event with the bean as its source.
     */
    protected void handlePropertyChange(PropertyChangeEvent e, PropertyDescriptor descriptor) {
        final String propertyName = e.getPropertyName();
        final Property p = findProperty(propertyName);

        final BeanInfo beanInfo = currentItem.getBeanInfo();
        populateChildren(p, beanInfo, true);

        PropertyChangeListener l = BeanUtils.getAttribute(descriptor, "propertyChangeListener", null, PropertyChangeListener.class);
        if (l != null) {
            PropertyChangeEvent cev = new PropertyChangeEvent(currentItem.getOrInstantiateBean(), propertyName, e.getOldValue(), e.getNewValue());
            // The host detail view is refreshed before the listener runs. The listener runs inside
            // BeanConfigAware.withBeanConfig, bound to the current item.
            getHost().refreshDetail();
            BeanConfigAware.withBeanConfig(l, currentItem, () -> l.propertyChange(cev));
            propertyTable.repaint();
        }

        // Deferred until the current event has finished. By then clearBean may have run, so a null
        // item means the rest is skipped.
        EventQueue.invokeLater(() -> {
            if (currentItem == null) return; // panel already deleted
            // A change under a real parent row can alter its siblings' visibility, so the parent's
            // children are re-filtered. A change in a top-level or category row may instead hide
            // or show top-level rows, which only a full reload can do.
            Expandable parent = p.getParent();
            if (parent instanceof Property && !((Property) parent).isCategoryRow()) {
                populateChildren((Property)parent, beanInfo, true);
            } else {
                checkVisibilityChanges();
            }
            propertyTable.setSelectedRow(p);
        });

    }

    /**
     * Stops at the first row whose hidden state differs from the recorded one. Example: a row
     * recorded as false (visible) that is now hidden triggers one reloadBean.
     */
    private void checkVisibilityChanges() {
        for (Map.Entry<Property, Boolean> entry : visibilityStates.entrySet()) {
            if (isHidden(entry.getKey()) != entry.getValue()) {
                reloadBean();
                return;
            }
        }
    }

    /**
     * Passes the already wrapped item back through initBean, so wrapBean receives it again.
     */
    public void reloadBean() {
        initBean(currentItem);
    }

    /**
     * A ConfigBeanProperty row is judged against its nested bean's descriptors and bean, and any
     * other row against the current item. A row with no discriminator is never hidden.
     */
    private boolean isHidden(Property p) {
        PropertyDescriptor[] descriptors;
        Bean bean;
        if (p instanceof ConfigBeanProperty) {
            BeanConfig b = ((ConfigBeanProperty)p).getBean();
            descriptors = b.getBeanInfo().getPropertyDescriptors();
            bean = b.getOrInstantiateBean();
        } else {
            descriptors = currentItem.getBeanInfo().getPropertyDescriptors();
            bean = currentItem.getOrInstantiateBean();
        }
        VisibilityDiscriminator discriminator = findVisibilityDiscriminator(p, descriptors);
        return discriminator != null && !discriminator.isVisible(bean, p.getValue());
    }

    /**
     * Moves child rows between the parent row and the table's child-group cache, which is keyed by
     * parent name and holds the children hidden right now. Each call returns all current children
     * to the cache, empties the parent, and moves back only those that the parent's value makes
     * visible. Visible children are sorted, attached through the model when setModel is true (live
     * edits) or directly while building, and then processed in the same way.
     */
    private void populateChildren(Property p, BeanInfo beanInfo, boolean setModel) {
        // Without a host window nothing is attached, so child rows stay where introspection put
        // them.
        if (isWindowMissing()) {
            return;
        }

        String propertyName = p.getName();
        Map<String, List<Property>> cache = propertyTable.getChildGroups();
        List<Property> children = cache.get(propertyName);
        if (p.hasChildren() || children != null) {
            if (children == null) {
                children = new ArrayList<>();
                cache.put(propertyName, children);
            }
            // Example: boolean parent "enabled" with children a and b is false. Both stay cached
            // and the parent shows none. After it is set true, the cache [a, b] is tested again,
            // both pass, leave the cache and are shown.
            children.addAll(copyChildren(p));
            p.removeAllChildren();
            List<Property> newChildren = new ArrayList<>();
            for (Iterator<Property> it = children.iterator(); it.hasNext();) {
                Property ch = it.next();
                Bean bean = currentItem.getOrInstantiateBean();
                PropertyDescriptor[] descriptors;
                if (p instanceof ConfigBeanProperty) {
                    BeanConfig b = ((ConfigBeanProperty)p).getBean();
                    bean = b.getOrInstantiateBean();
                    descriptors = b.getBeanInfo().getPropertyDescriptors();
                } else  {
                    descriptors = beanInfo.getPropertyDescriptors();
                }
                VisibilityDiscriminator discriminator = findVisibilityDiscriminator(ch, descriptors);
                // Children of a boolean parent with no discriminator of their own are shown only
                // while the parent is true.
                if (discriminator == null && (p.getType() == boolean.class || p.getType() == Boolean.class)) {
                    discriminator = BOOLEAN_VISIBILITY;
                }
                // A parent with a text override bypasses the filter, because its value does not
                // decide the visibility of its children.
                if (!(propertyTable.hasOverride(p)) && discriminator != null && !discriminator.isVisible(bean, p.getValue())) {
                    // A hidden ExternalFile child that still has a value gets a design-time hook
                    // that clears the value. The hook is removed below once the child is shown
                    // again.
                    if (ch.getType() == ExternalFile.class && ch.hasValue() && isPropertyShown(p)) {
                        currentItem.addDesignTimeHook(ch.getName(), () -> {
                            ch.setValue(null);
                        });
                    }
                    continue;
                }
                newChildren.add(ch);
                it.remove();
                currentItem.removeDesignTimeHook(ch.getName());
            }
            if (newChildren.size() > 0) {
                newChildren.sort(new PropertyComparator(beanInfo));
                if (setModel) {
                    propertyModel.setChildren(p, newChildren);
                } else {
                    p.addChildren(-1, newChildren);
                }
            }
            for (Property child : newChildren) {
                populateChildren(child, beanInfo, setModel);
            }
        }
    }

    /**
     * Customizer creation and child population are skipped while the host has no window.
     */
    public boolean isWindowMissing() {
        return host.getWindow() == null;
    }

    /**
     * Hook that lets subclasses stop hidden external file values from being scheduled for
     * clearing. The default allows it for every parent.
     */
    protected boolean isPropertyShown(Property p) {
        return true;
    }


    /**
     * Shows children only when the parent's value is Boolean.TRUE.
     */
    private static final VisibilityDiscriminator BOOLEAN_VISIBILITY = (bean, value) -> (Boolean) value;

    /**
     * Called with no descriptor array, so the answer comes from the row itself: a TypedProperty's
     * own discriminator or a ConfigBeanProperty's nested bean descriptors.
     */
    public static VisibilityDiscriminator getVisibilityDiscriminator(Property p) {
        return findVisibilityDiscriminator(p, null);
    }

    /**
     * A TypedProperty's own discriminator wins. A ConfigBeanProperty replaces the given
     * descriptors with its nested bean's. Other rows read the "visibilityDiscriminator" attribute
     * of their descriptor.
     */
    private static VisibilityDiscriminator findVisibilityDiscriminator(Property p, PropertyDescriptor[] descriptors) {
        if (p instanceof TypedProperty) {
            return ((TypedProperty) p).getVisibilityDiscriminator();
        }
        if (p instanceof ConfigBeanProperty) {
            descriptors = ((ConfigBeanProperty) p).getBean().getBeanInfo().getPropertyDescriptors();
        }
        PropertyDescriptor descriptor = findDescriptor(p.getName(), descriptors);
        return BeanUtils.getAttribute(descriptor, "visibilityDiscriminator", null, VisibilityDiscriminator.class);
    }

    /**
     * Copies the children, so removeAllChildren on the parent does not empty the list that was
     * just gathered.
     */
    private List<Property> copyChildren(Property p) {
        final List<Property> children = new ArrayList<>();
        children.addAll(p.getChildren());
        return children;
    }

    /**
     * Needs currentItem, since the selectors read launchers, components, file sets and styles from
     * its project root. Each selector becomes an enum-style context of that name.
     */
    protected void registerEditors() {
        registerStringEditors();
        registerFileEditors();
        addLauncherSelector("launcher", filterLaunchers(ALL_LAUNCHERS_FILTER), null);
        addLauncherSelector("nonServiceLauncher", filterLaunchers(NON_SERVICE_LAUNCHER_FILTER), null);
        addLauncherSelector("serviceLauncher", filterLaunchers(SERVICE_LAUNCHER_FILTER), OTHER_SERVICE_EXECUTABLE_LABEL);
        addComponentSelector("component", filterComponents(ALL_COMPONENTS_FILTER));
        addComponentSelector("downloadableComponent", filterComponents(DOWNLOADABLE_COMPONENT_FILTER));
        registerFileSetEditor();
        registerStringArrayEditors();
        registerColorEditors();
        registerStyleEditor();
        editors.registerEditor(Font.class, FontEditor::new, EditorContext.DEFAULT_CONTEXT);
    }

    private interface LauncherFilter {
        boolean accept(LauncherConfig launcherConfig);
    }
    /**
     * Service selector: launchers in service mode. Non-service selector: external launchers in any
     * mode plus all launchers not in service mode.
     */
    private static final LauncherFilter ALL_LAUNCHERS_FILTER = launcherConfig -> true;
    private static final LauncherFilter SERVICE_LAUNCHER_FILTER = launcherConfig -> launcherConfig.getSettings().getLauncherSettings().getExecutableMode() == ExecutableMode.SERVICE;
    private static final LauncherFilter NON_SERVICE_LAUNCHER_FILTER = launcherConfig -> launcherConfig.isExternal() || launcherConfig.getSettings().getLauncherSettings().getExecutableMode() != ExecutableMode.SERVICE;

    /**
     * Keeps the actions-section items that the filter accepts, in section order.
     */
    private List<LauncherConfig> filterLaunchers(LauncherFilter filter) {
        List launchers = getInstallerConfig().getActionsSection().getItems();
        List<LauncherConfig> filtered = new ArrayList<>();
        for (LauncherConfig launcherConfig : (List<LauncherConfig>) launchers) {
            if (filter.accept(launcherConfig)) {
                filtered.add(launcherConfig);
            }
        }
        return filtered;
    }

    protected ProjectConfig getInstallerConfig() {
        return (ProjectConfig) currentItem.getRoot();
    }

    /**
     * Placeholder "[Select a launcher]" under the empty key. otherLabel, when given, becomes a
     * final entry under a null key.
     */
    private void addLauncherSelector(String contextName, List<LauncherConfig> launchers, String otherLabel) {
        addSelectorWithExtraOption(contextName, launchers, "[Select a launcher]", otherLabel);
    }

    private interface ComponentFilter {
        boolean accept(ComponentNode component);
    }
    private static final ComponentFilter ALL_COMPONENTS_FILTER = component -> true;
    private static final ComponentFilter DOWNLOADABLE_COMPONENT_FILTER = ComponentNode::isDownloadable;

    private List<ComponentNode> filterComponents(ComponentFilter componentFilter) {
        List nodes = getInstallerConfig().getComponentsSection().getAllComponents();
        List<ComponentNode> filtered = new ArrayList<>();
        for (ComponentNode component : (List<ComponentNode>) nodes) {
            if (componentFilter.accept(component)) {
                filtered.add(component);
            }
        }
        return filtered;
    }

    private void addComponentSelector(String contextName, List<ComponentNode> componentNodes) {
        addSelector(contextName, componentNodes, "[Select an installation component]");
    }


    /**
     * The empty id is labelled "Default file set", so an unset value shows as the default set.
     */
    private void registerFileSetEditor() {
        List fileSets = ((ProjectConfig) getCurrentItem().getRoot()).getComponentsSection().getFileSets();
        addSelector(FILESET_CONTEXT.getName(), fileSets, "Default file set");
    }

    private void registerStringArrayEditors() {
        editors.registerEditor(String[].class, () -> new PropertyCheckBoxListCellEditor(this), PROPERTIES_CONTEXT);
        editors.registerRenderer(String[].class, new PropertyNameLabelRenderer(this), PROPERTIES_CONTEXT);
    }

    private void registerColorEditors() {
        editors.registerEditor(Color.class, ColorEditor::new, EditorContext.DEFAULT_CONTEXT);
        editors.registerRenderer(Color.class, new ColorCellRenderer(), EditorContext.DEFAULT_CONTEXT);
    }

    private void registerStyleEditor() {
        List styles = new ArrayList<>(getInstallerConfig().getStylesSection().getStyles());
        StyleConfig excludedStyle = getExcludedStyle();
        // The excluded style is dropped from a copy, so the project's style list stays whole.
        if (excludedStyle != null) styles.remove(excludedStyle);
        addSelector("style", styles, "[Select a style]");
    }

    /**
     * Hook for a style that must not be offered. The default null keeps all styles.
     */
    protected StyleConfig getExcludedStyle() {
        return null;
    }

    protected void addSelector(String context, List<? extends IdentifiedItem> items, String defaultValue) {
        addSelectorWithExtraOption(context, items, defaultValue, null);
    }

    /**
     * @param otherValue other string to be displayed, should be already formated
     */
    protected void addSelectorWithExtraOption(String context, List<? extends IdentifiedItem> items, String defaultValue, String otherValue) {
        LinkedHashMap<String, String> labels = new LinkedHashMap<>();
        labels.put("", defaultValue);
        for (IdentifiedItem item : items) {
            String label;
            String id = item.getId();
            // Bean configs use describeBean with styled text. Styled items supply their own label.
            // Other items have their plain name escaped for the styled label.
            if (item instanceof BeanConfig) {
                label = describeBean((BeanConfig) item, true);
            } else if (item instanceof StyledLabelUtil.StyledItem) {
                label = ((StyledLabelUtil.StyledItem)item).getStyledLabel();
            } else {
                label = StyledLabelUtil.escape(item.getName(false));
            }
            labels.put(id, label);
        }
        if (otherValue != null) {
            labels.put(null, otherValue);
        }
        addEnumSelector(context, labels, EnumIconProvider.DEFAULT);
    }

    /**
     * Keys become the converter's values and labels its display strings, with type String.
     * registerConverterContext files this under an EditorContext named after the context.
     */
    protected void addEnumSelector(String context, LinkedHashMap<String,String> labels, EnumIconProvider iconProvider) {
        registerConverterContext(iconProvider, new EnumConverter(
                context,
                String.class,
                labels.keySet().toArray(new String[0]),
                labels.values().toArray(new String[0])));
    }

    /**
     * A non-empty name is returned as it is. Otherwise the display name is used, with "[ID x]"
     * appended when the application shows IDs. In html mode that part is wrapped in braces with a
     * grey style suffix, as in "Run {[ID 7]:f:(128,128,128)}".
     */
    protected String describeBean(BeanConfig bc, boolean html) {
        String desc = bc.getName(false);
        if (desc.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append(bc.getDisplayName());
            if (ApplicationContext.getInstance().isShowIds()) {
                builder.append(" ");
                if (html) builder.append("{");
                builder.append("[ID ");
                builder.append(StyledLabelUtil.escape(bc.getDisplayedId()));
                builder.append("]");
                if (html) builder.append(":f:(128,128,128)}");
            }

            desc = builder.toString();
        }

        return desc;
    }

    // editors

    private void registerFileEditors() {
        // File editors are filed under FileTypeOption contexts, the same kind of context
        // applyDescriptor gives file rows. Text and HTML content types get editors of the matching
        // editor type.
        editors.registerEditor(File.class, () -> new FileCellEditor(host, new FileChooserHandler(host.getFrame(), host.getWindow())), FileTypeOption.OTHER);
        editors.registerEditor(File.class, () -> new VariableCellEditor(host, new FileChooserHandler(host.getFrame(), host.getWindow()),
                host.getFrame(), host, EditorFactory.EditorType.TEXT), FileTypeOption.TEXT);
        editors.registerEditor(File.class, () -> new VariableCellEditor(host, new FileChooserHandler(host.getFrame(), host.getWindow()),
                host.getFrame(), host, EditorFactory.EditorType.HTML), FileTypeOption.HTML);
        editors.registerEditor(LocalizedExternalFile.class, () -> new ContentTypeEditorFactory(host), EditorContext.DEFAULT_CONTEXT);
        editors.registerEditor(File[].class, () -> new FileEditorProvider(host), FileTypeOption.OTHER);
        editors.registerEditor(BorderSides.class, BorderSidesCellEditor::new, EditorContext.DEFAULT_CONTEXT);
    }

    private void registerStringEditors() {
        // String rows get different editors per context: default variable-aware text, a variant
        // without installer variables, form component, html, script, trimmed variable names and
        // environment variables.
        editors.registerEditor(String.class, () -> new VariableTextCellEditor(host), EditorContext.DEFAULT_CONTEXT);
        // editor for String without installer variable functionality
        editors.registerEditor(String.class, () -> new VariableTextCellEditor(String.class, host, false, true, false), NO_INSTALLER_VARIABLES_CONTEXT);
        editors.registerEditor(String.class, () -> new ComponentEditorCache(host), EditorRendererRegistry.formComponentContext);
        editors.registerEditor(String.class, () -> new CustomizerPropertyEditor(host), EditorRendererRegistry.htmlContext);
        editors.registerEditor(String.class, () -> new EditorCache(host), EditorRendererRegistry.scriptContext);
        editors.registerEditor(String.class, () -> new TrimmingCellEditor(host), VARIABLE_NAME_CONTEXT);
        editors.registerEditor(String.class, () -> new VariableTextCellEditor(String.class, host, false, true, true), ENVIRONMENT_VARIABLE_CONTEXT);
        editors.registerEditor(String[].class, () -> new StringArrayEditorCache(host), EditorContext.DEFAULT_CONTEXT);
        editors.registerEditor(String[].class, () -> new MultilineVariableCellEditor(host), VARIABLE_NAME_CONTEXT);
        editors.registerEditor(ScriptProperty.class, () -> new EditorCache(host), EditorRendererRegistry.scriptContext);
        // Action lists get a renderer and an editor in the same context, both tied to this panel.
        editors.registerRenderer(ActionList.class, new ActionListCellEditor(this), ACTION_LIST_CONTEXT);
        editors.registerEditor(ActionList.class, () -> new ItemListCellEditor(host, this), ACTION_LIST_CONTEXT);
        // Map rows in the string-to-string context are edited through a converter that opens a
        // pair-table editor.
        MapConverter mapConverter = new MapConverter("defaultConverterContext", MapPairTableEditor.class);
        editors.registerEditor(LinkedHashMap.class, () -> new ConverterPropertyEditor(host, mapConverter), STRING_TO_STRING_MAP_CONTEXT);
    }

    /**
     * Labels are the constants' toString values, filed under the name "defaultEnumContext".
     * resolveEditorContextName returns that same name for enum rows with no context of their own.
     */
    public EditorContext getEnumEditorContext(Class clazz) {
        return createEnumEditorContext(clazz, clazz.getEnumConstants(), null);
    }

    protected EditorContext createEnumEditorContext(Class clazz, Object[] values, EnumIconProvider iconProvider) {
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i].toString();
        }
        EnumConverter converter = new EnumConverter("defaultEnumContext", clazz, values, labels);
        return registerConverterContext(iconProvider, converter);
    }

    /**
     * Renderer and editor share one converter and icon provider, and the editor is created on
     * demand from the factory. The returned context carries the converter's name.
     */
    private EditorContext registerConverterContext(EnumIconProvider iconProvider, EnumConverter converter) {
        EditorContext context = new EditorContext(converter.getName());
        EnumIconTableRenderer renderer = new EnumIconTableRenderer(converter, iconProvider);
        editors.registerRenderer(converter.getType(), renderer, context);
        editors.registerEditor(converter.getType(), () -> new EnumIconCellEditor(converter, iconProvider), context);
        return context;
    }

    /**
     * Instantiates the descriptor's customizer class through its no-argument constructor. The
     * default BEFORE_PROPERTIES placement clears the tabs, adds the customizer tabs and then adds
     * the properties tab again. Other placements append customizer tabs after it.
     */
    private void applyCustomizer(BeanInfo beanInfo) {
        if (isWindowMissing()) return;
        Class customizerClass = beanInfo.getBeanDescriptor().getCustomizerClass();
        if (customizerClass != null) {
            try {
                customizer = (Customizer) customizerClass.getDeclaredConstructor().newInstance();
                if (customizer instanceof CustomizerCallback) {
                    ((CustomizerCallback) customizer).setParentWindow(host.getWindow());
                }
                JComponent customizerComponent = (JComponent) customizer;
                CustomizerPlacement customizerPlacement = BeanUtils.getAttribute(beanInfo.getBeanDescriptor(), "customizerPlacement", CustomizerPlacement.BEFORE_PROPERTIES, CustomizerPlacement.class);
                if (customizerPlacement == CustomizerPlacement.BEFORE_PROPERTIES) {
                    tabSelector.clear();
                }

                Icon icon = BeanUtils.getAttribute(beanInfo.getBeanDescriptor(), "customizerIcon", CUSTOMIZER_ICON, Icon.class);
                // Each page of a tabbed customizer becomes its own tab with its own title. A page
                // without an icon takes the descriptor's icon or the default customizer icon.
                if (customizerComponent instanceof JTabbedPane) {
                    JTabbedPane tabbedPane = (JTabbedPane) customizerComponent;
                    for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                        JComponent component = (JComponent) tabbedPane.getComponentAt(i);
                        component.setBorder(SCROLL_BORDER);
                        if (isSelectorOpaque()) {
                            component.setOpaque(false);
                        }
                        Icon tabIcon = tabbedPane.getIconAt(i);
                        if (tabIcon == null) tabIcon = icon;
                        addTab(tabbedPane.getTitleAt(i), tabIcon, component);
                    }
                } else {
                    customizerComponent.setBorder(SCROLL_BORDER);
                    addTab(customizerComponent.getName(), icon, customizerComponent);
                }
                if (customizerPlacement == CustomizerPlacement.BEFORE_PROPERTIES) {
                    addPropertiesTab();
                }

                customizer.addPropertyChangeListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Introspects the bean class and builds rows through ConfigBeanIntrospector, then applies
     * descriptor attributes. Mappers and converters are registered before the per-row loop, so the
     * contexts they add exist when editors are configured. Rows the filter accepts are dropped.
     * Hidden top-level rows are recorded and left out. Child rows go under their parent and other
     * editable rows into properties.
     */
    protected BeanInfo buildProperties(BeanConfig beanConfig, List<Property> properties, Map<Property, Boolean> visibilityStates, Predicate<PropertyDescriptor> descriptorFilter) {
        BeanInfo result = null;
        try {
            Bean bean = beanConfig.getOrInstantiateBean();
            result = Introspector.getBeanInfo(bean.getClass());
            ConfigBeanIntrospector introspector = new ConfigBeanIntrospector(beanConfig);
            final List<Property> properties2 = introspector.createPropertyList(bean);

            applyDescriptors(properties2, result);
            registerEnumerationMappers(result);
            registerPropertyConverters(result);

            // Only rows without a parentProperty attribute are recorded. Hidden children are
            // handled later by populateChildren.
            visibilityStates.clear();
            for (Property p : properties2) {
                if (p.getType().isEnum() && !isSpecialType(p.getType())) {
                    getEnumEditorContext(p.getType());
                }
                String propertyName = p.getName();
                PropertyDescriptor descriptor = findDescriptor(p.getName(), result.getPropertyDescriptors());
                if (descriptorFilter.test(descriptor)) continue;
                boolean childOfOtherProperty = BeanUtils.getAttribute(descriptor, "parentProperty", null, String.class) != null;
                if (!childOfOtherProperty) {
                    boolean hidden = isHidden(p);
                    if (hidden) {
                        visibilityStates.put(p, true);
                        continue;
                    } else {
                        visibilityStates.put(p, false);
                    }
                }
                // Removes an earlier row of the same name from the output list, so it ends up with
                // one row per name.
                for (Iterator<Property> it = properties.iterator(); it.hasNext();) {
                    Property property = it.next();
                    if (property.getName().equals(propertyName)) {
                        it.remove();
                        break;
                    }
                }
                // The parent is looked up among all introspected rows. A child therefore attaches
                // even when its parent was hidden or filtered out, and non-editable rows are kept
                // only as children.
                if (!attachToParent(p, properties2, result) && p.isEditable()) {
                    properties.add(p);
                }
            }
        } catch (IntrospectionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Anchor and AxisType get no default enum context from buildProperties.
     */
    protected boolean isSpecialType(Class<?> type) {
        return type == Anchor.class || type == AxisType.class;
    }

    /**
     * Returns false when the descriptor names no parentProperty or no row has that name, and the
     * caller then treats the row as top-level. Otherwise the row goes under the parent, inside its
     * category row when propertyCategory is set.
     */
    private boolean attachToParent(Property p, List properties, BeanInfo beanInfo) {
        PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
        PropertyDescriptor descriptor = findDescriptor(p.getName(), descriptors);
        String parentName = BeanUtils.getAttribute(descriptor, "parentProperty", null, String.class);
        if (parentName == null) return false;
        for (Iterator it = properties.iterator(); it.hasNext();) {
            Property property = (Property)it.next();
            if (property.getName().equals(parentName)) {
                String category = BeanUtils.getAttribute(descriptor, "propertyCategory", null, String.class);
                Property parent = findOrCreateCategory(property, category);
                parent.addChild(p);
                return true;
            }
        }
        return false;
    }

    /**
     * With no category the parent itself is used. An existing CategoryProperty child of the same
     * name is reused, so two children in "Advanced" share one category row.
     */
    protected Property findOrCreateCategory(Property property, String category) {
        if (category == null) return property;
        List children = property.getChildren();
        if (children != null) {
            for (Object child : children) {
                Property cp = (Property) child;
                if (cp instanceof CategoryProperty && cp.getName().equals(category)) {
                    return cp;
                }
            }
        }
        CategoryProperty cat = new CategoryProperty(category);
        cat.setCategory(category);
        property.addChild(cat);
        return cat;
    }

    /**
     * Descriptors carrying "actionListShownKeys" match, and buildProperties leaves those rows out
     * of the table.
     */
    protected boolean isActionListProperty(PropertyDescriptor pd) {
        return hasActionListKeys(pd);
    }

    protected boolean hasActionListKeys(PropertyDescriptor propertyDescriptor) {
        String[] shownKeys = BeanUtils.getAttribute(propertyDescriptor, "actionListShownKeys", null, String[].class);
        return shownKeys != null;
    }

    /**
     * Hook called after the customizer is placed and before editors are set, with the top-level
     * rows still unsorted.
     */
    protected void onPropertiesLoaded(List<Property> properties) {}

    private void applyCollapsedCategories(BeanInfo beanInfo) {
        String[] categories = beanInfo == null ? null : BeanUtils.getAttribute(beanInfo.getBeanDescriptor(), "collapsedPropertyCategories", null, String[].class);
        propertyTable.applyExpansion(categories);
    }

    /**
     * Rows without a matching descriptor keep their default category and contexts.
     */
    private void applyDescriptors(List properties, BeanInfo beanInfo) {
        final PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
        for (Iterator iterator = properties.iterator(); iterator.hasNext();) {
            Property property = (Property)iterator.next();
            final PropertyDescriptor descriptor = findDescriptor(property.getName(), descriptors);
            if (descriptor != null) {
                applyDescriptor(property, descriptor, beanInfo);
            }
        }
    }

    /**
     * Sets the category, then picks the editor context by type in this order: file types, scripts,
     * action lists, rows with a named context, and finally an unnamed choice context. The context
     * name is resolved first, so enum mappers can redirect it.
     */
    private void applyDescriptor(Property property, PropertyDescriptor descriptor, BeanInfo beanInfo) {
        property.setCategory(getCategory(descriptor));
        final String editorContextName = BeanUtils.getStringAttribute(descriptor, "context", null);
        final String emptyMessage = BeanUtils.getAttribute(descriptor, "emptyMessage", "", String.class);
        final String[] suggestedValues = BeanUtils.getAttribute(descriptor, "suggestedValues", null, String[].class);
        final Class propertyType = property.getType();
        String contextName = resolveEditorContextName(editorContextName, propertyType, beanInfo);
        if (File.class.isAssignableFrom(propertyType) ||
                LocalizedExternalFile.class.isAssignableFrom(propertyType) ||
                File[].class.isAssignableFrom(propertyType)) {
            final FileSelectionMode selectionMode = BeanUtils.getAttribute(descriptor, "selectionMode", FileSelectionMode.FILES_ONLY, FileSelectionMode.class);
            final String filterName = BeanUtils.getStringAttribute(descriptor, "filterName", "All files");
            final String[] suffixes = BeanUtils.getAttribute(descriptor, "suffixes", FileChooserButtonSupport.ALL_FILES_FILTER, String[].class);
            // ExternalFile and LocalizedExternalFile pick external files, or either kind with
            // context "externalOrInternal". Other file types pick internal files. Installer
            // variables are allowed unless the context is "noInstallerVariables".
            boolean isExternal = propertyType == ExternalFile.class || propertyType == LocalizedExternalFile.class;
            boolean allowsInstallerVariables = !("noInstallerVariables".equals(contextName));
            FileLocation fileSelection;
            if (isExternal) {
                fileSelection = "externalOrInternal".equals(contextName) ? FileLocation.INTERNAL_OR_EXTERNAL : FileLocation.EXTERNAL;
            } else {
                fileSelection = FileLocation.INTERNAL;
            }
            FileContentType contentType = BeanUtils.getAttribute(descriptor, "fileContentType", FileContentType.OTHER, FileContentType.class);

            property.setEditorContext(new FileTypeOption(fileSelection, selectionMode.getJFileChooserMode(), filterName, suffixes, contentType, allowsInstallerVariables, emptyMessage));
            // External file rows also get the external-file converter context, so their values
            // display through it.
            if (isExternal) {
                property.setConverterContext(EditorRendererRegistry.externalFileContext);
            }
        } else if (ScriptProperty.class.isAssignableFrom(propertyType)) {
            Class returnType = BeanUtils.getAttribute(descriptor, "returnType", null, Class.class);
            ScriptParameter[] scriptParameters = BeanUtils.getAttribute(descriptor, "scriptParameters", null, ScriptParameter[].class);
            property.setEditorContext(new ScriptEditorContext(returnType, scriptParameters));
        } else if (ActionList.class.isAssignableFrom(propertyType)) {
            Class[] actionClasses = BeanUtils.getAttribute(descriptor, "allowedActions", null, Class[].class);
            String[] actionKeys = BeanUtils.getAttribute(descriptor, "actionsKeys", new String[0], String[].class);
            ScriptParameter[] extraScriptParameters = BeanUtils.getAttribute(descriptor, "extraScriptParameters", new ScriptParameter[0], ScriptParameter[].class);
            boolean configurableElevationType = BeanUtils.getBooleanAttribute(descriptor, "configurableElevationType", true);
            property.setEditorContext(new ActionListContext(actionClasses, actionKeys, extraScriptParameters, configurableElevationType));
        } else if (contextName != null) {
            // Only a Date row with context "dateTime" uses the JIDE date-time converter and
            // editor. Every other named context becomes a choice editor with that name.
            if (propertyType == Date.class && "dateTime".equals(contextName)) {
                // date time editor
                property.setConverterContext(DateConverter.DATETIME_CONTEXT);
                property.setEditorContext(DateCellEditor.DATETIME_CONTEXT);
            } else {
                property.setEditorContext(new ChoiceEditorContext(contextName, emptyMessage, suggestedValues));
                // String[] rows keep their default converter context. Others convert through a
                // context of the same name, matching the selectors registered under that name.
                if (propertyType != String[].class) {
                    property.setConverterContext(new ConverterContext(contextName));
                }
            }
        } else {
            property.setEditorContext(new ChoiceEditorContext(emptyMessage, suggestedValues));
        }
    }

    @NotNull
    protected String getCategory(PropertyDescriptor descriptor) {
        String category = BeanUtils.getStringAttribute(descriptor, "propertyCategory", null);
        if (category == null) {
            category = "Configuration";
        }
        return category;
    }

    /**
     * An enum row with no context always gets "defaultEnumContext" and never reaches the mappers.
     * Otherwise the first EnumMapper whose enum class equals the row type supplies the context.
     * Mappers of other kinds are skipped, and without a match the given name is kept.
     */
    private String resolveEditorContextName(String contextName, Class propertyType, BeanInfo beanInfo) {
        if (propertyType.isEnum() && contextName == null) {
            // No custom context specified for this property - return default enum context name
            return "defaultEnumContext";
        }
        EnumerationMapper[] mappers = getEnumerationMappers(beanInfo);
        if (mappers == null) return contextName;
        for (EnumerationMapper mapper : mappers) {
            Class enumType = mapper.getEnumerationClass();
            if (mapper instanceof EnumMapper) {
                if (enumType == propertyType) {
                    return mapper.getContext();
                }
            }
        }
        return contextName;
    }

    /**
     * Mappers come from the bean descriptor's "enumerationMapper" attribute. A bean without one
     * registers nothing.
     */
    private void registerEnumerationMappers(BeanInfo result) {
        EnumerationMapper[] mappers = getEnumerationMappers(result);
        if (mappers == null) return;
        for (EnumerationMapper mapper : mappers) {
            editors.registerMapper(mapper);
        }
    }

    private EnumerationMapper[] getEnumerationMappers(BeanInfo result) {
        return BeanUtils.getAttribute(result.getBeanDescriptor(), "enumerationMapper", null, EnumerationMapper[].class);
    }

    private void registerPropertyConverters(BeanInfo result) {
        PropertyConverter[] converters = getPropertyConverters(result);
        if (converters == null) return;
        for (PropertyConverter converter : converters) {
            registerConverter(converter);
        }
    }

    private PropertyConverter[] getPropertyConverters(BeanInfo result) {
        return BeanUtils.getAttribute(result.getBeanDescriptor(), "propertyConverters", null, PropertyConverter[].class);
    }

    /**
     * The context name "defaultConverterContext" maps to the default editor context. A renderer is
     * always registered. A customizer class gives a customizer editor, otherwise a converter that
     * reads strings gives a plain text field. If neither applies, no editor is registered here.
     */
    protected void registerConverter(PropertyConverter converter) {
        String converterContext = converter.getContext();
        EditorContext editorContext;
        if (converterContext.equals("defaultConverterContext")) {
            editorContext = EditorContext.DEFAULT_CONTEXT;
        } else {
            editorContext = new EditorContext(converterContext);
        }
        Class propertyClass = converter.getPropertyClass();
        editors.registerRenderer(propertyClass, new ConverterEditor(converter), editorContext);
        if (converter.getPropertyCustomizerClass() != null) {
            editors.registerEditor(
                    propertyClass, () -> {
                        return new ConverterPropertyEditor(host, converter);
                    }, editorContext
            );
        } else if (converter.supportsFromString()) {
            editors.registerEditor(
                    propertyClass, () -> {
                        return new TextFieldCellEditor(propertyClass);
                    }, editorContext
            );
        }
    }

    /**
     * Scans the model rows by index and returns the first whose name equals the simple name, or
     * null. Needs a model from initBean.
     */
    protected Property findProperty(String beanProperty) {
        beanProperty = simpleName(beanProperty);
        for (int i = 0, count = propertyModel.getRowCount(); i < count; i++) {
            Property property = propertyModel.getPropertyAt(i);
            if (property != null && property.getName().equals(beanProperty)) {
                return property;
            }
        }
        return null;
    }

    /**
     * Selects by title. A null title, such as for a bean seen for the first time, or a missing tab
     * is ignored.
     */
    public void selectTab(String tabId) {
        if (tabId != null && tabSelector.hasItemWithTitle(tabId)) {
            tabSelector.selectByTitle(tabId);
        }
    }

    public void onPropertyUpdated(Property p) {

    }

    /**
     * Returns the index of the selected tab, not the number of tabs.
     */
    public int getTabCount() {
        return tabSelector.getSelectedIndex();
    }

    /**
     * An index at or past the row count is ignored.
     */
    public void selectTabIndex(int index) {
        if (tabSelector.getRowCount() > index) {
            tabSelector.selectIndex(index);
        }
    }

    /**
     * Uses the first row with this name. The converter comes from a context-sensitive cell editor
     * when there is one, otherwise from the converter manager by type and converter context. Null
     * is returned when no converter exists or it cannot format the value.
     */
    public String formatValue(String beanProperty, Object value) {
        if (beanProperty == null) {
            return null;
        }
        for (Property property : getProperties()) {
            if (beanProperty.equals(property.getName())) {
                ConverterContext converterContext = property.getConverterContext();
                CellEditor cellEditor = property.getCellEditor();
                ObjectConverter converter = null;
                if (cellEditor instanceof ContextSensitiveCellEditor) {
                    converter = ((ContextSensitiveCellEditor)cellEditor).getConverter();
                }
                if (converter == null) {
                    converter = ObjectConverterManager.getConverter(property.getType(), converterContext);
                }
                if (converter == null) {
                    return null;
                } else if (!converter.supportToString(value, converterContext)) {
                    return null;
                } else {
                    return converter.toString(value, converterContext);
                }
            }
        }
        return null;
    }

    public String getDisplayName(String beanProperty) {
        for (Property property : getProperties()) {
            if (beanProperty.equals(property.getName())) {
                return property.getDisplayName();
            }
        }
        return null;
    }

    /**
     * A row without a declared type falls back to the class of its current value. The result is
     * null when both are missing.
     */
    public Class getPropertyType(String beanProperty) {
        if (beanProperty == null) {
            return null;
        }
        for (Property property : getProperties()) {
            if (beanProperty.equals(property.getName())) {
                Class type = property.getType();
                if (type == null) {
                    Object value = property.getValue();
                    if (value != null) {
                        // This is fallback to the value class
                        type = value.getClass();
                    }
                }
                return type;
            }
        }
        return null;
    }

    /**
     * Always switches to the comments tab when it exists. Focus moves into the comment only when
     * show is true.
     */
    public void setCommentsVisible(boolean show) {
        selectTab(COMMENTS_TITLE);
        if (show) commentsPanel.focusComment();
    }

    public void refresh() {
        reloadBean();
    }


    /**
     * A property item selects and focuses its row. If more items follow, editing starts in the
     * value column, and an action-list editor receives the rest after the first item is removed
     * from the caller's list. A comment item opens the comments tab. Only the property case
     * returns true.
     */
    public boolean navigateTo(List<TreeItem> items) {
        if (items.size() > 0) {
            TreeItem firstItem = items.get(0);
            if (firstItem instanceof PropertyItem) {
                selectProperty(((PropertyItem) firstItem).getPropertyName());
                propertyTable.requestFocus();
                if (items.size() > 1) {
                    propertyTable.editCellAt(propertyTable.getSelectedRow(), 1);
                    TableCellEditor cellEditor = propertyTable.getCellEditor();
                    if (cellEditor instanceof ItemListCellEditor) {
                        items.remove(0);
                        ((ItemListCellEditor) cellEditor).setItems(items);
                    }
                }
                return true;
            } else if (firstItem instanceof CommentItem) {
                setCommentsVisible(true);
            }
        }
        return false;
    }


    /**
     * Leaf entry in the tab selector. Activating it passes its component, including the properties
     * pane, to onCustomizerChanged.
     */
    private class TabItem implements ViewItem {

        private String title;
        private Icon icon;
        private JComponent component;

        public TabItem(String title, Icon icon, JComponent component) {
            this.title = title;
            this.icon = icon;
            this.component = component;
        }

        @Override
        public JComponent getComponent() {
            return component;
        }

        @Override
        public Collection<? extends ViewItem> getChildren() {
            return null;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public Icon getIcon(boolean selected) {
            return icon;
        }

        @Override
        public void onActivated() {
            BeanPropertyPanel.this.onCustomizerChanged(component);
        }

        @Override
        public void onDisposed() {

        }

        @Override
        public boolean isIconShownWhenDisabled() {
            return false;
        }

        @Override
        public void onDeactivated() {

        }

        @Override
        public boolean isExpandable() {
            return false;
        }
    }

    /**
     * The first tab added is selected at once, so the selector never sits without a selection.
     */
    protected void addTab(String title, Icon tabIcon, JComponent tabComponent) {
        TabItem tabItem = new TabItem(title, tabIcon, tabComponent);
        tabSelector.addItem(tabItem);
        if (tabSelector.getRowCount() == 1) {
            getTabSelector().selectIndex(0);
        }
        revalidate();
    }
}
