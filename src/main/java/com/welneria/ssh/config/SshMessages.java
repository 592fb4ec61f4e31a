/*
 * Gives static access to the SSH configuration message bundle through a single private instance.
 * Each static helper forwards its key and arguments to a method that this instance inherits from
 * MessageBundle.
 */
package com.welneria.ssh.config;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.annotations.MessageBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class SshMessages extends MessageBundle {
	
	/**
	 * Created during class initialization; the private constructor makes this the only instance.
	 */
	private static final SshMessages INSTANCE = new SshMessages();

	private SshMessages() {}
	
    public static final String BUNDLE_NAME = "com.welneria.ssh.config.messages.SshConfig";

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    @NotNull 
    public static MessageBundle getInstance() {
        return INSTANCE;
    }

    @NotNull
    public static String message(@PropertyKey(resourceBundle=BUNDLE_NAME) @NotNull String key, Object... params) {
        return INSTANCE.formatMessage(key, params);
    }

    @NotNull
    public static String htmlMessage(@PropertyKey(resourceBundle=BUNDLE_NAME) @NotNull String key, Object... params) {
        return INSTANCE.getHtmlMessage(key, params);
    }

    /**
     * Forwards to formatMessage in the same way that message does.
     */
    @NotNull
    public static String labelMessage(@PropertyKey(resourceBundle=BUNDLE_NAME) @NotNull String key, Object... params) {
        return INSTANCE.formatMessage(key, params);
    }

    @Localized @NotNull
    public static String formatMessage(@NotNull String key, @Localized @NotNull String param) {
        return INSTANCE.describe(key, param);
    }

    @NotNull
    public static MessageBundle.MessageFormatter messageHolder(@NotNull String key, @Localized @NotNull String param) {
        return INSTANCE.titleFormatter(key, param);
    }

    @NotNull
    public static String messageFor(@NotNull String key, @NotNull String locale) {
        return INSTANCE.describe(key, locale);
    }

    @NotNull
    public static MessageBundle.MessageDetail messageSource(@NotNull String key, @NotNull String locale) {
        return INSTANCE.helpOf(key, locale);
    }
}
