package com.welneria.internal.util;

import com.welneria.internal.util.FilterOptions.MatchMode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFilterUtil {
    /**
     * Shared by every null source; its null matchers make matchesRules accept everything.
     */
    private static final FilterRules emptyRules = new FilterRules(null, null, null);
    private static final Pattern wildcardPattern = Pattern.compile("\\*|\\?");  //matches the wildcards * and ?
    private static final Pattern quotedPattern = Pattern.compile("\\\\Q(.*?)\\\\E");    //matches text between \Q/\E
    /**
     * Escapes each regex metacharacter found inside a quoted section, for example "a.b" becomes
     * "a\.b".
     */
    private static final Pattern escapePattern = Pattern.compile("([\\\\\\.\\[\\{\\(\\]\\}\\)\\*\\+\\?\\^\\$\\|])"); //special characters that need escaping
    private static final FilterOptions defaultOptions = new FilterOptions();

    /**
     * Parse rules
     * @param source The source
     * @param options The Filter Options (may be null)
     * @return Filter Rules (parsed)
     */
    public static FilterRules parseRules(String source, FilterOptions options) {
        if (source == null) {
            return emptyRules;
        }
        List<String> patterns = new ArrayList<>();
        // Splitting on commas keeps the untrimmed empty pieces out, but a piece made only of
        // spaces is still added as an empty pattern after trimming.
        for (String pattern: source.split(",")) {
            if (!pattern.isEmpty()) {
                patterns.add(pattern.trim());
            }
        }
        boolean[] negated = new boolean[patterns.size()];
        for (int i = 0; i < patterns.size(); i ++) {
            // Both "-" and "!" mark a negated pattern here, while buildMatchers strips only a
            // leading "-", so a "!" pattern is matched with its "!" still in place.
            negated[i] = patterns.get(i).startsWith("-") || patterns.get(i).startsWith("!");
        }
        // The matchers are built from the whole source with the same comma split, so matchers[i]
        // lines up with negated[i] only while no piece was skipped as empty above.
        Matcher[] matchers = buildMatchers(source,
                options,
                true,
                false,
                true);
        return new FilterRules(patterns, matchers, negated);
    }

    /**
     * Compile matchers from source
     * @param source The source
     * @param options The Filter Options (may be null)
     * @return Matchers
     */
    public static Matcher[] compileMatchers(String source, FilterOptions options) {
        return buildMatchers(source,
                options,
                false,
                false,
                true);
    }

    /**
     * Build the Matchers
     * @param source The source
     * @param options The Filter options
     * @param onlyRemoveNegation Indicates that a leading - is stripped from each pattern
     * @param parseAsSingle Indicates that the patterns should ignore comma marks
     * @param processWildcards Process wildcards
     * @return The Matchers, or null if the source is empty or a pattern cannot be compiled
     */
    public static Matcher[] buildMatchers(String source, FilterOptions options, boolean onlyRemoveNegation, boolean parseAsSingle, boolean processWildcards) {
        if (source == null || source.equals("")) {
            return null;
        }
        if (options == null) {
            options = defaultOptions;
        }
        MatchMode mode = options.getMode();
        int flags = buildFlags(options);
        if (mode == MatchMode.REGEX) {
            //build regex
            StringBuilder regexSource = new StringBuilder();
            // A source that begins with "^" or ends with "$" is anchored by the user, so the
            // mode's padding is left off that end.
            boolean hasLeadingWildcard = source.startsWith("^");
            if (!hasLeadingWildcard) {
                regexSource.append(mode.getPrefixRegex());
            }
            regexSource.append(source);
            boolean hasTrailingWildcard = source.endsWith("$");
            if (!hasTrailingWildcard) {
                regexSource.append(mode.getSuffixRegex());
            }
            try {
                // A single matcher is reused for every match, so the result must not be shared
                // between threads.
                return new Matcher[] { Pattern.compile(regexSource.toString(), flags).matcher("") };
            } catch (Exception e) {
                // An invalid regex gives an empty array, not null, so matchesAny returns false for
                // every input instead of accepting all.
                return new Matcher[] {};
            }
        } else {
            String[] patterns;
            if (parseAsSingle) {
                patterns = new String[] { source };
            } else {
                patterns = source.split(",");
            }
            Matcher[] array = new Matcher[patterns.length];
            for (int i = 0; i < array.length; i ++) {
                String str = patterns[i].trim();
                if (onlyRemoveNegation && str.startsWith("-")) {
                    str = str.substring(1); //remove the -
                }
                Matcher m = wildcardPattern.matcher(str);
                StringBuffer buf = new StringBuffer();
                buf.append(mode.getPrefixRegex());
                buf.append("\\Q");
                // With wildcards on, for example "a*b" becomes "\Qa\E.*\Qb\E", and unescapeQuoted
                // then turns it into "a.*b".
                if (processWildcards || mode == MatchMode.WILDCARD) {
                    /*
                    * Close the quoted section around each wildcard and put it there as "." followed by the wildcard
                    * */
                    while (m.find()) {
                        // The doubled backslashes survive appendReplacement as single ones, and $0
                        // inserts the wildcard that was found.
                        m.appendReplacement(buf, "\\\\E.$0\\\\Q");
                    }
                    m.appendTail(buf);
                } else {
                    /*
                    * Take the pattern literally
                    */
                    buf.append(str);
                }
                buf.append("\\E");
                buf.append(mode.getSuffixRegex());
                // Replacing the \Q...\E sections with escaped text keeps a "\E" typed by the user
                // from ending a quoted section early.
                String regex = unescapeQuoted(buf.toString());
                try {
                    array[i] = Pattern.compile(regex, flags).matcher("");
                } catch (Exception e) {
                    e.printStackTrace();
                    // One pattern that fails to compile drops the whole set, and null then makes
                    // matchesAny accept every source.
                    return null;
                }
            }

            return array;
        }
    }

    /**
     * Replaces each \Q...\E section with its text, special characters escaped by backslashes
     * @param str The string
     * @return The string without \Q...\E sections
     */
    private static String unescapeQuoted(String str) {
        // StringBuffer is used because Matcher.appendReplacement takes one here.
        StringBuffer buf = new StringBuffer();
        Matcher m = quotedPattern.matcher(str); //find between \Q and \E
        while (m.find()) {
            // quoteReplacement keeps the backslashes and "$" of the escaped text from being read
            // as replacement syntax.
            m.appendReplacement(buf, Matcher.quoteReplacement(escapePattern.matcher(m.group(1)).replaceAll("\\\\$1")));
        }
        m.appendTail(buf);
        return buf.toString();
    }

    /**
     * Build the Flags
     * @param options The Options
     * @return The Flags
     */
    private static int buildFlags(FilterOptions options) {
        // DOTALL lets the ".*?" padding and the "?" wildcard span line breaks in multi-line text.
        int flags = Pattern.DOTALL; //let . also match line breaks
        if (!options.isCaseSensitive()) {
            flags |= Pattern.CASE_INSENSITIVE;
        }
        return flags;
    }

    /**
     * Determines if source matches any of the given matchers
     * @param source The source
     * @param matchers The array of matchers
     * @return boolean true if match found or if matchers is null, false otherwise
     */
    public static boolean matchesAny(String source, Matcher[] matchers) {
        // Null matchers mean that no filter applies, so every source passes, including null.
        if (matchers == null) {
            return true;
        }
        if (source == null) {
            return false;
        }
        for (Matcher matcher : matchers) {
            if (matcher != null) {
                matcher.reset(source);
                if (matcher.matches()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Determines if source matches the filter rules
     * @param source The source
     * @param filterRules The filter rules
     * @return boolean true if match found or if there are no rules or matchers, false otherwise or if source is null
     */
    public static boolean matchesRules(String source, FilterRules filterRules) {
        if (filterRules == null || filterRules.getMatchers() == null) {
            return true;
        }
        if (source == null) {
            return false;
        }
        Matcher[] matchers = filterRules.getMatchers();
        boolean[] negated = filterRules.getNegated();
        boolean matches = false;
        // Rules are applied in order and a later match overrides an earlier one, for example
        // "a*,-ab*" accepts "ac" but rejects "abc".
        for (int i = 0; i < matchers.length; i ++) {
            Matcher matcher = matchers[i];
            if (matcher != null) {
                matcher.reset(source);
                boolean value = matcher.matches();
                // Only a leading negated rule turns on a match, so a list made only of negated
                // rules accepts whatever none of them match.
                if (negated[i]) {
                    if (value) {
                        //if negated pattern, fail if matches
                        matches = false;
                    }
                    else if (i == 0){
                        //otherwise assume matches = true if the first matcher is a negator and the pattern doesn't match
                        matches = true;
                    }
                } else if (value) {
                    //if normal pattern, match if matches
                    matches = true;
                }
            }
        }
        return matches;
    }

    /**
     * The three parts share their indexes: negated[i] describes matchers[i] and patterns.get(i).
     */
    public static class FilterRules {
        private final List<String> patterns;
        private final Matcher[] matchers;
        private final boolean[] negated;

        public FilterRules(List<String> patterns, Matcher[] matchers, boolean[] negated) {
            this.patterns = patterns;
            this.matchers = matchers;
            this.negated = negated;
        }

        public List<String> getPatterns() {
            return patterns;
        }

        public Matcher[] getMatchers() {
            return matchers;
        }

        public boolean[] getNegated() {
            return negated;
        }

        /**
         * A rules object with no patterns may still hold matchers, so isEmpty does not decide
         * matching.
         */
        public boolean isEmpty() {
            return patterns == null || patterns.size() == 0;
        }
    }
}
