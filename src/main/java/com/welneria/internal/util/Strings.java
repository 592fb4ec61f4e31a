/*
 * Offers static string helpers: numeric version checks, literal replacement and case-insensitive
 * search, word case changes gated by language options, joining and quoting, articles, padding and
 * truncation by length or pixel width, and file name and escape transforms. The methods share no
 * state beyond the fixed illegal-character set.
 */
package com.welneria.internal.util;

import java.awt.FontMetrics;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import com.welneria.internal.annotations.Language;

import org.jetbrains.annotations.NotNull;

public class Strings extends TextUtils {
    /**
     * The characters Windows reserves in file names, including both path separators;
     * sanitizeFileName turns each into an underscore.
     */
    private static final String ILLEGAL_FILENAME_CHARS = ":*?\"<>|/\\";

    private Strings() {
    }

    /**
     * Compares dot-separated numbers part by part, treating a missing part as 0, so 1.2 meets
     * 1.2.0. A version starting with @ on either side always passes, and a trailing pre is dropped
     * first, so 2.0pre counts as 2.0.
     */
    public static boolean isVersionAtLeastLoose(String current, String needs) {
        if (current.startsWith("@") || needs.startsWith("@")) {
            return true;
        }

        if (current.endsWith("pre")) {
            current = current.substring(0, current.length() - 3);
        }
        if (needs.endsWith("pre")) {
            needs = needs.substring(0, needs.length() - 3);
        }

        // Dots come back as tokens too; each loop pass parses one number per side and then skips
        // the dot after it.
        StringTokenizer tokenCurrent = new StringTokenizer(current, ".", true);
        StringTokenizer tokenNeeds = new StringTokenizer(needs, ".", true);

        while (tokenCurrent.hasMoreTokens() || tokenNeeds.hasMoreTokens()) {
            int currentByte;
            int needByte;
            try {
                currentByte = tokenCurrent.hasMoreTokens() ? Integer.parseInt(tokenCurrent.nextToken()) : 0;
                needByte = tokenNeeds.hasMoreTokens() ? Integer.parseInt(tokenNeeds.nextToken()) : 0;
            } catch (NumberFormatException e) {
                // A non-numeric part, as in 1.x, makes the check fail instead of throwing.
                return false;
            }

            // The first differing part decides as an integer: current 1.10 against needs 1.9
            // compares 10 with 9 and returns true.
            if (needByte > currentByte) {
                return false;
            }

            if (needByte < currentByte) {
                return true;
            }

            if (tokenCurrent.hasMoreTokens()) {
                tokenCurrent.nextToken();
            }
            if (tokenNeeds.hasMoreTokens()) {
                tokenNeeds.nextToken();
            }
        }

        return true;
    }

    /**
     * Resumes after each match, so occurrences never overlap: replacing aa with b in aaa gives ba.
     */
    public static String replaceAllOf(String src, String lookFor, String replaceWith) {
        if (!src.contains(lookFor)) {
            return src;
        }

        int i = 0;
        int iOld;
        StringBuilder b = new StringBuilder();
        while ((iOld = src.indexOf(lookFor, i)) >= 0) {
            b.append(src, i, iOld);
            b.append(replaceWith);
            i = iOld + lookFor.length();
        }
        b.append(src.substring(i));
        return b.toString();
    }

