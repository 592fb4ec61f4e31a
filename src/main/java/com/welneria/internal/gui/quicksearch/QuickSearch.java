/*
 * Drives a type-to-search popup over a Swing component. The first printable key typed into the
 * component activates it, places a QuickSearchBar in the root pane's popup layer just above or
 * below the component, and collects the typed characters in a buffer. Each change to the buffer,
 * and each option change through refresh, builds a CellContext from the text and the bar's
 * match-case and camel-humps flags. That context goes to the QuickSearchTarget together with a
 * SearchCommand, and the boolean result colours the text. Between startBlink and stopSearch a 300
 * ms timer blinks the label, and stopSearch, not performSearch, records whether there was a match.
 */
package com.welneria.internal.gui.quicksearch;

import com.welneria.internal.gui.LookAndFeelRefresher;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jetbrains.annotations.Nullable;

/**
 * Registered only with the blink timer; actionPerformed ignores every other source.
 */
public class QuickSearch implements ActionListener {

    private SearchNavigator navigator;
    private FocusHandler focusHandler;
    private QuickSearchBar searchBar;
    private QuickSearchTarget host;

    /**
     * Gates almost every operation: while false, navigation, backspace, refresh and option keys do
     * nothing.
     */
    private boolean active = false;
    private JRootPane rootPane;
    private JComponent component;
    /**
     * Holds the search term; cleared at the start of each search, not at its end.
     */
    private StringBuffer text;
    /**
     * Result of the last completed search; findNext and findPrevious only run while it is true.
     */
    private boolean hasMatch;
    /**
     * True between startBlink and stopSearch; while set, performSearch leaves hasMatch and the
     * text colour untouched.
     */
    private boolean searching = false;
    private Timer blinkTimer;
    private boolean cursorVisible;
    /**
     * Read by the bar when it grows, so it can move up and keep its bottom edge fixed.
     */
    private boolean showAbove;

    public QuickSearch(QuickSearchTarget host) {
        this.host = host;
        navigator = new SearchNavigator(this);
        focusHandler = new FocusHandler(this);
        searchBar = new QuickSearchBar(this);
        LookAndFeelRefresher.registerComponent(searchBar);
        text = new StringBuffer();
        // Ticks every 300 ms with this object as listener; it runs only between startBlink and
        // stopSearch.
        blinkTimer = new Timer(300, this);
    }

    @Override
    public synchronized void actionPerformed(ActionEvent e) {
        // Each tick while searching flips the label between the error and default colours, giving
        // a blink with a 600 ms period.
        if(e.getSource() == blinkTimer) {
            if(searching) {
                cursorVisible = !cursorVisible;
                searchBar.setLabelForeground(cursorVisible);
            }
        }
    }

    public SearchNavigator getNavigator() {
        return navigator;
    }

