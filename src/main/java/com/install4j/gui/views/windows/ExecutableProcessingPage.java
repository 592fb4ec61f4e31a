/*
 * Page that configures a command run on each generated executable. afterLayout loads the run flag,
 * the command and the fail-on-error flag from the parent config, and onPrepareFinish stores them
 * back with the command trimmed. canProceed requires a non-blank command only while running is
 * enabled. The command field and the fail checkbox are enabled only while the run checkbox is
 * selected; the page listens to that checkbox itself and routes its events to updateEnabledState.
 * writeDetails reports the saved settings for a given config.
 */
package com.install4j.gui.views.windows;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.filechooser.HtmlUtil;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.WizardContext2;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ExecutableProcessingPage extends SettingEditor {
    public static final String TITLE = "Executable processing";
    public static final String RUN_CHECKBOX_NAME = "runPostProcessorCheckBox";
    public static final String POST_PROCESSOR_FIELD_NAME = "postProcessorTextField";
    public static final String FAIL_CHECKBOX_NAME = "failOnPostProcessorErrorCheckBox";

    /**
     * Passed to the superclass as the page key, and used by canProceed to navigate back to this
     * page.
     */
    private static final String CONFIG_CLASS_NAME = ExecutableProcessingPage.class.getName();
    private JCheckBox runCheckBox;
    private JTextField postProcessorField;
    private JCheckBox failOnErrorCheckBox;
    /**
     * Only changes the heading; true leaves the installer out of it.
     */
    private boolean launchersOnly;

    public ExecutableProcessingPage(WizardContext2 model, boolean launchersOnly) {
        super(model, CONFIG_CLASS_NAME);
        this.launchersOnly = launchersOnly;
        // launchersOnly is set before initialize() runs, and getHeading reads it.
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Only events from the run checkbox are handled here, by recomputing the enabled state;
        // every other event goes to the superclass handler.
        if (event.getSource() == runCheckBox)
            updateEnabledState();
        else
            super.actionPerformed(event);
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        AbstractInstallerConfig config = getParentPanel().getConfig();
        runCheckBox.setSelected(config.isRunPostProcessor());
        postProcessorField.setText(config.getPostProcessor(false));
        failOnErrorCheckBox.setSelected(config.isFailOnPostProcessorError());
        // Needed after loading, because setSelected on a checkbox does not fire an ActionEvent, so
        // the listener would not update the dependent controls.
        updateEnabledState();
    }

    @Override
    public void onPrepareFinish() {
        AbstractInstallerConfig config = getParentPanel().getConfig();
        config.setRunPostProcessor(runCheckBox.isSelected());
        // Trimmed, so a command made only of spaces is stored as an empty string.
        config.setPostProcessor(postProcessorField.getText().trim());
        config.setFailOnPostProcessorError(failOnErrorCheckBox.isSelected());
    }

    @Override
    public boolean canProceed() {
        // The inherited checks run first; if they fail, this page's check is skipped.
        if (!super.canProceed()) {
            return false;
        }

        if (runCheckBox.isSelected()) {
            // A blank command blocks only while the run checkbox is selected. With run off and an
            // empty field, canProceed returns true. With run on and "   " typed, the trimmed text
            // is empty, so the page is shown and the field gets focus with an error.
            if (postProcessorField.getText().trim().isEmpty()) {
                // Switches to this page first so the error appears next to the field it concerns.
                goToPage(CONFIG_CLASS_NAME);
                showErrorAndFocus("Please enter the command run for each executable", postProcessorField);
                return false;
            }
        }

        return true;
    }

    @Override
    public String createTitleLabel() {
        return TITLE;
    }

    @Override
    protected String getHeading() {
        return "Configure an executable processor for launchers" + (launchersOnly ? "" : " and installer");
    }

    @Override
    protected void createButtons() {
        super.createButtons();

        runCheckBox = new JCheckBox("Run command for each executable: ");
        runCheckBox.setName(RUN_CHECKBOX_NAME);

        postProcessorField = new UndoableTextField();
        postProcessorField.setName(POST_PROCESSOR_FIELD_NAME);
        postProcessorField.putClientProperty("showInsertFilePath", true);
        postProcessorField.putClientProperty("showInsertDirectoryPath", true);

        failOnErrorCheckBox = new JCheckBox("Fail if the command returns an error code");
        failOnErrorCheckBox.setName(FAIL_CHECKBOX_NAME);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // The page itself is the listener, so clicks reach actionPerformed above.
        runCheckBox.addActionListener(this);
    }

    private void updateEnabledState() {
        boolean isSelected = runCheckBox.isSelected();
        // The command field and the fail checkbox follow the run checkbox. Their values are kept
        // while they are disabled and are still saved by onPrepareFinish.
        postProcessorField.setEnabled(isSelected);
        failOnErrorCheckBox.setEnabled(isSelected);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));

        panel.add(new HtmlLabel("You can process executables to add third-party licensing or run special code signing commands.<p>For <a href=\"install4j.concepts.codeSigning\">cross-platform code signing</a>, you can use the project level code signing facility under General Settings->Code Signing which works on all platforms.</p>").getComponent(), "growx, wrap para");

        PanelFactory.addComponentRow(runCheckBox, panel, "The specified command is invoked for all executables:" + UiStyles.toHtmlList("generated launchers", "the installer", "the uninstaller", "custom installer applications") + "<p>" +
                "See the tool tip help next to the command line text field for a description of the variables that you can use in the command line." + "</p>" + "<p>" +
                "Note that if multiple installers are signed, this command will run concurrently multiple times. You can set the compiler variable <tt>sys.ext.compressorThreads=1</tt> to prevent that from happening." + "</p>");

        // The field row is indented by TRAILING_GAP, as are the hint label and the fail checkbox
        // below, so the dependent controls sit under the run checkbox.
        PanelFactory.addComponentRowWithGroup(createComponent(postProcessorField), "growx, gapleft " + TRAILING_GAP, panel, "In the command line you can use the <tt>$EXECUTABLE</tt> variable to reference the full path of the executable that is currently being post-processed." + "<p>" +
                "The working directory of the executed process is the directory where your project file is located, so you can use relative file names for key or certificate files." + "</p><p>" +
                "If the signing command cannot replace the executable directly, but rather needs a separate output file, use the <tt>$OUTFILE</tt> variable. It will receive a temporary output file name that will be moved back to the processed executable after the post processor has completed." + "</p>");
        // The hint label is enabled and disabled together with the command field.
        panel.add(UiStyles.bindEnabled(new HtmlLabel("Use <tt>$EXECUTABLE</tt> for the full path to the processed executable"), postProcessorField), "gapleft " + TRAILING_GAP);

        panel.add(failOnErrorCheckBox, "newline unrel, gapleft " + TRAILING_GAP);

        return panel;
    }

    @Override
    public void writeDetails(PrintWriter pw, AbstractInstallerConfig config) {
        // When running is off, the command is not shown and an unchecked mark takes its place. The
        // command is HTML-escaped, so characters such as < appear literally.
        ReportExporter.writeKeyValueRows(pw, new String[][] {
                {"Run command for each executable", config.isRunPostProcessor() ? HtmlUtil.escapeHtml(config.getPostProcessor(false)) : ReportExporter.checkMark(false)},
                {"Fail if command returns an error code", ReportExporter.checkMark(config.isFailOnPostProcessorError())},
        });
    }
}
