/*
 * Wizard page that lets one media file override the project's look-and-feel settings. A checkbox
 * turns the override on, and a LookAndFeelPanel bound to the media file's own LAF settings is
 * enabled only while the box is ticked. afterLayout loads the panel and the checkbox from the
 * config, and onPrepareFinish saves both back. canProceed also needs the panel to be valid, and it
 * reports errors through validationError, which first switches to this page if it is hidden.
 * writeDetails builds report rows for the override flag and the settings.
 */
package com.install4j.gui.views.media.settings;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.UiDefaults;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.editors.ValidationErrorHandler;
import com.install4j.gui.views.theme.LookAndFeelPanel;
import com.install4j.gui.views.installer.LookAndFeelView;
import com.install4j.gui.views.platforms.WizardContext2;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class LookAndFeelStep extends EditorPage implements ValidationErrorHandler {
    public static final String TITLE = "Look & Feel";
    public static final String OVERRIDE_CHECKBOX_NAME = "overrideCheckBox";
    private static final String CLASS_NAME = LookAndFeelStep.class.getName();

    private JCheckBox overrideCheckBox;

    private LookAndFeelPanel lookAndFeelPanel;

    public LookAndFeelStep(WizardContext2 c) {
        super(c, CLASS_NAME);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the override checkbox is handled here; every other action goes to the base page.
        if (e.getSource() == overrideCheckBox) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void validationError(String s, JComponent jc) {
        if (!isShowing()) {
            // If validation fails while another page is shown, the wizard first navigates to this
            // page by its name so the component being focused is visible.
            goToPage(getName());
        }
        showErrorAndFocus(s, jc);
    }

    @Override
    protected JPanel createContentPanel() {
        final JPanel c = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));

        HtmlLabel introLabel = new HtmlLabel("In this step, you can override the global configuration on the \"" + LookAndFeelView.LOCALIZED_TITLE + "\" step.");
        c.add(introLabel, "growx, wrap para");

        c.add(overrideCheckBox);
        // The gap of one checkbox width lines the settings panel up under the checkbox text.
        c.add(lookAndFeelPanel, "growx, gapleft " + UiDefaults.checkBoxWidth);

        return c;
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    protected String getHeading() {
        return "Override Look & Feel for installer applications ";
    }

    @Override
    public void afterLayout() {
        super.afterLayout();

        final AbstractInstallerConfig config = getParentPanel().getConfig();

        lookAndFeelPanel.loadSettings();
        overrideCheckBox.setSelected(config.isOverrideLaf());

        // Called explicitly because setSelected fires no ActionEvent, so actionPerformed would not
        // update the panel after loading.
        updateEnabledState();
    }

    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();

        final AbstractInstallerConfig config = getParentPanel().getConfig();

        // The panel's settings are saved whether or not the override box is ticked.
        lookAndFeelPanel.saveSettings();
        config.setOverrideLaf(overrideCheckBox.isSelected());
    }

    @Override
    public boolean canProceed() {
        // The panel is validated even when the override is not ticked.
        return super.canProceed() && lookAndFeelPanel.isValid(this);
    }

    @Override
    protected void createButtons() {
        super.createButtons();

        // The supplier reads getLafSettings each time it is called, so the panel works on whatever
        // config the parent panel currently holds.
        lookAndFeelPanel = new LookAndFeelPanel(getFrame(), () -> getParentPanel().getConfig().getLafSettings(), null);
        overrideCheckBox = new JCheckBox("Override project Look And Feel settings");
        overrideCheckBox.setName(OVERRIDE_CHECKBOX_NAME);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        overrideCheckBox.addActionListener(this);
    }

    private void updateEnabledState() {
        boolean enabled = overrideCheckBox.isSelected();
        lookAndFeelPanel.setEnabled(enabled);
    }

    @Override
    public void writeDetails(PrintWriter out, AbstractInstallerConfig config) {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"Override Look And Feel", ReportExporter.checkMark(config.isOverrideLaf())});
        // The override row is only handed to addSummaryRows together with the writer; this method
        // writes nothing to out directly.
        config.getLafSettings().addSummaryRows(out, rows);
    }
}
