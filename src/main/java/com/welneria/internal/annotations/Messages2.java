/*
 * Exposes static lookups for one fixed resource bundle, routing every call through a single
 * private instance whose getBundleName hands that bundle name to the inherited MessageBundle
 * logic. The PropertyKey annotation ties keys of the formatting methods to that bundle, while the
 * description, title, tooltip and help lookups take any key plus a default text.
 */
package com.welneria.internal.annotations;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class Messages2 extends MessageBundle {

  public static final String BUNDLE_NAME = "com.welneria.internal.i18n.messages.Misc";

  /**
   * Created eagerly when the class loads; the private constructor keeps it the only instance.
   */
  private static final Messages2 INSTANCE = new Messages2();

  private Messages2() {
    super();
  }

  @Override
  protected String getBundleName() {
    return BUNDLE_NAME;
  }

  @NotNull
  public static MessageBundle getInstance() {
    return INSTANCE;
  }

  @NotNull
  public static String getMessage(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object... params) {
    return INSTANCE.formatMessage(key, params);
  }

  @NotNull
  public static String getMessageOrNull(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object... params) {
    return INSTANCE.formatMessageOrNull(key, params);
  }

  @NotNull
  public static String getMessageOrThrow(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object... params) {
    return INSTANCE.formatMessageOrThrow(key, params);
  }

  @NotNull
  @Localized
  public static String getDescription(@NotNull String key, @NotNull @Localized String defaultValue) {
    return INSTANCE.describe(key, defaultValue);
  }

  @NotNull
  public static MessageBundle.MessageFormatter getTitle(@NotNull String key, @NotNull @Localized String defaultValue) {
    return INSTANCE.titleFormatter(key, defaultValue);
  }

  @NotNull
  public static String getTooltip(@NotNull String key, @NotNull String defaultValue) {
    // Uses the same describe lookup as getDescription, so a tooltip and a description with the
    // same key and default give the same text.
    return INSTANCE.describe(key, defaultValue);
  }

  @NotNull
  public static MessageBundle.MessageDetail getHelp(@NotNull String key, @NotNull String defaultValue) {
    return INSTANCE.helpOf(key, defaultValue);
  }
}