    @Nullable
    public CellContext getSearchResult() {
        // A fresh snapshot on every call; null while inactive, which makes performSearch do
        // nothing.
        return active ? new CellContext(text.toString(), searchBar.isMatchCase(), searchBar.isCamelHumps()) : null;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Ignored unless a search is active; from here until stopSearch the search outcome is left to
     * stopSearch.
     */
    public synchronized void startBlink() {
        if(!active) {
            return;
        }
        searching = true;
        blinkTimer.start();
    }

    /**
     * Records the final outcome and colours the text. It also resets the label to the default
     * colour, so a blink stopped mid-cycle does not leave it red.
     */
    public synchronized void stopSearch(boolean found) {
        if(!active) {
            return;
        }
        hasMatch = found;
        searchBar.setInputForeground(hasMatch);
        searching = false;
        blinkTimer.stop();
        searchBar.setLabelForeground(false);
    }

    /**
     * While inactive, whitespace and strokes bound to an enabled action elsewhere pass through
     * untouched. Any other typed character starts a search and becomes its first character. While
     * active, the event is consumed so the component does not also act on it.
     */
    public void onKeyTyped(KeyEvent e) {
        char keyChar = e.getKeyChar();
        boolean isWhitespace = Character.isWhitespace(keyChar);
        if(!active) {
            if(isWhitespace || isQuickSearchKey(e)) {
                return;
            }
            beginSearchFromKey(e);
        }
        else {
            e.consume();
        }
        // Leading whitespace is dropped: a space typed into an empty buffer adds nothing and
        // triggers no search.
        if(isWhitespace && text.length() == 0) {
            return;
        }
        text.append(keyChar);
        performSearch(SearchCommand.QUICKSEARCH_NORMAL);
    }

    /**
     * Used for pasted text. It has no active check: the text is appended, but no search runs while
     * inactive, and the next beginSearch clears it.
     */
    public void appendText(String str) {
        text.append(str);
        performSearch(SearchCommand.QUICKSEARCH_NORMAL);
    }

    /**
     * Does nothing on an empty buffer; otherwise, for example, "ab" becomes "a" and a normal
     * search runs again on the shorter term.
     */
    private void removeLastChar() {
        if(!active || text.length() == 0) {
            return;
        }
        text.setLength(text.length() - 1);
        performSearch(SearchCommand.QUICKSEARCH_NORMAL);
    }

    /**
     * After a failed term, next and previous stay inert until a later search matches again.
     */
    private void findNext() {
        if(!active) {
            return;
        }
        if(hasMatch) {
            performSearch(SearchCommand.QUICKSEARCH_NEXT);
        }
    }

    private void findPrevious() {
        if(!active) {
            return;
        }
        if(hasMatch) {
            performSearch(SearchCommand.QUICKSEARCH_PREVIOUS);
        }
    }

    /**
     * Marks the current term as unmatched without searching again.
     */
    public void resetOptions() {
        hasMatch = false;
        searchBar.setInputForeground(false);
    }

    public void refresh() {
        if(!active) {
            return;
        }
        performSearch(SearchCommand.QUICKSEARCH_NORMAL);
    }

    /**
     * The event source must be a JComponent because of the cast below.
     */
    public synchronized void beginSearchFromKey(KeyEvent e) {
        if(active) {
            return;
        }
        beginSearch((JComponent)e.getSource());
    }

    /**
     * The component must have a JRootPane ancestor, since both the placement and the bar's parent
     * come from it.
     */
    public synchronized void beginSearch(JComponent comp) {
        active = true;
        if(!comp.hasFocus()) {
            comp.requestFocus();
        }
        searchBar.setSearchText("");
        searchBar.resolveThemeEnabled();
        searchBar.setInputForeground(false);
        hasMatch = false;
        searchBar.setLabelForeground(false);
        cursorVisible = false;

        text.setLength(0);

        component = comp;

        // Sums offsets from the component up to the root pane. At a JViewport the running total is
        // reset, so scrolling inside the viewport is ignored. For example, a tree at y -400 in a
        // viewport at y 20 inside a scroll pane at y 50 gives y 70.
        rootPane = (JRootPane)SwingUtilities.getAncestorOfClass(JRootPane.class, component);
        Point loc = new Point();
        Component node = component;
        while(node != rootPane) {
            if(node instanceof JViewport) {
                loc.y = 0;
                loc.x = 0;
            }
            loc.x += node.getX();
            loc.y += node.getY();

            node = node.getParent();
        }

        // With a 24 px bar, barHeight is 26; at y 70 the bar fits above at y 44. At y 20 it does
        // not fit, so it is placed below the enclosing scroll pane, or the component, plus the
        // gap.
        int gap = 2;
        int barHeight = searchBar.getHeight() + gap;
        showAbove = loc.y - barHeight > 0;
        if(showAbove) {
            loc.y -= barHeight;
        }
        else {
            JScrollPane pane = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, component);
            int compHeight = pane != null ? pane.getHeight() : component.getHeight();
            loc.y += compHeight + gap;
        }
        // The popup layer keeps the bar above the content. The focus listener is attached only for
        // the duration of the search and is removed in endSearch.
        rootPane.getLayeredPane().add(searchBar, JLayeredPane.POPUP_LAYER);
        searchBar.setLocation(loc);
        component.addFocusListener(focusHandler);

        // The host is told last, after the bar is in place and the state is reset.
        host.activateSearch();
    }

    public boolean isShowAbove() {
        return showAbove;
    }

    public void selectCurrent() {
        if(canSelect()) {
            host.selectHighlighted();
        }
    }

    public boolean canSelect() {
        return host.isSelectHighlightedSupported();
    }

    /**
     * Does nothing if no search is active. The bar's bounds are taken before removal so that the
     * area it covered can be repainted afterwards.
     */
    public void endSearch() {
        if(!active) {
            return;
        }
        active = false;
        searching = false;
        host.deactivateSearch();

        component.removeFocusListener(focusHandler);
        Rectangle bounds = searchBar.getBounds();

        JLayeredPane lp = rootPane.getLayeredPane();
        lp.remove(searchBar);
        lp.repaint(bounds);
    }

    private void setOptionsExpanded(boolean expanded) {
        if(!active) {
            return;
        }
        searchBar.setOptionsSelected(expanded);
    }

    /**
     * Mirrors the term into the bar before asking the host. While a blink cycle runs, the returned
     * flag is ignored and stopSearch supplies the outcome.
     */
    private synchronized void performSearch(SearchCommand command) {
        CellContext result = getSearchResult();
        if(result != null) {
            searchBar.setSearchText(result.getSearchText());
            boolean found = host.search(result, command);
            if(!searching) {
                hasMatch = found;
                searchBar.setInputForeground(hasMatch);
            }
        }
    }