    public static String capitalizeWords(String str) {
        if (str == null) {
            return null;
        }
        if (Language.capitalizeWordsOption().isEnabled()) {
            // Words are rejoined with single spaces, so leading, trailing and repeated spaces are
            // dropped: a double space between a and b becomes A B.
            StringTokenizer st = new StringTokenizer(str, " ");
            StringBuilder b = new StringBuilder();
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                b.append(Character.toUpperCase(token.charAt(0)));
                b.append(token.substring(1));
                if (st.hasMoreTokens()) {
                    b.append(' ');
                }
            }
            return b.toString();
        }
        return str;
    }

    public static String transformWords(String str) {
        if (str == null) {
            return null;
        }
        if (Language.decapitalizeWordsOption().isEnabled()) {
            StringTokenizer st = new StringTokenizer(str, " ");
            StringBuilder b = new StringBuilder();
            while (st.hasMoreTokens()) {
                b.append(decapitalize(st.nextToken()));
                if (st.hasMoreTokens()) {
                    b.append(' ');
                }
            }
            return b.toString();
        }
        return str;
    }

    /**
     * Null elements are skipped without an empty slot, so [a, null, b] with a comma gives a,b; a
     * leading element that prints as empty also gets no delimiter after it.
     */
    public static String join(List<?> a, String delim) {
        if (a.isEmpty()) {
            return "";
        }

        Iterator<?> iter = a.iterator();
        StringBuilder buffer = new StringBuilder();

        while (iter.hasNext()) {
            Object next = iter.next();
            if (next != null) {
                if (buffer.length() > 0) {
                    buffer.append(delim);
                }
                buffer.append(next);
            }
        }

        return buffer.toString();
    }

    public static String joinArray(String[] args) {
        if (args == null) return "";
        return quoteArgs(Arrays.asList(args));
    }

    /**
     * Each argument is quoted and followed by a space, and strip removes the last space: [a, b c]
     * gives "a" "b c"; an empty list gives an empty string.
     */
    public static String quoteArgs(List<String> args) {
        StringBuilder argBuf = new StringBuilder();
        for (String arg : args) {
            argBuf.append('"');
            argBuf.append(arg);
            argBuf.append('"');
            argBuf.append(' ');
        }
        return argBuf.toString().strip();
    }

    /**
     * Lowers a leading run of capitals but keeps the last one when a lower-case letter follows, so
     * URLPath becomes urlPath; index 0 is always lowered. The first character kept as is sets
     * inWord, after which the rest is copied unchanged.
     */
    public static String decapitalize2(String str) {
        StringBuilder b = new StringBuilder();
        boolean inWord = false;
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char letter = str.charAt(i);
            if (Character.isUpperCase(letter) &&
                    (i == 0 ||
                            (i == len - 1 && !inWord) ||
                            (i < len - 1 && !inWord && !Character.isLowerCase(str.charAt(i + 1))))) {
                b.append(Character.toLowerCase(letter));
            } else {
                inWord = true;
                b.append(letter);
            }
        }
        return b.toString();
    }

    /**
     * Each search resumes one past the last hit, starting at 0; l in hello counts 2.
     */
    public static int countChar(char c, String str) {
        int count = 0;
        int pos = -1;
        while ((pos = str.indexOf(c, pos + 1)) > -1) {
            count++;
        }
        return count;
    }

    /**
     * Only parts both versions have are compared, so current 1.2 meets required 1.2.5.
     */
    public static boolean isVersionAtLeast(@NotNull String currentVersion, @NotNull String requiredVersion) {
        // Parsing happens here, so a non-numeric part such as 1.x throws NumberFormatException out
        // of this method.
        List<Integer> required = parseVersion(requiredVersion);
        List<Integer> current = parseVersion(currentVersion);

        try {
            for (int i = 0; i < Math.min(required.size(), current.size()); i++) {
                int req = required.get(i);
                int cur = current.get(i);
                if (cur < req) {
                    return false;
                } else if (cur > req) {
                    return true;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * An empty part, as in 1..2, makes Integer.parseInt throw NumberFormatException.
     */
    private static List<Integer> parseVersion(@NotNull String version) throws NumberFormatException {
        version = stripQualifier(version);
        String[] split = version.split("\\.");
        List<Integer> result = new ArrayList<>();
        for (String s : split) {
            result.add(Integer.parseInt(s));
        }
        return result;
    }

    /**
     * Cuts at the first underscore, then at the first hyphen, so 1.8.0_292-b10 becomes 1.8.0; a
     * separator at index 0 is left in place.
     */
    @NotNull
    private static String stripQualifier(@NotNull String version) {
        if (version.indexOf('_') > 0) {
            version = version.substring(0, version.indexOf('_'));
        }
        if (version.indexOf('-') > 0) {
            version = version.substring(0, version.indexOf('-'));
        }
        return version;
    }

    /**
     * Blank input on either side means no limit; otherwise the arguments are swapped, so version
     * 1.5 with maximum 2.0 asks whether 2.0 is at least 1.5.
     */
    public static boolean isVersionAtMost(String version, String maxVersion) {
        version = version.trim();
        maxVersion = maxVersion.trim();
        if (version.length() == 0 || maxVersion.length() == 0) {
            return true;
        }
        return isVersionAtLeast(maxVersion, version);
    }

    public static int indexOfIgnoreCaseFrom(String main, String sub, int from) {
        for (int i = from; i < main.length(); i++) {
            if (regionMatchesIgnoreCase(main, sub, i)) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfIgnoreCase(String main, String sub) {
        return indexOfIgnoreCaseFrom(main, sub, 0);
    }

    /**
     * Returns false instead of throwing when the region lies outside main.
     */
    public static boolean regionMatchesIgnoreCase(String main, String sub, int region) {
        if (region < 0 || region + sub.length() > main.length()) {
            return false;
        }

        for (int i = 0; i < sub.length(); i++) {
            if (Character.toUpperCase(main.charAt(region + i)) != Character.toUpperCase(sub.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    public static boolean startsWithIgnoreCase(String main, String sub) {
        return regionMatchesIgnoreCase(main, sub, 0);
    }

    public static String withArticle(String noun) {
        return articleFor(noun) + " " + noun;
    }

    /**
     * The noun with its article, starting with a capital letter, e.g. "An action".
     */
    public static String capitalizeWithArticle(String noun) {
        String text = withArticle(noun);
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * Picks an for a vowel or h as first letter, so item gives an and box gives a; an empty noun
     * throws StringIndexOutOfBoundsException.
     */
    public static String articleFor(String noun) {
        char first = noun.toLowerCase().charAt(0);
        return "a" + ((first == 'a' || first == 'e' || first == 'i'
                || first == 'o' || first == 'u' || first == 'h') ? "n" : "");
    }

    public static boolean stringsEqual(String a, String b) {
        if (a == null || b == null) {
            return a == null && b == null;
        }
        return a.equals(b);
    }

    public static String stackTraceOf(Throwable t) {
        StringWriter buf = new StringWriter();
        PrintWriter out = new PrintWriter(buf);
        t.printStackTrace(out);
        return buf.toString();
    }

    /**
     * Pads on the left and cuts longer input to its first length characters, so for non-negative
     * length the result is exactly length long: 42 padded with 0 to 5 gives 00042, abcdef to 3
     * gives abc.
     */
    public static String padLeft(String original, char pad, int length) {
        StringBuilder b = new StringBuilder(length);
        b.append(String.valueOf(pad).repeat(Math.max(0, length - original.length())));
        b.append(original, 0, Math.min(length, original.length()));
        return b.toString();
    }

    public static boolean objectsEqual(Object a, Object b) {
        if (a == null && b == null) {
            return true;
        } else if (a == null || b == null) {
            return false;
        } else {
            return a.equals(b);
        }
    }

    /**
     * A longer string keeps maxLen - 3 characters plus three dots, so abcdefgh with maxLen 6 gives
     * abc and the dots.
     */
    public static String truncate(String s, int maxLen) {
        return s.length() > maxLen ? s.substring(0, maxLen - 3) + "..." : s;
    }

    /**
     * When s is too wide, reserves the dots' width and keeps the longest prefix whose summed
     * character widths still fit, then appends the dots.
     */
    public static String truncateToWidth(String s, int width, FontMetrics fm) {
        if (s == null || s.equals("")) {
            return "";
        }
        if (fm.stringWidth(s) > width) {
            String dots = "...";
            width -= fm.stringWidth(dots);
            if (width <= 0) {
                return dots;
            }
            int currentWidth = 0;
            String newString = s;
            for (int i = 0; i < newString.length(); i++) {
                currentWidth += fm.charWidth(newString.charAt(i));
                if (currentWidth > width) {
                    newString = newString.substring(0, i);
                    break;
                }
            }
            return newString + dots;
        } else {
            return s;
        }
    }

    /**
     * Uses %G on the exact BigDecimal of value in US locale, so the separator is a dot: 1234.5
     * with 3 places gives 1.23E+03; NaN or infinity throws NumberFormatException.
     */
    public static String formatSignificant(double value, int places) {
        return String.format(Locale.US, "%." + places + "G", new BigDecimal(value));
    }

    /**
     * With both flags set, a/b c.txt becomes a_b_c_txt.
     */
    public static String sanitizeFileName(String s, boolean replaceDots, boolean replaceSpaces) {
        for (int i = 0; i < ILLEGAL_FILENAME_CHARS.length(); i++) {
            s = s.replace(ILLEGAL_FILENAME_CHARS.charAt(i), '_');
        }
        if (replaceDots) {
            s = s.replace('.', '_');
        }
        if (replaceSpaces) {
            s = s.replace(' ', '_');
        }
        return s;
    }

    public static String reverse2(String src) {
        return new StringBuilder(src).reverse().toString();
    }

    /**
     * Escape all newlines and tabs in the input string.
     * @param input new line separated string
     * @return string with newlines and tabs escaped
     */
    @NotNull
    public static String escapeNewlinesAndTabs(@NotNull String input) {
        // Only newlines and tabs not preceded by a backslash are escaped
        return input.replaceAll("(?<!\\\\)\n", "\\\\n").replaceAll("(?<!\\\\)\t", "\\\\t");
    }

    /**
     * Unescape a previously escaped input.
     * @param input input string
     * @return string with un-escaped newlines and tabs
     */
    @NotNull
    public static String unescapeNewlinesAndTabs(@NotNull String input) {
        // Turns every backslash followed by n into a newline, then every backslash followed by t
        // into a tab.
        return input.replaceAll("\\\\n", Character.toString('\n')).replaceAll("\\\\t", Character.toString('\t'));
    }

    /**
     * Deletes each underscore and upper-cases the character that moves into its index, so
     * max_value becomes maxValue.
     */
    public static String toCamelCase(String input) {
        StringBuilder b = new StringBuilder(input);
        for (int i = 0; i < b.length(); i++) {
            if (b.charAt(i) == '_') {
                b.deleteCharAt(i);
                b.replace(i, i + 1, String.valueOf(Character.toUpperCase(b.charAt(i))));
            }
        }
        return b.toString();
    }
}
