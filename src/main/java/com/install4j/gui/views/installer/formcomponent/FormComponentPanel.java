/*
 * Tree-table panel for editing a form's components and groups. Rows hold either form component
 * items or group containers; createListView builds the two shared renderers that createRow hands
 * out. The popup menu adds components and vertical or horizontal groups, plus tabbed panes and
 * single tabs when the hosting dialog's editor supports preview. Insertion targets come from the
 * row matching the form component kind or from the root, and tab groups may only go directly under
 * a tabbed pane group. Moves push the editor's form environment into moved beans, and
 * modifications fire its change event.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.welneria.internal.gui.treetable.EnumRow;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.quicksearch.HighlightCellRenderer;
import com.install4j.InstallerGui;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.GroupType;
import com.install4j.config.ApplicationContext;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.FormComponentGroupItem;
import com.install4j.config.actions.FormComponentItem;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.settings.LargeIconsSetting;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;
import com.install4j.gui.views.installer.beanedit.ExpandableRowHolder;
import com.install4j.gui.views.installer.beanedit.PropertyRow;
import com.install4j.gui.views.installer.beanedit.RowTransferHandler;
import com.install4j.gui.views.installer.tree.actions.CreateGroupAction;
import com.install4j.gui.views.installer.beantree.BeanSelectionPanel;
import com.install4j.gui.views.installer.formcomponents.groupactions.HorizontalGroupAction;
import com.install4j.gui.views.installer.formcomponents.groupactions.VerticalGroupAction;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentContainer;
import com.install4j.runtime.beans.groups.FormComponentGroup;
import com.install4j.runtime.beans.groups.Group;
import com.install4j.runtime.beans.groups.HorizontalFormComponentGroup;
import com.install4j.runtime.beans.groups.TabGroup;
import com.install4j.runtime.beans.groups.TabbedPaneGroup;
import com.install4j.runtime.beans.groups.VerticalFormComponentGroup;
import com.jidesoft.grid.ExpandableRow;

import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class FormComponentPanel extends BeanTreePanel {

    /**
     * The owning editor, used to reach its dialog and form environment.
     */
    private FormComponentsEditor installerContext;
    /**
     * Null until createListView runs, so applyLargeIcons and createRow depend on that call having
     * happened.
     */
    private FormComponentIcon componentModel;
    /**
     * Fixed-size list of the two renderers, built with Arrays.asList in createListView.
     */
    private List<HighlightCellRenderer> models;
    private FormComponentLabel groupModel;

    public FormComponentPanel(FormComponentsEditor editor) {
        super(editor);
        installerContext = editor;
        // Called only once installerContext has been assigned.
        initialize();
    }

    @Override
    protected boolean shouldInitialize() {
        return false;
    }

    @Override
    protected LargeIconsSetting getOptions() {
        return ApplicationContext.getInstance().getFormComponents();
    }

    @Override
    protected void applyLargeIcons(boolean large) {
        componentModel.setLarge(large);
        groupModel.setLarge(large);
    }

    @Override
    protected Group createGroup(ItemKind item, Object param) {
        // Only the two GroupType values are accepted, compared by identity, and the item kind is
        // ignored; any other param, including null, throws IllegalArgumentException with its
        // string form, such as "null".
        if (param==GroupType.HORIZONTAL) {
            return new HorizontalFormComponentGroup();
        } else if (param==GroupType.VERTICAL) {
            return new VerticalFormComponentGroup();
        } else throw new IllegalArgumentException(String.valueOf(param));
    }

    @Override
    protected RowTransferHandler<?> createActionSet() {
        return new FormComponentTransferHandler(this);
    }

    @Override
    protected void addActions(List<CreateGroupAction> actions) {
        actions.add(new VerticalGroupAction(this));
        actions.add(new HorizontalGroupAction(this));
    }

    @Override
    public HighlightCellRenderer createRow(Object item) {
        // FormComponentItem is checked first; any other BeanContainer gets the group renderer, and
        // any other object throws.
        if (item instanceof FormComponentItem) {
            return componentModel;
        } else if (item instanceof BeanContainer) {
            return groupModel;
        } else throw new IllegalArgumentException();
    }

    @Override
    public List<HighlightCellRenderer> getRowComponents() {
        return models;
    }

    @Override
    protected void onRowMoved(EnumRow row) {
        super.onRowMoved(row);
        BeanConfig item = ((PropertyRow) row).getProperty();
        // After the base move handling, beans implementing FormEnvironmentContainer are bound to
        // this editor's form environment.
        if (item.getOrInstantiateBean() instanceof FormEnvironmentContainer) {
           ((FormEnvironmentContainer)item.getOrInstantiateBean()).setFormEnvironment(installerContext.getEnvironment());
        }
    }

    @Override
    protected boolean acceptsBean(Bean bean) {
        return false;
    }

    @Override
    protected BeanSelectionPanel createChooser(ItemKind item, ApplicationType context) {
        // The chooser's field label is the component title of the editor reached through the
        // dialog's list view; getDialog must not be null here.
        String fieldLabel = getSelectedRow().getComponentTitle();
        return new FormComponentBeanInfo2(getOwner(), fieldLabel);
    }

    private FormComponentsCustomizerPanel getSelectedRow() {
        return installerContext.getDialog().createListView().getEditor();
    }

    @Override
    protected BeanConfig createItem(Bean bean, ExpandableRowHolder row) {
        // The bean is cast to FormComponent, so only form component beans may reach this method.
        return new FormComponentItem(getFrame().initWindow(), (FormComponent) bean);
    }

    @Override
    public void modified() {
        super.modified();
        // Every modification also fires the form environment's change event, after the base
        // handling.
        installerContext.getEnvironment().fireChangeEvent();
    }

    @Override
    protected BeanContainer createGroupItem(Group group) {
        return new FormComponentGroupItem(getOwner().getFrame().initWindow(), (FormComponentGroup) group);
    }

    @Override
    protected void createListView() {
        super.createListView();
        // Both renderers start at the current large-icons setting; applyLargeIcons later switches
        // them together.
        boolean largeIcons = getOptions().isLargeIcons();
        componentModel = new FormComponentIcon(largeIcons, this);
        groupModel = new FormComponentLabel(largeIcons, this);
        models = Arrays.asList(componentModel, groupModel);
    }

    @Override
    protected void populateMenu(JPopupMenu menu) {
        menu.add(createAddMenuItem(ItemKind.FORM_COMPONENT));
        menu.add(createSearchMenuItem(ItemKind.FORM_COMPONENT));

        ShortcutMenu groupMenu = new ShortcutMenu("Groups");
        groupMenu.add("Add Vertical Group").addActionListener(e -> addGroup(GroupType.VERTICAL));
        groupMenu.add("Add Horizontal Group").addActionListener(e -> addGroup(GroupType.HORIZONTAL));

        menu.add(groupMenu);

        // Tabbed pane entries appear only when a dialog exists and its editor supports preview;
        // the null check guards getSelectedRow, which dereferences the dialog.
        if (installerContext.getDialog()!=null) {
            if (getSelectedRow().isPreviewSupported()) {
                ShortcutMenu tabbedPaneMenu = new ShortcutMenu("Tabbed Panes");
                // commitEdits2 inserts a new tabbed pane group at the selected row.
                tabbedPaneMenu.add("Add Tabbed Pane").addActionListener(e -> commitEdits2());
                tabbedPaneMenu.add("Add Single Tab For Tabbed Pane").addActionListener(e -> addSingleTab());
                menu.add(tabbedPaneMenu);
            }
        }
    }

    @Override
    protected boolean hasGroups() {
        return true;
    }

    @Override
    public ExpandableRow getRootRow(ItemKind itemKind) {
        // When the chosen row is itself a tabbed pane group, its parent is returned instead. For
        // example, with a tabbed pane row found, the result is that row's parent.
        ExpandableRow row = getSelectedRow2();
        if (getSelectedChildIndexes(row)) {
            row = (ExpandableRow) row.getParent();
        }
        return row;
    }

    @Override
    protected boolean canAddItem(BeanConfig item, ExpandableRow insertionRow) {
        if (!super.canAddItem(item, insertionRow)) {
            return false;
        }
        // A TabGroup may only be inserted directly under a tabbed pane group; anywhere else the
        // user sees a warning and the add is refused.
        if (item.getOrInstantiateBean() instanceof TabGroup && !getSelectedChildIndexes(insertionRow)) {
            showSingleTabWarning();
            return false;
        }
        return true;
    }

    @Override
    public ApplicationType getSectionType(ExpandableRow row) {
        return installerContext.getDialog().getProjectSettings();
    }

    @Override
    protected boolean showsExtraPanel() {
        return true;
    }

    private void addGroup(GroupType groupType) {
        FormComponentGroup group = (FormComponentGroup) createGroup(ItemKind.FORM_COMPONENT, groupType);
        addGroupRow(group);
    }

    private void commitEdits2() {
        addGroupRow(new TabbedPaneGroup());
    }

    private void addSingleTab() {
        // The item is built before the target is known, and it is dropped after the warning if no
        // tabbed pane is found.
        FormComponentGroupItem item = new FormComponentGroupItem(getOwner().getFrame().initWindow(), new TabGroup());
        // walk up to the enclosing tabbed pane, if any
        ExpandableRow insertionRow = getSelectedRow2();
        // Stops at the first tabbed pane group or at the first ancestor that is not a PropertyRow;
        // a null parent also ends the loop and leads to the warning.
        while (insertionRow instanceof PropertyRow) {
            if (getSelectedChildIndexes(insertionRow)) break;
            insertionRow = (ExpandableRow) insertionRow.getParent();
        }
        if (getSelectedChildIndexes(insertionRow)) {
            addItem(item, true, insertionRow);
        } else {
            showSingleTabWarning();
        }
    }

    private void showSingleTabWarning() {
        InstallerGui.showInfo(getOwnerWindow(), "A single tab can only be added to a tabbed pane.", null, JOptionPane.WARNING_MESSAGE);
    }

    private boolean getSelectedChildIndexes(ExpandableRow row) {
        // True only for a PropertyRow whose bean is a TabbedPaneGroup; null and other rows give
        // false.
        return row instanceof PropertyRow && ((PropertyRow) row).getProperty().getOrInstantiateBean() instanceof TabbedPaneGroup;
    }

    private void addGroupRow(FormComponentGroup group) {
        FormComponentGroupItem item = new FormComponentGroupItem(getOwner().getFrame().initWindow(), group);
        ExpandableRow target = getSelectedRow2();
        // Nothing is added when neither a matching row nor a root row exists.
        if (target!=null) {
            addItem(item, true, target);
        }
    }

    private ExpandableRow getSelectedRow2() {
        // Falls back to the root row when no row matches the form component kind.
        ExpandableRow row = getRowMatchingType(ItemKind.FORM_COMPONENT);
        if (row == null) {
            row = getRootRow();
        }
        return row;
    }

}
