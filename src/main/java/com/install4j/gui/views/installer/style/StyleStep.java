/*
 * Tree panel listing the project's styles and style groups, with actions to mark a default style
 * and to reset all styles. createListView builds the two renderers that applyLargeIcons and
 * createRow depend on: style configs get StyleRenderer, and containers get the plain renderer. The
 * set-as-default and reset actions exist only after createActions, so binding, toolbar and menu
 * setup rely on it running first. New styles and groups always go under the style root row.
 * Setting a default or resetting writes to the project settings and then refreshes the view.
 */
package com.install4j.gui.views.installer.style;

import com.welneria.internal.gui.ActionChoice;
import com.welneria.internal.gui.builder.MenuBuilder;
import com.welneria.internal.gui.builder.ToolBarBuilder;
import com.welneria.internal.gui.quicksearch.HighlightCellRenderer;
import com.install4j.InstallerGui;
import com.install4j.api.beans.Bean;
import com.install4j.api.styles.Style;
import com.install4j.config.ApplicationContext;
import com.install4j.config.ConfigSettings;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.BeanConfig;
import com.install4j.config.actions.BeanContainer;
import com.install4j.config.actions.GroupConfigItem;
import com.install4j.config.actions.ItemKind;
import com.install4j.config.actions.StyleConfig;
import com.install4j.config.settings.LargeIconsSetting;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;
import com.install4j.gui.views.installer.beanedit.ExpandableRowHolder;
import com.install4j.gui.views.installer.beanedit.PropertyRow;
import com.install4j.gui.views.installer.beanedit.RowTransferHandler;
import com.install4j.gui.views.installer.beantree.BeanSelectionPanel;
import com.install4j.gui.views.installer.formcomponent.ViewDescriptor;
import com.install4j.gui.views.installer.styles.actions.ResetStylesAction;
import com.install4j.gui.views.installer.styles.actions.SetAsDefaultAction;
import com.install4j.runtime.beans.groups.Group;
import com.install4j.runtime.beans.groups.StyleGroup;
import com.install4j.runtime.beans.styles.FormStyle;
import com.jidesoft.grid.ExpandableRow;

import java.util.Arrays;
import java.util.List;

import javax.swing.JPopupMenu;

public class StyleStep extends BeanTreePanel {
  private StyleRenderer styleRenderer;
  private PlainStyleRenderer plainRenderer;
  /**
   * Fixed-size list of both renderers, built in createListView and null before then.
   */
  private List<HighlightCellRenderer> renderers;
  /**
   * Set-as-default action; it is enabled only while exactly one standalone style is selected.
   */
  private SetAsDefaultAction standaloneAction;
  /**
   * Reset action; this class puts it on the toolbar but neither binds it nor adds it to the menu.
   */
  private ResetStylesAction secondaryAction;

  public StyleStep(StylesStep owner) {
    super(owner);
  }

  @Override
  protected LargeIconsSetting getOptions() {
    return ApplicationContext.getInstance().getStyles();
  }

  @Override
  protected void applyLargeIcons(boolean largeIcons) {
    // Both renderers are updated because either one can draw rows; they are created in
    // createListView, so this needs that method to have run.
    styleRenderer.setLarge(largeIcons);
    plainRenderer.setLarge(largeIcons);
  }

  @Override
  protected Group createGroup(ItemKind kindHint, Object value) {
    // The hint and value are ignored, so every group created here is a StyleGroup.
    return new StyleGroup();
  }

  @Override
  protected RowTransferHandler createActionSet() {
    return new StyleRowBuilder(this);
  }

  @Override
  public ApplicationType getSectionType(ExpandableRow row) {
    return ApplicationType.ANY;
  }

  @Override
  public HighlightCellRenderer createRow(Object config) {
    if (config instanceof StyleConfig) {
      return styleRenderer;
    } else if (config instanceof BeanContainer) {
      return plainRenderer;
    } else {
      // Any other row object, including null, is rejected, with its class name or "null" as the
      // message.
      throw new IllegalArgumentException(config == null ? "null" : config.getClass().getName());
    }
  }

  @Override
  public List<HighlightCellRenderer> getRowComponents() {
    return renderers;
  }

  @Override
  protected void createActions() {
    super.createActions();
    standaloneAction = new SetAsDefaultAction(this);
    secondaryAction = new ResetStylesAction(this);
  }

  @Override
  protected void bindActions() {
    super.bindActions();
    bindAction(standaloneAction);
  }

  @Override
  protected void createListView() {
    super.createListView();
    boolean largeIcons = getOptions().isLargeIcons();
    styleRenderer = new StyleRenderer(largeIcons, this, this);
    plainRenderer = new PlainStyleRenderer(largeIcons);
    renderers = Arrays.asList(styleRenderer, plainRenderer);
  }

