/*
 * Abstract panel that puts a subclass-supplied content component in a scroll pane beside an
 * optional vertical toolbar. It wires add, edit, remove, move and enable/disable actions to that
 * content through key bindings, toolbar buttons and a lazily built popup menu. The constructor
 * runs initialize() unless shouldInitialize() returns false, and its steps must run in a fixed
 * order because later ones use the actions, scroll pane and focus target made by earlier ones.
 * Each action calls a public method such as remove(), which checks canAct(), runs the subclass
 * hook and then refreshes state with updateEnabled(). The supportsX() flags decide which actions
 * get bindings, buttons and menu entries.
 */
package com.welneria.internal.gui.listpanel;

import com.welneria.internal.Application2;
import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.ContextMenu;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.PopupMenuButton;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.YesNo;
import com.welneria.internal.gui.builder.MenuBuilder;
import com.welneria.internal.gui.builder.ToolBarBuilder;
import com.welneria.internal.gui.listpanel.action.AddAction;
import com.welneria.internal.gui.listpanel.action.DisableAction;
import com.welneria.internal.gui.listpanel.action.EditAction;
import com.welneria.internal.gui.listpanel.action.EnableAction;
import com.welneria.internal.gui.listpanel.action.MoveDownAction;
import com.welneria.internal.gui.listpanel.action.MoveUpAction;
import com.welneria.internal.gui.listpanel.action.RemoveAction;
import com.welneria.internal.util.ModifiedListener;
import com.welneria.internal.util.Strings;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public abstract class ListPanel extends JPanel implements ModifiedListener {
  private Component owner;

  private ThemedScrollPane list;
  private AddAction addAction;
  private EditAction editAction;
  private RemoveAction removeAction;
  private MoveUpAction moveUpAction;
  private MoveDownAction moveDownAction;
  private EnableAction enableAction;
  private DisableAction disableAction;
  private ContextMenu actionMenu;
  private PopupMenuButton enableButton;
  private JPopupMenu popupMenu;
  /**
   * The add button made in addToolBarButton(); it stays null when there is no toolbar or adding is
   * unsupported, and updateEnabled() tolerates that.
   */
  private Component focusTarget;

  /**
   * Because initialize() runs inside this constructor, overrides such as getContent() and
   * supportsAdd() are called before the subclass's own field initializers have run. A subclass
   * that needs its fields first can return false from shouldInitialize() and call initialize()
   * later itself.
   */
  protected ListPanel(Component owner) {
    this.owner = owner;
    if (shouldInitialize())
      initialize();
  }

  public abstract JComponent getContent();

  protected abstract void onRemove();
  
  protected abstract void onMoveUp();
  
  protected abstract void onMoveDown();
  
  /**
   * Does nothing while the panel itself is disabled. Otherwise it enables the add button according
   * to isActionEnabled(), which defaults to true.
   */
  protected void updateEnabled() {
    if (!isEnabled())
      return;

    if (focusTarget != null)
      focusTarget.setEnabled(isActionEnabled());
  }

  protected abstract boolean hitTest(final Point p);
  
  /**
   * Order matters: createListView() puts enableAction and disableAction into the toggle menu, and
   * bindActions() and layoutComponents() need the actions and the scroll pane. layoutComponents()
   * also sets focusTarget, which updateEnabled() reads last.
   */
  protected void initialize() {
    createActions();
    createListView();
    bindActions();
    layoutComponents();
    installMouseListener();
    updateEnabled();
  }
  
  protected boolean shouldInitialize() { return true; }

  protected boolean canAct() { return true; }

  /**
   * Re-evaluates the add button on each selection change.
   */
  public void valueChanged(ListSelectionEvent e) {
    updateEnabled();
  }

  public void focusList() {
    getContent().requestFocus();
  }

  /**
   * Throws when adding is unsupported. focusTarget is only assigned while the toolbar is built, so
   * calling this also relies on hasToolBar() being true.
   */
  public void requestTargetFocus() {
    if (!supportsAdd())
      throw new UnsupportedOperationException();
    
    focusTarget.requestFocus();
  }

  /**
   * Base noun for the English labels, tooltips and delete prompt; for example,
   * getDeleteMessage(true) gives "Really delete the selected items?".
   */
  protected String itemNoun(final boolean plural) { return plural ? "items" : "item"; }

  protected void onAdd() {}
  protected void populateMenu(JPopupMenu menu) {}
  protected boolean useKeyMenu() { return false; }

  protected void onEdit() {}

  /**
   * Empty hook; setEnabledState() calls it before refreshing enabled state.
   */
  public @Override void modified() {
  }

  protected AddAction getAddAction() { return addAction; }

  protected EditAction getEditAction() { return editAction; }

  protected MoveUpAction getMoveUpAction() { return moveUpAction; }

  protected MoveDownAction getMoveDownAction() { return moveDownAction; }

  protected RemoveAction getRemoveAction() { return removeAction; }

  protected EnableAction getEnableAction() { return enableAction; }

  protected DisableAction getDisableAction() { return disableAction; }

  protected JPopupMenu getPopupMenu() { return popupMenu; }

  protected JScrollPane getScrollPane() { return list; }

  protected JButton getEnableButton() { return enableButton; }

  protected void createActions() {
    // With localized titles on, labels and descriptions come from message keys; otherwise English
    // strings are built from itemNoun(), for example "Add item" as the add label. The edit
    // action's name is the localized one in both modes.
    final boolean shortVersion = Application2.getInstance().useLocalizedTitles();
    //noinspection ConstantConditions
    addAction = new AddAction(this,
                              shortVersion ? getAddActionName() : getAddLabel(),
                              shortVersion ? getAddDescription() : getAddTooltip());
    //noinspection ConstantConditions
    editAction = new EditAction(this, getEditActionName(), shortVersion ? getEditDescription() : getEditTooltip());
    removeAction = new RemoveAction(this);
    moveUpAction = new MoveUpAction(this);
    moveDownAction = new MoveDownAction(this);
    enableAction = new EnableAction(this);
    disableAction = new DisableAction(this);
  }

  protected @Nls @NotNull String getAddActionName() { return SwingMessages.getMessage("add.item.action"); }
  protected @NotNull String getAddLabel() { return "Add " + itemNoun(false); }
  protected @Nls @NotNull String getAddDescription() { return SwingMessages.getMessage("add.item.description"); }
  /**
   * The article comes from Strings.articleFor(noun), so a subclass that overrides itemNoun() gets
   * an article that matches its noun.
   */
  protected @NotNull String getAddTooltip() {
    final String noun = itemNoun(false);
    return "Add " + Strings.articleFor(noun) + " " + noun;
  }

  protected void createListView() {
    // The toggle button is made only when toggling is supported; otherwise enableButton stays null
    // and getEnableButton() returns null.
    if (supportsEnableToggle()) {
      final ContextMenu cxMenu = new ContextMenu();
      // createMenuItem() strips the action icons, so these entries show text only.
      cxMenu.add(createMenuItem(enableAction));
      cxMenu.add(createMenuItem(disableAction));
      enableButton = new PopupMenuButton(null,
                                         CommonIcons.toggleIcon,
                                         cxMenu);
      enableButton.setToolTipText(SwingMessages.getMessage("enable.and.disable.description"));
    }
    
    // Bindings, the mouse listener and focusList() each call getContent() again, so they only
    // reach the scrolled component if getContent() returns the same instance every time.
    list = new ThemedScrollPane(getContent());
    configureList(list);
  }
  
  protected boolean supportsEnableToggle() { return false; }

  protected JMenuItem createMenuItem(final Action action) {
    final JMenuItem item = new JMenuItem(action);
    item.setIcon(null);
    return item;
  }

  protected @Nls @NotNull String getEditActionName() { return SwingMessages.getMessage("edit.action"); }
  protected @Nls @NotNull String getEditDescription() { return SwingMessages.getMessage("edit.description"); }
  protected @NotNull String getEditTooltip() { return "Edit the selected " + itemNoun(false); }

  protected void configureList(final ThemedScrollPane list) {}

  /**
   * Bindings use WHEN_FOCUSED on the content, so accelerators fire only while the content has
   * focus; unsupported actions get no binding.
   */
  protected void bindActions() {
    if (supportsAdd())
      bindAction(addAction);

    if (supportsEdit())
      bindAction(editAction);

    if (supportsRemove())
      bindAction(removeAction);

    if (supportsMove()) {
      bindAction(moveUpAction);
      bindAction(moveDownAction);
    }
    
    if (supportsEnableToggle()) {
      bindAction(enableAction);
      bindAction(disableAction);
    }
  }

  protected void bindAction(final Action a) {
    KeyBindings.registerAction(JComponent.WHEN_FOCUSED, getContent(), a);
  }

  protected void layoutComponents() {
    // One growing column for the list, a 1-pixel gap, then a column sized to the toolbar; the rows
    // likewise grow and then fit.
    setLayout(new MigLayout("insets 0",
                          "[fill, grow]1[]",
                          "[fill, grow]0[]"));
    add(list);

    if (hasToolBar()) {
      final ToolBarBuilder tbb = new ToolBarBuilder(false);
      addToolBarEntries(tbb);
      add(tbb.createVerticalBar());
    }
  }

  protected void addToolBarEntries(final ToolBarBuilder tb) {
    // Add, edit, remove and the toggle button share the early order, glue sits at the late order,
    // and the move buttons come last, so the glue separates the move pair from the rest.
    if (supportsAdd())
      addToolBarButton(tb, ToolBarBuilder.earlyOrder);

    if (supportsEdit())
      tb.addPlainButton(editAction, ToolBarBuilder.earlyOrder);
    
    if (supportsRemove())
      tb.addPlainButton(removeAction, ToolBarBuilder.earlyOrder);
    
    if (supportsEnableToggle())
      tb.appendButton(enableButton, ToolBarBuilder.earlyOrder);

    tb.appendGlue(ToolBarBuilder.lateOrder);

    if (supportsMove()) {
      tb.addPlainButton(moveUpAction, ToolBarBuilder.lastOrder);
      tb.addPlainButton(moveDownAction, ToolBarBuilder.lastOrder);
    }
  }
  
  protected void addToolBarButton(final ToolBarBuilder tb, final Integer order) {
    // With a key menu, the add button opens a popup filled by populateMenu() instead of running
    // addAction; addItem() likewise skips onAdd() in this mode.
    if (useKeyMenu()) {
      actionMenu = new ContextMenu();
      populateMenu(actionMenu);
      final PopupMenuButton button = new PopupMenuButton(null,
                                                         CommonIcons.addIcon,
                                                         actionMenu);
      button.setName(AddAction.class.getName());
      ButtonAction.applyActionTooltip(button, addAction);
      // The add action's accelerator is registered on the content so that pressing it clicks this
      // button and opens its menu.
      final KeyStroke ks = (KeyStroke)addAction.getValue(Action.ACCELERATOR_KEY);
      KeyBindings.registerAction(JComponent.WHEN_FOCUSED,
                                   button,
                                   getContent(),
                                   e -> button.doClick(),
                                   ks);
      focusTarget = button;
      tb.appendButton(button, order);
    }
    else
      focusTarget = tb.addPlainButton(addAction, order);
  }

  protected void addMenuEntries(final MenuBuilder mb) {
    // Panels with edit list edit, remove, a separator, then move up and move down; other panels
    // list move up, move down, a separator, then remove. Enable and disable go in the
    // high-priority group, followed by a separator.
    if (supportsEdit()) {
      mb.addAction(editAction, MenuBuilder.PRIORITY_MIDDLE);
      if (supportsRemove())
        mb.addAction(removeAction, MenuBuilder.PRIORITY_MIDDLE);
      if (supportsMove()) {
        mb.appendSeparator(MenuBuilder.PRIORITY_MIDDLE);
        mb.addAction(moveUpAction, MenuBuilder.PRIORITY_MIDDLE);
        mb.addAction(moveDownAction, MenuBuilder.PRIORITY_MIDDLE);
      }
    }
    else {
      if (supportsMove()) {
        mb.addAction(moveUpAction, MenuBuilder.PRIORITY_MIDDLE);
        mb.addAction(moveDownAction, MenuBuilder.PRIORITY_MIDDLE);
        mb.appendSeparator(MenuBuilder.PRIORITY_MIDDLE);
      }
      if (supportsRemove())
        mb.addAction(removeAction, MenuBuilder.PRIORITY_MIDDLE);
    }
    
    if (supportsEnableToggle()) {
      mb.addAction(enableAction, MenuBuilder.PRIORITY_HIGH);
      mb.addAction(disableAction, MenuBuilder.PRIORITY_HIGH);
      mb.appendSeparator(MenuBuilder.PRIORITY_HIGH);
    }
  }

  protected boolean hasToolBar() { return true; }
  protected boolean supportsAdd() { return true; }
  public boolean isActionEnabled() { return true; }
  protected boolean supportsRemove() { return true; }
  protected boolean supportsEdit() { return false; }
  protected boolean supportsMove() { return true; }

  protected void installMouseListener() {
    // All three events use the same handler because the event that carries the popup trigger
    // differs by platform.
    getContent().addMouseListener(new MouseAdapter() {
        public @Override void mousePressed(final MouseEvent e) { handleMouse(e); }
        public @Override void mouseReleased(final MouseEvent e) { handleMouse(e); }
        public @Override void mouseClicked(final MouseEvent e) { handleMouse(e); }
      });
  }

  public Component getWindow() { return owner; }
  public void setOwner(final Component owner) { this.owner = owner; }

  protected boolean confirmDelete(final boolean plural) {
    if (!isConfirmDelete())
      return true;
    // Returns true only when the user picks YES. With localized titles, plural maps to count 1 and
    // singular to 0 for the alert text; otherwise the English text from getDeleteMessage() is
    // shown.
    return Application2.getInstance().askChoice(this,
              //noinspection ConstantConditions
              SwingMessages.getMessage("confirm.delete.alert"),
              Application2.getInstance().useLocalizedTitles()
              ? getDeleteAlertText(plural ? 1 : 0)
              : getDeleteMessage(plural),
              YesNo.YES,
              YesNo.NO,
              3) == YesNo.YES;
  }

  @NotNull
  protected String getDeleteMessage(final boolean plural) {
    return "Really delete the selected " + itemNoun(plural) + '?';
  }

  protected @NotNull @Nls String getDeleteAlertText(final int count) {
    return SwingMessages.getMessage("delete.selected.items.alert", Integer.valueOf(count));
  }

  protected boolean isConfirmDelete() { return true; }

  protected void handleMouse(final MouseEvent e) {
    // A panel with remove but no add shows no menu while removeAction is disabled.
    if (!supportsAdd() && supportsRemove() && !removeAction.isEnabled())
      return;
    
    if (!e.isPopupTrigger())
      return;
    
    final Point p = e.getPoint();
    if (!hitTest(p))
      return;
      
    final int x = e.getX();
    final int y = e.getY();
    // The menu is built on first use and then reused, so later changes in what addMenuEntries()
    // would add are not picked up; an empty menu is never shown.
    if (popupMenu == null) {
      popupMenu = new ContextMenu();
      final MenuBuilder mb = new MenuBuilder();
      addMenuEntries(mb);
      mb.populatePopupMenu(popupMenu);
    }
    if (popupMenu.getComponentCount() == 0)
      return;
  
    // Subclass hook that runs before each display of the cached menu.
    beforeShowMenu();
    popupMenu.show((Component)e.getSource(), x, y);
  }

  protected void beforeShowMenu() {}

  /**
   * True only for a non-empty array in which each index is one more than the previous one. For
   * example, {2,3,4} gives true and {2,4} gives false, and a single index counts as contiguous.
   */
  protected boolean isContiguous(final int[] idx) {
    if (idx.length == 0)
      return false;
    
    int lastVal = -1;
    for (int i : idx) {
      if (lastVal != -1 && i != lastVal + 1)
        return false;
      lastVal = i;
    }
    return true;
  }

  public void addItem() {
    if (!canAct())
      return;
    
    // When a key menu is used, adding goes through that popup, so onAdd() is not called here.
    if (!useKeyMenu())
      onAdd();
  }

  public void edit() {
    if (!canAct())
      return;
    
    onEdit();
    updateEnabled();
  }

  public void remove() {
    if (!canAct())
      return;
    
    onRemove();
    updateEnabled();
  }

  public void moveUp() {
    // supportsMove() is checked again here because the move actions always exist, even when no
    // binding or button was made for them.
    if (!supportsMove() || !canAct())
      return;
    
    onMoveUp();
    updateEnabled();
  }

  public void moveDown() {
    if (!supportsMove() || !canAct())
      return;
    
    onMoveDown();
    updateEnabled();
  }

  public void setEnabledState(final boolean enable) {
    modified();
    updateEnabled();
  }
}
