/*
 * Keeps a principal language, a list of additional languages and two flags about language
 * selection, and saves them under a languages element. The principal language defaults to a
 * settings object for en and is written only when it differs from a freshly built default. The
 * flags and additional languages are written only while ExeApplication's isParentSet() check
 * holds, though readXml reads them whenever they are present. Change listeners are registered both
 * on this component and on the principal language object.
 */
package com.melmedor.b.config;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class LanguageConfig extends ConfigComponent {
  private static final String LANGUAGES_TAG = "languages";
  private static final String PRINCIPAL_LANGUAGE_TAG = "principalLanguage";
  private static final String ADDITIONAL_LANGUAGES_TAG = "additionalLanguages";
  private static final String LANGUAGE_TAG = "language";
  private static final String SKIP_LANGUAGE_SELECTION_TAG = "skipLanguageSelection";
  private static final String LANGUAGE_SELECTION_IN_PRINCIPAL_LANGUAGE_TAG = "languageSelectionInPrincipalLanguage";

  private static final boolean DEFAULT_SKIP_LANGUAGE_SELECTION = false;
  private static final boolean DEFAULT_LANGUAGE_SELECTION_IN_PRINCIPAL_LANGUAGE = false;

  private LocalizationSettings principalLanguage;
  private List<LocalizationSettings> additionalLanguages;
  private boolean skipLanguageSelection = DEFAULT_SKIP_LANGUAGE_SELECTION;
  private boolean languageSelectionInPrincipalLanguage = DEFAULT_LANGUAGE_SELECTION_IN_PRINCIPAL_LANGUAGE;

  public LanguageConfig(VersionedConfig owner) {
    super(owner);
    principalLanguage = createDefaultLanguage();
    additionalLanguages = new ArrayList<>();
  }

  @Override
  public void addChangeListener(PropertyChangeListener listener) {
    // Forwarding to the principal language lets its own edits reach the same listeners.
    super.addChangeListener(listener);
    principalLanguage.addChangeListener(listener);
  }

  @Override
  public void removeChangeListener(PropertyChangeListener listener) {
    super.removeChangeListener(listener);
    principalLanguage.removeChangeListener(listener);
  }

  public LocalizationSettings getPrincipalLanguage() {
    return principalLanguage;
  }

  public List<LocalizationSettings> getAdditionalLanguages() {
    return additionalLanguages;
  }

  public boolean isSkipLanguageSelection() {
    return skipLanguageSelection;
  }

  public void setSkipLanguageSelection(boolean skipLanguageSelection) {
    this.skipLanguageSelection = skipLanguageSelection;
  }

  public boolean isLanguageSelectionInPrincipalLanguage() {
    return languageSelectionInPrincipalLanguage;
  }

  public void setLanguageSelectionInPrincipalLanguage(boolean languageSelectionInPrincipalLanguage) {
    this.languageSelectionInPrincipalLanguage = languageSelectionInPrincipalLanguage;
  }

  @Override
  public void writeXml(org.jdom2.Element element) {
    org.jdom2.Element languagesXml = new org.jdom2.Element(LANGUAGES_TAG);
    // createDefaultLanguage builds a new en instance on each call, here only for this comparison.
    if (!principalLanguage.equals(createDefaultLanguage())) {
      org.jdom2.Element principalLanguageXml = new org.jdom2.Element(PRINCIPAL_LANGUAGE_TAG);
      principalLanguage.writeXml(principalLanguageXml);
      languagesXml.addContent(principalLanguageXml);
    }
    if (com.melmedor.ExeApplication.getInstance().isParentSet()) {
      writeBooleanIfChanged(languagesXml, SKIP_LANGUAGE_SELECTION_TAG, skipLanguageSelection, DEFAULT_SKIP_LANGUAGE_SELECTION);
      writeBooleanIfChanged(languagesXml, LANGUAGE_SELECTION_IN_PRINCIPAL_LANGUAGE_TAG, languageSelectionInPrincipalLanguage, DEFAULT_LANGUAGE_SELECTION_IN_PRINCIPAL_LANGUAGE);
      org.jdom2.Element additionalXml = new org.jdom2.Element(ADDITIONAL_LANGUAGES_TAG);
      for (LocalizationSettings l : additionalLanguages) {
        org.jdom2.Element lElement = new org.jdom2.Element(LANGUAGE_TAG);
        l.writeXml(lElement);
        additionalXml.addContent(lElement);
      }
      // Each additional language is written into its own language element, in list order.
      addIfNotEmpty(additionalXml, languagesXml);
    }
    addIfNotEmpty(languagesXml, element);
  }

  @Override
  public void readXml(org.jdom2.Element element) {
    org.jdom2.Element languagesXml = element.getChild(LANGUAGES_TAG);
    // Without a languages element nothing changes, including the additional languages list, which
    // is only cleared once that element exists.
    if (languagesXml == null) {
      return;
    }
    skipLanguageSelection = readBoolean(languagesXml, SKIP_LANGUAGE_SELECTION_TAG, skipLanguageSelection);
    languageSelectionInPrincipalLanguage = readBoolean(languagesXml, LANGUAGE_SELECTION_IN_PRINCIPAL_LANGUAGE_TAG, languageSelectionInPrincipalLanguage);
    org.jdom2.Element principalLanguageXml = languagesXml.getChild(PRINCIPAL_LANGUAGE_TAG);
    if (principalLanguageXml != null) {
      // The principal language is updated in place rather than replaced, so listeners already
      // attached to it stay attached.
      principalLanguage.readXml(principalLanguageXml);
    }
    // Additional languages are rebuilt from scratch as new objects bound to the root.
    additionalLanguages.clear();
    org.jdom2.Element additionalXml = languagesXml.getChild(ADDITIONAL_LANGUAGES_TAG);
    if (additionalXml != null) {
      for (Object o : additionalXml.getChildren(LANGUAGE_TAG)) {
        org.jdom2.Element child = (org.jdom2.Element) o;
        LocalizationSettings newLanguage = new LocalizationSettings(getRoot());
        newLanguage.readXml(child);
        additionalLanguages.add(newLanguage);
      }
    }
  }

  /**
   * Each call returns a new object, so callers never share one default instance.
   */
  private LocalizationSettings createDefaultLanguage() {
    return new LocalizationSettings(getRoot(), "en");
  }
}
