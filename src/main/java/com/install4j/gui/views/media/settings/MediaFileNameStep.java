/*
 * Wizard page that chooses between the standard media file name and a custom one. A custom choice
 * is stored as a non-blank name and the standard choice as an empty string. afterLayout derives
 * the radio selection from whether the stored name is blank, and onPrepareFinish writes back
 * either the trimmed field text or the empty string. The text field is enabled only with the
 * custom radio, and a copy button fills it with the project's media file pattern. writeDetails
 * reports the escaped name or an unchecked mark.
 */
package com.install4j.gui.views.media.settings;

import com.welneria.internal.gui.FileDialogs;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.filechooser.HtmlUtil;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.platforms.WizardContext2;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class MediaFileNameStep extends EditorPage {
    public static final String TITLE = "Media file name";
    public static final String STANDARD_BUTTON_NAME = "standardRadioButton";
    public static final String CUSTOM_BUTTON_NAME = "customRadioButton";
    public static final String FILE_NAME_FIELD_NAME = "fileNameTextField";
    private static final String CLASS_NAME = MediaFileNameStep.class.getName();

    private JRadioButton standardRadio;
    private JRadioButton customRadio;
    private ButtonGroup buttonGroup;
    private JTextField fileNameField;
    private JButton copyDefaultButton;

    public MediaFileNameStep(WizardContext2 c) {
        super(c, CLASS_NAME);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == standardRadio || source == customRadio) {
            updateFieldEnabled();
        } else if (source == copyDefaultButton) {
            copyDefaultName();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public boolean canProceed() {
        // The field is checked only for the custom choice; for example, an empty field with the
        // standard radio selected still lets the wizard proceed.
        return standardRadio.isSelected() || validateField(CLASS_NAME, fileNameField, "Please enter the media file name");
    }

    @Override
    public void afterLayout() {
        super.afterLayout();

        AbstractInstallerConfig config = getParentPanel().getConfig();
        String value = config.getMediaFileName(false);
        // A whitespace-only name counts as no override: for example "  " selects the standard
        // radio, while the field is still filled with the raw value.
        if (value.trim().length() > 0) {
            customRadio.setSelected(true);
        } else {
            standardRadio.setSelected(true);
        }
        fileNameField.setText(value);

        // Needed because setSelected on a radio button fires no ActionEvent, so actionPerformed
        // would not run for the loaded state.
        updateFieldEnabled();
    }

    @Override
    public void onPrepareFinish() {
        AbstractInstallerConfig config = getParentPanel().getConfig();
        if (customRadio.isSelected()) {
            // Trimmed, so the stored value passes the same blank test that afterLayout and
            // writeDetails apply.
            config.setMediaFileName(fileNameField.getText().trim());
        } else {
            // Choosing standard stores an empty string, the same value that afterLayout treats as
            // standard.
            config.setMediaFileName("");
        }
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    protected String getHeading() {
        return "Customize name for media file";
    }

    @Override
    protected void createButtons() {
        super.createButtons();

        standardRadio = new JRadioButton("Standard name");
        standardRadio.setName(STANDARD_BUTTON_NAME);

        customRadio = new JRadioButton("Custom name");
        customRadio.setName(CUSTOM_BUTTON_NAME);

        buttonGroup = new ButtonGroup();
        buttonGroup.add(standardRadio);
        buttonGroup.add(customRadio);

        fileNameField = new UndoableTextField();
        fileNameField.setName(FILE_NAME_FIELD_NAME);

        copyDefaultButton = new JButton("Copy Default");
        UiStyles.bindEnabled(copyDefaultButton, fileNameField);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        standardRadio.addActionListener(this);
        customRadio.addActionListener(this);
        copyDefaultButton.addActionListener(this);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel c = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));

        c.add(new HtmlLabel("You can override the name of the media file that was defined in the general settings step of install4j. If unsure, choose the standard name option.").getComponent(), "growx, wrap para");

        c.add(standardRadio);
        c.add(customRadio);

        // The field and the copy button share one row, indented by LEADING_GAP under the radio
        // buttons.
        c.add(FileDialogs.createLabeledPanel(createComponent(fileNameField), copyDefaultButton), "growx, gapleft " + LEADING_GAP);

        return c;
    }

    private void updateFieldEnabled() {
        fileNameField.setEnabled(customRadio.isSelected());
    }

    @Override
    public void writeDetails(PrintWriter out, AbstractInstallerConfig config) {
        String value;
        // Uses the same blank test as afterLayout. A blank name is reported as an unchecked mark;
        // otherwise the name is HTML-escaped before it goes into the report.
        if (config.getMediaFileName(false).trim().length() > 0) {
            value = HtmlUtil.escapeHtml(config.getMediaFileName(false));
        } else {
            value = ReportExporter.checkMark(false);
        }
        ReportExporter.writeKeyValueRows(out,
                new String[][]{{"Override media file name", value}});
    }

    private void copyDefaultName() {
        // Fills the field with the media file pattern of the project's applications section. The
        // config changes only when onPrepareFinish runs.
        fileNameField.setText(getConfig().getApplicationsSection().getMediaFilePattern(false));
    }

}
