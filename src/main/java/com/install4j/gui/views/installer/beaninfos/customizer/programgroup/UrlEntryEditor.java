/*
 * Dialog editor for a program group entry that opens a URL. It adds a target URL field and a
 * favicon checkbox to the inherited name and icon fields. The fields are created in onAdd, so
 * onAdd must run before loadEntry, validation or saving use them. getAddActionName lays out the
 * form, loadEntry fills it from a config, and saveToConfig writes it back and marks the fields
 * that changed.
 */
package com.install4j.gui.views.installer.beaninfos.customizer.programgroup;

import com.welneria.internal.gui.TitleLabelPanel;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.gui.views.tree2.NamedTreeNode2;
import com.install4j.runtime.beans.screens.components.ProgramGroupUrlConfig;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class UrlEntryEditor extends ProgramGroupEntryEditor<ProgramGroupUrlConfig> {
    private JTextField urlField;
    private JCheckBox faviconBox;

    public UrlEntryEditor(ProgramGroupTreeView editor) {
        super(editor);
    }

    @Override
    protected String getDialogTitle() {
        return "Edit Program Group URL Link";
    }

    @Override
    protected void onAdd() {
        // The base setup runs first so that the inherited name and icon fields exist when the form
        // is built.
        super.onAdd();
        urlField = new UndoableTextField();
        faviconBox = new JCheckBox("Use favicon from the above URL");
    }

    @Override
    protected JComponent getAddActionName() {
        // "wrap" with two column specs starts a new row after every label and field pair, and the
        // second column stretches to the dialog width.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][fill, grow]", "[][][]para[][][]unrel"));
        // Section titles span both columns so that they sit on a row of their own.
        panel.add(new TitleLabelPanel("Mandatory settings"), "spanx, growx");
        panel.add(new JLabel("Display name:"));
        panel.add(createFieldWithChooser(getNameField()));
        panel.add(new JLabel("Target URL:"));
        panel.add(createFieldWithChooser(urlField));
        panel.add(new TitleLabelPanel("Optional settings"), "spanx, growx");
        panel.add(new JLabel("Display icon:"));
        panel.add(createFieldPanel(getIconField(), new IconFileChooser()));
        panel.add(faviconBox, "spanx");
        return panel;
    }

    @Override
    public void loadEntry(ProgramGroupUrlConfig c, NamedTreeNode2 node) {
        super.loadEntry(c, node);
        urlField.setText(c.getUrl());
        faviconBox.setSelected(c.isFavicon());
    }

    @Override
    protected boolean validateInput() {
        // The URL check runs only when the inherited checks pass.
        return super.validateInput() && !requireNotEmpty(urlField, "target URL");
    }

    @Override
    protected void saveToConfig(ProgramGroupUrlConfig c) {
        super.saveToConfig(c);
        // Changes are marked before the setters run, because the comparison needs the old stored
        // values.
        markIfNameChanged(urlField, c.getUrl());
        markIfCheckedChanged(faviconBox, c.isFavicon());
        // Surrounding whitespace is stripped from the URL before it is stored.
        c.setUrl(urlField.getText().trim());
        c.setFavicon(faviconBox.isSelected());
    }
}
