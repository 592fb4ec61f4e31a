/*
 * Turns a plain message into an i18n key. It reuses a key from the principal language's custom
 * bundle whose message equals the text, or else asks the user for a new key and appends
 * key=message to the custom localization file of the principal language and then of every
 * additional language. It also sets a button's visibility and label to match, and builds the
 * placeholder text for a key.
 */
package com.install4j.gui.views.i18n;

import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.ButtonAction;
import com.melmedor.b.config.LanguageConfig;
import com.melmedor.b.config.LocalizationSettings;
import com.install4j.InstallerGui;
import com.install4j.config.variable.VariableKind;
import com.install4j.config.variable.VariableSpec;
import com.install4j.gui.views.editors.DecoratedTextField;

import java.io.File;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class I18nKeyHelper {
  /**
   * Key generation stops adding words once the key is longer than this, so a result can exceed it
   * by one word.
   */
  private static final int MAX_KEY_LENGTH = 100;

  private I18nKeyHelper() {
  }

  public static String resolveI18nKey(final @Nullable String value, LanguageConfig languageConfig) {
    if (value == null) {
      return null;
    }
    final LocalizationSettings locSettings = languageConfig.getPrincipalLanguage();
    // With no custom file configured, the user sees the setup message and nothing is resolved.
    if (CustomLocalizationFiles.getCustomLocalizationFile(locSettings) == null) {
      return null;
    }
    // An existing key whose custom message equals the value is returned without prompting.
    String existingKey = findKeyInBundle(value, locSettings);
    if (existingKey != null) {
      return existingKey;
    }
    String newKey = new DecoratedTextField(BaseFrame.getCurrentWindow())
        .setPrompt("Choose an i18n key for the message:")
        .setHint("The key will be added to all custom localization files.")
        .setTitle("I18N key")
        .setInitialText(generateKeyFromMessage(value))
        .setDialogListener((text, owner) -> {
          // Keys are checked after trimming. Whitespace-only input is rejected as empty, and a key
          // is refused when the principal language bundle already contains it.
          text = text.trim();
          if (text.length() == 0) {
            InstallerGui.showInfo(owner, "The i18n key must not be empty", null, 0);
            return false;
          }
          if (locSettings.getBundle().containsKey(text)) {
            InstallerGui.showInfo(owner, "This i18n key already exists", null, 0);
            return false;
          }
          return true;
        }).askInput();
    // Additional languages are written only when the principal file was appended. Their own
    // results are ignored, and a language with no custom file is skipped without a message.
    if (newKey != null && appendKeyToFile(newKey, value, locSettings)) {
      for (LocalizationSettings additionalLanguage : languageConfig.getAdditionalLanguages()) {
        appendKeyToFile(newKey, value, additionalLanguage);
      }

      return newKey;
    }
    return null;
  }

  @NotNull
  public static String getI18nMessage(String key) {
    return VariableKind.I18N.toPlaceholder(new VariableSpec(key, ""));
  }

  @Nullable
  private static String findKeyInBundle(@Nullable String value, LocalizationSettings locSettings) {
    if (value != null) {
      // Only the custom bundle is searched, and the first key found whose message equals value
      // wins. ResourceBundle gives no defined key order, so a message stored under two keys can
      // map to either.
      ResourceBundle customBundle = locSettings.loadCustomBundle((ResourceBundle) null);
      if (customBundle != null) {
        Enumeration<String> keys = customBundle.getKeys();
        while (keys.hasMoreElements()) {
          String key = keys.nextElement();
          if (value.equals(customBundle.getString(key))) {
            return key;
          }
        }
      }
    }
    return null;
  }

  private static boolean appendKeyToFile(String newKey, @Nullable String value, LocalizationSettings settings) {
    File customLocalizationFile = CustomLocalizationFiles.getCustomLocalizationFile(settings, false);
    if (customLocalizationFile != null) {
      String existingContent = CustomLocalizationFiles.readLocalizationFile(customLocalizationFile);
      if (existingContent != null) {
        // Trimming and CRLF conversion normalise the file, and a newline is added before the new
        // pair unless the content is empty. For example, "a=b\r\nc=d\r\n" plus key x and value y
        // becomes "a=b\nc=d\nx=y".
        String newContent = existingContent.trim().replace("\r\n", "\n");
        newContent += (newContent.isEmpty() || newContent.endsWith("\n")) ? "" : '\n';
        newContent += newKey + '=' + value;
        CustomLocalizationFiles.writeLocalizationFile(customLocalizationFile, newContent);
        return true;
      }
    }
    return false;
  }

  private static String generateKeyFromMessage(String value) {
    if (value.contains("${")) {
      // don't handle nested variables
      return "";
    }
    // Splitting on non-word characters yields empty parts between adjacent separators, and these
    // are skipped. For example, "Hello, World!" gives "hello.world".
    String[] parts = value.split("\\W");
    StringBuilder b = new StringBuilder();
    for (String part : parts) {
      if (b.length() > MAX_KEY_LENGTH) {
        break;
      }
      if (!part.isEmpty()) {
        if (b.length() > 0) {
          b.append(".");
        }
        b.append(part.toLowerCase());
      }
    }
    return b.toString();
  }

  public static void updateActionState(ButtonAction action, @Nullable String value, LocalizationSettings locSettings) {
    // The button is hidden for null or empty text and for values that already start with an i18n
    // placeholder.
    boolean useAction = value != null && !value.isEmpty() && !value.startsWith("${i18n:");
    action.setButtonVisible(useAction);
    if (useAction) {
      String bundleKey = findKeyInBundle(value, locSettings);
      action.putValue(AbstractAction.NAME, getActionName(bundleKey));
    }
  }

  @NotNull
  private static String getActionName(String existingKey) {
    // The label offers to create a key when no custom message matches; otherwise it offers to
    // replace the text with the placeholder of the found key.
    return existingKey == null ? "Create I18N Key" : "Replace with " + getI18nMessage(existingKey);
  }
}
