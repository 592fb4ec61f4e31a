/*
 * Mirrors EditorMessages but is bound to the editor configuration bundle: one private singleton,
 * reached through static helpers that pass keys and arguments on. Only the first three helpers
 * carry keys annotated against bundleName, so only those keys can be checked against the resource
 * bundle by tools.
 */
package com.welneria.codeeditor.config;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.annotations.MessageBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class ConfigMessages extends MessageBundle {
    public static final String bundleName = "com.welneria.codeeditor.config.messages.EditorConfig";

    private ConfigMessages() {
    }

    @Override
    protected String getBundleName() {
        return bundleName;
    }

    /**
     * Created at class initialization and reached only through the static helpers and getInstance.
     */
    private static final ConfigMessages INSTANCE = new ConfigMessages();

    @NotNull
    public static MessageBundle getInstance() {
        return INSTANCE;
    }

    @NotNull
    public static String message(@PropertyKey(resourceBundle = bundleName) @NotNull String key, Object... params) {
        return INSTANCE.formatMessage(key, params);
    }

    @NotNull
    public static String htmlMessage(@PropertyKey(resourceBundle = bundleName) @NotNull String key, Object... params) {
        return INSTANCE.getHtmlMessage(key, params);
    }

    /**
     * Gives the same result as message here, because both delegate to formatMessage with identical
     * arguments.
     */
    @NotNull
    public static String lazyMessage(@PropertyKey(resourceBundle = bundleName) @NotNull String key, Object... params) {
        return INSTANCE.formatMessage(key, params);
    }

    @NotNull
    @Localized
    public static String titledMessage(@NotNull String key, @Localized @NotNull String title) {
        return INSTANCE.describe(key, title);
     }

    @NotNull
    public static MessageBundle.MessageFormatter messageAction(@NotNull String key, @Localized @NotNull String baseLabel) {
        return INSTANCE.titleFormatter(key, baseLabel);
    }

    @NotNull
    public static String tooltip(@NotNull String key, @NotNull String baseLabel) {
        return INSTANCE.describe(key, baseLabel);
    }

    @NotNull
    public static MessageBundle.MessageDetail keyStroke(@NotNull String key, @NotNull String baseLabel) {
        return INSTANCE.helpOf(key, baseLabel);
    }

}
