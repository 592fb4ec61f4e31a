package com.welneria.internal.annotations;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the message bundle accessors. The resource bundle named by {@link #getBundleName()} is loaded
 * on first use; keys that it does not define fall back to the given default text, or to the key itself.
 */
public abstract class MessageBundle {

  private ResourceBundle bundle;
  private boolean loaded;

  protected abstract String getBundleName();

  @Nullable
  private synchronized ResourceBundle getBundle() {
    if (!loaded) {
      loaded = true;
      try {
        bundle = ResourceBundle.getBundle(getBundleName(), Locale.getDefault(), getClass().getClassLoader());
      } catch (MissingResourceException e) {
        bundle = null;
      }
    }
    return bundle;
  }

  /**
   * The text stored for the key, or null if the bundle or the key is missing.
   */
  @Nullable
  protected String lookup(@NotNull String key) {
    ResourceBundle resourceBundle = getBundle();
    if (resourceBundle != null && resourceBundle.containsKey(key)) {
      return resourceBundle.getString(key);
    }
    return null;
  }

  /**
   * Placeholders are only replaced when parameters are given, so texts without parameters may contain
   * single quotes.
   */
  @NotNull
  static String format(@NotNull String text, Object... params) {
    if (params == null || params.length == 0) {
      return text;
    }
    return MessageFormat.format(text, params);
  }

  @NotNull
  public String formatMessage(@NotNull String key, Object... params) {
    String text = lookup(key);
    return format(text != null ? text : key, params);
  }

  /**
   * Returns null if the key is missing.
   */
  public String formatMessageOrNull(@NotNull String key, Object... params) {
    String text = lookup(key);
    return text != null ? format(text, params) : null;
  }

  /**
   * Throws a MissingResourceException if the key is missing.
   */
  @NotNull
  public String formatMessageOrThrow(@NotNull String key, Object... params) {
    String text = lookup(key);
    if (text == null) {
      throw new MissingResourceException("missing key " + key + " in " + getBundleName(), getBundleName(), key);
    }
    return format(text, params);
  }

  /**
   * The message wrapped in an html element, for labels that render html.
   */
  @NotNull
  public String getHtmlMessage(@NotNull String key, Object... params) {
    String message = formatMessage(key, params);
    return message.startsWith("<html>") ? message : "<html>" + message + "</html>";
  }

  /**
   * The text stored for the key, or the default text if the key is missing.
   */
  @NotNull
  @Localized
  public String describe(@NotNull String key, @NotNull @Localized String defaultText) {
    String text = lookup(key);
    return text != null ? text : defaultText;
  }

  @NotNull
  public MessageFormatter titleFormatter(@NotNull String key, @NotNull @Localized String defaultText) {
    return new MessageFormatter(describe(key, defaultText));
  }

  @NotNull
  public MessageDetail helpOf(@NotNull String key, @NotNull @Localized String defaultText) {
    return new MessageDetail(describe(key, defaultText));
  }

  /**
   * A message pattern whose placeholders are filled in by {@link #format(Object...)}.
   */
  public static class MessageFormatter {
    private final String pattern;

    public MessageFormatter(@NotNull @Localized String pattern) {
      this.pattern = pattern;
    }

    @NotNull
    @Localized
    public String format(Object... params) {
      return MessageBundle.format(pattern, params);
    }

    @Override
    public String toString() {
      return pattern;
    }
  }

  /**
   * A message pattern for the body of a dialog; it may span several paragraphs.
   */
  public static class MessageDetail extends MessageFormatter {
    public MessageDetail(@NotNull @Localized String pattern) {
      super(pattern);
    }
  }
}
