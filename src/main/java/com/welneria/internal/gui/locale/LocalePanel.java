/*
 * Shows a titled panel with a language chooser and saves the chosen language as a setting. The
 * constructor builds the set of options, then the box, then the layout. applyLanguage loads the
 * stored setting into the box. confirmLanguageChange later compares the box with the stored
 * setting and writes the new choice, asking the user first in one case. The panel never switches
 * the running UI language itself; it only tells the user that the change is delayed and saves it.
 */
package com.welneria.internal.gui.locale;

import com.welneria.internal.Application2;
import com.welneria.internal.annotations.Language;
import com.welneria.internal.annotations.LanguageOption;
import com.welneria.internal.annotations.LanguageSettings;
import com.welneria.internal.gui.ActionChoice;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.WrappedComponent;

import java.util.EnumSet;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class LocalePanel extends JPanel
{
	//-----------------------------------------------------------------------------------------------------------------

	private WrappedComponent<LanguageOption> languageBox;
	private EnumSet<LanguageOption> languages;

	//-----------------------------------------------------------------------------------------------------------------

	public LocalePanel(EnumSet<LanguageOption> languages)
	{
		// EnumSet.copyOf gives a private set, so adding the extra options below leaves the
		// caller's set unchanged.
		this.languages = EnumSet.copyOf(languages);
		// Auto-detect is always offered, whether or not the caller included it.
		this.languages.add(LanguageOption.AUTO_DETECT);

		// use -Dejt.reverseEnglish=true to enable this hidden feature
		if (Boolean.getBoolean("ejt.reverseEnglish")) {
			// Boolean.getBoolean is true only when the system property equals "true", ignoring
			// case.
			this.languages.add(LanguageOption.REVERSE_ENGLISH);
		}

		initBox();
		initLayout();
	}

	//-----------------------------------------------------------------------------------------------------------------

	private void initBox()
	{
		languageBox = new WrappedComponent<>(languages);
	}

	private void initLayout()
	{
		UiStyles.setTitledBorder(this, SwingMessages.getMessage("locale.title"));

		setLayout(new MigLayout("insets 0", "[][grow]"));

		add(new JLabel(SwingMessages.getMessage("locale.ui.language.label")));
		add(languageBox, "growx");
	}

	//-----------------------------------------------------------------------------------------------------------------

	public void applyLanguage()
	{
		languageBox.setSelectedValue(getCurrentLanguage());
	}

	/**
	 * Returns false only when the user declines the warning about moving from English to
	 * Simplified Chinese; in every other case, including no change, it returns true. Nothing is
	 * stored unless the selection differs from the stored setting.
	 */
	public boolean confirmLanguageChange()
	{
		LanguageOption selectedLanguage = languageBox.getSelectedValue();
		LanguageOption currentLanguage = getCurrentLanguage();
		if (selectedLanguage != currentLanguage) {
			if (selectedLanguage == LanguageOption.SIMPLIFIED_CHINESE && Language.current() == Language.ENGLISH && !Application2.getInstance().askChoice(
					this, "Confirm language change",
					"Please note that it may be difficult to switch back to English after restarting JProfiler if you cannot read Chinese. Do you want to proceed?",
					ActionChoice.PROCEED, ActionChoice.CANCEL, 3
					).isProceed()) {
				return false;
			}
			Application2.getInstance().showMessage(this, SwingMessages.getMessage("delayed.configuration.change.alert"), SwingMessages.getMessage("delayed.language.change.message", Application2.getInstance().getAppName()), 1);
			LanguageSettings.setSetting(languageBox.getSelectedValue().toSetting());
		}
		return true;
	}

	@NotNull
	private LanguageOption getCurrentLanguage()
	{
		return LanguageOption.fromSetting(LanguageSettings.getSetting());
	}

	//-----------------------------------------------------------------------------------------------------------------
}
