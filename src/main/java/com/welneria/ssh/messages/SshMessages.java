/*
 * Gives static access to one shared bundle instance whose texts come from the resource bundle
 * named by BUNDLE_NAME. Each static method forwards to an inherited formatting or lookup method on
 * that single instance, and the private constructor keeps callers from making another.
 */
package com.welneria.ssh.messages;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.annotations.MessageBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class SshMessages extends MessageBundle {
    public static final String BUNDLE_NAME = "com.welneria.ssh.transport.messages.SshTransport"; // NON-NLS

    private static final SshMessages INSTANCE = new SshMessages();

    private SshMessages() {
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
    public static String getMessageWithDefault(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object... params) {
        return INSTANCE.formatMessage(key, params);
    }

    @Localized
    @NotNull
    public static String lookupText(@NotNull String prefix, @Localized @NotNull String value) {
        // Makes the same describe call as lookupValue; the two differ only in the @Localized
        // marking on the method and its value parameter.
        return INSTANCE.describe(prefix, value);
    }

    @NotNull
    public static MessageBundle.MessageFormatter lookupKey(@NotNull String prefix, @Localized @NotNull String value) {
        return INSTANCE.titleFormatter(prefix, value);
    }

    @NotNull
    public static String lookupValue(@NotNull String prefix, @NotNull String value) {
        return INSTANCE.describe(prefix, value);
    }

    @NotNull
    public static MessageBundle.MessageDetail lookupEntry(@NotNull String prefix, @NotNull String text) {
        return INSTANCE.helpOf(prefix, text);
    }
}