    /**
     * The bar's own shortcuts take precedence. The method returns true for every key it claims,
     * even when that key did nothing because no search is active. It returns false only for an
     * unlisted stroke bound elsewhere, and that stroke first ends the search.
     */
    public boolean handleKeyPress(KeyEvent e) {
        if(searchBar.handleKey(e)) {
            return true;
        }

        switch(e.getKeyCode()) {
            // Alt+F3 starts a search, Shift+F3 goes back and plain F3 goes forward.
            case KeyEvent.VK_F3:
                if(e.isAltDown()) {
                    beginSearchFromKey(e);
                }
                else {
                    if(e.isShiftDown()) {
                        findPrevious();
                    }
                    else {
                        findNext();
                    }
                }
                break;
            case KeyEvent.VK_DOWN:
                findNext();
                break;
            case KeyEvent.VK_UP:
                findPrevious();
                break;
            case KeyEvent.VK_PAGE_DOWN:
                setOptionsExpanded(true);
                break;
            case KeyEvent.VK_PAGE_UP:
                setOptionsExpanded(false);
                break;
            case KeyEvent.VK_ESCAPE:
                endSearch();
                break;
            case KeyEvent.VK_BACK_SPACE:
                removeLastChar();
                break;
            default:
                if(isQuickSearchKey(e)) {
                    endSearch();
                    return false;
                }
        }
        return true;
    }

    /**
     * Returns true if the stroke would fire an enabled action. It checks, in order: the event
     * source's focused map, the host component's focused map, ancestor and window maps up the
     * hierarchy, and then the menu bar of the enclosing root pane container.
     */
    public boolean isQuickSearchKey(KeyEvent e) {
        KeyStroke ks = KeyStroke.getKeyStrokeForEvent(e);
        JComponent focusedComp = host.getQuickSearchComponent();
        if(e.getSource() instanceof JComponent && hasBinding((JComponent)e.getSource(), ks, JComponent.WHEN_FOCUSED)) {
            return true;
        }
        if(hasBinding(focusedComp, ks, JComponent.WHEN_FOCUSED)) {
            return true;
        }
        if(hasAncestorBinding(focusedComp, ks)) {
            return true;
        }
        else {
            RootPaneContainer rpc = (RootPaneContainer)SwingUtilities.getAncestorOfClass(RootPaneContainer.class, focusedComp);
            if(rpc != null) {
                JMenuBar mb = rpc.getRootPane().getJMenuBar();
                if(hasMenuBinding(mb, ks)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks from the component up to, but not including, its window, checking the ancestor and
     * in-window maps at each level.
     */
    private boolean hasAncestorBinding(JComponent comp, KeyStroke ks) {
        Container parent = comp;
        while(parent != null && !(parent instanceof Window)) {
            if(parent instanceof JComponent) {
                if(hasBinding((JComponent)parent, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                        || hasBinding((JComponent)parent, ks, JComponent.WHEN_IN_FOCUSED_WINDOW)) {
                    return true;
                }
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * A binding counts only if the stroke maps to a key in the given input map and the action it
     * names is enabled.
     */
    private boolean hasBinding(JComponent comp, KeyStroke ks, int type) {
        if(isIgnoredStroke(ks)) {
            return false;
        }

        InputMap inputMap = comp.getInputMap(type);
        ActionMap actionMap = comp.getActionMap();
        Object key = inputMap.get(ks);
        if(key != null) {
            Action action = actionMap.get(key);
            if(action.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    private boolean isIgnoredStroke(KeyStroke ks) {
        int keyCode = ks.getKeyCode();
        String keyText = KeyEvent.getKeyText(keyCode);
        // strokes that type text (single-character key text or a defined key char) and space
        // are not treated as bindings
        return !(keyText.length() != 1 && ks.getKeyChar() == KeyEvent.CHAR_UNDEFINED) || switch(keyCode) {
            case
                    KeyEvent.VK_SPACE -> true;
            default -> false; };
    }

    /**
     * Recursive walk over the menu bar and its submenus. A disabled element is skipped together
     * with its children, and so is an invisible one unless it is a popup menu, which is searched
     * even while hidden.
     */
    private boolean hasMenuBinding(MenuElement me, KeyStroke ks) {
        if(me == null) {
            return false;
        }
        JComponent comp = (JComponent)me.getComponent();
        if( ! comp.isVisible() && !(comp instanceof JPopupMenu) || !comp.isEnabled()) {
            return false;
        }

        if(hasBinding(comp, ks, JComponent.WHEN_IN_FOCUSED_WINDOW)) {
            return true;
        }

        for(MenuElement sub : me.getSubElements()) {
            if(hasMenuBinding(sub, ks)) {
                return true;
            }
        }
        return false;
    }
}
