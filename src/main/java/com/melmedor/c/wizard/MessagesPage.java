/*
 * Wizard step choosing the launcher's message language and showing that language's messages in an
 * editable table. The table is fed a MessageSetConfig rebuilt from the resource bundle of
 * currentLanguage, and edits reported through ModifiedListener mark the wizard changed. A language
 * switch goes through confirmLanguageChange, which clears the launcher's stored message set
 * (asking first if it has entries) or else makes actionPerformed revert the combo. onPrepareFinish
 * stores the selected language's code as the principal language.
 */
package com.melmedor.c.wizard;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.YesNo;
import com.welneria.internal.util.ModifiedListener;
import com.melmedor.Resources;
import com.melmedor.config.LanguageRegistry;
import com.melmedor.b.config.MessageConfig;
import com.melmedor.b.config.MessageSetConfig;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;
import com.melmedor.c.c.messages.MessagePanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MessagesPage extends WizardStep implements ModifiedListener {
    private static final String CLASS_NAME = MessagesPage.class.getName();

    private JComboBox<LanguageRegistry.Language> languageComboBox;
    private MessagePanel messagesTable;
    /**
     * The last accepted language: it picks the bundle in buildMessageModel and is what the combo
     * reverts to when a change is declined.
     */
    private LanguageRegistry.Language currentLanguage;

    public MessagesPage(WizardFrame wizard) {
        super(wizard, CLASS_NAME);
        initialize();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == languageComboBox) {
            if (!confirmLanguageChange()) {
                languageComboBox.setSelectedItem(currentLanguage);
            } else {
                // Marking the change is what later enables Save on the completion page.
                getWizard().setConfigChanged(true);
            }
        } else {
            super.actionPerformed(e);
        }
    }

    protected String getHeading() {
        return "Configure messages of the executable";
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        messagesTable.hasOverriddenValue();
        // The listener is detached while the combo is set from the project, so this programmatic
        // selection does not run the confirmation and change-marking path in actionPerformed.
        currentLanguage = getWizardConfig().getActiveSettings().getSettingsHelper().getPrincipalLanguage().findLanguage();
        languageComboBox.removeActionListener(this);
        languageComboBox.setSelectedItem(currentLanguage);
        languageComboBox.addActionListener(this);
        messagesTable.setOverrides(buildMessageModel());
    }

    @Override
    protected void onPrepareFinish() {
        super.afterLayout();
        messagesTable.stopEditing();
        LanguageRegistry.Language selectedLanguage = (LanguageRegistry.Language) languageComboBox.getSelectedItem();
        if (selectedLanguage != null) {
            getWizardConfig().getActiveSettings().getSettingsHelper().getPrincipalLanguage().setLanguage(selectedLanguage.getCode());
        }
    }

    protected void createButtons() {
        super.createButtons();
        languageComboBox = new JComboBox<>(LanguageRegistry.getInstance().getLanguages());
        Dimension preferredSize = languageComboBox.getPreferredSize();
        // The combo is widened 20 pixels beyond its preferred width and then locked at that size.
        preferredSize.width += 20;
        languageComboBox.setPreferredSize(preferredSize);
        UiStyles.lockSize(languageComboBox);
        messagesTable = new MessagePanel(getWizard(), this);
        // currentLanguage is still null here, so this first model comes from the default bundle;
        // afterLayout rebuilds it for the project's language.
        messagesTable.setOverrides(buildMessageModel());
    }

    protected void addListeners() {
        super.addListeners();
        languageComboBox.addActionListener(this);
    }

    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]", "[][grow][]"));

        panel.add(new JLabel("Language: "), "split");
        panel.add(languageComboBox);
        panel.add(messagesTable, "newline, grow");
        panel.add(new JLabel("Double-click on message column to edit a message."), "newline");

        return panel;
    }

    private boolean confirmLanguageChange() {
        LanguageRegistry.Language selectedLanguage = (LanguageRegistry.Language) languageComboBox.getSelectedItem();
        // Reselecting the current language counts as declined, so actionPerformed just restores
        // the same item and leaves the change flag alone.
        if (selectedLanguage == currentLanguage) {
            return false;
        }
        MessageSetConfig messageSet = getWizardConfig().getLauncherSettings().getNativeConfig();
        // The user is asked only when stored messages exist; any answer other than yes keeps them
        // and the old language. Otherwise the stored messages are cleared and the table is rebuilt
        // for the new language.
        if (messageSet.getItems().size() > 0) {
            languageComboBox.hidePopup();
            YesNo result = Resources.askEnum(getParentWindow(), "Confirm cancel", "All your changed messages will be lost. Continue?",
                    YesNo.YES, YesNo.NO, 3);
            if (!result.isYes()) {
                return false;
            }
        }
        messageSet.getItems().clear();
        currentLanguage = selectedLanguage;
        messagesTable.setOverrides(buildMessageModel());
        return true;
    }

    private MessageSetConfig buildMessageModel() {
        // A fresh set, separate from the launcher's stored message set cleared in
        // confirmLanguageChange.
        MessageSetConfig messageSet = new MessageSetConfig(null);

        List<MessageConfig> entries = messageSet.getItems();
        ResourceBundle bundle;
        if (currentLanguage != null) {
            bundle = LanguageRegistry.getInstance().getBundle(currentLanguage.getCode());
        } else {
            bundle = LanguageRegistry.getInstance().getDefaultBundle();
        }
        // getKeys includes keys inherited from parent bundles; each key becomes one entry holding
        // its text, in the enumeration's order.
        Enumeration keys = bundle.getKeys();
        while (keys.hasMoreElements()) {
            String s = (String) keys.nextElement();
            MessageConfig entry = new MessageConfig(null);
            entry.setKey(s);
            entry.setValue(bundle.getString(s));
            entries.add(entry);
        }
        return messageSet;
    }

    /**
     * Each reported modification marks the wizard changed, which re-enables Save on the completion
     * page when it next activates.
     */
    public void modified() {
        getWizard().setConfigChanged(true);
    }
}
