/*
 * Lets the user edit predefined installer variables and lists the bound variables detected in an
 * application configuration. The edit button opens a dialog that is created on first use and
 * reused afterwards. When the dialog returns, the detected-variables table is analysed again
 * unless copyItems returns true. The button and refresh both pass the stored config, so setConfig
 * has to be called first. close disposes the dialog if one exists and empties the table.
 */
package com.install4j.gui.views.installer.application;

import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.HintLabel;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installervariables.VariablesDialog;
import com.install4j.gui.views.installervariables.binding.BoundVariableChooser;
import com.install4j.gui.views.installer.beanedit.BeanTreePanel;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class PredefinedVariablesPanel extends JPanel implements ActionListener {

    /**
     * Set as the button's component name so the button can be looked up by name.
     */
    public static final String EDIT_BUTTON_NAME = "editPredefinedVariablesButton";

    private InstallerContext2 page;
    private ApplicationConfig config;

    private JButton editButton;
    private BoundVariableChooser variablesTable;
    private VariablesDialog editorDialog;

    public PredefinedVariablesPanel(InstallerContext2 page) {
        this.page = page;
        createButton();
        layoutComponents();
        addListeners();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == editButton) {
            openEditor();
        }
    }

    public void setConfig(ApplicationConfig config) {
        this.config = config;
    }

    private void createButton() {
        editButton = new JButton("Configure Predefined Installer Variables", CommonIcons.editIcon);
        editButton.setName(EDIT_BUTTON_NAME);

        BeanTreePanel beanTree = page.getSettings();
        variablesTable = new BoundVariableChooser(beanTree, beanTree, null);
    }

    private void layoutComponents() {
        // Four rows: hint, button, label, and the table. Only the last row grows, so the table
        // takes any extra height.
        setLayout(new MigLayout("", "[grow]", "[]para[]para[][grow]"));
        add(new HintLabel("You can pre-define installer variables in order to document and categorize them or to assign initial values."), "growx");
        add(editButton, "newline");
        add(new JLabel("The following bound installer variables have been detected:"), "newline, growx");
        add(variablesTable, "newline, grow");
    }

    private void addListeners() {
        editButton.addActionListener(this);
    }

    private void openEditor() {
        // The dialog is built only on the first click and kept, so later clicks reuse the same
        // instance until close disposes it.
        if (editorDialog == null) {
            ProjectFrame frame = page.getFrame();
            editorDialog = new VariablesDialog(frame, frame);
        }
        // The dialog is bound to whatever config setConfig stored last.
        editorDialog.setBindingTitle(config);
        editorDialog.setVisible(true);
        // copyItems is read after setVisible returns; the table is analysed again only when it
        // returns false.
        if (!editorDialog.copyItems()) {
            refresh();
        }
    }

    public void refresh() {
        // Runs detection again against the stored config, whereas reset only calls refreshDetails
        // on the existing table.
        variablesTable.analyze(config);
    }

    public void reset() {
        variablesTable.refreshDetails();
    }

    public void close() {
        // The dialog is disposed only if it was ever opened, since it is created on first use.
        if (editorDialog != null) {
            editorDialog.dispose();
        }
        variablesTable.clear();
    }
}
