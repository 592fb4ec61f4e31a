/*
 * Lets the user pick one variable name bound in an ApplicationConfig. A quick-search list of names
 * sits above a split-pane tree that shows every binding of the selected name. analyze runs a
 * BindingAnalyzer on a SwingWorker thread while an "Analyzing ..." overlay covers the list, then
 * fills the list from done() on the event thread. Call setPredefined and setOnlyUnbound before
 * analyze, since the worker reads those fields when it runs. getSelectedBinding turns the selected
 * name into a SimpleVariable typed with the type all its bindings share.
 */
package com.install4j.gui.views.installervariables.binding;

import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.quicksearch.QuickSearchCellRenderer;
import com.welneria.internal.gui.quicksearch.QuickSearchList;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.variable.SimpleVariable;
import com.install4j.config.variable.TypedVariable;
import com.install4j.config.variable.ValueVariable;
import com.install4j.config.variable.ValueVariableTable;
import com.install4j.config.variable.VariableKind;
import com.install4j.gui.views.editors.IdVisibilityProvider;
import com.install4j.gui.views.tree.SelectionConsumer;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.InfiniteProgressPanel;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import net.miginfocom.swing.MigLayout;

public class BoundVariableChooser extends JPanel {
    /**
     * Grey used for all the bracketed detail text in list cells.
     */
    private static final Color infoColor;
    private IdVisibilityProvider context;
    private SelectionConsumer bindingsSource;
    /**
     * May be null; then no selection or double-click callbacks are registered.
     */
    private BoundVariableListener listener;
    private QuickSearchList<String> listModel;
    private DefaultOverlayable overlay;
    private ThemedScrollPane scrollPane;
    private InfiniteProgressPanel progressPanel;
    private JPanel analyzingPanel;
    private BindingsPanel bindingsPanel;
    /**
     * Null while no analysis has completed; getCommonType needs it to be set.
     */
    private BindingAnalyzer analysis;
    /**
     * The config last passed to analyze. The cell renderer adds detail text only while it is
     * non-null, and reads its variable table when predefined is null.
     */
    private ApplicationConfig binding;
    /**
     * Passed to each new BindingAnalyzer; false by default, so predefined names are listed too.
     */
    private boolean onlyUnbound = false;
    /**
     * When null, both the analyzer and the cell renderer fall back to the config's own variable
     * table.
     */
    private ValueVariableTable predefined;

    public BoundVariableChooser(IdVisibilityProvider context, SelectionConsumer bindingsSource, BoundVariableListener listener) {
        this.context = context;
        this.bindingsSource = bindingsSource;
        this.listener = listener;
        this.createComponents();
        this.layoutComponents();
        this.addListeners();
    }

    public void setOnlyUnbound(boolean onlyUnbound) {
        this.onlyUnbound = onlyUnbound;
    }

    private void createComponents() {
        this.listModel = new QuickSearchList<>(new DefaultListModel());
        this.listModel.setCellRenderer(new BindingCellRenderer());
        this.scrollPane = new ThemedScrollPane(this.listModel);
        this.analyzingPanel = new JPanel(new BorderLayout(5, 0));
        this.analyzingPanel.setOpaque(false);
        this.progressPanel = new InfiniteProgressPanel();
        this.analyzingPanel.add(this.progressPanel, "West");
        this.analyzingPanel.add(new JLabel("Analyzing ..."), "Center");
        int height = this.analyzingPanel.getPreferredSize().height;
        // Makes the progress panel square, with sides equal to the analyzing panel's preferred
        // height.
        this.progressPanel.setPreferredSize(new Dimension(height, height));
        // The overlay puts analyzingPanel over the scrolled list; it is visible only while an
        // analysis runs.
        this.overlay = new DefaultOverlayable(this.scrollPane, this.analyzingPanel);
        this.bindingsPanel = new BindingsPanel(this.context, this.bindingsSource);
        this.bindingsPanel.setPreferredSize(new Dimension(100, 160));
    }

