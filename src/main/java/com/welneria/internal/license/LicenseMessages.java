/*
 * Gives static access to the localized strings of the License resource bundle through one eagerly
 * created MessageBundle singleton. Each static method passes its key and arguments straight to the
 * matching method of that instance.
 */
package com.welneria.internal.license;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.annotations.MessageBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class LicenseMessages extends MessageBundle {
  public static final String BUNDLE_NAME = "com.welneria.internal.license.messages.License";

  /**
   * The private constructor keeps this the only instance, so all callers share it.
   */
  private static final LicenseMessages INSTANCE = new LicenseMessages();

  private LicenseMessages() {
  }

  @Override
  protected String getBundleName() {
    return BUNDLE_NAME;
  }

  public static @NotNull MessageBundle instance() {
    return INSTANCE;
  }

  /**
   * PropertyKey binds messageKey to BUNDLE_NAME, so tooling can flag keys missing from that
   * bundle.
   */
  public static @NotNull String getMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String messageKey, Object... params) {
    return INSTANCE.formatMessage(messageKey, params);
  }

  public static @NotNull String getMessageOrNull(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String messageKey, Object... params) {
    return INSTANCE.formatMessageOrNull(messageKey, params);
  }

  public static @NotNull String getRichMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String messageKey, Object... params) {
    return INSTANCE.getHtmlMessage(messageKey, params);
  }

  public static @Localized @NotNull String getTextWith(@NotNull String key, @Localized @NotNull String text) {
    return INSTANCE.describe(key, text);
  }

  public static @NotNull MessageFormatter getStatusText(@NotNull String key, @Localized @NotNull String text) {
    return INSTANCE.titleFormatter(key, text);
  }

  /**
   * getFormatted forwards to describe, just like getTextWith, and only its annotations differ.
   */
  public static @NotNull String getFormatted(@NotNull String key, @NotNull String s) {
    return INSTANCE.describe(key, s);
  }

  public static @NotNull MessageDetail getDetail(@NotNull String key, @NotNull String s) {
    return INSTANCE.helpOf(key, s);
  }
}
