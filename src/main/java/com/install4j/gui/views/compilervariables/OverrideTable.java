/*
 * Table of per-media-file overrides for the variable currently shown on a CompilerVariablesPage;
 * edits are reported to the change listener of that page's controller.
 */
package com.install4j.gui.views.compilervariables;

import com.install4j.config.variable.Variable;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.editors.VariableTableEditor;

import java.util.List;
import java.util.stream.Collectors;

public class OverrideTable extends VariableTableEditor<MediaFileOverride> {
    private CompilerVariablesPage page;
    private ProjectFrame frame;

    public OverrideTable(CompilerVariablesPage page, ProjectFrame frame) {
        super(page, frame, page.getController().getChangeListener());
        this.page = page;
        this.frame = frame;

        // The constructor runs initialize() itself, after page and frame are assigned, while
        // shouldInitialize returns false.
        initialize();
    }

    @Override
    protected boolean shouldInitialize() {
        return false;
    }

    @Override
    public void hasOverriddenValue() {
        Variable variable = page.getValue();
        // Rebuilds every row from scratch, one MediaFileOverride per bundles-section item bound to
        // the page's current variable; an empty section gives an empty table.
        List<MediaFileOverride> rows = frame.initWindow().getBundlesSection().getItems().stream().map(mediaFileBase -> new MediaFileOverride(mediaFileBase, variable, this)).collect(Collectors.toList());
        setRows(rows);
    }

    @Override
    protected String nameColumnTip() {
        return "Media file";
    }

    @Override
    protected String valueColumnTip() {
        return "Variable value";
    }
}
