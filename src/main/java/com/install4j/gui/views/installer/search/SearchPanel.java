/*
 * Base for live-search dialogs over the top-level beans of a BeanTreePanel. Every edit of the
 * pattern field calls runSearch. runSearch walks the beans on a SwingWorker thread with a visitor
 * from the subclass that fills a SearchResults. done() then refreshes the result tree, the button
 * and the count label. Only one search runs at a time: edits made meanwhile set a pending flag
 * that starts one more search when the current one ends, and a pattern equal to the last one is
 * skipped. getFilteredResults returns the chosen path.
 */
package com.install4j.gui.views.installer.search;

import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.tree.BeanTreeWalker;
import com.install4j.gui.views.tree.BeanVisitor;
import com.welneria.internal.gui.tree.TreeItem;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;
import com.install4j.gui.views.installer.beanedit.PropertyRow;

import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SearchPanel extends OptionDialog {
    /**
     * Component name given to the pattern field, so it can be found by name.
     */
    public static final String PATTERN_FIELD_NAME = "patternTextField";

    private UndoableTextField patternField;
    private SearchResultTree resultTree;
    /**
     * Trimmed pattern of the last search that started. Setting it to null forces the next
     * runSearch to proceed.
     */
    private String lastPattern;
    /**
     * Stays null until the first search finishes.
     */
    private SearchResults currentResults;
    private BeanTreePanel beanContext;
    /**
     * Both flags are read and written only in runSearch and in done(), which SwingWorker runs on
     * the event dispatch thread.
     */
    private boolean searching;
    private boolean pendingSearch;

    public SearchPanel(BeanTreePanel beanContext, Window window) {
        super(window);
        this.beanContext = beanContext;
        init();
    }

    protected BeanTreePanel createListView() {
        return this.beanContext;
    }

    @NotNull
    protected abstract BeanVisitor createVisitor(String pattern, SearchResults results);


    @Override
    protected int getAddDescription() {
        return -400;
    }

    @Override
    protected int getBaseHeight() {
        return -1;
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        patternField = new UndoableTextField();
        patternField.setName(PATTERN_FIELD_NAME);
        resultTree = new SearchResultTree(IdVisibilityProvider.ALWAYS_SHOW_IDS, null);
    }

    @Override
    protected void layoutComponents2() {
        super.layoutComponents2();
        updateResultCount();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // A selection change switches the button text between "Show Selected" and "Show First".
        resultTree.getTree().addTreeSelectionListener(e -> updateResultCount());
        patternField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                runSearch();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                runSearch();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                runSearch();
            }
        });
        // These keys act only when there are results. Enter calls initDialog. Down selects the
        // first row when nothing is selected, then moves focus into the tree.
        patternField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int keyCode = e.getKeyCode();
                if (!resultTree.isEmpty()) {
                    if (keyCode == KeyEvent.VK_ENTER) {
                        initDialog();
                    } else if (keyCode == KeyEvent.VK_DOWN) {
                        if (!resultTree.hasSelection()) {
                            resultTree.selectFirstRow();
                        }
                        resultTree.getTree().requestFocus();
                    }
                }
            }
        });
    }

    /**
     * The button comes from getSelectedItems and is enabled only when at least one result node
     * exists.
     */
    private void updateResultCount() {
        int nodeCount = resultTree.getNodeCount();
        JButton okButton = getSelectedItems();
        okButton.setEnabled(nodeCount > 0);
        okButton.setText(buildButtonText());
        resultTree.setLabelText(buildResultText(nodeCount));
    }

    private String buildResultText(int nodeCount) {
        if (nodeCount == 0) {
            return "No match";
        }
        // Three untruncated matches give "{3:b} matches", a capped list gives "{100+:b} matches",
        // and one match gives "{1:b} match".
        return "{" + nodeCount + (currentResults != null && currentResults.isTruncated() ? "+" : "") + ":b} " + (nodeCount == 1 ? "match" : "matches");
    }

    private String buildButtonText() {
        if (resultTree.hasSelection()) {
            return "Show Selected";
        } else if (resultTree.getNodeCount() > 1) {
            return "Show First";
        } else {
            return "Show";
        }
    }

    /**
     * Clearing lastPattern makes the same text search again, for example when the dialog is shown
     * again.
     */
    protected void reset() {
        lastPattern = null;
        runSearch();
    }

    protected void runSearch() {
        // The pattern is stripped, so "  abc " and "abc" count as the same pattern.
        final String pattern = patternField.getText().strip();
        if (Objects.equals(lastPattern, pattern)) {
            return;
        }
        if (searching) {
            // a search is already running; it is repeated once that one is done
            pendingSearch = true;
            return;
        }
        // The pattern is recorded at the start. Suppose "ab" is being searched, the user types
        // "abc" and then deletes back to "ab" while it runs. The pending rerun sees "ab" again and
        // stops at the equality check, leaving the "ab" results in place.
        lastPattern = pattern;
        searching = true;
        SwingWorker<SearchResults, SearchResults> worker = new SwingWorker<>() {

            private SearchResults search() throws Exception {
                SearchResults results = new SearchResults();
                // A blank pattern returns empty results without walking the beans, which clears
                // the tree.
                if (!pattern.isBlank()) {
                    BeanTreeWalker.visitAll(getBeans(), createVisitor(pattern, results));
                }
                return results;
            }

            @Override
            protected void done() {
                try {
                    SearchResults results = get();
                    // When SearchResults.equals reports no change, the tree is not reset, so it
                    // stays as it is, including its selection.
                    if (!Objects.equals(currentResults, results)) {
                        resultTree.setItems(results.getMatches());
                        currentResults = results;
                        updateResultCount();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    searching = false;
                    // The rerun reads the field's current text, not the text that was there when
                    // the pending flag was set.
                    if (pendingSearch) {
                        pendingSearch = false;
                        runSearch();
                    }
                }
            }

            @Override
            protected SearchResults doInBackground() throws Exception {
                return search();
            }
        };
        worker.execute();
    }

    private List<BeanConfig> getBeans() {
        // Casts the context's child rows to PropertyRow and maps each row to its bean config. The
        // walk starts from these top-level beans.
        return ((List<PropertyRow>) beanContext.getChildRows()).stream().map(PropertyRow::getProperty).collect(Collectors.toList());
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            patternField.requestFocusInWindow();
            reset();
        }
        super.setVisible(visible);
    }

    @Override
    protected JComponent getAddActionName() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        wrapWithToolBar(panel);
        panel.add(resultTree, "newline, w 100, pushy, grow, gaptop unrel");
        return panel;
    }

    /**
     * Subclasses may add components around the pattern field, as IdSearchPanel does with its
     * label.
     */
    protected void wrapWithToolBar(JPanel toolbarPanel) {
        toolbarPanel.add(patternField, "growx, w 250");
    }

    @Nullable
    public List<TreeItem> getFilteredResults() {
        final List<SearchMatch> matches = currentResults.getMatches();
        ArrayList<TreeItem> selectedItems = resultTree.getSelectedItems();
        if (selectedItems != null) {
            return selectedItems;
        } else if (matches.size() > 0) {
            final List<TreeItem> firstPaths = new ArrayList<>(matches.get(0).getPaths());
            Collections.reverse(firstPaths);
            return firstPaths;
        } else {
            return null;
        }
    }
}
