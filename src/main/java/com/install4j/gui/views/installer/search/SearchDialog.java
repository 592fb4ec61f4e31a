/*
 * Search panel for the installer bean tree that matches the entered text against element names,
 * comments and property values. createVisitor builds matchers from the text, the chosen match mode
 * and the case setting, then returns a BeanVisitor. The visitor tests each visited bean and
 * property against the selected scopes and records a SearchMatch whose entries start with the
 * matched item, followed by the tree path. Changing the mode, the case box or the scope selection
 * calls reset. Once the results report truncation, visiting adds nothing more.
 */
package com.install4j.gui.views.installer.search;

import com.welneria.internal.gui.SelectionComboPanel;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.WrappedComponent;
import com.welneria.internal.util.FilterOptions;
import com.welneria.internal.util.TextFilterUtil;
import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.views.tree.BeanVisitor;
import com.install4j.gui.views.tree.CommentItem;
import com.install4j.gui.views.tree.PropertyItem;
import com.welneria.internal.gui.tree.TreeItem;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;
import com.install4j.gui.views.installer.formcomponent.ViewDescriptor;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SearchDialog extends SearchPanel {
    /**
     * Each scope overrides only the hooks it needs; the defaults match nothing and add no display
     * entries. So NAME and COMMENT never match in visitProperty, and PROPERTY never matches in
     * findBeanScope.
     */
    enum SearchScope {
        NAME("Element names") {
            @Override
            public boolean matches(BeanConfig<?> bc, Matcher[] matchers) {
                // A bean matches if either its display name or the non-blank string from
                // getName(false) is accepted by the matchers. Blank strings are skipped without
                // calling the matchers.
                return matchesName(bc, matchers) || matchesDescription(bc, matchers);
            }

           private boolean matchesName(BeanConfig<?> bc, Matcher[] matchers) {
                return TextFilterUtil.matchesAny(bc.getDisplayName(), matchers);
            }

            private boolean matchesDescription(BeanConfig<?> bc, Matcher[] matchers) {
                String description = bc.getName(false);
                return !description.isBlank() && TextFilterUtil.matchesAny(description, matchers);
            }
        },
        COMMENT("Comments") {
            @Override
            public boolean matches(BeanConfig<?> bc, Matcher[] matchers) {
                String comment = bc.getComment();
                return !comment.isBlank() && TextFilterUtil.matchesAny(comment, matchers);
            }

            @Override
            public void addDisplayEntries(BeanConfig<?> bc, ArrayList<TreeItem> searchKey) {
                // Puts the comment at the head of the result's display entries, before the tree
                // path.
                searchKey.add(new CommentItem(bc.getComment()));
            }
        },
        PROPERTY("Properties") {
            @Override
            public boolean matchesProperty(PropertyDescriptor propDesc, BeanConfig<?> bc, Matcher[] matchers) {
                // A property whose value string is null never matches.
                String propertyValueString = bc.getPropertyValueString(propDesc);
                return propertyValueString != null && TextFilterUtil.matchesAny(propertyValueString, matchers);
            }
        };

        private String label;

        SearchScope(String label) {
            this.label = label;
        }

        public boolean matches(BeanConfig<?> beanConfig, Matcher[] matchers) {
            return false;
        }

        public boolean matchesProperty(PropertyDescriptor pd, BeanConfig<?> bc, Matcher[] matchers) {
            return false;
        }

        public void addDisplayEntries(BeanConfig<?> bc, ArrayList<TreeItem> searchKey) {

        }

        public String toString() {
            return label;
        }
    }

    /**
     * Match mode selector; onAdd sets it to CONTAINS.
     */
    private WrappedComponent<FilterOptions.MatchMode> matchMode;
    private JCheckBox caseSensitiveBox;

    private SearchScopeList scopeList;

    public SearchDialog(BeanTreePanel beanTreePanel, Window owner) {
        super(beanTreePanel, owner);
    }

    @Override
    protected @Nls String getDialogTitle() {
        return "Search Names, Comments And Properties";
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        // The components are created in onAdd, so addListeners and wrapWithToolBar, which use
        // them, must run after it.
        matchMode = new WrappedComponent<>(FilterOptions.MatchMode.values());
        matchMode.setSelectedValue(FilterOptions.MatchMode.CONTAINS);
        caseSensitiveBox = new JCheckBox(SwingMessages.getMessage("case.sensitive.checkbox"), true);
        scopeList = new SearchScopeList();
        // All three scopes start selected.
        scopeList.setSelectedItems(Arrays.asList(SearchScope.values()));
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Changing the mode or case sensitivity calls reset, just as applying a scope selection
        // does through onSelectionApplied.
        ActionListener l = e -> reset();
        matchMode.addActionListener(l);
        caseSensitiveBox.addActionListener(l);
    }

    @Override
    protected void wrapWithToolBar(JPanel panel) {
        // The constraint strings put the match mode, the base toolbar and the case box on one row,
        // and "Search in:" with the scope list on a new row.
        panel.add(matchMode, "split");
        super.wrapWithToolBar(panel);
        panel.add(caseSensitiveBox);
        panel.add(new JLabel("Search in:"), "newline, split");
        panel.add(scopeList, "wmin 200");
    }

    @Override
    protected @NotNull BeanVisitor createVisitor(String text, SearchResults searchResults) {
        FilterOptions filterOptions = new FilterOptions().setMode(matchMode.getSelectedValue()).setCaseSensitive(caseSensitiveBox.isSelected());
        // Matchers and the scope list are captured once per createVisitor call, so later option
        // changes take effect only on the next search.
        Matcher[] matchers = TextFilterUtil.buildMatchers(text, filterOptions, false, true, false);
        List<SearchScope> scopes = scopeList.getSelectedItems();

        return new BeanVisitor() {
            @Override
            public void visitBean(BeanConfig<?> bc, Deque<TreeItem> searchKey) {
                // Once the results report truncation, further beans add nothing.
                if (searchResults.isTruncated()) {
                    return;
                }
                // Only the first selected scope that matches is used, so a bean matching both name
                // and comment yields one result. With scopes [NAME, COMMENT], NAME wins and no
                // comment entry is added.
                SearchScope scope = findBeanScope(bc, scopes);
                if (scope != null) {
                    ArrayList<TreeItem> displayEntries = new ArrayList<>();
                    scope.addDisplayEntries(bc, displayEntries);
                    displayEntries.addAll(searchKey);
                    searchResults.addMatch(new SearchMatch(displayEntries));
                }

                // When PROPERTY is selected, the bean's replaceable strings also go through the
                // replacer below. It adds one property result for each value the matchers accept,
                // whether or not the bean matched above.
                if (scopes.contains(SearchScope.PROPERTY)) {
                    bc.applyStringReplacements(new BeanConfig.StringReplacer() {
                        @Override
                        public boolean replace(String propertyName, String displayName, String value) {
                            boolean matches = TextFilterUtil.matchesAny(value, matchers);
                            if (matches) {
                                addPropertyResult(propertyName, displayName, value, searchKey);
                            }
                            return matches;
                        }

                        @Override
                        public ViewDescriptor getSource() {
                            return createListView().getViewType();
                        }
                    });
                }
            }

            @Override
            public void visitProperty(PropertyDescriptor pd, BeanConfig<?> bc, Deque<TreeItem> searchKey) {
                if (searchResults.isTruncated()) {
                    return;
                }
                // Only PROPERTY overrides matchesProperty, so a result is added here only when
                // that scope is selected and the value matches.
                SearchScope scope = findPropertyScope(pd, bc, scopes);
                if (scope != null) {
                    String propertyValueString = bc.getPropertyValueString(pd);
                    if (propertyValueString != null) {
                        addPropertyResult(pd.getName(), pd.getDisplayName(), propertyValueString, searchKey);
                    }
                }
            }

            private @Nullable SearchScope findBeanScope(BeanConfig<?> bc, List<SearchScope> scopes) {
                for (SearchScope scope : scopes) {
                    if (scope.matches(bc, matchers)) {
                        return scope;
                    }
                }
                return null;
            }

            // Result entries start with a PropertyItem for the property, followed by the tree path
            // from searchKey.
            final void addPropertyResult(String propertyName, String displayName, @NotNull String value, Deque<TreeItem> searchKey) {
                ArrayList<TreeItem> displayEntries = new ArrayList<>();
                displayEntries.add(new PropertyItem(propertyName, displayName, value));
                displayEntries.addAll(searchKey);
                searchResults.addMatch(new SearchMatch(displayEntries));
            }

            private SearchScope findPropertyScope(PropertyDescriptor pd, BeanConfig<?> bc, List<SearchScope> scopes) {
                for (SearchScope scope : scopes) {
                    if (scope.matchesProperty(pd, bc, matchers)) {
                        return scope;
                    }
                }
                return null;
            }
        };
    }

    /**
     * Multi-select combo of scopes. Its text shows the selected labels joined by commas, e.g.
     * "Element names, Comments", or "(none selected)" when nothing is selected.
     */
    public class SearchScopeList extends SelectionComboPanel {
        public SearchScopeList() {
            init(Arrays.asList(SearchScope.values()));
        }

        @Override
        protected String formatSelection(List list) {
            if (list.isEmpty()) {
                return "(none selected)";
            } else {
                return (String) list.stream().map(o -> toScope(o).toString()).collect(Collectors.joining(", "));
            }
        }

        protected SearchScope toScope(Object item) {
            return (SearchScope) item;
        }

        @Override
        protected Object toItem(Object scope) {
            return toScope(scope);
        }

        @Override
        protected void onSelectionApplied() {
            // invokeLater defers reset until the current event has finished.
            EventQueue.invokeLater(SearchDialog.this::reset);
        }
    }
}