    private void layoutComponents() {
        this.setLayout(new MigLayout("insets 0", "[grow]", "[grow]"));
        JideSplitPane pane = new JideSplitPane(0);
        pane.add(this.overlay, "vary");
        pane.add(this.bindingsPanel, "flexible");
        this.add(pane, "grow");
    }

    private void addListeners() {
        // Always registered, so the bindings tree follows the selection even when there is no
        // listener.
        this.listModel.addListSelectionListener((event) -> {
            this.updateBindingsPanel();
        });
        if (this.listener != null) {
            this.listModel.addListSelectionListener((event) -> {
                this.listener.onSelectionChanged();
            });
            this.listModel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent mouseEvent) {
                    int selectedIndex = BoundVariableChooser.this.listModel.getSelectedIndex();
                    // Only exactly two clicks count, and only inside the selected cell: a
                    // double-click below the last row misses that cell's bounds, so onActivate is
                    // not called.
                    if (mouseEvent.getClickCount() == 2 && selectedIndex >= 0) {
                        Rectangle cellBounds = BoundVariableChooser.this.listModel.getCellBounds(selectedIndex, selectedIndex);
                        if (cellBounds.contains(mouseEvent.getPoint())) {
                            BoundVariableChooser.this.listener.onActivate();
                        }
                    }

                }
            });
        }

    }

    private void updateBindingsPanel() {
        String selectedValue = (String) this.listModel.getSelectedValue();
        // Passes null items when no analysis has finished or nothing is selected;
        // BindingsTreeModel adds no nodes for null.
        this.bindingsPanel.setItems(this.analysis == null || selectedValue == null ? null : this.analysis.getBindings(selectedValue));
    }

    public void analyze(ApplicationConfig binding) {
        this.binding = binding;
        // A null config only clears the binding field; the list and the previous analysis stay as
        // they are.
        if (binding != null) {
            this.analysis = null;
            // Old results are cleared first, so the list shows nothing stale while the worker
            // runs.
            this.getListModel().removeAllElements();
            this.progressPanel.start();
            this.overlay.setOverlayVisible(true);
            (new SwingWorker<BindingAnalyzer, Object>() {
                protected BindingAnalyzer runAnalysis() throws Exception {
                    // Reads predefined and onlyUnbound from the fields when the worker runs, not
                    // when analyze was called.
                    BindingAnalyzer analyzer = new BindingAnalyzer(binding, BoundVariableChooser.this.predefined, BoundVariableChooser.this.onlyUnbound);
                    analyzer.analyze();
                    return analyzer;
                }

                @Override
                protected void done() {
                    // The overlay and spinner are stopped before get(), so they go away even when
                    // the analysis failed.
                    BoundVariableChooser.this.overlay.setOverlayVisible(false);
                    BoundVariableChooser.this.progressPanel.stop();

                    try {
                        // get() rethrows any failure from runAnalysis; it is printed here and the
                        // list stays empty.
                        BoundVariableChooser.this.analysis = get();
                        DefaultListModel<String> model = new DefaultListModel<>();

                        for (String s : BoundVariableChooser.this.analysis.getNames()) {
                            model.addElement(s);
                        }

                        // A fresh model replaces the old one; it is also a DefaultListModel, which
                        // getListModel relies on.
                        BoundVariableChooser.this.listModel.setModel(model);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }

                @Override
                protected BindingAnalyzer doInBackground() throws Exception {
                    return runAnalysis();
                }
            }).execute();
        }
    }

    /**
     * The cast holds because every model set on the list in this class is a DefaultListModel.
     */
    private DefaultListModel getListModel() {
        return (DefaultListModel) this.listModel.getModel();
    }

    public void refreshDetails() {
        this.bindingsPanel.refreshNodes();
    }

    public boolean hasSelection() {
        return this.listModel.getSelectedValue() != null;
    }

    public TypedVariable getSelectedBinding() {
        String selectedValue = (String) this.listModel.getSelectedValue();
        // Null without a selection; otherwise a SimpleVariable of that name whose Java class is
        // the common type, which is null when the bindings disagree.
        return selectedValue == null ? null : (new SimpleVariable(selectedValue)).setJavaClass(this.getCommonType(selectedValue));
    }

    /**
     * Returns the type shared by all bindings of the name, or null when they differ. Example:
     * types String, String give String, while String, Integer give null at the second binding.
     * Needs a finished analysis that contains the name.
     */
    private Class getCommonType(String selectedName) {
        Class result = null;

        for (BindingAnalyzer.Binding binding : this.analysis.getBindings(selectedName)) {
            if (result != null && result != binding.getType()) {
                result = null;
                break;
            }

            if (result == null) {
                result = binding.getType();
            }
        }

        return result;
    }

    public void setPredefined(ValueVariableTable predefined) {
        this.predefined = predefined;
    }

    /**
     * Resets the config, predefined table, analysis, list and bindings tree; onlyUnbound is kept.
     */
    public void clear() {
        this.binding = null;
        this.predefined = null;
        this.analysis = null;
        this.getListModel().removeAllElements();
        this.bindingsPanel.resetTree();
    }

    static {
        infoColor = UiDefaults.placeholderColor;
    }

    private class BindingCellRenderer extends QuickSearchCellRenderer {
        @Override
        protected void customizeStyledLabel(JList jList, Object value, int i, boolean selected, boolean focused) {
            // Without a config, the cell keeps the default quick-search rendering.
            if (BoundVariableChooser.this.binding != null) {
                this.clearStyleRanges();
                StyledLabelBuilder builder = new StyledLabelBuilder();
                String name = (String) value;
                builder.add(name);
                this.appendBindingInfo(builder, name);
                builder.configure(this);
                this.setIcon(VariableKind.INSTALLER_RUNTIME.getIcon());
            }
        }

        /**
         * Example: a name "count" whose two bindings are Integer, predefined with value class
         * Integer, reads "count [type java.lang.Integer, predefined with same type]". "predefined
         * " is added with style 1, Font.BOLD.
         */
        private void appendBindingInfo(StyledLabelBuilder builder, String name) {
            builder.add(" [", BoundVariableChooser.infoColor);
            Class commonType = BoundVariableChooser.this.getCommonType(name);
            if (commonType == null) {
                builder.add("multiple types in bindings", BoundVariableChooser.infoColor);
            } else {
                builder.add("type ", BoundVariableChooser.infoColor);
                builder.add(commonType.getCanonicalName(), BoundVariableChooser.infoColor);
            }

            ValueVariable predefined = (ValueVariable) this.refreshHighlight().findVariable(name);
            if (predefined != null) {
                builder.add(", ", BoundVariableChooser.infoColor);
                builder.add("predefined ", 1, BoundVariableChooser.infoColor);
                Class valueClass = predefined.getValueClass().getValueClass();
                // A predefined variable whose value type maps to no class shows "without value".
                if (valueClass == null) {
                    builder.add("without value", BoundVariableChooser.infoColor);
                } else if (valueClass == commonType) {
                    builder.add("with same type", BoundVariableChooser.infoColor);
                } else {
                    builder.add("with type ", BoundVariableChooser.infoColor);
                    builder.add(valueClass.getCanonicalName(), BoundVariableChooser.infoColor);
                }
            }

            builder.add("]", BoundVariableChooser.infoColor);
        }

        /**
         * Uses the same fallback as BindingAnalyzer.getPredefined: the given table, else the
         * config's own. The config is non-null here because customizeStyledLabel checks it first.
         */
        private ValueVariableTable refreshHighlight() {
            if (BoundVariableChooser.this.predefined != null) {
                return BoundVariableChooser.this.predefined;
            } else {
                return BoundVariableChooser.this.binding.getVariableTable();
            }
        }
    }
}
