/*
 * Gives the editor's localized texts one shared bundle instance, with static helpers that pass a
 * key and arguments to that instance's formatting methods. Keys for message, htmlMessage and
 * lazyMessage are annotated against bundleName, so tools can check them against that resource
 * bundle. The other helpers take keys that are not checked this way.
 */
package com.welneria.codeeditor;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.annotations.MessageBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class EditorMessages extends MessageBundle {
    /**
     * Returned by getBundleName and named in the key annotations, so both stay tied to this one
     * constant.
     */
    public static final String bundleName = "com.welneria.codeeditor.messages.Editor";

    private EditorMessages() {
    }

    @Override
    protected String getBundleName() {
        return bundleName;
    }

    /**
     * Built when the class initializes; the private constructor keeps it the only instance.
     */
    private static final EditorMessages INSTANCE = new EditorMessages();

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
     * Returns the same string as message for the same arguments, since both call formatMessage.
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
