/*
 * Holds one output message: its text, already formatted for its level when built, the level, and
 * an optional key. Filters use the key to suppress a message or to print it as an extra line.
 */
package com.melmedor;

import com.welneria.internal.gui.text.TextPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Message {
    private String text;
    private MessageLevel level;
    private String key;

    public Message(@NotNull String text, @NotNull MessageLevel level, @Nullable String key) {
        this(text, true, level, key);
    }

    /**
     * The unformatted path exists for withPrefix, so a prefixed warning is not formatted a second
     * time.
     */
    private Message(@NotNull String text, boolean formatted, @NotNull MessageLevel level, @Nullable String key) {
        this.text = formatted ? level.format(text) : text;
        this.level = level;
        this.key = key;
    }

    public String getText() {
        return text;
    }

    /**
     * Removes every match of TextPanel.TAG_PATTERN, leaving the text printed to the console.
     */
    public String getPlainText() {
        return TextPanel.TAG_PATTERN.matcher(text).replaceAll("");
    }

    public MessageLevel getLevel() {
        return level;
    }

    public String getKey() {
        return key;
    }

    public boolean isLevel(@NotNull MessageLevel level) {
        return level == getLevel();
    }

    public boolean isVerbose() {
        return isLevel(MessageLevel.VERBOSE);
    }

    public boolean isWarning() {
        return isLevel(MessageLevel.WARNING);
    }

    public Message withPrefix(String prefix) {
        return new Message(prefix + text, false, level, key);
    }

    /**
     * Messages without a key never match, so they cannot be suppressed by a filter.
     */
    public boolean matchesFilter(@NotNull MessageFilter messageFilter) {
        if (key != null) {
            return messageFilter.accepts(key);
        }
        return false;
    }

    /**
     * Uses the level's indent so the key lines up under warning text; without a key it returns an
     * empty string.
     */
    public String formatWithPrefix(@NotNull MessageFilter messageFilter) {
        if (key != null) {
            return level.getIndent() + messageFilter.transform(key);
        }
        return "";
    }

    public interface MessageFilter {
        boolean accepts(String key);
        String transform(String key);
    }

    public boolean isKeyedWarning() {
        return isWarning() && key != null;
    }
}
