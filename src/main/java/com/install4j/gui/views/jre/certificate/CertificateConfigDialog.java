/*
 * Modal form for entering a certificate's subject, issuer and serial by hand. The three text
 * fields are created in onAdd, filled from the CertificateInfo given to the constructor.
 * getAddActionName places them in a panel under an explanatory label. initDialog rejects the input
 * when any field is blank. Only when all three are filled does it copy the trimmed texts into that
 * same CertificateInfo before closing through the superclass.
 */
package com.install4j.gui.views.jre.certificate;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.InstallerGui;
import com.install4j.config.settings.CertificateInfo;
import com.install4j.gui.ProjectFrame;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class CertificateConfigDialog extends OptionDialog {

    public static final String SUBJECT_FIELD_NAME = "subjectTextField";
    public static final String ISSUER_FIELD_NAME = "issuerTextField";
    public static final String SERIAL_FIELD_NAME = "serialTextField";
    private JTextField subjectField;
    private JTextField issuerField;
    private JTextField serialField;
    private ProjectFrame frame;
    private CertificateInfo certificateConfig;

    public CertificateConfigDialog(ProjectFrame frame, CertificateInfo certificateConfig) {
        super(frame);
        this.frame = frame;
        // The frame and the config are stored before init(), because onAdd reads certificateConfig
        // and addRow reads frame.
        this.certificateConfig = certificateConfig;
        init();
    }

    @Override
    protected String getDialogTitle() {
        return "Configure Certificate";
    }

    @Override
    protected void onAdd() {
        super.onAdd();

        // Reads with the false argument to prefill each field. The field names set in createField
        // let the fields be found by component name.
        subjectField = createField(SUBJECT_FIELD_NAME, certificateConfig.getSubject(false));
        issuerField = createField(ISSUER_FIELD_NAME, certificateConfig.getIssuer(false));
        serialField = createField(SERIAL_FIELD_NAME, certificateConfig.getSerial(false));
    }

    private JTextField createField(String name, String content) {
        UndoableTextField field = new UndoableTextField(content);
        field.setName(name);
        return field;
    }

    @Override
    protected JComponent getAddActionName() {
        // Relies on onAdd having created the three fields already. The fields are laid out in two
        // columns as label and field pairs, and the note spans both columns.
        JPanel configPanel = new JPanel(new MigLayout("insets 0, wrap", "[][]"));
        configPanel.add(new HtmlLabel("Under normal circumstances you should select a certificate from the keystore, this configuration exists for advanced use cases."), "spanx, wrap para");
        addRow(configPanel,"Subject", subjectField);
        addRow(configPanel,"Issuer", issuerField);
        addRow(configPanel,"Serial", serialField);

        return configPanel;
    }

    private void addRow(JPanel configPanel, String labelText, JTextField field) {
        configPanel.add(new JLabel(labelText + ":"));
        // Each field is wrapped by frame.createComponent before it is added, and "growx" lets it
        // fill the second column.
        configPanel.add(frame.createComponent(field), "growx");
    }

    @Override
    protected int getAddDescription() {
        return 600;
    }

    @Override
    protected int getBaseHeight() {
        return -1;
    }

    @Override
    protected void initDialog() {
        // The fields are checked in order subject, issuer, serial, and the first blank one stops
        // the check. The CertificateInfo is written, and super.initDialog called, only after all
        // three pass, so a rejected input leaves the config unchanged and the dialog open.
        if (validateNotEmpty("subject", subjectField) &&
            validateNotEmpty("issuer", issuerField) &&
            validateNotEmpty("serial", serialField)){
            certificateConfig.setSubject(subjectField.getText().trim());
            certificateConfig.setUrl(issuerField.getText().trim());
            certificateConfig.setSerial(serialField.getText().trim());
            super.initDialog();
        }
    }

    private boolean validateNotEmpty(String name, JTextField field) {
        // The text is trimmed before the check, so whitespace-only input counts as empty. Focus
        // moves to the offending field before the message is shown.
        if (field.getText().trim().isEmpty()) {
            field.requestFocus();
            InstallerGui.showInfo(this, "Invalid input", "The " + name + " must not be empty.", 2);
            return false;
        }
        return true;
    }

}
