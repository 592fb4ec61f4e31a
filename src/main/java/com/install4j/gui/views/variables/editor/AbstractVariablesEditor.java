/*
 * Base panel for a variable's value tab, laying out subclass content above a fixed quick-help
 * section. buildUi sets a two-column MigLayout whose rows are the subclass's row spec plus two
 * more, then lets addContent fill the subclass rows. It finally adds a help title and an HTML text
 * whose placeholder and script syntax come from the owning view's VariableKind.
 */
package com.install4j.gui.views.variables.editor;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.TitleLabelPanel;
import com.welneria.internal.gui.UiStyles;
import com.install4j.config.variable.Variable;
import com.install4j.config.variable.VariableKind;
import com.install4j.config.variable.VariableSpec;
import com.install4j.gui.views.tree2.BasePanel;
import com.install4j.gui.views.variables.VariableInsertButton;

import net.miginfocom.swing.MigLayout;

public abstract class AbstractVariablesEditor<C extends Variable, T extends AbstractVariablesView> extends BasePanel<C, T> {

    protected AbstractVariablesEditor(VariablePropertySheet<C, T> controller) {
        super(controller);
    }

    protected abstract String getTitle();

    protected abstract String getDescriptionHint();

    protected abstract String getRowConstraints();

    protected abstract void addContent();

    public abstract void refreshValue();

    @Override
    protected void buildUi() {
        super.buildUi();
        // The two appended row specs hold the help title and the help text, so getRowConstraints
        // should cover only the rows that addContent fills.
        setLayout(new MigLayout("insets 0", "[][grow]", getRowConstraints() + "[][]"));

        addContent();

        add(new TitleLabelPanel("Quick Help"), "newline, spanx, growx");
        // The owning view is reached through the parent panel's controller tree, and the cast
        // assumes it is an AbstractVariablesView.
        VariableKind variableType = ((AbstractVariablesView) getParentPanel().getController().getTree()).getVariableType();
        // The sample name is used for both the placeholder example and the script example; the
        // spec with "..." shows the general placeholder form.
        VariableSpec example = new VariableSpec("myVariable", null);
        // " They can be used" follows getTitle directly, so the title should end as a full
        // sentence; getDescriptionHint is appended at the very end.
        add(new HtmlLabel(getTitle() + " They can be used" +
                "<table border=\"0\" style=\"padding-top:5px\" cellspacing=\"3\">" +
                "<tr><td>&bull;</td><td>in all <b>text fields</b> in install4j by surrounding the variable name with " +
                variableType.toPlaceholder(new VariableSpec("...", null)) + ", like " + variableType.toPlaceholder(example) + ".</td></tr>" +
                "<tr><td>&bull;</td><td>in <b>scripts</b> with the syntax " +
                variableType.toScriptExpression(example) + "</td></tr></table>" +
                "Use the variable selector buttons (" + UiStyles.iconHtml(VariableInsertButton.variableIcon) + ") where available to select available "
                + variableType.toString().toLowerCase() + ". " + getDescriptionHint()), "newline, growx, spanx");
    }

}
