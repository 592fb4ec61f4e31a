/*
 * Tree panel for editing applications, their screens and actions, groups of these, and links that
 * point at them. createRow picks one of five renderers by config type, and the add menus, toolbar
 * link button and copy/paste actions build new entries. copiedLinkId carries state from copyLink
 * to pasteLink. Link counting walks a row and all its descendants, and for each id scans the whole
 * tree from the root for links to it, optionally removing them; delete messages, beforeDelete,
 * group dissolving and LinkTransferHandler all use it. createActions must run before
 * createListView, which puts copyAction and pasteAction into the link button's menu, and
 * applyLargeIcons and beforeShowMenu use fields that createListView assigns.
 */
package com.install4j.gui.views.installer.application;

import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.ContextMenu;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.PopupMenuButton;
import com.welneria.internal.gui.YesNo;
import com.welneria.internal.gui.builder.MenuBuilder;
import com.welneria.internal.gui.builder.ToolBarBuilder;
import com.welneria.internal.gui.quicksearch.HighlightCellRenderer;
import com.welneria.internal.util.BeanUtils;
import com.install4j.InstallerGui;
import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.Screen;
import com.install4j.config.actions.ActionConfig;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.GroupConfigItem;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.actions.LinkConfig;
import com.install4j.config.actions.ScreenConfig;
import com.install4j.config.screens.defaults.ScreenFactory;
import com.install4j.config.ApplicationContext;
import com.install4j.config.settings.MergedProject;
import com.install4j.config.settings.LargeIconsSetting;
import com.install4j.gui.views.installer.actions.ActionDependencyChecker;
import com.install4j.gui.views.installer.actions.ActionIconProvider;
import com.install4j.gui.views.installer.actions.ActionListScreen;
import com.install4j.gui.views.installer.screenselect.ScreenActionSelectorDialog;
import com.install4j.gui.views.installer.panels.actions.CopyLinkAction;
import com.install4j.gui.views.installer.panels.actions.PasteLinkAction;
import com.install4j.gui.views.installer.application.templates.TemplateInfo;
import com.install4j.gui.views.installer.application.templates.TemplateSelectionPanel;
import com.install4j.gui.views.installer.beanedit.ExpandableRowHolder;
import com.install4j.gui.views.installer.beanedit.GroupLabelRenderer;
import com.install4j.gui.views.installer.beanedit.PropertyTreeUtils;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;
import com.install4j.gui.views.installer.beanedit.RowTransferHandler;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.install4j.gui.views.installer.beanedit.PropertyRow;
import com.install4j.gui.views.installer.beantree.BeanSelectionPanel;
import com.install4j.gui.views.installer.screens.ScreenAssociatedActionHandler;
import com.install4j.gui.views.installer.screens.ScreenBeanInfo2;
import com.install4j.gui.views.installer.screens.ScreenTreeCellRenderer;
import com.install4j.runtime.beans.actions.InstallFilesAction;
import com.install4j.runtime.beans.actions.UninstallFilesAction;
import com.install4j.runtime.beans.groups.ActionGroup;
import com.install4j.runtime.beans.groups.Group;
import com.install4j.runtime.beans.groups.ScreenGroup;
import com.install4j.runtime.beans.screens.InstallationScreen;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;
import com.jidesoft.grid.ExpandableRow;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class LinkTreeView extends BeanTreePanel {

    /**
     * Icon of the toolbar popup button that holds the copy and paste link actions.
     */
    private static final Icon LINK_ICON = InstallerGui.loadIcon("link_16.png");

    /**
     * Renderers created in createListView and returned by createRow, one per config type; panels
     * keeps all five in a fixed order for getRowComponents.
     */
    private ApplicationListItem actionPanel;
    private ScreenTreeCellRenderer groupPanel;
    private ActionIconProvider applicationPanel;
    private GroupLabelRenderer folderPanel;
    private LinkCellRenderer linkPanel;
    private List<HighlightCellRenderer> panels;

    /**
     * Resolves Action beans into configs in createItem.
     */
    private ActionDependencyChecker actionLinkFactory;

    /**
     * Resolves Screen beans into configs in createItem.
     */
    private ScreenAssociatedActionHandler screenLinkFactory;

    private JMenuItem addActionItem;
    private JMenuItem addActionGroupItem;
    private JMenuItem addScreenItem;
    private JMenuItem addScreenGroupItem;
    private PopupMenuButton linkButton;

    private CopyLinkAction copyAction;
    private PasteLinkAction pasteAction;
    /**
     * Id of the row chosen by copyLink; the id, not the row, is kept so pasteLink can find out
     * whether that row was deleted meanwhile. Null means nothing is copied, and paste is then
     * disabled.
     */
    private String copiedLinkId = null;

    /**
     * Created on first use in addCustomAction and reused afterwards.
     */
    private TemplateSelectionPanel linkDialog;
    /**
     * Created on first use in getLinkEditor; it stays null until then.
     */
    private ScreenActionSelectorDialog linkEditor;

    /**
     * actionMenuItem is set in populateMenu, and screenMenuItem only in addMenuEntries when
     * screens are supported, so either one may be null.
     */
    private AddLinkMenuItem actionMenuItem;
    private AddLinkMenuItem screenMenuItem;

    public LinkTreeView(InstallerContext2 context) {
        super(context);
    }

    @Override
    public void resetComponents() {
        super.resetComponents();
        // The two link menus are cleared only if the link editor has already been created.
        if (linkEditor != null) {
            linkEditor.reset();
            if (screenMenuItem != null) {
                screenMenuItem.clearMenu();
            }
            if (actionMenuItem != null) {
                actionMenuItem.clearMenu();
            }
        }
    }

    @Override
    protected LargeIconsSetting getOptions() {
        return ApplicationContext.getInstance().getApplications();
    }

    @Override
    protected void applyLargeIcons(boolean largeIcons) {
        // Throws if createListView has not yet assigned the renderers.
        actionPanel.setLarge(largeIcons);
        groupPanel.setLarge(largeIcons);
        applicationPanel.setLarge(largeIcons);
        folderPanel.setLarge(largeIcons);
        linkPanel.setLarge(largeIcons);
    }

    @Override
    protected Group createGroup(ItemKind itemKind, Object choice) {
        // choice is ignored; only action and screen groups exist, and any other kind is an
        // AssertionError.
        return switch (itemKind) {
            case ACTION -> new ActionGroup();
            case SCREEN -> new ScreenGroup();
            default -> throw new AssertionError();
        };
    }

    @Override
    protected RowTransferHandler<?> createActionSet() {
        return new LinkTransferHandler(this);
    }

    @Override
    public HighlightCellRenderer createRow(Object value) {
        // Tested in this order, so a value matching several types gets the first renderer; for
        // example an ApplicationConfig that is also a BeanContainer gets actionPanel. A null value
        // or an unknown type throws IllegalArgumentException.
        if (value instanceof ApplicationConfig) {
            return actionPanel;
        }
        if (value instanceof ScreenConfig) {
            return groupPanel;
        }
        if (value instanceof ActionConfig) {
            return applicationPanel;
        }
        if (value instanceof BeanContainer) {
            return folderPanel;
        }
        if (value instanceof LinkConfig) {
            return linkPanel;
        }
        throw new IllegalArgumentException(value == null ? "null" : value.getClass().getName());
    }

    @Override
    public List<HighlightCellRenderer> getRowComponents() {
        return panels;
    }

    @Override
    protected void createActions() {
        super.createActions();

        copyAction = new CopyLinkAction(this);
        pasteAction = new PasteLinkAction(this);
    }

    @Override
    protected void createListView() {
        super.createListView();
        addActionItem = createAddMenuItem(ItemKind.ACTION);
        addActionItem.setIcon(CommonIcons.addIcon);
        // addActionGroupItem and addScreenGroupItem get a blank icon, while the add items get the
        // add icon.
        addActionGroupItem = createSearchMenuItem(ItemKind.ACTION);
        addActionGroupItem.setIcon(UiStyles.blankIcon);
        addScreenItem = createAddMenuItem(ItemKind.SCREEN);
        addScreenItem.setIcon(CommonIcons.addIcon);
        addScreenGroupItem = createSearchMenuItem(ItemKind.SCREEN);
        addScreenGroupItem.setIcon(UiStyles.blankIcon);
        ContextMenu menu = new ContextMenu();
        // copyAction and pasteAction come from createActions and must already exist here.
        menu.add(createMenuItem(copyAction));
        menu.add(createMenuItem(pasteAction));
        linkButton = new PopupMenuButton(null, LINK_ICON, menu);
        linkButton.setToolTipText("Create links to screens, actions and groups");

        actionLinkFactory = createDependencyChecker();
        screenLinkFactory = new ScreenAssociatedActionHandler(this);
        boolean largeIcons = getOptions().isLargeIcons();
        actionPanel = new ApplicationListItem(largeIcons, this);
        groupPanel = new ScreenTreeCellRenderer(largeIcons, this);
        applicationPanel = new ActionIconProvider(largeIcons, this);
        folderPanel = new GroupLabelRenderer(largeIcons, this);
        linkPanel = new LinkCellRenderer(largeIcons, this);
        // The list order is the order getRowComponents hands back.
        panels = Arrays.asList(actionPanel, groupPanel, applicationPanel, folderPanel, linkPanel);
    }

    /**
     * Protected factory, so subclasses can supply their own checker.
     */
    protected ActionDependencyChecker createDependencyChecker() {
        return new ActionDependencyChecker(this);
    }

    @Override
    protected void bindActions() {
        super.bindActions();
        bindAction(copyAction);
        bindAction(pasteAction);
    }

    @Override
    protected void addMenuEntries(MenuBuilder menuBuilder) {
        super.addMenuEntries(menuBuilder);
        // Action items are always added. The screen items, the screen link menu, the separator and
        // the copy/paste actions are added only when screens are supported.
        menuBuilder.appendItem(addActionItem, MenuBuilder.PRIORITY_HIGH);
        menuBuilder.appendItem(addActionGroupItem, MenuBuilder.PRIORITY_HIGH);
        if (isScreenSupported(ItemKind.SCREEN)) {
            menuBuilder.appendItem(addScreenItem, MenuBuilder.PRIORITY_HIGH);
            menuBuilder.appendItem(addScreenGroupItem, MenuBuilder.PRIORITY_HIGH);
            screenMenuItem = new AddLinkMenuItem(this);
            menuBuilder.appendItem(screenMenuItem, MenuBuilder.PRIORITY_HIGH);
            menuBuilder.appendSeparator(MenuBuilder.PRIORITY_HIGH);
            menuBuilder.addAction(copyAction, MenuBuilder.PRIORITY_LOW);
            menuBuilder.addAction(pasteAction, MenuBuilder.PRIORITY_LOW);
        }
    }

    /**
     * The argument is ignored and the result here is always true; subclasses can override it to
     * drop the screen entries.
     */
    protected boolean isScreenSupported(ItemKind screen) {
        return true;
    }

    @Override
    protected void beforeShowMenu() {
        // Both groups are hidden first, so only the group matching the single selected item type
        // is shown again. A null type or any other kind leaves both hidden.
        setActionItemsVisible(false);
        setScreenItemsVisible(false);

        ItemKind addType = getSingleItemType();
        if (addType != null) {
            switch (addType) {
                case ACTION:
                    setActionItemsVisible(true);
                    break;
                case SCREEN:
                    setScreenItemsVisible(true);
                    break;
            }
        }
        updateMenuSeparator();
    }

    /**
     * Walks the popup up to its first separator and shows that separator only if some earlier
     * component is visible; for example, components [hidden, visible, separator] give a visible
     * separator, [hidden, hidden, separator] a hidden one. Later separators are not touched.
     */
    private void updateMenuSeparator() {
        JPopupMenu menu = getPopupMenu();
        final int componentCount = menu.getComponentCount();
        boolean visible = false;
        for (int i = 0; i < componentCount; i++) {
            final Component component = menu.getComponent(i);
            if (component instanceof JPopupMenu.Separator) {
                component.setVisible(visible);
                break;
            }
            visible = visible | component.isVisible();
        }
    }

    private void setActionItemsVisible(boolean visible) {
        addActionItem.setVisible(visible);
        addActionGroupItem.setVisible(visible);
    }

    private void setScreenItemsVisible(boolean visible) {
        addScreenItem.setVisible(visible);
        addScreenGroupItem.setVisible(visible);
    }

    @Override
    protected void appendDeleteMessage(StringBuffer deleteMessage, int[] selectedRows, ItemKind selectedItemType) {
        super.appendDeleteMessage(deleteMessage, selectedRows, selectedItemType);

        // Associated screens and actions are counted among each selected row's children, while
        // broken links are counted for the row itself and all its descendants. All three totals
        // are summed over the whole selection.
        int nrOfAssociatedScreens = 0;
        int nrOfAssociatedActions = 0;
        int nrOfBrokenLinks = 0;
        for (int selectedRow : selectedRows) {
            PropertyRow row = (PropertyRow) getRow(selectedRow);
            for (PropertyRow childRow : PropertyTreeUtils.getChildRows(row)) {
                nrOfAssociatedActions += ConfigTreeBuilder.countActions(childRow);
                nrOfAssociatedScreens += ConfigTreeBuilder.countScreens(childRow);
            }
            nrOfBrokenLinks += countLinks(row, false);
        }
        appendDeleteWarning(deleteMessage, nrOfAssociatedScreens, nrOfAssociatedActions, nrOfBrokenLinks);
    }

    /**
     * Each row in the subtree triggers a full tree scan for links to its id, so the cost grows
     * with subtree size times tree size. A null row counts 0. With deleteLinks true, every
     * matching link is removed as it is counted.
     */
    int countLinks(PropertyRow row, boolean deleteLinks) {
        if (row == null) {
            return 0;
        }
        int ret = countLinksById(row.getProperty().getId(), deleteLinks);
        for (PropertyRow childRow : PropertyTreeUtils.getChildRows(row)) {
            ret += countLinks(childRow, deleteLinks);
        }
        return ret;
    }

    private int countLinksById(final String id, boolean deleteLinks) {
        return countLinksInRow((ExpandableRow) getTreeModel().getRoot(), id, deleteLinks);
    }

    private int countLinksInRow(ExpandableRow row, String id, boolean deleteLinks) {
        if (row == null) {
            return 0;
        }
        if (row instanceof PropertyRow) {
            BeanConfig config = ((PropertyRow) row).getProperty();
            if (config instanceof LinkConfig) {
                // Only links with an empty merged project id are matched, which are the links
                // addCopiedLink creates; links made by addLinkWithId carry a project id and are
                // never counted or removed here.
                if (((LinkConfig) config).getTargetId().equals(id) && ((LinkConfig) config).getMergedProjectId().isEmpty()) {
                    if (deleteLinks) {
                        getTreeModel().removeRow(row);
                    }
                    // A matching link counts 1 and its own children are not searched.
                    return 1;
                }
            }
        }
        int ret = 0;
        int childrenCount = row.getChildrenCount();
        for (int i = 0; i < childrenCount; i++) {
            ret += countLinksInRow((ExpandableRow) row.getChildAt(i), id, deleteLinks);
        }
        return ret;
    }

    private void appendDeleteWarning(StringBuffer deleteMessage, int nrOfAssociatedScreens, int nrOfAssociatedActions, int nrOfBrokenLinks) {
        // Nothing is appended when all three counts are zero.
        if (nrOfAssociatedScreens == 0 && nrOfAssociatedActions == 0 && nrOfBrokenLinks == 0) {
            return;
        }
        deleteMessage.append("\n\nAttention: The following elements will be deleted as well:\n");
        appendCount(deleteMessage, "broken link", nrOfBrokenLinks);
        appendCount(deleteMessage, "associated screen", nrOfAssociatedScreens);
        appendCount(deleteMessage, "associated action", nrOfAssociatedActions);
    }

    /**
     * Appends one bullet line and pluralises by adding 's'; for example count 2 with "broken link"
     * appends "\n* 2 broken links", and count 1 has no 's'. A count of zero or less appends
     * nothing.
     */
    private void appendCount(StringBuffer deleteMessage, String type, int count) {
        if (count > 0) {
            deleteMessage.append("\n");
            deleteMessage.append("* ");
            deleteMessage.append(count);
            deleteMessage.append(" ");
            deleteMessage.append(type);
            if (count > 1) {
                deleteMessage.append('s');
            }
        }
    }

    @Override
    protected int getDefaultInsertIndex(BeanConfig itemConfig, ExpandableRow selectedRow) {
        // Accepted actions go first in install and custom sections and last in the uninstall
        // section. Any other section type throws an AssertionError.
        if (itemConfig.createEditorModel() == ItemKind.ACTION && acceptsBean(itemConfig.getOrInstantiateBean())) {
            final ApplicationType sType = getSectionType(selectedRow);
            return switch (sType) {
                case CUSTOM, INSTALL -> 0;
                case UNINSTALL -> selectedRow.getChildrenCount();
                default -> throw new AssertionError(sType);
            };
        }
        return super.getDefaultInsertIndex(itemConfig, selectedRow);
    }

    @Override
    protected boolean acceptsBean(Bean bean) {
        // Only installation and uninstallation screens and the install and uninstall files actions
        // pass.
        return bean instanceof InstallationScreen || bean instanceof UninstallationScreen || bean instanceof InstallFilesAction || bean instanceof UninstallFilesAction;
    }

    @Override
    protected BeanSelectionPanel createChooser(ItemKind itemKind, ApplicationType aType) {
        // Screen choosers get only the section type; action choosers also get the classes accepted
        // for actions. Any other kind is an AssertionError.
        return switch (itemKind) {
            case SCREEN -> new ScreenBeanInfo2(getOwner(), aType);
            case ACTION -> new ActionListScreen(getOwner(), aType, getAcceptedClasses(itemKind));
            default -> throw new AssertionError(itemKind);
        };
    }

    @Override
    protected BeanConfig createItem(Bean bean, ExpandableRowHolder contextRow) {
        // Action is checked before Screen, so a bean that is both goes to the action factory; a
        // bean that is neither throws an AssertionError.
        if (bean instanceof Action) {
            return actionLinkFactory.findMatching(bean, contextRow);
        }

        if (bean instanceof Screen) {
            return screenLinkFactory.findMatching(bean, contextRow);
        }

        throw new AssertionError(bean.getClass());
    }

    @Override
    protected void populateMenu(JPopupMenu menu) {
        menu.add(createAddMenuItem(ItemKind.ACTION));
        menu.add(createAddMenuItem(ItemKind.SCREEN));
        // This entry adds a new application through addCustomAction.
        menu.add(createTypeMenuItem(ItemKind.APPLICATION, e -> addCustomAction()));
        menu.addSeparator();
        JMenu customCodeMenu = new ShortcutMenu("Custom Code");
        customCodeMenu.add(createSearchMenuItem(ItemKind.ACTION));
        customCodeMenu.add(createSearchMenuItem(ItemKind.SCREEN));
        menu.add(customCodeMenu);
        JMenu groupsMenu = new ShortcutMenu("Groups");
        groupsMenu.add(createAddActionGroupItem());
        groupsMenu.add("Add Screen Group").addActionListener(e -> addScreenGroup());
        menu.add(groupsMenu);
        actionMenuItem = new AddLinkMenuItem(this);
        menu.add(actionMenuItem);
        // The link menu in this popup shows no icon.
        actionMenuItem.setIcon(null);
    }

    protected Component createAddActionGroupItem() {
        final JMenuItem item = new JMenuItem("Add Action Group");
        item.addActionListener(e -> addActionGroup());
        return item;
    }

    @Override
    public ExpandableRow getRootRow(ItemKind itemKind) {
        // Same as findRow with addingGroup false, which only changes the wording of the warning.
        return findRow(itemKind, false);
    }

    public ExpandableRow findRow(ItemKind addType, boolean addingGroup) {
        // Action and screen lookups may warn the user and return null, while APPLICATION always
        // returns the tree root.
        return switch (addType) {
            case ACTION -> getActionParentRow(addingGroup);
            case SCREEN -> getScreenParentRow(addingGroup);
            case APPLICATION -> (ExpandableRow) getTreeModel().getRoot();
            default -> throw new AssertionError(addType);
        };
    }

    /**
     * Uses the row from getRowMatchingType for SCREEN and falls back to the row from getRowForType
     * for APPLICATION. If both are null, it warns and returns null; newGroup only adds " group" to
     * the message.
     */
    private ExpandableRow getScreenParentRow(boolean newGroup) {
        ExpandableRow parentRow = getRowMatchingType(ItemKind.SCREEN);
        if (parentRow == null) {
            parentRow = getRowForType(ItemKind.APPLICATION);
        }
        if (parentRow == null) {
            InstallerGui.showInfo(this, "Select installer application first", "Please select an installer application to which the screen" + (newGroup ? " group" : "") + " should be added.", JOptionPane.WARNING_MESSAGE);
        }
        return parentRow;
    }

    protected ExpandableRow getActionParentRow(boolean newGroup) {
        ExpandableRow parentRow = getRowMatchingType(ItemKind.ACTION);
        if (parentRow == null) {
            parentRow = getRowForType(ItemKind.SCREEN);
            // A screen-type row whose config is a BeanContainer is rejected, since per the message
            // actions are attached to a screen, not to a group of screens.
            if (parentRow != null && ((PropertyRow) parentRow).getProperty() instanceof BeanContainer) {
                parentRow = null;
            }
        }
        if (parentRow == null) {
            InstallerGui.showInfo(this, "Select screen first", "Please select a screen to which the action" + (newGroup ? " group" : "") + " should be added.\n\nNote: Actions are executed when the user click on the \"Next\" button of a screen.\nAny screen can have associated actions.", JOptionPane.WARNING_MESSAGE);
        }
        return parentRow;
    }

    @Override
    protected boolean canAddItem(BeanConfig itemConfig, ExpandableRow parentRow) {
        ItemKind itemKind = itemConfig.createEditorModel();
        // Applications are always allowed and skip the base checks.
        if (itemKind == ItemKind.APPLICATION) {
            return true;
        }
        if (!super.canAddItem(itemConfig, parentRow)) {
            return false;
        }
        if (itemKind == ItemKind.ACTION && !allowsMultipleInstances(itemConfig)) {
            // For actions that allow only one instance, the whole enclosing application is
            // searched for another row of the same bean class. If one is found, the user is told
            // which screen holds it and the add is refused.
            PropertyRow installerRow = (PropertyRow) findAncestorRow((PropertyRow) parentRow, ItemKind.APPLICATION);
            PropertyRow otherRow = findRowForClass(itemConfig.getOrInstantiateBean().getClass(), installerRow, false);
            if (otherRow != null) {
                PropertyRow screenRow = (PropertyRow) findAncestorRow(otherRow, ItemKind.SCREEN);
                InstallerGui.showInfo(getOwnerWindow(), "Action cannot be added", "The action  \"" + getBeanDisplayName(itemConfig) + "\" can only by added once for all screens.\n\nIt is already present on the \"" + getBeanDisplayName(screenRow.getProperty()) + "\" screen.", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        return true;
    }

    private void addCustomAction() {
        if (linkDialog == null) {
            linkDialog = new TemplateSelectionPanel(getOwner());
        }
        // A null result means the dialog was cancelled, and nothing is added.
        TemplateInfo selectedTemplate = linkDialog.selectValue();
        if (selectedTemplate == null) {
            return;
        }
        ScreenFactory sourceFactory = selectedTemplate.getSource();
        final ExpandableRow selectedRow = getRootRow(ItemKind.APPLICATION);
        // New applications are always of type CUSTOM. When the template has an entry, its config
        // and bean properties are copied in, and the template name is applied only when it has a
        // source factory.
        ApplicationConfig newItem = new ApplicationConfig(getProjectConfig().getRoot(), ApplicationType.CUSTOM, sourceFactory);
        ApplicationConfig sourceEntry = selectedTemplate.getEntry();
        if (sourceEntry != null) {
            newItem.copyFrom(sourceEntry);
            BeanUtils.copyProperties(sourceEntry.getOrInstantiateBean(), newItem.getOrInstantiateBean());
        }
        if (sourceFactory != null) {
            newItem.setName(selectedTemplate.getName());
        }
        PropertyRow addedRow = addItem(newItem, true, selectedRow);
        // Child nodes are built after the row is added, under the root row.
        ConfigTreeBuilder.addApplicationNodes(addedRow, newItem);
    }

    @Override
    public ApplicationType getSectionType(ExpandableRow row) {
        // Rows that are not PropertyRows count as CUSTOM. Otherwise the type comes from the id of
        // the nearest application ancestor, and having no such ancestor is an AssertionError.
        if (!(row instanceof PropertyRow)) {
            return ApplicationType.CUSTOM;
        }
        PropertyRow sectionRow = (PropertyRow) findAncestorRow((PropertyRow) row, ItemKind.APPLICATION);
        if (sectionRow == null) {
            throw new AssertionError();
        }
        ApplicationType type = ApplicationType.fromId(sectionRow.getProperty().getId());
        return type;
    }

    @Override
    protected boolean hasType(ItemKind type) {
        // Application is never reported as a type, whatever the base class says.
        return super.hasType(type) && type != ItemKind.APPLICATION;
    }

    @Override
    protected void updateEnabled() {
        super.updateEnabled();

        int[] selection = getSelectedRows();
        // Copy needs exactly one selected linkable row, paste needs a copied id, and the link
        // button needs either one; all three require the panel to be enabled.
        boolean hasSingleCopyableSelection = isEnabled() && selection.length == 1 && isLinkable(((PropertyRow) getRow(selection[0])).getProperty());
        boolean hasActiveCopy = isEnabled() && copiedLinkId != null;

        copyAction.setEnabled(hasSingleCopyableSelection);
        pasteAction.setEnabled(hasActiveCopy);

        linkButton.setEnabled(hasSingleCopyableSelection || hasActiveCopy);
    }

    private boolean isLinkable(BeanConfig config) {
        // Links themselves cannot be linked, and only screen and action kinds can be linked.
        if (config instanceof LinkConfig) {
            return false;
        }
        final ItemKind itemKind = config.createEditorModel();
        return itemKind == ItemKind.ACTION || itemKind == ItemKind.SCREEN;
    }

    private void addActionGroup() {
        // The group config is created before the parent lookup; if no parent row is found, it is
        // discarded.
        GroupConfigItem newItem = new GroupConfigItem(getOwner().getFrame().initWindow(), createGroup(ItemKind.ACTION, null));
        ExpandableRow selectedRow = getActionParentRow(true);
        if (selectedRow != null) {
            addItem(newItem, true, selectedRow);
        }
    }

    private void addScreenGroup() {
        GroupConfigItem newItem = new GroupConfigItem(getOwner().getFrame().initWindow(), createGroup(ItemKind.SCREEN, null));
        ExpandableRow selectedRow = getScreenParentRow(true);
        if (selectedRow != null) {
            addItem(newItem, true, selectedRow);
        }
    }

    public void copyLink() {
        getOwner().refreshDetail();

        final int[] selectedRows = getSelectedRows();
        // Only the first selected row is used; updateEnabled allows copying only when exactly one
        // row is selected.
        copiedLinkId = ((PropertyRow) getRow(selectedRows[0])).getProperty().getId();
        updateEnabled();
    }

    public void pasteLink() {
        getOwner().refreshDetail();

        final PropertyRow copiedRow = findRowById(copiedLinkId);
        // If the copied row no longer exists, the copy is cleared and updateEnabled turns paste
        // off.
        if (copiedRow == null) {
            InstallerGui.showInfo(this, "The copied link has been deleted.", null, JOptionPane.ERROR_MESSAGE);
            copiedLinkId = null;
            updateEnabled();
            return;
        }
        addCopiedLink(copiedRow);
    }

    public void addLink(BeanConfig targetConfig, MergedProject sourceProject) {
        getOwner().refreshDetail();

        // A null source project means a link within this project, resolved through the row of the
        // target's id. Otherwise the link carries the source project's id.
        if (sourceProject == null) {
            final PropertyRow copiedRow = findRowById(targetConfig.getId());
            addCopiedLink(copiedRow);
        } else {
            addLinkWithId(targetConfig, sourceProject);
        }
    }

    private void addCopiedLink(PropertyRow copiedRow) {
        final BeanConfig itemConfig = copiedRow.getProperty();
        // The destination is chosen from the item's kind, and group configs pass true so any
        // warning mentions a group. Links that would make the copied row reach itself are refused
        // before anything is added.
        ExpandableRow destinationRow = findRow(itemConfig.createEditorModel(), itemConfig instanceof BeanContainer);
        if (ConfigTreeBuilder.isReferencedBy(copiedRow, destinationRow)) {
            InstallerGui.showInfo(this, "This action would lead to a recursive link.", null, JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (destinationRow != null) {
            // The empty merged project id marks this as a local link that countLinksInRow will
            // find.
            addItem(new LinkConfig(getProjectConfig().getRoot(), itemConfig, ""), true, destinationRow);
        }
    }

    private void addLinkWithId(BeanConfig targetConfig, MergedProject sourceProject) {
        final ExpandableRow destinationRow = findRow(targetConfig.createEditorModel(), targetConfig instanceof BeanContainer);
        if (destinationRow != null) {
            // The project id stored here keeps countLinksInRow from ever matching this link.
            addItem(new LinkConfig(getProjectConfig().getRoot(), targetConfig, sourceProject.getId()), true, destinationRow);
        }
    }

    @Override
    protected void beforeDelete() {
        super.beforeDelete();

        // Links to each selected row and its descendants are removed from the tree before the rows
        // themselves.
        int[] selection = getSelectedRows();
        for (int row : selection) {
            PropertyRow propertyRow = (PropertyRow) getRow(row);
            countLinks(propertyRow, true);
        }
    }

    YesNo confirmBrokenLinks(int brokenLinks) {
        // The wording is pluralised; for example 1 gives "1 broken link will be deleted" and 3
        // gives "3 broken links".
        return InstallerGui.askEnum(this, "Broken links detected", brokenLinks + " broken link" + (brokenLinks > 1 ? "s" : "") + " will be deleted. Do you wish to continue?", YesNo.YES, YesNo.NO, JOptionPane.QUESTION_MESSAGE);
    }

    @Override
    public void removeSelectedRows() {
        // Links are removed first, then the base class deletes the rows.
        beforeDelete();
        super.removeSelectedRows();
    }

    @Override
    protected void addToolBarEntries(ToolBarBuilder builder) {
        super.addToolBarEntries(builder);
        if (isScreenSupported(ItemKind.SCREEN)) {
            // The link button appears only when screens are supported, matching the copy/paste
            // entries in addMenuEntries.
            builder.appendButton(linkButton, thirdRowY);
        }
    }

    @Override
    protected boolean isRemovable(BeanConfig itemConfig) {
        // Startup screens can never be removed, whatever the base class allows.
        return super.isRemovable(itemConfig) && !(itemConfig instanceof ScreenConfig && itemConfig.getOrInstantiateBean() instanceof StartupScreen);
    }

    @Override
    public void dissolveSelectedGroup() {
        int[] rows = getSelectedRows();
        // Only a single selected group is handled; any other selection does nothing.
        if (rows.length != 1) {
            return;
        }
        String groupId = ((PropertyRow) getRow(rows[0])).getProperty().getId();
        // Only links to the group's own id are counted, not links to its children. The user is
        // asked first, and answering NO leaves both the links and the group in place.
        int nrOfLinksInGroup = countLinksById(groupId, false);
        if (nrOfLinksInGroup > 0) {
            if (confirmBrokenLinks(nrOfLinksInGroup) == YesNo.NO) {
                return;
            }
        }
        countLinksById(groupId, true); // remove links
        super.dissolveSelectedGroup();
    }

    public ScreenActionSelectorDialog getLinkEditor() {
        // Created on first use, and the same instance is returned afterwards.
        if (linkEditor == null) {
            linkEditor = new ScreenActionSelectorDialog(getOwner().getWindow(), this);
        }
        return linkEditor;
    }
}
