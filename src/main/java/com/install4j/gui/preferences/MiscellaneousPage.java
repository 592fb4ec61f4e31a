/*
 * Builds the miscellaneous preferences page, with startup, messages and browser sections stacked
 * vertically. prepare fills the two checkboxes from the ApplicationContext singleton and the text
 * field from the browser executable held by GUIHelper. isPageValid writes all three values back
 * and always returns true.
 */
package com.install4j.gui.preferences;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.DialogPage;
import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.install4j.config.ApplicationContext;
import com.install4j.runtime.installer.frontend.GUIHelper;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class MiscellaneousPage extends DialogPage {
    private JCheckBox openLastProjectBox;
    private JCheckBox showNoticeBox;
    private JTextField browserCommandField;

    public MiscellaneousPage(PreferencesDialog parent) {
        super(parent);
        createComponents();
        layoutComponents();
    }

    @Override
    public void prepare() {
        final ApplicationContext ctx = ApplicationContext.getInstance();
        // The browser command is read from GUIHelper rather than from the context object, so it is
        // loaded and stored separately from the two flags.
        browserCommandField.setText(GUIHelper.getBrowserExecutable());
        openLastProjectBox.setSelected(ctx.isOpenLastProjectOnStartup());
        showNoticeBox.setSelected(ctx.isShowMultipleTabsNotice());
    }

    @Override
    public boolean isPageValid() {
        final ApplicationContext ctx = ApplicationContext.getInstance();
        // Surrounding whitespace is trimmed before the command is stored, so an all-blank entry is
        // saved as an empty string.
        GUIHelper.setBrowserExecutable(browserCommandField.getText().trim());
        ctx.setOpenLastProjectOnStartup(openLastProjectBox.isSelected());
        ctx.setShowMultipleTabsNotice(showNoticeBox.isSelected());
        return true;
    }

    private void createComponents() {
        // The field starts with a single space as its text; prepare overwrites this with the
        // stored command.
        browserCommandField = new UndoableTextField(" ");
        openLastProjectBox = new JCheckBox("Open last project on startup");
        showNoticeBox = new JCheckBox("Show notice for multiple configuration tabs");
    }

    private void layoutComponents() {
        // A single growing, filling column combined with wrap puts each section panel on its own
        // full-width row.
        setLayout(new MigLayout("insets 0, wrap", "[grow, fill]"));
        add(createStartupPanel());
        add(createMessagesPanel());
        add(createBrowserPanel());
    }

    private JPanel createStartupPanel() {
        JPanel startupPanel = PanelFactory.createVerticalPanel("Startup");
        startupPanel.add(openLastProjectBox);
        return startupPanel;
    }

    private JPanel createMessagesPanel() {
        JPanel messagesPanel = PanelFactory.createVerticalPanel("Messages");
        messagesPanel.add(showNoticeBox);
        return messagesPanel;
    }

    private JPanel createBrowserPanel() {
        JPanel browserPanel = UiStyles.createTitledPanel("Browser");
        browserPanel.setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        browserPanel.add(new HintLabel("Enter the command to start your browser. This is only relevant if the system default does not work."), "growx");
        // newline para starts the field on a new row, with a paragraph gap below the hint, and
        // growx stretches it across the column.
        browserPanel.add(browserCommandField, "newline para, growx");
        return browserPanel;
    }
}
