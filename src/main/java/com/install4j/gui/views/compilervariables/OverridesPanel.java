/*
 * Content of the Overrides tab: an explanatory label above an OverrideTable that fills the
 * remaining height. The table is created in initState, before buildUi lays it out. refresh
 * rebuilds the rows for the page's current variable, while refresh2 only ends a cell edit in
 * progress. getParentPanel is narrowed to the owning CompilerVariablesPage.
 */
package com.install4j.gui.views.compilervariables;

import com.welneria.internal.gui.HtmlLabel;
import com.install4j.config.variable.Variable;
import com.install4j.gui.views.tree2.AbstractTabPanel;
import com.install4j.gui.views.tree2.BasePanel;

import net.miginfocom.swing.MigLayout;

public class OverridesPanel extends BasePanel<Variable, CompilerVariablesView> {
    public static final String OVERRIDES_TITLE = "Overrides";

    private OverrideTable table;

    public OverridesPanel(CompilerVariablesPage parentPanel) {
        super(parentPanel);
    }

    protected CompilerVariablesPage getPage() {
        return (CompilerVariablesPage) super.getParentPanel();
    }

    @Override
    protected void initState() {
        super.initState();
        table = new OverrideTable(getPage(), getParentFrame());
    }

    @Override
    protected void buildUi() {
        super.buildUi();
        setLayout(new MigLayout("insets 0, wrap", "[grow]"));

        add(new HtmlLabel("Compiler variables can be overridden for each media file, either on this tab or on the \"Customize project defaults->Compiler variables\" step of the media wizard.<p>Click on cells in the \"Variable value\" column to override variables.</p>"), "growx, wrap para");
        add(table, "grow, pushy");
    }

    @Override
    public void refresh() {
        table.hasOverriddenValue();
    }

    public void refresh2() {
        // The page calls this on every tab change and tab rebuild, so an open cell editor is
        // closed before rows are replaced.
        table.stopEditing();
    }

    @Override
    protected AbstractTabPanel getParentPanel() {
        return getPage();
    }
}
