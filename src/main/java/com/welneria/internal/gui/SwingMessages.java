package com.welneria.internal.gui;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.annotations.MessageBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Messages of the shared Swing layer.
 */
public class SwingMessages extends MessageBundle {

	public static final String BUNDLE_NAME = "com.welneria.internal.gui.messages.Swing";

	private static final SwingMessages INSTANCE = new SwingMessages();

	private SwingMessages() {
	}

	@Override
	protected String getBundleName() {
		return BUNDLE_NAME;
	}

	@NotNull
	public static String getMessage(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object... params) {
		return INSTANCE.formatMessage(key, params);
	}

	/**
	 * The message for the key, or the default text when the bundle does not hold the key.
	 */
	@NotNull
	@Localized
	public static String getMessageWithArg(@NotNull String key, @NotNull @Localized String defaultText) {
		return INSTANCE.describe(key, defaultText);
	}

	/**
	 * A message with placeholders, or the default pattern when the bundle does not hold the key.
	 */
	@NotNull
	public static MessageBundle.MessageFormatter getMessageEntry(@NotNull String key, @NotNull @Localized String defaultPattern) {
		return INSTANCE.titleFormatter(key, defaultPattern);
	}
}
