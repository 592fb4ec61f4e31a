/*
 * Shows bean configurations as an editable tree table and lets the user add, group, comment,
 * enable or disable, rename, move and delete them, reporting selection changes and edits to the
 * owning InstallerContext2. New beans come from a cached chooser, a custom-code class dialog or a
 * class passed to addBean; each goes through addItem, which checks canAddItem and then settles the
 * insert position from a default index, a descriptor sortKey and a SequenceValidator. Inserts and
 * moves are checked against descriptor attributes (installedFilesRequired, sequence barriers)
 * combined with the subclass's acceptsBean. Subclasses supply rows, configs, the chooser, icon
 * options, groups and the transfer handler. createActions must run before createListView,
 * bindActions and the toolbar and menu builders, because they read the actions and the handler it
 * creates.
 */
package com.install4j.gui.views.installer.beanedit;

import com.welneria.internal.classpath.ClassEntry;
import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.ContextMenu;
import com.welneria.internal.gui.PopupMenuButton;
import com.welneria.internal.gui.ProgressDialogs;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.YesNo;
import com.welneria.internal.gui.builder.MenuBuilder;
import com.welneria.internal.gui.builder.ToolBarBuilder;
import com.welneria.internal.gui.quicksearch.HighlightCellRenderer;
import com.welneria.internal.gui.quicksearch.QuickSearchAction;
import com.welneria.internal.gui.quicksearch.QuickSearchListener;
import com.welneria.internal.gui.quicksearch.SearchableTreeTable;
import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.EnumRow;
import com.welneria.internal.gui.treetable.RowTable;
import com.welneria.internal.gui.treetable.RowTableModel;
import com.welneria.internal.gui.treetable.TreeTablePanel;
import com.welneria.internal.util.BeanUtils;
import com.welneria.internal.util.Strings;
import com.install4j.InstallerGui;
import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.config.ApplicationContext;
import com.install4j.config.ConfigSettings;
import com.install4j.config.ProjectConfig;
import com.install4j.config.Refreshable;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.ElevationType;
import com.install4j.config.actions.GroupConfigItem;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.actions.LinkConfig;
import com.install4j.config.actions.StyleConfig;
import com.install4j.config.actions.StyleableAction;
import com.install4j.config.settings.LargeIconsSetting;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.actions.ShowIdsAction;
import com.install4j.gui.views.editors.CustomIdDialog;
import com.install4j.gui.views.editors.DecoratedTextField;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.editors.tree.ConfigTreeItem;
import com.install4j.gui.views.tree.SelectionConsumer;
import com.welneria.internal.gui.tree.TreeItem;
import com.install4j.gui.views.installer.CustomCodeView;
import com.install4j.gui.views.installer.application.ConfigTreeBuilder;
import com.install4j.gui.views.installer.tree.actions.AddCommentsAction;
import com.install4j.gui.views.installer.tree.actions.CopyBeanNameAction;
import com.install4j.gui.views.installer.tree.actions.CreateGroupAction;
import com.install4j.gui.views.installer.tree.actions.DissolveGroupAction;
import com.install4j.gui.views.installer.tree.actions.RemoveCommentsAction;
import com.install4j.gui.views.installer.tree.actions.RenameAction;
import com.install4j.gui.views.installer.tree.actions.SearchIdAction;
import com.install4j.gui.views.installer.tree.actions.SearchNamesAction;
import com.install4j.gui.views.installer.tree.actions.ShowNextCommentAction;
import com.install4j.gui.views.installer.tree.actions.ShowPreviousCommentAction;
import com.install4j.gui.views.installer.beantree.BeanSelectionPanel;
import com.install4j.gui.views.installer.search.IdSearchPanel;
import com.install4j.gui.views.installer.search.SearchDialog;
import com.install4j.gui.views.installer.search.SearchPanel;
import com.install4j.gui.views.installer.customcode.InsertAfterClassDialog;
import com.install4j.gui.views.installer.formcomponent.FormComponentHost;
import com.install4j.gui.views.installer.formcomponent.ViewDescriptor;
import com.install4j.runtime.beans.groups.ControlFlowGroup;
import com.install4j.runtime.beans.groups.Group;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.beans.BeanDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.Callable;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BeanTreePanel extends TreeTablePanel implements QuickSearchListener, Refreshable, SelectionConsumer, CustomIdDialog.CustomIdValidator, IdVisibilityProvider {

    /**
     * Component name given to the panel in layoutComponents, so the panel can be located by name.
     */
    public static final String beanSelectorName = "beanSelector";
    public static final String searchButtonName = "searchButton";
    /**
     * Used as both the preferred and the minimum size in layoutComponents.
     */
    private static final Dimension panelSize = new Dimension(200, 300);
    private static final Icon groupActionsIcon = InstallerGui.loadIcon("group_actions_16.png");
    private static final Icon commentIcon = InstallerGui.loadIcon("comment_16.png");
    /**
     * Matches rows whose config has its comment flag set; showComment passes it to RowNavigator to
     * step between commented rows.
     */
    private static final RowNavigator.RowMatcher commentMatcher = item -> item.getProperty().isCommentSet();

    /**
     * Position keys handed to the ToolBarBuilder in addToolBarEntries; each toolbar band uses one
     * key, and a spacer or glue separates consecutive bands.
     */
    protected static final Integer topRowY = 100, secondRowY = 200, thirdRowY = 300, fourthRowY = 400, fifthRowY = 500;

    /**
     * Owning context that receives selection state, modification notices, navigation requests and
     * access to the detail editor.
     */
    private InstallerContext2 installerContext;
    /**
     * Custom-class dialogs, one per section type and item kind, created on first use by
     * getOrCreateDialog and reused afterwards.
     */
    private Map<ChooserKey, InsertAfterClassDialog> customDialogs = new HashMap<>();
    /**
     * Bean choosers per section type and item kind; getOrCreateChooser disposes and replaces an
     * entry when its selected node no longer equals the accepted classes.
     */
    private Map<ChooserKey, BeanSelectionPanel> beanChooserCache = new HashMap<>();
    private RenameAction renameAction;
    private QuickSearchAction searchAction;
    private SearchIdAction expandAction;
    private SearchNamesAction collapseAction;
    /**
     * Created only when hasGroups() is true and null otherwise, so every use below is guarded by
     * the same hasGroups() check.
     */
    private List<CreateGroupAction> groupingActions;
    private DissolveGroupAction groupToggleAction;
    private AddCommentsAction addCommentAction;
    private RemoveCommentsAction removeCommentAction;
    private ShowNextCommentAction enableCommentAction;
    private ShowPreviousCommentAction disableCommentAction;
    private CopyBeanNameAction navigationAction;
    private PopupMenuButton searchButton;
    private PopupMenuButton groupButton;
    private PopupMenuButton commentButton;
    /**
     * Classes whose instances are being created inside runInBeanContext or callInBeanContext;
     * nested calls push onto it and isCreating tests membership.
     */
    private Stack<Class<? extends Bean>> beanClassStack = new Stack<>();
    /**
     * Single searchable column (table column 0) built in createListView and handed out by
     * getGroupHeaders.
     */
    private SearchableTreeTable.SearchColumn[] columnRenderers;
    /**
     * Transfer handler from createActionSet; it supplies the cut, copy and paste actions and the
     * importing flag that isLocked and addRowIfUnlocked read.
     */
    private RowTransferHandler<?> actionSet;
    /**
     * Text search panel, created once by showTextSearch and reused on later calls.
     */
    private IdSearchPanel textSearchDialog;
    private SearchDialog advancedSearchDialog;

    /**
     * The owner is passed to the superclass and also kept with its concrete type, for calls that
     * need the InstallerContext2 methods.
     */
    protected BeanTreePanel(InstallerContext2 owner) {
        super(owner);
        this.installerContext = owner;
    }

    @Override
    public Column[] getColumns() {
        // Each column is one constant of the EditorKind enum, in declaration order.
        return EditorKind.values();
    }

    public void onHidden() {
        // Stops any busy state of the table when the panel is hidden.
        getTable().cancelBusy();
    }

    public abstract HighlightCellRenderer createRow(Object data);

    public abstract List<HighlightCellRenderer> getRowComponents();

    /**
     * Builds the config for a freshly created bean; the holder starts with the target section and
     * is read back with getRow() afterwards, because the section to insert into can change.
     */
    protected abstract BeanConfig createItem(Bean bean, ExpandableRowHolder holder);

    /**
     * Decides whether a bean counts for placement checks; it is combined with the
     * installedFilesRequired attribute in isPlacementAllowed and checkMoveItem.
     */
    protected abstract boolean acceptsBean(Bean bean);

    protected abstract BeanSelectionPanel createChooser(ItemKind section, ApplicationType applicationType);

    protected abstract LargeIconsSetting getOptions();

    protected abstract void applyLargeIcons(boolean large);

    protected abstract Group createGroup(ItemKind type, Object data);

    protected abstract RowTransferHandler<?> createActionSet();

    @Override
    public void accept(List<TreeItem> items) {
        // Holds the deepest row matched so far, so each later item is searched only beneath it.
        PropertyRow lastRow = null;
        ListIterator iterator = items.listIterator();
        // Walks the items as a path. Each ConfigTreeItem is resolved under the previous match and
        // removed from the list; other items are skipped but left in place. The loop stops at the
        // first config that cannot be found. Example: for [A, B, X], where B is a child of A and X
        // is not found under B, row B is selected and navigateTo receives [X].
        while (iterator.hasNext()) {
            TreeItem item = (TreeItem) iterator.next();
            if (!(item instanceof ConfigTreeItem)) {
                continue;
            }
            // The first item is searched from the root and each later one from the previous match,
            // so the items must form a parent-to-child chain.
            PropertyRow row = findRow(((ConfigTreeItem) item).getConfig(), lastRow == null ? getRootRow() : lastRow);
            if (row == null) {
                break;
            }
            lastRow = row;
            iterator.remove();
        }
        // When no config matched, neither the selection nor the navigation changes.
        if (lastRow != null) {
            addRow(lastRow);
            installerContext.navigateTo(items);
        }
    }

    @Override
    public boolean isUniqueId(String enteredId, Object owner) {
        // An id counts as unique when no style has it, or when the style that has it is the owner
        // itself, so a bean keeps its current id without a conflict.
        BeanConfig existing = getProjectConfig().findStyleById(enteredId);
        return existing == null || existing == owner;
    }

    @Override
    public boolean isUniqueName(String str, Object owner) {
        // Names are not checked for uniqueness here; every name is accepted.
        return true;
    }

    @Override
    public void startSearch() {
        getTable().startSearch();
    }

    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    protected boolean supportsEnableToggle() {
        return true;
    }

    @Override
    protected boolean useKeyMenu() {
        return true;
    }

    /**
     * Searches the whole tree by config id and selects the match; an unknown id leaves the
     * selection unchanged.
     */
    public void selectConfigItem(BeanConfig prop) {
        PropertyRow row = findRow(prop, getRootRow());
        if (row != null) {
            addRow(row);
        }
    }

    /**
     * Depth-first, pre-order search that compares ids with equals and returns the first descendant
     * of parent with the same id as prop, or null when there is none or parent has no children.
     */
    private PropertyRow findRow(BeanConfig prop, ExpandableRow parent) {
        if (!parent.hasChildren()) {
            return null;
        }
        for (PropertyRow child : (List<PropertyRow>) parent.getChildren()) {
            if (child.getProperty().getId().equals(prop.getId())) {
                return child;
            }
            if (child.hasChildren()) {
                PropertyRow found = findRow(prop, child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected BeanConfig getConfigAt(int selectedIndex) {
        // Maps a visible table row index to the config of its PropertyRow.
        return ((PropertyRow) getRow(selectedIndex)).getProperty();
    }

    protected BeanConfig getChildItem(int pos, ExpandableRow sectionRow) {
        // Here pos is a child position within sectionRow, not a table row index.
        return ((PropertyRow) sectionRow.getChildAt(pos)).getProperty();
    }

    @Override
    public boolean isShowIds() {
        return ApplicationContext.getInstance().isShowIds();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // After the base class handles the event, the new selection is pushed to the context.
        super.valueChanged(e);
        updateActionStates();
    }

    public void showTextSearch() {
        // Created once, with the enclosing window as owner, and kept for later calls.
        if (textSearchDialog == null) {
            textSearchDialog = new IdSearchPanel(this, getOwnerWindow());
        }
        showPanel(textSearchDialog);
    }

    public void showAdvancedSearch() {
        if (advancedSearchDialog == null) {
            advancedSearchDialog = new SearchDialog(this, getOwnerWindow());
        }
        showPanel(advancedSearchDialog);
    }

    /**
     * Makes the panel visible, then, unless copyItems() returns true, treats its filtered results
     * as a tree path and selects it through accept; a null result list selects nothing.
     */
    private void showPanel(SearchPanel panel) {
        panel.setVisible(true);
        if (!panel.copyItems()) {
            List list = panel.getFilteredResults();
            if (list != null) {
                accept(list);
            }
        }
    }

    protected void updateActionStates() {
        // No selection, several selected rows and one selected row lead to three different context
        // calls; only the single-row case passes a config on.
        int[] selection = getSelectedRows();
        if (selection.length == 0) {
            installerContext.showNoSelection();
        } else if (selection.length > 1) {
            installerContext.showMultipleSelection();
        } else {
            installerContext.select(getConfigAt(selection[0]));
        }
    }

    public PropertyRow addBean(Class<? extends Bean> addBeanClass, ExpandableRow section) {
        // The bean is instantiated through its public no-argument constructor inside a bean
        // context, so isCreating(addBeanClass) is true while createItem and addItem run.
        PropertyRow row = callInBeanContext(() -> {
            try {
                Bean bean = (Bean) addBeanClass.getDeclaredConstructor().newInstance();
                ExpandableRowHolder host = new ExpandableRowHolder(section);
                return addItem(createItem(bean, host), true, host.getRow());
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }
        }, addBeanClass);
        // The same dialog also appears when addItem refuses the item (canAddItem false), because
        // that path returns null too.
        if (row == null) {
            InstallerGui.showInfo(getOwnerWindow(), "Internal error", "Internal error: The class " + addBeanClass.getName() + " could not be instantiated.", JOptionPane.ERROR_MESSAGE);
        }
        return row;
    }

    public ProjectFrame getFrame() {
        return installerContext.getFrame();
    }

    public InstallerContext2 getOwner() {
        return installerContext;
    }

    public ApplicationType getSectionType(ExpandableRow section) {
        // Every section is reported as INSTALL here; this type steers the insert scan in
        // computeInsertIndex and the move messages.
        return ApplicationType.INSTALL;
    }

    public ApplicationType getSelectedSectionType() {
        int[] selection = getSelectedRows();
        // With no selection, the default section type is used, which is null unless a subclass
        // overrides getDefaultSectionType.
        if (selection.length == 0) {
            return getDefaultSectionType();
        } else {
            return getSectionType((ExpandableRow) getRow(selection[0]));
        }
    }

    protected ApplicationType getDefaultSectionType() {
        return null;
    }

    public ConfigSettings getProjectConfig() {
        // The config returned here is the styles section of the frame's project configuration; id
        // lookups in isUniqueId and the style lookup in getGroupConfig go through it.
        return getFrame().initWindow().getStylesSection();
    }

    @Override
    protected void createActions() {
        super.createActions();
        // The transfer handler must exist before bindActions, addToolBarEntries and addMenuEntries
        // run, since they take its clipboard actions.
        actionSet = createActionSet();
        renameAction = new RenameAction(this);
        searchAction = new QuickSearchAction(this);
        expandAction = new SearchIdAction(this);
        collapseAction = new SearchNamesAction(this);
        // Grouping actions and the dissolve action are created only when groups are supported;
        // later uses check hasGroups() again.
        if (hasGroups()) {
            groupingActions = new ArrayList<>();
            addActions(groupingActions);
            groupToggleAction = new DissolveGroupAction(this);
        }

        addCommentAction = new AddCommentsAction(this);
        removeCommentAction = new RemoveCommentsAction(this);
        enableCommentAction = new ShowNextCommentAction(this);
        disableCommentAction = new ShowPreviousCommentAction(this);
        navigationAction = new CopyBeanNameAction(this);
    }

    /**
     * Adds one CreateGroupAction; an override can append more, and each one appears in the group
     * button, the menu and the key bindings.
     */
    protected void addActions(List<CreateGroupAction> groupingActions) {
        groupingActions.add(new CreateGroupAction(this));
    }

    @Override
    protected void createListView() {
        super.createListView();

        // The group button is built only with groups enabled, from every grouping action followed
        // by the dissolve action.
        if (hasGroups()) {
            ContextMenu menu = new ContextMenu();
            for (CreateGroupAction ga : groupingActions) {
                menu.add(createMenuItem(ga));
            }
            menu.add(createMenuItem(groupToggleAction));
            groupButton = new PopupMenuButton(null, groupActionsIcon, menu);
            groupButton.setToolTipText("Group and ungroup");
        }

        ContextMenu searchMenu = new ContextMenu();
        JMenuItem searchEntry = searchMenu.add(searchAction);
        // The quick search entry gets its own label and a blank icon in place of the action's
        // defaults.
        searchEntry.setText("Search Text In Tree");
        searchEntry.setIcon(UiStyles.blankIcon);
        searchMenu.add(expandAction.toMenuItem());
        searchMenu.add(collapseAction.toMenuItem());
        searchButton = new PopupMenuButton(null, QuickSearchAction.smallIcon, searchMenu);
        searchButton.setToolTipText("Search");
        searchButton.setName(searchButtonName);

        ContextMenu commentMenu = new ContextMenu();
        commentMenu.add(createMenuItem(addCommentAction));
        commentMenu.add(createMenuItem(removeCommentAction));
        commentMenu.addSeparator();
        commentMenu.add(createMenuItem(enableCommentAction));
        commentMenu.add(createMenuItem(disableCommentAction));
        commentButton = new PopupMenuButton(null, commentIcon, commentMenu);
        commentButton.setToolTipText("Add, remove and navigate comments");

        // Only the first column becomes searchable; its renderer is cast to HighlightCellRenderer,
        // so that column must be rendered by one.
        TableColumn column = getTable().getColumnModel().getColumn(0);
        columnRenderers = new SearchableTreeTable.SearchColumn[]{new SearchableTreeTable.SearchColumn((HighlightCellRenderer) column.getCellRenderer(), 0)};
    }

    @Override
    protected void installMouseListener() {
        super.installMouseListener();
        // Registers this panel as a change listener on the application context, in the same step
        // as the mouse listener.
        ApplicationContext.getInstance().addChangeListener(this);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        setPreferredSize(panelSize);
        setMinimumSize(panelSize);
        setName(beanSelectorName);
    }

    @Override
    protected void bindActions() {
        super.bindActions();
        // Installs the transfer handler on the content component before the key actions are bound.
        actionSet.installOn(this.getContent());
        bindAction(renameAction);
        bindAction(searchAction);
        bindAction(expandAction);
        bindAction(collapseAction);
        if (hasGroups()) {
            for (CreateGroupAction ga : groupingActions) {
                bindAction(ga);
            }
            bindAction(groupToggleAction);
        }
        bindAction(addCommentAction);
        bindAction(removeCommentAction);
        bindAction(enableCommentAction);
        bindAction(disableCommentAction);
        bindAction(navigationAction);
    }


    @Override
    public boolean isSelectionAllowed() {
        return true;
    }

    @Override
    public SearchableTreeTable.SearchColumn[] getGroupHeaders() {
        return columnRenderers;
    }

    @Override
    protected void addToolBarEntries(ToolBarBuilder tb) {
        // Band one holds the add, remove and search buttons.
        addToolBarButton(tb, topRowY);
        tb.addPlainButton(getRemoveAction(), topRowY);
        tb.appendButton(searchButton, topRowY);

        // The spacer key 190 (secondRowY - 10) is lower than the band's own key of 200.
        tb.appendSpacer(secondRowY - 10);
        tb.addPlainButton(renameAction, secondRowY);
        tb.appendButton(commentButton, secondRowY);
        tb.appendButton(getEnableButton(), secondRowY);
        if (hasGroups()) {
            tb.appendButton(groupButton, secondRowY);
        }

        tb.appendSpacer(thirdRowY);
        tb.addPlainButton(actionSet.getClipboardCutAction(), thirdRowY);
        tb.addPlainButton(actionSet.getClipboardCopyAction(), thirdRowY);
        tb.addPlainButton(actionSet.getClipboardPasteAction(), thirdRowY);

        tb.appendGlue(fourthRowY);
        // The show-ids toggle is added only when a subclass enables showsExtraPanel and a frame is
        // present.
        if (showsExtraPanel() && getFrame() != null) {
            tb.addToggle((ButtonAction) getFrame().getAction(ShowIdsAction.class), fourthRowY);
        }


        // The last band holds the move up and move down buttons.
        tb.appendSpacer(fifthRowY);
        tb.addPlainButton(getMoveUpAction(), fifthRowY);
        tb.addPlainButton(getMoveDownAction(), fifthRowY);
    }

    protected boolean showsExtraPanel() {
        return false;
    }

    @Override
    protected void addMenuEntries(MenuBuilder menu) {
        super.addMenuEntries(menu);

        // High-priority menu entries hold grouping (when supported) and comment actions, middle
        // ones rename and clipboard, low ones the icon-size submenu.
        if (hasGroups()) {
            for (CreateGroupAction ga : groupingActions) {
                menu.addAction(ga, MenuBuilder.PRIORITY_HIGH);
            }
            menu.addAction(groupToggleAction, MenuBuilder.PRIORITY_HIGH);
            menu.appendSeparator(MenuBuilder.PRIORITY_HIGH);
        }
        menu.addAction(addCommentAction, MenuBuilder.PRIORITY_HIGH);
        menu.addAction(removeCommentAction, MenuBuilder.PRIORITY_HIGH);
        menu.addAction(enableCommentAction, MenuBuilder.PRIORITY_HIGH);
        menu.addAction(disableCommentAction, MenuBuilder.PRIORITY_HIGH);
        menu.appendSeparator(MenuBuilder.PRIORITY_HIGH);

        menu.addAction(renameAction, MenuBuilder.PRIORITY_MIDDLE);
        menu.appendSeparator(MenuBuilder.PRIORITY_MIDDLE);
        menu.addAction(actionSet.getClipboardCutAction(), MenuBuilder.PRIORITY_MIDDLE);
        menu.addAction(actionSet.getClipboardCopyAction(), MenuBuilder.PRIORITY_MIDDLE);
        menu.addAction(actionSet.getClipboardPasteAction(), MenuBuilder.PRIORITY_MIDDLE);

        menu.appendSeparator(MenuBuilder.PRIORITY_LOW);

        JMenu menuSize = new ShortcutMenu("Icon Size");
        menuSize.setIcon(UiStyles.blankIcon);
        ButtonGroup group = new ButtonGroup();
        // The radio buttons start from the stored option, and choosing one calls setLargeIcons,
        // which stores it and resizes rows.
        boolean large = getOptions().isLargeIcons();
        JMenuItem entry1 = new JRadioButtonMenuItem("Large Icons", large);
        entry1.addActionListener(e -> setLargeIcons(true));
        JMenuItem entry2 = new JRadioButtonMenuItem("Small Icons", !large);
        entry2.addActionListener(e -> setLargeIcons(false));
        group.add(entry1);
        group.add(entry2);
        menuSize.add(entry1);
        menuSize.add(entry2);
        menu.appendItem(menuSize, MenuBuilder.PRIORITY_LOW);
    }

    protected boolean hasGroups() {
        return true;
    }

    @Override
    protected void updateEnabled() {
        super.updateEnabled();
        // A null selected type (no selection) disables rename, cut and copy.
        boolean selectionValid = getSelectedType() != null;
        int[] selection = getSelectedRows();

        // Rename needs exactly one selected row that reports itself renamable.
        boolean canEdit = isEnabled() && selection.length == 1 && ((PropertyRow) getRow(selection[0])).isRenamable() && selectionValid;
        renameAction.setEnabled(canEdit);

        boolean canMove = isEnabled() && hasRemovableRows(selection) && selectionValid;
        actionSet.getClipboardCutAction().setEnabled(canMove);
        actionSet.getClipboardCopyAction().setEnabled(canMove);
        actionSet.refreshState();

        boolean canEnable = false;
        boolean canDisable = false;
        boolean canToggleComment = false;
        boolean canAddComment = false;

        // The loop ORs flags over the selected rows. Example: one enabled, collapsed row with a
        // comment and one disabled row give canDisable, canEnable and canToggleComment all true.
        if (isEnabled()) {
            for (int sel: selection) {
                PropertyRow r = (PropertyRow) getRow(sel);
                BeanConfig prop = r.getProperty();
                boolean enabled = prop.isEnabled();

                // Disable counts only enabled rows that are not expanded, matching
                // setEnabledState, which skips expanded rows.
                canDisable |= enabled && !r.isExpanded();
                canEnable  |= !enabled;
                canToggleComment |= prop.isCommentSet();
                // A comment can be added only to rows that pass isRemovable and have no comment
                // yet.
                canAddComment |= isRemovable(prop) && !prop.isCommentSet();
            }
        }

        getEnableAction().setEnabled(canEnable);
        getDisableAction().setEnabled(canDisable);
        // The enable button stays active when either direction applies to some selected row.
        getEnableButton().setEnabled(canEnable || canDisable);
        addCommentAction.setEnabled(canAddComment);
        removeCommentAction.setEnabled(canToggleComment);

        if (hasGroups()) {

            // Grouping needs a non-empty selection whose first row's type passes hasType, and is
            // cancelled by any read-only row in the selection.
            boolean canGroup = isEnabled() && selection.length > 0 && hasType(getSelectedType());

            for (int sel: selection) {
                if (((PropertyRow) getRow(sel)).isReadOnly()) {
                    canGroup = false;
                    break;
                }
            }

            // Ungrouping needs exactly one selected row whose config is a BeanContainer.
            boolean canUngroup = isEnabled() && selection.length == 1 && getConfigAt(selection[0]) instanceof BeanContainer;

            for (CreateGroupAction ga : groupingActions) {
                ga.setEnabled(canGroup);
            }
            groupToggleAction.setEnabled(canUngroup);
            groupButton.setEnabled(canGroup || canUngroup);
        }
    }

    /**
     * The default ties comment addition to configs that support bean instantiation.
     */
    protected boolean isRemovable(BeanConfig prop) {
        return prop.supportsBeanInstantiation();
    }

    /**
     * By default any non-null item kind may be grouped.
     */
    protected boolean hasType(ItemKind type) {
        return type != null;
    }

    @NotNull
    protected JMenuItem createAddMenuItem(final ItemKind type) {
        return createTypeMenuItem(type, e -> addItemFromMenu(type));
    }

    @NotNull
    protected JMenuItem createTypeMenuItem(final ItemKind type, ActionListener addAction) {
        // The label is "Add " plus the capitalized singular label of the kind, and the item is
        // named after the enum constant so it can be found by name.
        JMenuItem add = new JMenuItem("Add " + Strings.capitalizeWords(type.getLabel(false)));
        add.addActionListener(addAction);
        add.setName(type.name());
        return add;
    }

    protected JMenuItem createSearchMenuItem(final ItemKind type) {
        // Selecting this item opens the custom-code class dialog for the kind.
        JMenuItem add = new JMenuItem("Search " + Strings.capitalizeWords(type.getLabel(false)) + " in Custom Code");
        add.addActionListener(e -> searchCustomCode(type));
        return add;
    }

    protected void addItemFromMenu(ItemKind type) {
        // The section comes from getRootRow, which returns the tree root unless overridden; a null
        // section ends the call.
        ExpandableRow section = getRootRow(type);
        if (section == null) {
            return;
        }
        BeanSelectionPanel chooser = getOrCreateChooser(type, getSectionType(section));

        // A null bean from the chooser ends the call without adding anything.
        Bean bean = chooser.selectValue();
        if (bean != null) {
            ExpandableRowHolder host = new ExpandableRowHolder(section);
            BeanConfig prop = createItem(bean, host);
            // The section may have been changed by createItem through the holder, so the insert
            // index is computed for this section.
            ExpandableRow section2 = host.getRow();
            // Beans whose minimum Java version exceeds the project's are refused before any
            // insertion.
            if (!checkJavaVersion(prop)) {
                return;
            }

            // -1 asks addItem for its default position; a computed index is used only when the
            // chooser asks for insertion after the selection.
            int pos = -1;
            if (chooser.isInsertAfterSelection()) {
                pos = computeInsertIndex(prop, section2);
            }
            addItem(prop, true, section2, pos);
        }
    }

    /**
     * Returns the tree root for every kind; overrides can map kinds to their own section rows.
     */
    public ExpandableRow getRootRow(ItemKind type) {
        return (ExpandableRow) getTreeModel().getRoot();
    }

    /**
     * Proposes the index after the last selected child of section, adjusted by placement rules. It
     * returns -1 when no selected row is a direct child, and the parent's child count when the
     * last selected row has no next sibling.
     */
    private int computeInsertIndex(BeanConfig prop, ExpandableRow section) {
        int[] selection = getSelectedChildIndexes(section);
        if (selection.length == 0) {
            return -1;
        }
        PropertyRow lastselectedRow = (PropertyRow) getRow(selection[selection.length - 1]);
        if (lastselectedRow.getNextSibling() == null) {
            return lastselectedRow.getParent().getChildrenCount();
        }
        int childIndex = lastselectedRow.getParent().getChildIndex(lastselectedRow) + 1;
        // For INSTALL and CUSTOM the scan runs from the last child down to the candidate, and a
        // blocking child at i forces insertion after it (i + 1). For UNINSTALL the scan runs from
        // the first child up to the candidate, and a blocking child at i forces insertion before
        // it. Example: five children with the last selected at index 1 give candidate 2; if the
        // INSTALL scan finds child 3 blocking, the result is 4.
        switch (getSectionType(section)) {
            case INSTALL:
            case CUSTOM:
                for (int i = section.getChildrenCount() - 1; i >= childIndex; i--) {
                    // isPlacementAllowed can show warning dialogs, so a scan that reaches a
                    // blocking child shows them once.
                    if (!isPlacementAllowed(prop, getChildItem(i, section))) {
                        return i + 1;
                    }
                }
                break;
            case UNINSTALL:
                for (int i = 0; i < childIndex; i++) {
                    if (!isPlacementAllowed(prop, getChildItem(i, section))) {
                        return i;
                    }
                }
                break;
        }
        return childIndex;
    }

    /**
     * Keeps only the selected table rows whose parent is section; the result holds table row
     * indices, not child positions.
     */
    private int[] getSelectedChildIndexes(ExpandableRow section) {
        int[] selection = getSelectedRows();
        List<Integer> indexList = new ArrayList<>();
        RowTable tree = getTable();
        for (int i : selection) {
            if (tree.getRowAt(i).getParent() == section) {
                indexList.add(i);
            }
        }
        int[] indexes = new int[indexList.size()];
        Arrays.setAll(indexes, indexList::get);
        return indexes;
    }

    private boolean isPlacementAllowed(BeanConfig bean, BeanConfig recipientBean) {
        // The recipient bean is instantiated if needed so acceptsBean can inspect it.
        Bean instantiated = recipientBean.getOrInstantiateBean();
        // Refused when the new bean needs installed files and the recipient is accepted, when the
        // recipient needs installed files and the new bean is accepted, or when the recipient's
        // sequence validator reports a barrier.
        return checkPlacement(
                requiresInstalledFiles(bean) && acceptsBean(instantiated),
                requiresInstalledFiles(recipientBean) && acceptsBean(bean.getOrInstantiateBean()),
                checkBarrier(recipientBean, bean));
    }

    // Returns true if the placement is allowed, shows a warning otherwise.
    private boolean checkPlacement(boolean firstRequired, boolean secondRequired, boolean barrier) {
        // With neither required flag set, only the barrier flag decides; checkBarrier has already
        // shown its own dialog, so no second message appears here.
        if (!firstRequired && !secondRequired) {
            return !barrier;
        }
        // When both flags are set, the message for firstRequired is the one shown.
        String message = getMoveErrorMessage(firstRequired);
        InstallerGui.showInfo(getOwnerWindow(), "Placement barrier reached", message, JOptionPane.WARNING_MESSAGE);
        return false;
    }

    private boolean checkJavaVersion(BeanConfig prop) {
        if (prop == null) {
            return true;
        }
        // Beans without a minimumJavaVersion attribute are always accepted.
        String minimumVersion = BeanUtils.getStringAttribute(prop.getBeanInfo().getBeanDescriptor(), "minimumJavaVersion", (String) null);
        if (minimumVersion != null) {
            String projectMinimumVersion = installerContext.getFrame().initWindow().getApplicationsSection().getJavaMinVersion(true);
            // A blank project minimum version skips the check; otherwise Strings.isVersionAtLeast
            // must accept the project minimum against the bean's requirement.
            if (projectMinimumVersion.trim().length() > 0 && !Strings.isVersionAtLeast(projectMinimumVersion, minimumVersion)) {
                String beanName = prop.createEditorModel().getLabel(false);
                InstallerGui.showInfo(getOwnerWindow(), "Java " + minimumVersion + " required", "This " + beanName + " requires at least Java " + minimumVersion + ".\n" +
                        "The project minimum Java version is " + projectMinimumVersion + "\n\n" +
                        "The " + beanName + " cannot be used in this project unless you raise the minimum requirements.", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    protected void searchCustomCode(ItemKind type) {
        // Ends the call when the custom-code view does not accept the custom code location; the
        // check is told whether the owner window is a BaseFrame.
        if (!getFrame().getView(CustomCodeView.class).checkCustomCodeLocation(getOwnerWindow() instanceof BaseFrame)) {
            return;
        }
        ExpandableRow section = getRootRow(type);
        if (section == null) {
            return;
        }
        ApplicationType sectionType = getSectionType(section);
        InsertAfterClassDialog chooser = getOrCreateDialog(type, sectionType);
        // The dialog title combines the section type and the capitalized kind label; a null class
        // entry means nothing was chosen.
        ClassEntry target = chooser.refreshWithTitle("Select a Custom " + sectionType.toString() + " " + Strings.capitalizeWords(type.getLabel(false)));

        if (target != null) {
            String className = target.getClassName();
            ProjectConfig config = getFrame().initWindow();
            try {
                // The chosen class is loaded through the custom code runtime class loader and
                // instantiated through its no-argument constructor.
                Bean bean = (Bean) config.getStylesSection().getCustomCodeConfig().getRuntimeClassLoader().loadClass(className).getDeclaredConstructor().newInstance();
                ExpandableRowHolder host = new ExpandableRowHolder(section);
                BeanConfig prop = createItem(bean, host);
                ExpandableRow section2 = host.getRow();

                int pos = -1;
                if (chooser.isInsertAfter()) {
                    pos = computeInsertIndex(prop, section2);
                }

                addItem(prop, true, section2, pos);
            } catch (UnsupportedClassVersionError e) {
                InstallerGui.showInfo(getOwnerWindow(), "Unsupported Java version", "The class\n\n" + className + "\n\n" +
                        "was compiled with a later Java version than the JRE that is used to run the install4j IDE (" + System.getProperty("java.version") + ")\n"+
                        "Please use the appropriate -target parameter when compiling your custom code.", JOptionPane.ERROR_MESSAGE);
            } catch (Throwable t) {
                t.printStackTrace();
                InstallerGui.showInfo(getOwnerWindow(), "Custom code error", "Error instantiating " + className + ":\n" + t.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Delegates with -1, meaning the default position.
     */
    protected PropertyRow addItem(BeanConfig prop, boolean select, ExpandableRow section) {
        return addItem(prop, select, section, -1);
    }

    /**
     * Inserts prop into section and returns the new row, or null when prop is null or canAddItem
     * refuses it. Position precedence: an explicit pos, replaced by a sortKey position when one
     * exists, replaced in turn by a SequenceValidator index that lies in range.
     */
    protected PropertyRow addItem(BeanConfig prop, boolean select, ExpandableRow section, int pos) {
        if (prop == null) {
            return null;
        }

        if (!canAddItem(prop, section)) {
            return null;
        }
        if (pos == -1) {
            pos = getDefaultInsertIndex(prop, section);
        }

        // Descriptors may carry an Integer sortKey; findSortedIndex places the item before the
        // first child with a larger key.
        Integer sortKey = BeanUtils.getAttribute(prop.getBeanInfo().getBeanDescriptor(), "sortKey", null, Integer.class);
        if (sortKey != null) {
            int sortPos = findSortedIndex(sortKey, section);
            if (sortPos > -1) {
                pos = sortPos;
            }
        }

        SequenceValidator sequenceValidator = getSequenceValidator(prop);
        if (sequenceValidator != null) {
            int sequencePos = sequenceValidator.getInsertIndex(prop.getOrInstantiateBean(), getRowBeans(section));
            // Validator indices outside 0 to the child count, such as -1, are ignored.
            if (sequencePos > -1 && sequencePos <= section.getChildrenCount()) {
                pos = sequencePos;
            }
        }
        // Hook run before the row is created; the base version does nothing.
        beforeItemAdded(prop);
        PropertyRow row = new PropertyRow(prop);
        getTreeModel().addRow(section, pos, row);
        // A section without a visible table row (index -1) is neither expanded nor repainted.
        int rowIndex = getTable().getRowIndex(section);
        if (rowIndex >= 0) {
            getTable().expandRow(rowIndex, true);
        }
        // While the transfer handler is importing, the new row is inserted but the base addRow
        // call is skipped.
        addRowIfUnlocked(row, select);
        if (rowIndex >= 0) {
            getTreeModel().fireTableRowsUpdated(rowIndex, rowIndex);
        }
        // Every successful insertion marks the project as modified through the context.
        modified();
        return row;
    }

    protected void beforeItemAdded(BeanConfig config) {
    }

    protected String getBeanDisplayName(BeanConfig prop) {
        // The descriptor's display name is the one quoted in the warnings of canAddItem.
        return prop.getBeanInfo().getBeanDescriptor().getDisplayName();
    }

    protected boolean canAddItem(BeanConfig prop, ExpandableRow section) {
        // Links are checked through their target config: a link to a container is allowed, and
        // links skip the single-instance check.
        boolean isLink = prop instanceof LinkConfig;
        if (isLink) {
            prop = ((LinkConfig) prop).getTargetConfig();
        }
        // Containers (groups) can be added to any section without further checks.
        if (prop instanceof BeanContainer) {
            return true;
        }

        ItemKind type = prop.createEditorModel();

        // For beans that do not support multiple instances, any direct child of section with the
        // same bean class name blocks the addition; rows deeper down are not compared.
        if (!isLink && !allowsMultipleInstances(prop)) {
            for (int i = 0; i < section.getChildrenCount(); i++) {
                if (getChildItem(i, section).getBeanClassName().equals(prop.getBeanClassName())) {
                    InstallerGui.showInfo(getOwnerWindow(), Strings.capitalizeWithArticle(type.getLabel(false)) + " cannot be added",
                            "The " + type.getLabel(false) + " \"" + getBeanDisplayName(prop) + "\" can only by added once to the list of " + type.getLabel(true) + ".",
                            JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
        }
        Bean bean = prop.getOrInstantiateBean();
        // The bean must be an instance of the class the kind requires for this section type, or a
        // warning is shown and the item is refused.
        Class superClass = type.getBeanClass(getSectionType(section));

        if (!superClass.isAssignableFrom(bean.getClass())) {
            InstallerGui.showInfo(getOwnerWindow(), Strings.capitalizeWithArticle(type.getLabel(false)) + " is invalid",
                    "The " + type.getLabel(false) + " \"" + getBeanDisplayName(prop) + "\" does not implement " + superClass.getName() + " and cannot be added here.",
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    protected boolean allowsMultipleInstances(BeanConfig bean) {
        // The multipleInstancesSupported attribute defaults to true when the descriptor lacks it.
        return BeanUtils.getBooleanAttribute(bean.getBeanInfo().getBeanDescriptor(), "multipleInstancesSupported", true);
    }

    private List<Bean> getRowBeans(ExpandableRow section) {
        // Instantiates every child bean of section in order so the sequence validator sees the
        // current list.
        ArrayList<Bean> beans = new ArrayList<>(section.getChildrenCount());
        for (int i = 0; i < section.getChildrenCount(); i++) {
            beans.add(getChildItem(i, section).getOrInstantiateBean());
        }
        return beans;
    }

    private SequenceValidator getSequenceValidator(BeanConfig prop) {
        return BeanUtils.getAttribute(prop.getBeanInfo().getBeanDescriptor(), "sequenceValidator", null, SequenceValidator.class);
    }

    /**
     * Returns the index of the first child whose sortKey is larger than mySpec, skipping children
     * without a key, or -1. Example: child keys [10, none, 30] and mySpec 20 give 2; mySpec 40
     * gives -1.
     */
    private int findSortedIndex(Integer mySpec, ExpandableRow section) {
        for (int i = 0; i < section.getChildrenCount(); i++) {
            final Integer childSpec = BeanUtils.getAttribute(getChildItem(i, section).getBeanInfo().getBeanDescriptor(), "sortKey", null, Integer.class);
            if (childSpec != null && childSpec.compareTo(mySpec) > 0) {
                return i;
            }
        }
        return -1;
    }

    protected int getDefaultInsertIndex(BeanConfig bean, ExpandableRow section) {
        // Appends after the last child by default.
        return section.getChildrenCount();
    }

    @Override
    protected void onMoveUp() {
        // first > 0 ensures there is a row above; if moving past it breaks a placement rule, the
        // move is cancelled and a warning was already shown.
        int first = getFirstSelectedIndex();
        if (first > 0 && !checkMoveItem(getConfigAt(first - 1))) {
            return;
        }
        super.onMoveUp();
    }

    @Override
    protected void onMoveDown() {
        int last = getLastSelectedIndex();
        // The check runs only when a row exists below the last selected one; otherwise the base
        // class handles the move directly.
        if (last > -1 && last < getTable().getRowCount() - 1 && !checkMoveItem(getConfigAt(last + 1))) {
            return;
        }
        super.onMoveDown();
    }

    @Override
    public void modified() {
        // Modifications are forwarded to the context rather than tracked here.
        installerContext.modified();
    }

    /**
     * Checks whether the selection may move past det, the neighbouring row. The rules are those of
     * isPlacementAllowed, with the selected rows taken as a whole: any row needing installed
     * files, any accepted row, and a barrier in either direction.
     */
    private boolean checkMoveItem(BeanConfig det) {
        int selectedRows[] = getSelectedRows();
        Bean bean = det.getOrInstantiateBean();

        return checkPlacement(anyRequiresInstalledFiles(selectedRows) && acceptsBean(bean), requiresInstalledFiles(det) && anyAcceptedBean(selectedRows),
                             hasConflictInSelection(det, selectedRows));
    }
    /**
     * Builds the warning text from the section type of the selection; firstRequired means the
     * selection itself needs installed files. Section types other than INSTALL, CUSTOM and
     * UNINSTALL raise an AssertionError.
     */
    private String getMoveErrorMessage(boolean firstRequired) {
        ApplicationType applicationSection = getSelectedSectionType();
        String message;
        if (firstRequired) {
            String loc;
            switch (applicationSection) {
                case INSTALL:
                case CUSTOM:
                    loc = "before the file installation";
                    break;
                case UNINSTALL:
                    loc = "after the file uninstallation";
                    break;
                default:
                    throw new AssertionError(applicationSection);
            }
            message = "The current selection requires installed files and cannot be moved\n" + loc + ".";
        } else {
            String action, loc;
            switch (applicationSection) {
                case INSTALL:
                case CUSTOM:
                    action = "file installation action";
                    loc = "after";
                    break;
                case UNINSTALL:
                    action = "file uninstallation action";
                    loc = "before";
                    break;
                default:
                    throw new AssertionError(applicationSection);
            }
            message = "The current selection contains the " + action + " which cannot be moved\n" + loc + " actions that require installed files.";
        }
        return message;
    }

    /**
     * Barriers are tested in both directions for every selected row; the first hit ends the loop,
     * so at most one barrier dialog appears.
     */
    private boolean hasConflictInSelection(BeanConfig det, int[] selectedRows) {
        for (int row : selectedRows) {
            BeanConfig selectedDet = getConfigAt(row);
            if (checkBarrier(selectedDet, det) || checkBarrier(det, selectedDet)) {
                return true;
            }
        }
        return false;
    }

    private boolean checkBarrier(BeanConfig det, BeanConfig selectedDet) {
        // Only det's own SequenceValidator decides whether selectedDet is a barrier for it; a
        // found barrier shows a warning before true is returned.
        SequenceValidator sequenceValidator = getSequenceValidator(det);
        if (sequenceValidator != null && sequenceValidator.isBarrier(det.getOrInstantiateBean(), selectedDet.getOrInstantiateBean())) {
            InstallerGui.showInfo(getOwnerWindow(), "Placement restriction", "The current selection cannot be moved due to restrictions in the " + det.createEditorModel().getLabel(false) + " order.", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    /**
     * True when at least one selected row's bean is accepted by acceptsBean.
     */
    private boolean anyAcceptedBean(int[] selectedRows) {
        for (int row : selectedRows) {
            BeanConfig bc = getConfigAt(row);
            if (acceptsBean(bc.getOrInstantiateBean())) {
                return true;
            }
        }
        return false;
    }

    private boolean requiresInstalledFiles(BeanConfig det) {
        // The installedFilesRequired attribute defaults to false.
        return BeanUtils.getBooleanAttribute(det.getBeanInfo().getBeanDescriptor(), "installedFilesRequired", false);
    }

    /**
     * True when at least one selected row needs installed files.
     */
    private boolean anyRequiresInstalledFiles(int[] selectedRows) {
        for (int row : selectedRows) {
            if (requiresInstalledFiles(getConfigAt(row))) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onRemove() {
        // The confirmation is built and asked here, and the base removal runs only after a YES
        // answer.
        StringBuffer deleteMessage = new StringBuffer();

        appendDeleteMessage(deleteMessage, getSelectedRows(), getSelectedType());

        if (InstallerGui.askEnum(getOwnerWindow(), "Confirm delete", "(?raw)" + deleteMessage.toString(), YesNo.YES,
                YesNo.NO, JOptionPane.QUESTION_MESSAGE) == YesNo.YES) {
            // Hook that runs before the base removal; empty by default.
            beforeDelete();
            super.onRemove();
        }
    }

    protected void beforeDelete() {
    }

    /**
     * Appends "Really delete the selected", then "element" when no type is known, otherwise the
     * kind label, then "?". The plural label is used for several rows or a single container, for
     * example when one group is selected.
     */
    protected void appendDeleteMessage(StringBuffer deleteMessage, int[] selectedRows, ItemKind type) {
        deleteMessage.append("Really delete the selected ");
        if (type == null) {
            deleteMessage.append("element");
        } else {
            // The type is non-null only when something is selected, so selectedRows[0] exists on
            // this branch.
            deleteMessage.append(type.getLabel(selectedRows.length > 1 || getConfigAt(selectedRows[0]) instanceof BeanContainer));
        }
        deleteMessage.append("?");
    }

    /**
     * Returns the view model kind of a sole selected row, or null unless exactly one row is
     * selected; getSelectedType instead takes the editor model of the first of any number of rows.
     */
    protected ItemKind getSingleItemType() {
        int[] selection = getSelectedRows();
        if (selection.length != 1) {
            return null;
        }
        BeanConfig det = ((PropertyRow) getRow(selection[0])).getProperty();
        return det.createViewModel();
    }

    protected ItemKind getSelectedType() {
        int[] selection = getSelectedRows();
        if (selection.length == 0) {
            return null;
        }
        BeanConfig sel = ((PropertyRow) getRow(selection[0])).getProperty();
        return sel.createEditorModel();
    }

    @Override
    protected boolean isConfirmDelete() {
        return false;
    }

    public void renameSelected() {
        // Pending edits are committed before the dialog opens, so the rename starts from current
        // values.
        commitEdits();
        int[] selectedRows = getSelectedRows();
        if (selectedRows.length == 1) {
            int selectedRow = selectedRows[0];
            BeanConfig det = getConfigAt(selectedRow);
            String label = det.createEditorModel().getLabel(false);
            // Containers get " group" appended to the kind label in the prompt.
            if (det instanceof BeanContainer) {
                label += " group";
            }
            // Only a confirmed rename repaints the row and marks the project modified.
            if (showRenameDialog(det, "Please enter a name for this " + label + ":")) {
                getTreeModel().fireTableRowsUpdated(selectedRow, selectedRow);
                modified();
            }
        }
    }

    private boolean showRenameDialog(BeanConfig config, String title) {
        // Containers whose descriptor sets noId to true are renamed inline by name; everything
        // else goes through the id dialog, with this panel as the uniqueness validator.
        if (config instanceof BeanContainer && BeanUtils.getAttribute(config.getBeanInfo().getBeanDescriptor(), "noId", Boolean.FALSE, Boolean.class)) {
            return renameInline(config, title);
        } else {
            return CustomIdDialog.showDialog(getOwnerWindow(), title, config, this, true, null, false);
        }
    }

    private boolean renameInline(BeanConfig config, String title) {
        String result = new DecoratedTextField(getFrame())
                .setPrompt(title)
                .setTitle("Rename")
                .setInitialText(config.getName(false))
                .setDialogListener((text, component) -> {
                    // Blank or whitespace-only names are rejected in the dialog with an error.
                    if (text.trim().length() == 0) {
                        InstallerGui.showInfo(component, "The name must not be empty", null, JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    return true;
                })
                .askInput();
        // A cancelled dialog (null) or an unchanged name reports false, so no modification is
        // recorded.
        if (result != null && !result.equals(config.getName(false))) {
            config.setName(result);
            return true;
        }
        return false;
    }

    protected Window getOwnerWindow() {
        // Null when the panel is not inside a window.
        return (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
    }

    private InsertAfterClassDialog getOrCreateDialog(ItemKind type, ApplicationType applicationSection) {
        ChooserKey key = new ChooserKey(applicationSection, type);
        // Created at most once per section type and kind, with the bean types of the kind for that
        // section.
        return customDialogs.computeIfAbsent(key, k -> new InsertAfterClassDialog(getOwnerWindow(), getFrame(), type.getBeanTypes(applicationSection)));
    }

    private BeanSelectionPanel getOrCreateChooser(ItemKind type, ApplicationType applicationSection) {
        ChooserKey key = new ChooserKey(applicationSection, type);
        BeanSelectionPanel chooser = beanChooserCache.get(key);
        // A cached chooser is reused only while its selected node equals getAcceptedClasses(type);
        // otherwise it is disposed and a new one is built and cached.
        if (chooser == null || !Arrays.equals(chooser.getSelectedNode(), getAcceptedClasses(type))) {
            if (chooser != null) {
                chooser.dispose();
            }
            chooser = collectChooser(type, applicationSection);
            beanChooserCache.put(key, chooser);
        }
        return chooser;
    }

    /**
     * Null by default, which the chooser cache compares with Arrays.equals.
     */
    protected Class[] getAcceptedClasses(ItemKind kind) {
        return null;
    }

    private BeanSelectionPanel collectChooser(ItemKind type, ApplicationType applicationSection) {
        Callable<BeanSelectionPanel> callable = () -> {
            BeanSelectionPanel chooser = createChooser(type, applicationSection);
            return chooser;
        };
        // Headless environments create the chooser directly, wrapping checked exceptions;
        // otherwise it is built under a progress dialog labelled with the plural kind label.
        if (UiStyles.isHeadless()) {
            try {
                return callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        BeanSelectionPanel chooser = ProgressDialogs.runWithProgressLogged(callable, "Collecting " + type.getLabel(true) + " ...", getOwnerWindow());
        return chooser;
    }

    @Override
    public void refresh() {
        // Repaints every row before the context commits the detail editor.
        updateAllRows();
        installerContext.commitDetail();
    }

    public void updateAllRows() {
        // Fires an update over all visible rows, from 0 to rowCount - 1.
        getTreeModel().fireTableRowsUpdated(0, getTable().getRowCount() - 1);
    }

    public void addRowIfUnlocked(PropertyRow propertyRow, boolean selectNewest) {
        // While the transfer handler is importing, the base addRow call is skipped and the row is
        // neither added nor selected through it.
        if (!actionSet.isImporting()) {
            super.addRow(propertyRow, selectNewest);
        }
    }

    @Override
    public Object create(Class beanClass) {
        // Composite cell renderers are built with a reference to this panel; other classes go to
        // the base factory.
        if (beanClass == CompositeCellRenderer.class) {
            return new CompositeCellRenderer(this);
        }
        return super.create(beanClass);
    }

    @Override
    public boolean isDragEnabled() {
        return true;
    }

    public boolean supportsCopyPaste() {
        return true;
    }

    @Override
    protected int getRowHeight() {
        // Large icons need 26-pixel rows; otherwise the base height is used.
        return getOptions().isLargeIcons() ? 26 : super.getRowHeight();
    }

    public boolean supportsFiltering() {
        return true;
    }

    /**
     * Starting from the first selected row's parent and moving up, returns the first
     * StyleableAction elevation that is not INHERIT; the selected row itself is not consulted, and
     * null means nothing to inherit or no selection.
     */
    public ElevationType getInheritedPolicy() {
        PropertyRow row = getSelectedRow();
        if (row == null) {
            return null;
        }
        while (row.getLevel() > 0) {
            row = (PropertyRow) row.getParent();
            BeanConfig prop = row.getProperty();
            if (prop instanceof StyleableAction) {
                ElevationType elevationType = ((StyleableAction) prop).getElevationType();
                if (elevationType != ElevationType.INHERIT) {
                    return elevationType;
                }
            }
        }
        return null;
    }

    @Nullable
    public StyleConfig getGroupConfig() {
        // Resolves the enclosing named group's style id through a qualified-id lookup; null when
        // there is no such group.
        StyleableAction action = getEnclosingNamedGroup();
        if (action != null) {
            return getProjectConfig().findStyleByQualifiedId(action.getStyleId());
        } else {
            return null;
        }
    }

    @Nullable
    public StyleableAction getNearestNamedGroup() {
        // The selected row counts when it is a StyleableAction with a non-empty style id, whether
        // or not its style is enabled; otherwise the enclosing group is used.
        PropertyRow row = getSelectedRow();
        if (row != null) {
            BeanConfig prop = row.getProperty();
            if (prop instanceof StyleableAction && !((StyleableAction) prop).getStyleId().isEmpty()) {
                return (StyleableAction) prop;
            }
        }
        return getEnclosingNamedGroup();
    }

    @Nullable
    public StyleableAction getEnclosingNamedGroup() {
        PropertyRow row = getSelectedRow();
        if (row == null) {
            return null;
        }
        // Only ancestors are checked, up to the root, and a group qualifies only with its style
        // enabled and a non-empty style id.
        while (row.getLevel() > 0) {
            row = (PropertyRow) row.getParent();
            BeanConfig prop = row.getProperty();
            if (prop instanceof StyleableAction) {
                StyleableAction styleableAction = (StyleableAction) prop;
                if (styleableAction.isStyleEnabled() && !styleableAction.getStyleId().isEmpty()) {
                    return styleableAction;
                }
            }
        }
        return null;
    }

    /**
     * Returns the nearest row of the given kind at or above the first selected row, or null with
     * no selection.
     */
    public ExpandableRow getRowForType(ItemKind type) {
        int[] selection = getSelectedRows();
        if (selection.length == 0) {
            return null;
        }
        return findAncestorRow((PropertyRow) getRow(selection[0]), type);
    }

    public ExpandableRow findAncestorRow(PropertyRow row, @NotNull ItemKind type) {
        // Climbs past link rows and rows of other kinds until level 0, then returns the row only
        // if its kind matches.
        while (row.getProperty() instanceof LinkConfig || (row.getProperty().createEditorModel() != type && row.getLevel() > 0)) {
            row = (PropertyRow) row.getParent();
        }
        if (row.getProperty().createEditorModel() == type) {
            return row;
        }
        return null;
    }

    /**
     * Like getRowForType, but matches containers by view model kind; a null kind accepts any
     * container.
     */
    public ExpandableRow getRowMatchingType(@Nullable ItemKind type) {
        PropertyRow propertyRow = getSelectedRow();
        if (propertyRow == null) {
            return null;
        }
        return findMatchingRow(propertyRow, type);
    }

    private PropertyRow getSelectedRow() {
        int[] selection = getSelectedRows();
        if (selection.length == 0) {
            return null;
        }
        return (PropertyRow) getRow(selection[0]);
    }

    public ExpandableRow findMatchingRow(PropertyRow row, @Nullable ItemKind type) {
        // Stops at the first non-link container at or above row whose view model matches type, or
        // at the root; a root that does not match gives null.
        while (row.getLevel() > 0 && !isMatchingRow(row, type)) {
            row = (PropertyRow) row.getParent();
        }
        if (isMatchingRow(row, type)) {
            return row;
        }
        return null;
    }

    private boolean isMatchingRow(PropertyRow row, @Nullable ItemKind type) {
        return !(row.getProperty() instanceof LinkConfig)
                && row.getProperty() instanceof BeanContainer
                && (type == null || row.getProperty().createViewModel() == type);
    }

    public PropertyRow findRowForBean(Class<? extends Bean> beanClass) {
        // Searches the whole tree and ignores links.
        return findRowForClass(beanClass, null, false);
    }

    /**
     * Scans every row returned by getRows(true) in order and returns the first whose bean class
     * name equals beanClass's; within limits the scan to within and its descendants, and
     * checkLinks also matches link targets.
     */
    public PropertyRow findRowForClass(Class<? extends Bean> beanClass, PropertyRow within, boolean checkLinks) {
        if (beanClass == null) {
            return null;
        }
        for (PropertyRow row : (List<PropertyRow>) getTreeModel().getRows(true)) {

            if (within != null && !isDescendantOf(within, row)) {
                continue;
            }
            BeanConfig prop = row.getProperty();
            String requiredClassName = beanClass.getName();
            String actualClassName = prop.getBeanClassName();
            if (actualClassName.equals(requiredClassName)) {
                return row;
            }
            if (checkLinks && prop instanceof LinkConfig) {
                LinkConfig linkConfig = (LinkConfig) prop;
                if (linkConfig.getTargetConfig().getBeanClassName().equals(requiredClassName)) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * True when row is ancestor itself or lies below it; the climb ends at level 0.
     */
    private boolean isDescendantOf(PropertyRow ancestor, ExpandableRow row) {
        while (row.getLevel() > 0 && row != ancestor) {
            row = (ExpandableRow) row.getParent();
        }
        return row == ancestor;
    }

    /**
     * Id lookup is done by ConfigTreeBuilder over the tree model.
     */
    public PropertyRow findRowById(String id) {
        return ConfigTreeBuilder.findNodeById(id, getTreeModel());
    }

    public ExpandableRow findRowForItem(BeanConfig config) {
        // Matches by identity, not by id, so an equal but distinct config is not found.
        for (PropertyRow row : (List<PropertyRow>) getTreeModel().getRows(true)) {
            if (row.getProperty() == config) {
                return row;
            }
        }
        return null;
    }

    /**
     * The class is pushed before running and popped in finally, so the stack stays balanced even
     * when the runnable throws.
     */
    public void runInBeanContext(Runnable runnable, Class<? extends Bean> context) {
        beanClassStack.add(context);
        try {
            runnable.run();
        } finally {
            beanClassStack.pop();
        }
    }

    /**
     * Same as runInBeanContext, but returns the result and wraps checked exceptions from the
     * callable in a RuntimeException.
     */
    public <V> V callInBeanContext(Callable<V> callable, Class<? extends Bean> context) {
        beanClassStack.add(context);
        try {
            return callable.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            beanClassStack.pop();
        }
    }

    public boolean isCreating(Class<? extends Bean> context) {
        // True while any call up the stack is creating an instance of that exact class.
        return beanClassStack.contains(context);
    }

    public void selectRow(PropertyRow row) {
        addRow(row);
    }

    public boolean isLocked() {
        // The panel counts as locked while the transfer handler is importing.
        return actionSet.isImporting();
    }

    /**
     * Stores the option, lets the subclass apply it, then recomputes the row height, which reads
     * the stored option in getRowHeight.
     */
    private void setLargeIcons(boolean large) {
        getOptions().setLargeIcons(large);
        applyLargeIcons(large);
        configureRowHeight();
    }

    @Override
    public void setEnabledState(boolean enabled) {
        int[] selection = getSelectedRows();
        for (int i = selection.length - 1; i >= 0; i--) { // in reverse, so we don't mess with row numbering upon changing state
            int rowIndex = selection[i];
            PropertyRow row = (PropertyRow) getRow(rowIndex);
            // Expanded rows are skipped; for the others, disabling calls expandRow(rowIndex,
            // false) before the flag changes.
            if (!row.isExpanded()) {
                if (!enabled) {
                    getTable().expandRow(rowIndex, false);
                }
                BeanConfig prop = row.getProperty();
                ItemKind type = prop.createEditorModel();
                // Rows whose config has no editor model kind keep their state.
                if (type != null) {
                    prop.setEnabled(enabled);
                    getTreeModel().fireTableRowsUpdated(rowIndex, rowIndex);
                }
            }
        }
        // The detail editor is stopped and cleared, and the context shows no selection, before the
        // base class applies its part.
        stopPropertyEditing();
        installerContext.showNoSelection();
        updateActionStates();
        super.setEnabledState(enabled);
    }


    public void createGroupFromSelection(Object data) {
        int[] selectedRows = getSelectedRows();
        int numRows = selectedRows.length;
        // An empty selection does nothing.
        if (numRows < 1) {
            return;
        }
        RowTableModel model = getTreeModel();
        // The group is made for the first selected row's kind and wrapped in a container config.
        BeanContainer group = createGroupItem(createGroup(getSelectedType(), data));

        PropertyRow newRow = new PropertyRow(group);
        int firstSelRow = selectedRows[0];
        Row firstRow = getTable().getRowAt(firstSelRow);
        ExpandableRow parent = (ExpandableRow) firstRow.getParent();
        // The new group takes the place of the first selected row inside that row's parent, even
        // when other selected rows have other parents.
        int insertIndex = parent.getChildIndex(firstRow);
        // Rows are moved in reverse and each is inserted at child index 0, so the group keeps the
        // original order. Example: A, B, C are moved as C, B, A and end up as A, B, C. Read-only
        // rows stay where they are.
        for (int i = numRows - 1; i >= 0; i--) {
            PropertyRow row2 = (PropertyRow) getRow(selectedRows[i]);
            if (!row2.isReadOnly()) {
                stopPropertyEditing();
                getTable().clearSelection();
                model.removeRow(row2);
                newRow.addChild(0, row2);
            }
        }

        int lastSelRow = selectedRows[numRows - 1];
        // The deletion event spans the table rows from the first to the last selected row.
        model.fireTableRowsDeleted(firstSelRow, lastSelRow);
        model.addRow(parent, insertIndex, newRow);
        model.fireTableRowsInserted(insertIndex, insertIndex);

        // The new group row is selected, then actions and enabled states are recomputed.
        addRow(newRow);
        modified();
        updateActionStates();
        updateEnabled();
    }

    protected BeanContainer createGroupItem(Group group) {
        // The default container is a GroupConfigItem bound to the frame's project configuration.
        return new GroupConfigItem(getOwner().getFrame().initWindow(), group);
    }

    public void dissolveSelectedGroup() {
        int[] selectedRows = getSelectedRows();
        // Only a single selected group can be dissolved.
        if (selectedRows.length != 1) {
            return;
        }
        int selectedRow = selectedRows[0];
        Row firstRow = getTable().getRowAt(selectedRow);
        ExpandableRow parent = (ExpandableRow) firstRow.getParent();
        // The group's children take over its index within its parent.
        int insertIndex = parent.getChildIndex(firstRow);
        PropertyRow groupRow = (PropertyRow) getRow(selectedRow);
        assert groupRow.getProperty() instanceof BeanContainer;

        RowTableModel model = getTreeModel();
        model.removeRow(groupRow);

        // Children are inserted from last to first at the same index, so they keep their order.
        for (int i = groupRow.getChildrenCount() - 1; i >= 0; i--) {
            model.addRow(parent, insertIndex, (Row) groupRow.getChildAt(i));
        }
        // The insertion event covers one row per child.
        model.fireTableRowsInserted(insertIndex, insertIndex + groupRow.getChildrenCount() - 1);

        // Each child is re-added through the lock check, and only the first one is selected.
        boolean first = true;
        for (PropertyRow child: PropertyTreeUtils.getChildRows(groupRow)) {
            addRowIfUnlocked(child, first);
            first = false;
        }

        modified();
    }

    public void addComments() {
        // Detail editing ends before flags change, so the editor does not write stale values
        // afterwards.
        stopPropertyEditing();
        int[] selection = getSelectedRows();
        for (int sel : selection) {
            BeanConfig prop = getConfigAt(sel);
            prop.setCommentSet(true);
        }

        // Clearing the detail view and recomputing actions shows the new comment flags.
        installerContext.showNoSelection();
        updateActionStates();

        // The detail editor, when present, is switched to show comments so the new comment can be
        // typed.
        BeanPropertyPanel panel = installerContext.getDetailEditor();
        if (panel != null)
        {
            panel.setCommentsVisible(true);
        }
        modified();
        updateEnabled();
    }

    private void stopPropertyEditing() {
        BeanPropertyPanel panel = installerContext.getDetailEditor();
        if (panel != null) {
            panel.stopEditing2();
            panel.clearBean();
        }
    }

    public void deleteComments() {
        // Only a NO answer cancels; otherwise every selected row loses its comment flag.
        if (InstallerGui.askEnum(this, "Confirm delete", "Really delete the selected comments?", YesNo.YES,
                YesNo.NO, JOptionPane.QUESTION_MESSAGE) == YesNo.NO) {
            return;
        }

        stopPropertyEditing();
        int[] selection = getSelectedRows();
        for (int sel : selection) {
            BeanConfig prop = getConfigAt(sel);
            prop.setCommentSet(false);
        }

        installerContext.showNoSelection();
        updateActionStates();
        modified();
        updateEnabled();
    }

    public void selectNextComment() {
        showComment(SearchableTreeTable.SearchDirection.NEXT);
    }

    public void selectPreviousComment() {
        showComment(SearchableTreeTable.SearchDirection.PREVIOUS);
    }

    private void showComment(SearchableTreeTable.SearchDirection direction) {
        // RowNavigator searches from the current position in the given direction for the next row
        // with a comment.
        PropertyRow row = RowNavigator.findRow(this, direction, commentMatcher);
        if (row == null) {
            InstallerGui.showInfo(this, "No comments found.", null, JOptionPane.INFORMATION_MESSAGE);
        } else {
            // The found row is selected and the detail editor, when present, is told to hide
            // comments.
            addRow(row);

            BeanPropertyPanel panel = installerContext.getDetailEditor();
            if (panel != null) {
                panel.setCommentsVisible(false);
            }
        }
    }

    public void updateCommentRows() {
        // After the table UI is refreshed, every row component is detached from any parent
        // container it has.
        getTable().updateUI();
        for (HighlightCellRenderer renderer: getRowComponents()) {
            Container parent = renderer.getParent();
            if (parent != null) {
                parent.remove(renderer);
            }
        }
    }

    public void copySelectionToClipboard() {
        // Does nothing without a selection.
        PropertyRow row = getSelectedRow();
        if (row == null) {
            return;
        }
        BeanConfig config = row.getProperty();
        StringBuilder builder = new StringBuilder();
        // The copied text is the display name in double quotes, a space, then the string form of
        // the editor model kind.
        builder.append("\"");
        BeanDescriptor descriptor = config.getBeanInfo().getBeanDescriptor();
        builder.append(descriptor.getDisplayName());
        builder.append("\" ");

        builder.append(config.createEditorModel());

        StringSelection text = new StringSelection(builder.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
    }

    /**
     * For form panel containers, the form component editor is opened and editing is always
     * allowed when the panel hosts form components.
     */
    @Override public boolean canEditCell(int row, int column) {
        PropertyRow treeRow = (PropertyRow) getRow(row);
        if (treeRow != null && treeRow.getProperty().getOrInstantiateBean() instanceof FormPanelContainer) {
            BeanPropertyPanel ownerPanel = getOwner().getDetailEditor();
            if (ownerPanel instanceof FormComponentHost) {
                ((FormComponentHost) ownerPanel).getEditor().editComponents(null);
                return true;
            }
        }
        // Other rows, and form panel containers without a FormComponentHost detail editor, use the
        // base rule.
        return super.canEditCell(row, column);
    }

    public boolean isSelectionInLoop() {
        // Checks only the first selected row; with no selection the answer is false.
        int[] selection = getSelectedRows();
        if (selection.length == 0) {
            return false;
        }
        PropertyRow row = (PropertyRow) getRow(selection[0]);
        return isRowInLoop(row);
    }

    /**
     * Finds the nearest container at or above row; if its bean is a ControlFlowGroup whose
     * isLoop() is true the answer is true, otherwise the search repeats from that container's
     * parent while the parent is a PropertyRow.
     */
    private boolean isRowInLoop(PropertyRow row) {
        ExpandableRow anyRow = findMatchingRow(row, null);
        if (anyRow instanceof PropertyRow) {
            PropertyRow anyPropertyRow = (PropertyRow) anyRow;
            Bean bean = anyPropertyRow.getProperty().getOrInstantiateBean();
            if (bean instanceof ControlFlowGroup) {
                ControlFlowGroup group = (ControlFlowGroup) bean;
                if (group.isLoop()) {
                    return true;
                }
            }
            Expandable expandable = anyPropertyRow.getParent();
            if (expandable instanceof PropertyRow) {
                return isRowInLoop((PropertyRow) expandable);
            }
        }
        return false;
    }

    public ViewDescriptor getViewType() {
        // Panels show the screen view unless overridden.
        return ViewDescriptor.SCREEN;
    }

    /**
     * Routes every addRow(row, newest) call through the import lock, so nothing is added through
     * the base call while importing.
     */
    @Override public void addRow(EnumRow row, boolean newest) {
        addRowIfUnlocked((PropertyRow) row, newest);
    }
}
