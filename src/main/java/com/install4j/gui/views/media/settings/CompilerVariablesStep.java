/*
 * Wizard page that lets a media file give its own values to compiler variables. The
 * VariableTablePanel built in createButtons must exist before createContentPanel places it under
 * the linked description. afterLayout refills its rows, and onPrepareFinish stops any cell edit
 * still in progress before the wizard finishes. writeDetails reports the overrides as one
 * key/value row whose value is a settings table rendered into a string.
 */
package com.install4j.gui.views.media.settings;

import com.welneria.internal.gui.HtmlLabel;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.platforms.WizardContext2;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CompilerVariablesStep extends EditorPage {
    public static final String TITLE = "Compiler variables";
    private static final String CLASS_NAME = CompilerVariablesStep.class.getName();

    private VariableTablePanel variableTable;

    public CompilerVariablesStep(WizardContext2 c) {
        super(c, CLASS_NAME);
        initialize();
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        // Rebuilds the table rows from the project's compiler variables and the media file's
        // current values for them (see VariableTablePanel), so the table reflects the latest
        // definitions each time the page is laid out.
        variableTable.hasOverriddenValue();
    }

    @Override
    public void onPrepareFinish() {
        variableTable.stopEditing();
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    protected String getHeading() {
        return "Override compiler variables";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // The parent panel is passed both as the wizard context the rows read their config from
        // and as the modified listener; the frame fills the wizard-host slot.
        variableTable = new VariableTablePanel(getParentPanel(), getFrame(), getParentPanel());
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel p = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));

        HtmlLabel description = new HtmlLabel("<a href=\"install4j.concepts.variables\">Compiler variables</a> that have been defined on the \"General settings->Compiler variables\" step can be overridden for this media file.<p>Click on cells in the \"Variable value\" column to override variables.</p>");
        p.add(description.getComponent(), "growx, wrap para");
        p.add(variableTable, "grow, pushy");

        return p;
    }

    @Override
    public void writeDetails(PrintWriter out, AbstractInstallerConfig config) {
        ReportExporter.writeKeyValueRows(out,
                new String[][]{
                        {"Override compiler variables", buildOverridesText(config)}
                }
        );
    }

    /**
     * Renders the media file's variable table into an in-memory writer and returns the text, with
     * "no variables overridden" as the text for an empty table; the writer is flushed before the
     * buffer is read.
     */
    private String buildOverridesText(AbstractInstallerConfig config) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter out = new PrintWriter(stringWriter);

        ReportExporter.writeSettingsTable(out, config.getInstallerScripts().getVariables(), "no variables overridden");
        out.flush();
        return stringWriter.toString();
    }

}
