/*
 * Drives an interactive view of items arranged in levels (ItemGroups), where the subclass supplies
 * the GroupView through createView. Mouse events on the view component are hit-tested into Hit
 * values (an item plus its level index), which feed the hover popup, the context-menu actions and
 * double-click drill-down. Drilling down pushes the current root and groups onto a State stack and
 * installs narrowed groups; goBack and goHome pop or empty that stack, and updateRootActions keeps
 * the previous and reset actions in step with its size. The shared hover, context-menu and search
 * hits decide how each item is colored, and changes to them reach the view through select,
 * scrollTo and redraw. init must have run before any other method, because it creates the view,
 * popup, actions and quick search.
 */
package com.welneria.internal.gui.flame;

import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.ColorIcon;
import com.welneria.internal.gui.ContextMenu;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.builder.MenuBuilder;
import com.welneria.internal.gui.flame.actions.AddColorizationAction;
import com.welneria.internal.gui.flame.actions.ColorizeGraphAction;
import com.welneria.internal.gui.flame.actions.EditColorizationAction;
import com.welneria.internal.gui.flame.actions.PreviousRootAction;
import com.welneria.internal.gui.flame.actions.RemoveColorizationAction;
import com.welneria.internal.gui.flame.actions.ResetRootAction;
import com.welneria.internal.gui.flame.actions.SetAsRootAction;
import com.welneria.internal.gui.quicksearch.CellContext;
import com.welneria.internal.gui.quicksearch.HighlightedLabel;
import com.welneria.internal.gui.quicksearch.QuickSearch;
import com.welneria.internal.gui.quicksearch.QuickSearchListener;
import com.welneria.internal.gui.quicksearch.QuickSearchTarget;
import com.welneria.internal.gui.quicksearch.SearchCommand;
import com.install4j.runtime.beans.LightOrDarkColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GroupBrowser<F extends Item> implements QuickSearchListener, QuickSearchTarget
{
	/**
	 * Background that colorFor returns for the current quick-search match; the constructor is
	 * given two color variants.
	 */
	private static final Color SEARCH_MATCH_COLOR = new LightOrDarkColor(new Color(41, 160, 87), new Color(56, 216, 120));
	/**
	 * rampColors with 2 steps returns exactly its start and end colors, so this palette has two
	 * entries.
	 */
	private static final List<Color> PALETTE = rampColors(2, new LightOrDarkColor(new Color(255, 169, 0), new Color(255, 131, 0)), new LightOrDarkColor(new Color(255, 151, 0), new Color(255, 111, 0)));
	
	/**
	 * Each entry comes from UiStyles.interpolateColor at fraction i / (steps - 1). With steps = 3
	 * the fractions are 0, 0.5 and 1.0, so the first entry is start and the last is end.
	 */
	public static List<Color> rampColors(int steps, Color start, Color end)
	{
		List<Color> colors = new ArrayList<>();
		for (int i = 0; i < steps; i++)
		{
			colors.add(UiStyles.interpolateColor(start, end, 1.0 / (steps - 1) * i));
		}
		return colors;
	}
	
	/**
	 * Takes index modulo the list size, so with two colors index 5 gives colors.get(1). An empty
	 * list throws ArithmeticException from the modulo.
	 */
	public static Color colorAt(int index, List<Color> colors)
	{
		return colors.get(index % colors.size());
	}
	
	public static Color paletteColor(int index)
	{
		return colorAt(index, PALETTE);
	}
	
	public static ColorIcon createDefaultIcon()
	{
		return createIcon(PALETTE);
	}
	
	/**
	 * The icon's gradient stops are the given colors in list order.
	 */
	public static ColorIcon createIcon(List<Color> colors)
	{
		ColorIcon icon = new ColorIcon(null);
		icon.setGradientColors(colors.toArray(new Color[0]));
		return icon;
	}
	
	/**
	 * Comes from createView inside initActions and stays null until init has run.
	 */
	private GroupView<F> view;
	/**
	 * Back stack of earlier roots: each drill-down pushes one State, goBack pops one, and goHome
	 * and setGroups empty it.
	 */
	private Stack<State<F>> history = new Stack<>();
	/**
	 * The item the current groups are narrowed to; null at the top level.
	 */
	private F root;
	private List<ItemGroup<F>> groups;
	private QuickSearch quickSearch;
	/**
	 * Item found by the current quick search, or null when no match is shown; colors and
	 * refreshHit depend on it.
	 */
	private Hit<F> searchHit;
	private ColorNameDialog nameDialog;
	private List<Colorization> colorizations = new ArrayList<>();
	private ColorizationsDialog colorizationsDialog;
	private SelectablePopup<F> popup;
	private JPopupMenu contextMenu;
	/**
	 * Hit under the mouse pointer, kept by setHover and setHoverHit and cleared when the context
	 * menu closes or the search is cleared.
	 */
	private Hit<F> hover;
	/**
	 * Hit the open context menu was built for. While it is set, showItemPopup does nothing and
	 * hovering does not brighten labels.
	 */
	private Hit<F> popupHit;
	
	private SetAsRootAction<F> setAsRoot;
	private PreviousRootAction previousRoot;
	private ResetRootAction resetRoot;
	private AddColorizationAction<F> addColorization;
	private EditColorizationAction<F> editColorization;
	private RemoveColorizationAction<F> removeColorization;
	private ColorizeGraphAction colorizeGraph;
	
	protected GroupBrowser()
	{
		this(true);
	}

	/**
	 * Passing false skips init, so a subclass can call init() itself later; until then the view,
	 * actions and quick search are null.
	 */
	protected GroupBrowser(boolean init)
	{
		if (init)
			init();
	}
	
	protected void init()
	{
		// initListeners registers on the view's component, so the view must already exist from
		// initActions.
		initActions();
		initListeners();
	}

	@Override
	public JComponent getQuickSearchComponent()
	{
		return getComponent();
	}
	
	public JComponent getComponent()
	{
		return view.getComponent();
	}
	
	protected abstract GroupView<F> createView();
	
	protected F getRoot()
	{
		return root;
	}
	
	public GroupView getView()
	{
		return view;
	}

	public List<ItemGroup<F>> getGroups()
	{
		return groups;
	}

	public Hit<F> getSearchHit()
	{
		return searchHit;
	}
	
	protected void initActions()
	{
		setAsRoot = new SetAsRootAction<>(this);
		previousRoot = new PreviousRootAction(this);
		resetRoot = new ResetRootAction(this);
		addColorization = new AddColorizationAction<>(this);
		editColorization = new EditColorizationAction<>(this);
		removeColorization = new RemoveColorizationAction<>(this);
		colorizeGraph = new ColorizeGraphAction(this);
		view = createView();
		popup = createPopup();
		// QuickSearch takes this browser as its target, and its key navigator goes onto the view
		// component, so the view is created first.
		quickSearch = new QuickSearch(this);
		view.getComponent().addKeyListener(quickSearch.getNavigator());
	}

	protected void initListeners()
	{
		// Press, release and click all go to handleMouse because Swing reports isPopupTrigger on
		// press on some platforms and on release on others. Only a click can also select.
		view.getComponent().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				handleMouse(e);
			}
			@Override
			public void mouseReleased(MouseEvent e)
			{
				handleMouse(e);
			}
			@Override
			public void mouseClicked(MouseEvent e)
			{
				handleMouse(e);
				handleClick(e);
			}
		});
	}

	public ColorizeGraphAction getColorizeGraphAction()
	{
		return colorizeGraph;
	}

	public ResetRootAction getResetRootAction()
	{
		return resetRoot;
	}

	public PreviousRootAction getPreviousRootAction()
	{
		return previousRoot;
	}

	void handleClick(MouseEvent e)
	{
		// Left button only, and only at the exact count from getSelectClickCount; with the default
		// 2, a third click in the same sequence does not select again.
		if (e.getButton() == MouseEvent.BUTTON1 &&
				e.getClickCount() == getSelectClickCount())
		{
			// The hover popup is hidden before the root changes under it.
			hidePopup();
			selectAt(e.getPoint());
		}
	}
	
	protected int getSelectClickCount()
	{
		return 2;
	}

	protected void selectAt(@NotNull Point point)
	{
		// Points that hit no item give null and are ignored.
		Hit<F> result = hitAt(point);
		if (result != null)
		{
			drillDown(result);
		}
	}

	public List<Colorization> getColorizations()
	{
		return colorizations;
	}

	void handleMouse(MouseEvent e)
	{
		showContextMenu(e, this::hitAt);
	}
	
	/**
	 * hitTester lets callers hit-test against something other than the view, while handleMouse
	 * passes hitAt. Nothing happens unless the event is a popup trigger over a hit.
	 */
	void showContextMenu(MouseEvent e, HitTester<F> hitTester)
	{
		if (!e.isPopupTrigger())
			return;
		Hit<F> hit = hitTester.findHit(e.getPoint());
		if (hit == null)
			return;
		ensureContextMenu();
		MenuBuilder menuBuilder = new MenuBuilder();
		populateContextMenu(menuBuilder, hit);
		// The menu is shown only when populateContextMenu added at least one entry, so popupHit
		// stays unset for an empty menu.
		if (menuBuilder.getEntries().length > 0)
		{
			if (isPopupShown())
			{
				hidePopup();
			}
			// Set before the menu shows so that colorFor and labelColor paint the target item and
			// no hover popup appears until the menu closes.
			popupHit = hit;
			// One menu instance is reused, so its old entries are removed before it is refilled.
			contextMenu.removeAll();
			menuBuilder.fillMenu(contextMenu);
			contextMenu.show((Component) e.getSource(), e.getX(), e.getY());
			refreshHit(hit);
		}
	}

	public boolean isPopupShown()
	{
		return popup.isPopupVisible();
	}

	/**
	 * Creates the shared context menu on first use and ties its closing to onContextMenuClosed.
	 */
	private void ensureContextMenu()
	{
		if (contextMenu == null)
		{
			contextMenu = new ContextMenu();
			contextMenu.addPopupMenuListener(new PopupMenuListener()
			{
				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e)
				{
				}
				
				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
				{
					// This fires whether the menu is cancelled or an entry is chosen, so the
					// target is released either way.
					onContextMenuClosed();
				}
				
				@Override
				public void popupMenuCanceled(PopupMenuEvent e)
				{
				}
			});
		}
	}
	
	/**
	 * Clears the menu target and the hover, then refreshes the item that was targeted so it loses
	 * its highlight.
	 */
	protected void onContextMenuClosed()
	{
		Hit<F> lastHit = popupHit;
		popupHit = null;
		hover = null;
		refreshHit(lastHit);
	}
	
	/**
	 * When a search hit exists and its group contains the item, the view selects the hit again;
	 * otherwise the view scrolls to the hit's bounds if it has any. A null hit does nothing.
	 */
	private void refreshHit(@Nullable Hit<F> hit)
	{
		if (hit == null)
			return;
		F item = hit.item;
		// Membership is checked in the group at the search hit's index, not at the given hit's
		// index.
		if (searchHit != null && groupAt(searchHit.index).getItems().contains(item))
		{
			view.select(hit);
		}
		else
		{
			Rectangle bounds = view.getBounds(hit);
			if (bounds != null)
			{
				view.scrollTo(bounds);
			}
		}
	}

	protected boolean isLeafSelectable()
	{
		return false;
	}

	/**
	 * The action objects are shared between menus, so each contextual action receives the hit
	 * before it is added.
	 */
	protected void populateContextMenu(@NotNull MenuBuilder menuBuilder, @NotNull Hit<F> hit)
	{
		setAsRoot.setHit(hit);
		if (canSetAsRoot(hit))
		{
			menuBuilder.addAction(setAsRoot, MenuBuilder.PRIORITY_MIDDLE);
		}
		if (previousRoot.isAvailable())
		{
			menuBuilder.addAction(previousRoot, MenuBuilder.PRIORITY_MIDDLE);
		}
		if (resetRoot.isAvailable())
		{
			menuBuilder.addAction(resetRoot, MenuBuilder.PRIORITY_MIDDLE);
		}
		if (showColorizationActions())
		{
			menuBuilder.appendSeparator(MenuBuilder.PRIORITY_MIDDLE);
			addColorization.setHit(hit);
			menuBuilder.addAction(addColorization, MenuBuilder.PRIORITY_LOW);
			// Edit and remove appear only when some colorization already matches the item's label.
			if (hit.item.findColorization(colorizations) != null)
			{
				removeColorization.setHit(hit);
				menuBuilder.addAction(removeColorization, MenuBuilder.PRIORITY_LOW);
				editColorization.setHit(hit);
				menuBuilder.addAction(editColorization, MenuBuilder.PRIORITY_LOW);
				menuBuilder.appendSeparator(MenuBuilder.PRIORITY_LOW);
			}
			// The manage entry reuses colorizeGraph with a different caption.
			menuBuilder.addAction(colorizeGraph, MenuBuilder.PRIORITY_LOW).setText(SwingMessages.getMessage("manage.colorizations.action"));
		}
	}
	
	/**
	 * A hit qualifies when it is below level 0, or at level 0 with more than one item in
	 * groups.get(0). It must not be at the last level unless isLeafSelectable is true, and it
	 * needs items inside it at the next level. With 3 groups and the default false, levels 0 and 1
	 * pass the range check and level 2 does not.
	 */
	protected boolean canSetAsRoot(@NotNull Hit<F> hit)
	{
		int index = hit.index;
		return ((index > 0 || (index == 0 && groups.get(0).getItems().size() > 1)) && index < groups.size() - (isLeafSelectable() ? 0 : 1) && !childItems(hit).isEmpty());
	}
	
	/**
	 * A null hit means the top level: the first group's items, unless shouldSkipFirstGroup is
	 * true. A hit at the last level has no next group and gives an empty list; any other hit gives
	 * the next group narrowed to the items inside it.
	 */
	@NotNull
	protected List<F> childItems(Hit<F> hit)
	{
		int count = getGroups().size();
		if (hit != null)
		{
			int index = hit.index;
			F item = hit.item;
			if (index == (count - 1))
			{
				return Collections.emptyList();
			}
			else
			{
				return groupAt(index + 1).itemsWithin(item).getItems();
			}
		}
		else if (count > 0 && !shouldSkipFirstGroup())
		{
			return groupAt(0).getItems();
		}
		else
		{
			return Collections.emptyList();
		}
	}

	protected boolean shouldSkipFirstGroup()
	{
		return false;
	}

	protected boolean showColorizationActions()
	{
		return true;
	}

	/**
	 * New groups start a fresh navigation, so history and root are dropped first.
	 */
	public void setGroups(@NotNull List<ItemGroup<F>> groups)
	{
		history.clear();
		root = null;
		applyGroups(groups);
	}

	/**
	 * Leaves history untouched; setGroups and applyState both use this. It drops the hover, resets
	 * the view and re-evaluates the root actions.
	 */
	protected void applyGroups(@NotNull List<ItemGroup<F>> groups)
	{
		this.groups = groups;
		hover = null;
		view.reset();
		updateRootActions();
	}
	
	/**
	 * While the item is the context-menu target, this returns a darker version of its colorization
	 * or base color. For the search match it returns the search color, otherwise null.
	 */
	@Nullable
	public Color colorFor(F item)
	{
		if (isPopupTarget(item))
		{
			return item.colorFrom(colorizations).darker();
		}
		else if (isSearchMatch(item))
		{
			return SEARCH_MATCH_COLOR;
		}
		return null;
	}
	
	/**
	 * White text goes on backgrounds that UiStyles counts as darker than 0.25, dark gray text on
	 * all others.
	 */
	public Color foregroundFor(Color background)
	{
		if (isDarkBackground(background))
		{
			return Color.WHITE;
		}
		else
		{
			return Color.DARK_GRAY;
		}
	}

	private boolean isDarkBackground(Color color)
	{
		return UiStyles.isDarkerThan(color, 0.25);
	}
	
	/**
	 * A search match takes precedence. Otherwise the item's colorization or base color is used,
	 * brightened for the context-menu target or the hovered item.
	 */
	public Color labelColor(@NotNull F item)
	{
		if (isSearchMatch(item))
		{
			return HighlightedLabel.highlightBackground;
		}
		else
		{
			Color color = item.colorFrom(colorizations);
			// hover only brightens while no context menu is open
			if (isPopupTarget(item) || (popupHit == null && isHovered(item)))
			{
				color = UiStyles.brightenColorSafely(color);
			}
			return color;
		}
	}

	/**
	 * Never true while view.isOpen() returns true.
	 */
	private boolean isPopupTarget(@NotNull F item)
	{
		return !view.isOpen() && popupHit != null && item == popupHit.item;
	}

	private boolean isSearchMatch(@NotNull F item)
	{
		return searchHit != null && item == searchHit.item;
	}
	
	protected boolean isHovered(@NotNull F item)
	{
		// Hover is ignored while the view reports isOpen or quick search is active.
		return !view.isOpen() && !quickSearch.isActive() && hover != null && item == hover.item;
	}
	
	/**
	 * When isReversed is true, index 0 is the last group, so with 4 groups index 1 reads
	 * groups.get(2).
	 */
	protected ItemGroup<F> groupAt(int index)
	{
		if (isReversed())
		{
			return groups.get(groups.size() - 1 - index);
		}
		else
			return groups.get(index);
	}
	
	protected boolean isReversed()
	{
		return false;
	}
	
	protected SelectablePopup<F> createPopup()
	{
		return new SelectablePopup<>(this);
	}
	
	/**
	 * Hover tracking is skipped while quick search is active or a subclass suppresses it.
	 */
	protected void updateHover(@Nullable Point point)
	{
		if (!quickSearch.isActive() && !isHoverSuppressed())
		{
			setHover(point);
		}
	}

	/**
	 * Both the previous and the new hover are refreshed, so the old item drops its highlight and
	 * the new one gains it. A hit shows the item popup at the point, and no hit hides it.
	 */
	protected void setHover(@Nullable Point point)
	{
		Hit<F> hit = point != null ? hitAt(point) : null;
		Hit<F> old = hover;
		hover = hit;
		refreshHit(old);
		refreshHit(hover);
		if (hit != null)
			showItemPopup(hit.item, point);
		else
			hidePopup();
	}
	
	protected Hit<F> getHover()
	{
		return hover;
	}

	protected boolean isHoverSuppressed()
	{
		return false;
	}

	/**
	 * No hover popup appears while a context menu target is set; otherwise the popup gets the
	 * current search result for highlighting.
	 */
	public void showItemPopup(@NotNull F item, Point point)
	{
		if (popupHit != null)
			return;
		showPopup(item, point, quickSearch.getSearchResult());
	}

	protected void showPopup(@NotNull F item, Point point, CellContext cellContext)
	{
		popup.showNode(item, cellContext);
		Point screenLoc = view.getComponent().getLocationOnScreen();
		// point is relative to the view component, so adding the component's screen location gives
		// screen coordinates. getLocationOnScreen throws if the component is not showing.
		popup.showAt(point.x + screenLoc.x, point.y + screenLoc.y);
	}

	@Nullable
	private Hit<F> hitAt(@NotNull Point point)
	{
		return view.hitTest(point);
	}

	public void hidePopup()
	{
		popup.hidePopup();
	}

	/**
	 * Only hits that pass canSetAsRoot drill down; a null from childGroups leaves the state as it
	 * is.
	 */
	public void drillDown(@NotNull Hit<F> result)
	{
		if (canSetAsRoot(result))
		{
			List<ItemGroup<F>> targetGroups = childGroups(result);
			if (targetGroups != null)
			{
				enterGroups(result.item, targetGroups, result.item);
			}
		}
	}
	
	protected Stack<State<F>> getHistory()
	{
		return history;
	}
	
	/**
	 * The pushed state records target as its selection, which goBack later passes to
	 * onRootChanged. The new state has no selection and is applied with focus.
	 */
	protected void enterGroups(F newFlame, @NotNull List<ItemGroup<F>> newGroups, F target)
	{
		history.push(createState(root, groups, target));
		applyState(createState(newFlame, newGroups, null), true);
	}

	@NotNull
	protected State<F> createState(F item, List<ItemGroup<F>> groups, F selection)
	{
		return new State<>(item, groups, selection);
	}
	
	/**
	 * Subclass hook; the default narrows the current groups to the hit.
	 */
	@Nullable
	protected List<ItemGroup<F>> childGroups(@NotNull Hit<F> result)
	{
		return computeChildGroups(result);
	}
	
	/**
	 * One saved state enables going back. Reset needs two, since with one entry going back already
	 * reaches the start.
	 */
	protected void updateRootActions()
	{
		int size = history.size();
		previousRoot.setAvailable(size > 0);
		resetRoot.setAvailable(size > 1);
	}

	// keeps the groups from the hit's level on, restricted to items inside the hit
	@NotNull
	private List<ItemGroup<F>> computeChildGroups(Hit<F> hit)
	{
		// The start of the kept range is counted from the end of the list: with 5 groups and
		// hit.index 1 it starts at 3 and keeps groups 3 and 4. Each kept group is narrowed with
		// itemsWithin, and groups left empty are dropped.
		return groups.subList(
				groups.size() - 1 - hit.index,
				groups.size())
		.stream()
		.map(g -> g.itemsWithin(hit.item))
		.filter(g -> !g.getItems().isEmpty())
		.collect(Collectors.toList());
	}
	
	/**
	 * Restores the latest saved state without focus, then calls onRootChanged with the item that
	 * was drilled into. An empty history does nothing.
	 */
	public void goBack()
	{
		if (!history.isEmpty())
		{
			State<F> state = history.pop();
			applyState(state, false);
			onRootChanged(state.selected);
		}
	}

	@Nullable
	protected State<F> peekState()
	{
		return !history.isEmpty() ? history.peek() : null;
	}

	protected void onRootChanged(F newRoot)
	{
		refreshView();
	}
	
	/**
	 * Restores the oldest saved state, the one pushed by the first drill-down, and discards the
	 * rest. Stack.firstElement throws NoSuchElementException on an empty history, so callers need
	 * at least one entry.
	 */
	public void goHome()
	{
		State<F> state = history.firstElement();
		history.clear();
		applyState(state, true);
	}

	/**
	 * root and groups change together, and applyGroups already updates the root actions. With
	 * focus set, refreshView also redraws after view.refresh.
	 */
	protected void applyState(@NotNull State<F> state, boolean focus)
	{
		root = state.root;
		applyGroups(state.groups);
		updateRootActions();
		view.refresh();
		if (focus)
		{
			refreshView();
		}
	}
	
	@Override
	public void startSearch()
	{
		quickSearch.beginSearch(view.getComponent());
	}

	@Override
	public void activateSearch()
	{
	}

	/**
	 * A failed search drops the current match, the hover and the popup.
	 */
	@Override
	public boolean search(CellContext ctx, SearchCommand command)
	{
		boolean match = searchMatches(ctx, command);
		if (!match)
			clearSearch();
		return match;
	}

	private boolean searchMatches(CellContext ctx, SearchCommand command)
	{
		// Empty search text never matches, so search then clears the hit.
		if (ctx.getText().isEmpty())
		{
			return false;
		}
		// The search first continues from the current hit; for a normal search that had a hit, it
		// then retries from scratch and so wraps around. Next and previous always report a match,
		// so a failed step leaves the current hit in place.
		return searchFrom(searchHit, ctx, command) || (command == SearchCommand.QUICKSEARCH_NORMAL && searchHit != null && searchFrom(null, ctx, command)) || command != SearchCommand.QUICKSEARCH_NORMAL;
	}

	// walks the groups from the last hit (or the last group) until an item matches
	private boolean searchFrom(@Nullable Hit<F> last, CellContext ctx, SearchCommand command)
	{
		// Without a previous hit the walk starts at the last level index.
		int index = last == null ? (groups.size() - 1) : last.index;
		F previousFlame = last == null ? null : last.item;
		while (true)
		{
			ItemGroup<F> group = groupAt(index);
			// Only the first group searched continues after the previous item; later groups are
			// searched from their own start or end.
			F item = group.searchItem(ctx, command, previousFlame);
			if (item != null)
			{
				setSearchHit(new Hit<>(item, index));
				return true;
			}
			else
			{
				previousFlame = null;
				// Next moves to higher level indexes, while normal and previous move to lower
				// ones; the walk returns false past either end.
				if (command == SearchCommand.QUICKSEARCH_NEXT)
				{
					if (index < groups.size() - 1)
					{
						index++;
					}
					else
					{
						return false;
					}
				}
				else
				{
					if (index > 0)
					{
						index--;
					}
					else
					{
						return false;
					}
				}
			}
		}
	}

	/**
	 * searchHit already points to the new hit when view.select receives the old hit (possibly
	 * null) and then the new one, so color queries made during those calls see the new state.
	 */
	private void setSearchHit(@NotNull Hit<F> hit)
	{
		Hit<F> old = searchHit;
		searchHit = hit;
		view.select(old);
		view.select(hit);
		view.reveal(hit);
	}

	/**
	 * Sets the hover without showing or hiding the popup, and refreshes only the previous hover.
	 */
	public void setHoverHit(Hit<F> hover)
	{
		Hit<F> old = this.hover;
		this.hover = hover;
		refreshHit(old);
	}

	/**
	 * Refreshes an open hover popup with the latest search result.
	 */
	public void startSearchMatch()
	{
		if (isPopupShown() && hover != null)
		{
			popup.showNode(hover.item, quickSearch.getSearchResult());
		}
	}
	
	/**
	 * Acts only when a search hit exists. It clears both the search hit and the hover, passes each
	 * old value to view.select and hides the popup.
	 */
	private void clearSearch()
	{
		if (searchHit != null)
		{
			Hit<F> old = searchHit;
			searchHit = null;
			view.select(old);
			old = hover;
			hover = null;
			view.select(old);
			hidePopup();
		}
	}

	@Override
	public void deactivateSearch()
	{
		clearSearch();
	}

	/**
	 * The hit's label seeds the dialog. A created colorization goes to the front of the list, and
	 * findColorization returns the first match, so the new one wins over older ones.
	 */
	public void addColorization(@Nullable Hit<?> result)
	{
		String from = result != null ? result.item.getLabel() : "";
		Colorization colorization = getNameDialog().createColorization(from, defaultColorizationColor());
		if (colorization != null)
		{
			colorizations.add(0, colorization);
			refreshView();
		}
		else
		{
			// A null result from the dialog goes to this subclass hook.
			onColorizationCancelled();
		}
	}

	protected Color defaultColorizationColor()
	{
		return null;
	}

	protected void onColorizationCancelled()
	{
	}

	/**
	 * The replacement swaps in by identity at the same position, so its precedence in the list is
	 * kept.
	 */
	public void editColorizationFor(@NotNull Hit<?> result)
	{
		Colorization colorization = result.item.findColorization(colorizations);
		if (colorization != null)
		{
			Colorization newColor = getNameDialog().editColorization(colorization);
			if (newColor != null)
			{
				colorizations.replaceAll(c -> c == colorization ? newColor : c);
				refreshView();
			}
		}
	}

	/**
	 * Removes only the first colorization that matches the label; a later one that also matches
	 * will then color the item.
	 */
	public void removeColorizationFor(@NotNull Hit<F> result)
	{
		F item = result.item;
		Colorization colorization = item.findColorization(colorizations);
		if (colorization != null)
		{
			colorizations.remove(colorization);
			refreshView();
		}
	}
	
	/**
	 * Created once, owned by the window that is current at first use.
	 */
	private ColorNameDialog getNameDialog()
	{
		if (nameDialog == null)
		{
			nameDialog = new ColorNameDialog(BaseFrame.getCurrentWindow());
		}
		return nameDialog;
	}

	/**
	 * The dialog receives the live list. After setVisible returns, the list is replaced only if
	 * the dialog was not canceled and reports a modification.
	 */
	public void openColorizations()
	{
		if (colorizationsDialog == null)
		{
			colorizationsDialog = new ColorizationsDialog(BaseFrame.getCurrentWindow());
		}
		colorizationsDialog.setColorizations(colorizations);
		colorizationsDialog.setVisible(true);
		if (!colorizationsDialog.isCanceled() && colorizationsDialog.isModified())
		{
			colorizations = colorizationsDialog.getColorizations();
			refreshView();
		}
	}

	protected void refreshView()
	{
		view.redraw();
	}

	/**
	 * Calls reset on every item of every group, then redraws.
	 */
	public void resetAllGroups()
	{
		for (ItemGroup<F> group : groups)
		{
			group.resetAll();
		}
		refreshView();
	}

	/**
	 * Writes the group count, then each group's own record. An IOException is printed and not
	 * passed to the caller.
	 */
	public void saveTo(File file)
	{
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file)))
		{
			oos.writeInt(groups.size());
			for (ItemGroup<F> group : groups)
			{
				group.writeTo(oos);
			}
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
	}
	
	/**
	 * One navigation step: the root item, the groups shown for it, and the item passed to
	 * onRootChanged when returning to it.
	 */
	public static class State<F extends Item>
	{
		@Nullable
		public final F root;
		
		@NotNull
		public final List<ItemGroup<F>> groups;
		
		@Nullable
		public final F selected;

		public State(@Nullable F root, @NotNull List<ItemGroup<F>> groups, @Nullable F selected)
		{
			this.root = root;
			this.groups = groups;
			this.selected = selected;
		}
	}
	
	/**
	 * An item together with its level index, in the same numbering groupAt uses.
	 */
	public static class Hit<F extends Item>
	{
		@NotNull
		public final F item;
		
		public final int index;

		public Hit(@NotNull F item, int index)
		{
			this.item = item;
			this.index = index;
		}
	}

	/**
	 * Turns a point into a hit, or null; showContextMenu receives it as a parameter.
	 */
	protected interface HitTester<F extends Item>
	{
		@Nullable
		Hit<F> findHit(Point point);
	}
}