  @Override
  protected void addToolBarEntries(ToolBarBuilder b) {
    super.addToolBarEntries(b);
    b.addPlainButton(standaloneAction, secondRowY - 5);
    b.addPlainButton(secondaryAction, secondRowY - 5);
  }

  @Override
  protected void addMenuEntries(MenuBuilder m) {
    // Set-as-default goes in at high priority, before the inherited menu entries.
    m.addAction(standaloneAction, MenuBuilder.PRIORITY_HIGH);
    super.addMenuEntries(m);
  }

  @Override
  protected void updateEnabled() {
    super.updateEnabled();
    // Re-evaluated on every enablement update, so the action follows the selection.
    standaloneAction.setEnabled(isStandaloneSelected());
  }

  /**
   * True only when the panel is enabled and exactly one row is selected, that row holds a
   * StyleConfig, and its bean (instantiated if needed) reports standalone. For example, two
   * selected rows or a single group row yield false.
   */
  private boolean isStandaloneSelected() {
    int[] r = getSelectedRows();
    if (!isEnabled() || r.length != 1) {
      return false;
    }
    BeanConfig item = ((PropertyRow) getRow(r[0])).getProperty();
    if (!(item instanceof StyleConfig)) {
      return false;
    }
    Style style = (Style) ((StyleConfig) item).getOrInstantiateBean();
    // A null bean counts as not standalone.
    return style != null ? style.isStandalone() : false;
  }

  @Override
  protected BeanSelectionPanel createChooser(ItemKind configType, ApplicationType applicationType) {
    // No bean chooser is offered for styles.
    return null;
  }

  @Override
  protected BeanConfig createItem(Bean bean, ExpandableRowHolder ownerRow) {
    // Wraps the bean in a new StyleConfig; the cast requires the bean to be a Style.
    return new StyleConfig(getFrame().initWindow(), (Style) bean);
  }

  @Override
  protected void populateMenu(JPopupMenu menu) {
    // The popup offers a new configurable style, a search entry for style items and, after a
    // separator, a new group.
    menu.add("Add Configurable Style").addActionListener(e -> addStyle());
    menu.add(createSearchMenuItem(ItemKind.STYLE));
    menu.addSeparator();
    menu.add("Add Group").addActionListener(e -> addGroup());
  }

  private void addGroup() {
    // The SCREEN hint makes no difference because createGroup ignores it. The group is added only
    // if a root row is found.
    GroupConfigItem gc = new GroupConfigItem(getFrame().initWindow(), createGroup(ItemKind.SCREEN, null));
    ExpandableRow r = getRootRow(ItemKind.STYLE);
    if (r != null) {
      addItem(gc, true, r);
    }
  }

  @Override
  public ExpandableRow getRootRow(ItemKind kind) {
    // styles and style groups always share the style root row
    ExpandableRow row = getRowMatchingType(ItemKind.STYLE);
    // With no style-typed row, the tree's root row is used instead.
    if (row == null) {
      row = getRootRow();
    }
    return row;
  }

  @Override
  public ViewDescriptor getViewType() {
    return ViewDescriptor.STYLE;
  }

  @Override
  protected boolean acceptsBean(Bean bean) {
    // Rejects every bean, whatever its type.
    return false;
  }

  private void addStyle() {
    ExpandableRow row = getRootRow(ItemKind.STYLE);
    // New styles start as a FormStyle bean placed under the style root row.
    StyleConfig config = new StyleConfig(getFrame().initWindow(), new FormStyle());
    addItem(config, true, row);
  }

  public void setSelectedAsDefault() {
    // The first selected row supplies the ID that becomes the project's default style.
    PropertyRow row = (PropertyRow) getRow(getFirstSelectedIndex());
    String id = row.getProperty().getId();

    getProjectConfig().setDefaultStyleId(id);
    // All rows are refreshed because both the previous and the new default change their bold label
    // and icon.
    updateAllRows();
  }

  public void resetStyles() {
    // The dialog defaults to CANCEL, and nothing changes unless the answer is to proceed.
    if (InstallerGui.askEnum(this, "Reset styles to default", "Do you want to reset all styles to their default settings?\n\n" +
                                                                      "If you proceed, all your style modifications will be lost.", ActionChoice.CANCEL, ActionChoice.CANCEL, 3).isProceed()) {
      ConfigSettings settings = getProjectConfig();
      // The settings are opened for editing before the default styles are loaded and styles
      // disabled. Only then are the tree and the detail view reset and the project marked as
      // modified.
      settings.enableEditing();
      settings.loadDefaultStyles();
      settings.disableStyles();
      resetComponents();
      getOwner().resetDetail();
      modified();
    }
  }
}
