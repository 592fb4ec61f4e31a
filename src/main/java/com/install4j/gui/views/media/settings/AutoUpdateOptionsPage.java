/*
 * Lets the user edit the auto-update options for one media file. The page has two parts: an
 * override panel for the update-descriptor file rules, and a checkbox with a text field for legacy
 * media file IDs. createContentPanel places widgets that createButtons builds, so createButtons
 * must run first. afterLayout copies the parent panel's config into the widgets, and
 * onPrepareFinish copies them back. canProceed blocks leaving the page while the override panel
 * reports invalid input. writeDetails reports only from the config it is given, not from the
 * widgets.
 */
package com.install4j.gui.views.media.settings;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.editors.ParentFrameProvider;
import com.install4j.gui.views.editors.ValidationErrorHandler;
import com.install4j.gui.views.installer.autoupdate.UpdateDescriptorPanel;
import com.install4j.gui.views.platforms.WizardContext2;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AutoUpdateOptionsPage extends EditorPage implements ModifiedListener, ValidationErrorHandler, ParentFrameProvider {
    public static final String TITLE = "Auto-update options";
    public static final String PANEL_NAME = "legacyMediaFilesPanel";
    public static final String CHECKBOX_NAME = "legacyIdsCheckBox";
    public static final String TEXT_FIELD_NAME = "legacyIdsTextField";
    private static final String PAGE_ID = AutoUpdateOptionsPage.class.getName();
    /**
     * Edits the config's file rules. This page is passed in for three constructor arguments, which
     * covers the listener, error-handler and frame-provider roles the class implements.
     */
    private UpdateDescriptorPanel overrideOptions;
    private JCheckBox enableLegacyIds;
    private JTextField legacyIdsField;

    public AutoUpdateOptionsPage(WizardContext2 i4jParent) {
        super(i4jParent, PAGE_ID);
        initialize();
    }

    /**
     * Only the legacy checkbox is handled here. Every other event goes to the base class so that
     * its own buttons keep working.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == enableLegacyIds) {
            updateLegacyFieldState();
        }
        else {
            super.actionPerformed(e);
        }
    }

    /**
     * Change notifications are accepted and ignored; nothing on this page marks the parent panel
     * dirty.
     */
    public void modified() {
    }

    /**
     * When the page is not on screen, it first navigates to itself by name, so the error message
     * and the focus land on a visible component.
     */
    public void validationError(String message, JComponent component) {
        if (!isShowing()) {
            goToPage(getName());
        }
        showErrorAndFocus(message, component);
    }

    protected JPanel createContentPanel() {
        // The "wrap" constraint puts each section on its own row, and the single growing column
        // stretches both sections to full width.
        JPanel mainPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]"));
        JPanel overrideSection = buildOverrideSection();
        mainPanel.add(overrideSection);
        JPanel legacySection = buildLegacyMediaSection();
        mainPanel.add(legacySection);
        return mainPanel;
    }

    private JPanel buildOverrideSection() {
        JPanel section = UiStyles.createTitledPanel("Override Global Options");
        section.setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        section.add(new HtmlLabel("These settings override the global configuration " +
                "on the \"Installer->Auto Update Options\" step.").getComponent(), "growx, wrap para");
        section.add(overrideOptions, "growx");
        return section;
    }

    /**
     * Two columns: the checkbox sits in the first and the ID field grows in the second. The help
     * text explains that each ID gets a mirrored entry in updates.xml.
     */
    private JPanel buildLegacyMediaSection() {
        JPanel section = UiStyles.createTitledPanel("Legacy Media Files");
        section.setName(PANEL_NAME);
        section.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));
        PanelFactory.addCheckBoxRow(enableLegacyIds, legacyIdsField, "growx", section,
                "IDs of discontinued media files, separated by commas." +
                "<p>For each ID, an update descriptor entry that mirrors that of the current media file " +
                "will be added to <tt>updates.xml</tt> so that old auto-updaters will download the current media file.</p>");
        return section;
    }

    public String getTitle() {
        return TITLE;
    }

    protected String getHeading() {
        return "Customize options for auto-updaters";
    }

    /**
     * Swing's setSelected does not fire an ActionEvent, so actionPerformed never runs while
     * loading. The explicit updateLegacyFieldState call at the end is what syncs the field's
     * enabled state with the loaded flag.
     */
    public void afterLayout() {
        super.afterLayout();
        AbstractInstallerConfig config = getParentPanel().getConfig();
        overrideOptions.loadEntry(config.getFileRules());
        enableLegacyIds.setSelected(config.isUseLegacyMediaFileIds());
        legacyIdsField.setText(config.getLegacyMediaFileIds());
        updateLegacyFieldState();
    }

    /**
     * The ID text is saved whether or not the checkbox is ticked, so the IDs survive while the
     * feature is switched off.
     */
    public void onPrepareFinish() {
        super.onPrepareFinish();
        AbstractInstallerConfig config = getParentPanel().getConfig();
        overrideOptions.saveEntry(config.getFileRules());
        config.setUseLegacyMediaFileIds(enableLegacyIds.isSelected());
        config.setLegacyMediaFileIds(legacyIdsField.getText());
    }

    public boolean canProceed() {
        return super.canProceed()
                && overrideOptions.validateInput();
    }

    /**
     * Builds every widget that createContentPanel, addListeners and afterLayout use; all of them
     * stay null until this runs.
     */
    protected void createButtons() {
        super.createButtons();
        overrideOptions = new UpdateDescriptorPanel(false, this, this, this, getFrame());
        enableLegacyIds = new JCheckBox("IDs of legacy media files:");
        enableLegacyIds.setName(CHECKBOX_NAME);
        legacyIdsField = new UndoableTextField();
        legacyIdsField.setName(TEXT_FIELD_NAME);
    }

    protected void addListeners() {
        super.addListeners();
        enableLegacyIds.addActionListener(this);
    }

    /**
     * The ID field is editable only while the checkbox is ticked.
     */
    private void updateLegacyFieldState() {
        legacyIdsField.setEnabled(enableLegacyIds.isSelected());
    }

    /**
     * Builds a single "Legacy media file IDs" row from the flag and the IDs, then passes the row
     * list to writeSummary on the config's file rules. No row is written directly here.
     */
    public void writeDetails(PrintWriter writer, AbstractInstallerConfig config) {
        List<String[]> entries = new ArrayList<String[]>();
        entries.add(new String[]{"Legacy media file IDs", ReportExporter.valueOrNotSet(config.isUseLegacyMediaFileIds(), config.getLegacyMediaFileIds())});
        config.getFileRules().writeSummary(writer, entries);
    }
}
