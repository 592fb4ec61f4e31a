package com.install4j.runtime.installer.frontend;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Holds the messages of the current language. Message keys of the runtime are written with a
 * leading dot (".ButtonCancel"); the dot marks them in the source and is dropped where a key is
 * used as the name of an i18n variable.
 */
public class Messages {

    private static ResourceBundle messages;

    public static void setMessages(ResourceBundle messages) {
        Messages.messages = messages;
    }

    public static ResourceBundle getMessages() {
        return messages;
    }

    /**
     * Returns the message for the key. With no messages set or an unknown key, the key itself is
     * returned.
     */
    public static String getString(String key) {
        if (messages == null) {
            return key;
        }
        try {
            return messages.getString(key);
        } catch (MissingResourceException e) {
            String shortKey = keyWithoutLeadingDot(key);
            if (!shortKey.equals(key) && messages.containsKey(shortKey)) {
                return messages.getString(shortKey);
            }
            return key;
        }
    }

    /**
     * Formats a message pattern in the MessageFormat syntax, so "{0}" is replaced with the first
     * argument.
     */
    public static String format(String pattern, Object... arguments) {
        Locale locale = messages != null && messages.getLocale() != null ? messages.getLocale() : Locale.getDefault();
        return new MessageFormat(pattern, locale).format(arguments == null ? new Object[0] : arguments);
    }

    public static String keyWithoutLeadingDot(String key) {
        return key.startsWith(".") ? key.substring(1) : key;
    }

    public static String[] keysWithoutLeadingDot(String[] keys) {
        String[] result = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            result[i] = keyWithoutLeadingDot(keys[i]);
        }
        return result;
    }

    /**
     * Marks message keys that are used by generated code rather than looked up in this source, so
     * that tools searching the source for keys find them. The keys are returned unchanged.
     */
    public static String[] usedKeys(String... keys) {
        return keys;
    }
}
