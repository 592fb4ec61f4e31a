/*
 * Holds a text filter's settings: a match mode (STARTS_WITH unless set), an exclude flag and a
 * case-sensitivity flag. The setters return the same instance so calls can be chained, and equals
 * and hashCode compare all three fields. The nested MatchMode enum gives each mode the regex text
 * to put before and after a pattern, the wildcard strings, and localized labels. FilterOption
 * lists the boolean options. Both enums map a string key back to a constant by scanning values()
 * in declaration order.
 */
package com.welneria.internal.util;

import java.util.EnumSet;

import com.welneria.internal.annotations.Messages2;
import org.jetbrains.annotations.Nls;

/**
 * Represents the filter options for a text filter.
 */
public class FilterOptions {
    private MatchMode mode = MatchMode.STARTS_WITH;
    private boolean exclude;
    private boolean caseSensitive;

    public FilterOptions setMode(MatchMode mode) {
        this.mode = mode;
        return this;
    }

    public MatchMode getMode() {
        return mode;
    }

    public boolean isExclude() {
        return exclude;
    }

    public FilterOptions setExclude(boolean exclude) {
        this.exclude = exclude;
        return this;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public FilterOptions setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FilterOptions filterOptions = (FilterOptions) o;
        return exclude == filterOptions.exclude &&
                caseSensitive == filterOptions.caseSensitive &&
               mode == filterOptions.mode;
    }

    @Override
    public int hashCode() {
        // Dereferences mode, so this relies on mode being non-null.
        int result = mode.hashCode();
        // Each flag folds in as 1 or 0. For example, exclude=true and caseSensitive=false give
        // (31*h+1)*31, where h is the mode's hash.
        result = 31 * result + (exclude ? 1 : 0);
        result = 31 * result + (caseSensitive ? 1 : 0);
        return result;
    }

    /**
     * Match modes for a filter
     */
    public enum MatchMode implements KeyedOption {
        /**
         * Arguments after the key are prefixRegex, suffixRegex, leadingWildcard and
         * trailingWildcard. Since TextFilterUtil tests with matches() over the whole input, "abc"
         * becomes "abc.*?", which accepts "abcdef" but not "xabc".
         */
        STARTS_WITH  (Messages2.getMessage("text.filter.match.mode.starts.with"),  Messages2.getMessage("text.filter.match.mode.starts.with.action"),  "startswith", "", ".*?", "", "*"),
        ENDS_WITH    (Messages2.getMessage("text.filter.match.mode.ends.with"),    Messages2.getMessage("text.filter.match.mode.ends.with.action"),    "endswith", ".*?", "", "*", ""),
        CONTAINS     (Messages2.getMessage("text.filter.match.mode.contains"),     Messages2.getMessage("text.filter.match.mode.contains.action"),     "contains", ".*?", ".*?", "*", "*"),
        /**
         * EQUALS and WILDCARD add no prefix or suffix, so the pattern itself must cover the entire
         * text.
         */
        EQUALS       (Messages2.getMessage("text.filter.match.mode.equals"),       Messages2.getMessage("text.filter.match.mode.equals.action"),       "equals", "", "", "", ""),
        WILDCARD     (Messages2.getMessage("text.filter.match.mode.wildcard"),     Messages2.getMessage("text.filter.match.mode.wildcard.action"),     "wildcard", "", "", "", ""),
        /**
         * REGEX wraps the source in ".*?" on both sides unless it begins with ^ or ends with $,
         * and it has no wildcard strings.
         */
        REGEX        (Messages2.getMessage("text.filter.match.mode.regex"),        Messages2.getMessage("text.filter.match.mode.regex.action"),          "regex", ".*?", ".*?", "", "");

        /**
         * These two modes are set apart because fromKey(key, true) refuses them.
         */
        public static final EnumSet<MatchMode> specialModes = EnumSet.of(REGEX, WILDCARD);
        /**
         * The array is sized 6 - 2 = 4. EnumSet iterates in ordinal order, so it holds
         * STARTS_WITH, ENDS_WITH, CONTAINS and EQUALS.
         */
        public static final MatchMode[] plainModes = EnumSet.complementOf(specialModes).toArray(new MatchMode[values().length - specialModes.size()]);
        private final String label;
        private final String actionLabel;
        private final String key;
        private final String prefixRegex, suffixRegex;
        private final String leadingWildcard, trailingWildcard;

        MatchMode(@Nls String label, @Nls String actionLabel, String key, String prefixRegex, String suffixRegex, String leadingWildcard, String trailingWildcard) {
            this.label = label;
            this.actionLabel = actionLabel;
            this.key = key;
            this.prefixRegex = prefixRegex;
            this.suffixRegex = suffixRegex;
            this.leadingWildcard = leadingWildcard;
            this.trailingWildcard = trailingWildcard;
        }

        @Override
        public String getKey() {
            return key;
        }

        public String getPrefixRegex() {
            return prefixRegex;
        }

        public String getSuffixRegex() {
            return suffixRegex;
        }

        public String getLeadingWildcard() {
            return leadingWildcard;
        }

        public String getTrailingWildcard() {
            return trailingWildcard;
        }

        public String getActionLabel() {
            return actionLabel;
        }

        /**
         * Returns the localized label rather than the constant name, so a mode converted to text
         * shows that label.
         */
        @Override
        public String toString() {
            return label;
        }

        /**
         * Searches MatchMode values for one with the given key
         *
         * @param key            The key to search for.
         * @param excludeSpecial Indicates special modes should be ignored
         * @return MatchMode from key
         */
        public static MatchMode fromKey(String key, boolean excludeSpecial) {
            // A null key falls back to CONTAINS, while an unknown key returns null.
            if (key == null) {
                return CONTAINS;
            }
            for (MatchMode value : values()) {
                if (value.getKey().equals(key)) {
                    // Keys are unique, so skipping "regex" or "wildcard" here always ends in a
                    // null result.
                    if (excludeSpecial && specialModes.contains(value)) {
                        continue;
                    }
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * Options that indicate things to do with the filter
     */
    public enum FilterOption implements KeyedOption {
        EXCLUDE (Messages2.getMessage("text.filter.boolean.option.exclude"), "exclude"),
        CASE_SENSITIVE (Messages2.getMessage("text.filter.boolean.option.case.sensitive"), "casesensitive");

        private static final EnumSet<FilterOption> excludedOptions = EnumSet.of(EXCLUDE);
        /**
         * The array is sized 2 - 1 = 1, so it holds only CASE_SENSITIVE.
         */
        public static final FilterOption[] includedOptions = EnumSet.complementOf(excludedOptions).toArray(new FilterOption[values().length - excludedOptions.size()]);
        private final String label;
        private final String key;

        FilterOption(@Nls String label, String key) {
            this.label = label;
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String toString() {
            return label;
        }

        /**
         * Searches FilterOption values for one with the given key
         *
         * @param key   The key to search for.
         * @return FilterOption from key
         */
        public static FilterOption fromKey(String key) {
            // Unlike MatchMode.fromKey, a null key has no default and yields null.
            if (key == null) {
                return null;
            }
            for (FilterOption value : values()) {
                if (value.getKey().equals(key)) {
                    return value;
                }
            }
            return null;
        }
    }
}
