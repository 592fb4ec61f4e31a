package com.welneria.internal.util;

import com.welneria.internal.AppRuntime;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Static utility functions of a textual nature.
 */
public class TextUtils
{
    /**
     * If the first two characters of the string are camelcase, the first letter will be
     * converted to lowercase; strings shorter than two characters are lowercased, and otherwise
     * nothing will happen.
     * 
     * @param input Input String
     * @return decapitalized string or unchanged if decapitalize is not possible
     */
    public static String decapitalize(final String input)
    {
        return TextUtils.decapitalizeForced(input, false);
    }

    /**
     * If the first two characters of the string are camelcase, the first letter will be
     * converted to lowercase; strings shorter than two characters are lowercased, and otherwise
     * nothing will happen.
     * 
     * @param input Input String
     * @param force indicates that the decapitalize is explicitly done by the caller
     * @return decapitalized string or unchanged if decapitalize is not possible
     */
    public static String decapitalizeForced(final String input, final boolean force)
    {
        final AppRuntime apr = AppRuntime.getInstance();
        // A global setting disables decapitalizing unless the caller forces it.
        if (!force && apr != null && apr.isDecapitalizeDisabled())
        {
            return input;
        }
        if (input == null)
        {
            return null;
        }
        String result;
        if (input.length() < 2)
        {
            result = input.toLowerCase();
        }
        else if (Character.isUpperCase(input.charAt(0)) && Character.isLowerCase(input.charAt(1)))
        {
            final StringBuilder sb = new StringBuilder();
            sb.append(Character.toLowerCase(input.charAt(0)));
            sb.append(input.substring(1));
            result = sb.toString();
        }
        else
        {
            result = input;
        }
        return result;
    }

    /**
     * Remove <code>prefix</code> from string <code>txt</code> if present
     * 
     * @param txt input string
     * @param prefix prefix to remove if present
     * @return string with prefix removed or input string unmodified
     */
    public static String removePrefix(final String txt, final String prefix)
    {
        if (txt.startsWith(prefix))
        {
            return txt.substring(prefix.length());
        }
        return txt;
    }

    /**
     * Wrap text to the specified line length, putting the prefix before the first line too
     * 
     * @param txt text to wrap
     * @param lineLength line length to wrap to
     * @param linePrefix prefix to add to continuation lines
     * @return resulting wrapped text
     */
    public static String wrapText(String txt, final int lineLength, final String linePrefix)
    {
        return TextUtils.wrapTextWithIndent(txt, lineLength, linePrefix, true);
    }

    /** Wrap the input to the specified width with the specified prefix on each line. */
    public static String wrapTextWithIndent(final String txt, final int lineLength,
        final String linePrefix, final boolean spaceBeforeText)
    {
        String text = txt;
        String prefix = linePrefix;
        if (prefix == null)
        {
            prefix = "";
        }
        final StringBuilder sb = new StringBuilder(spaceBeforeText ? prefix : "");
        // Delimiters are returned as tokens, so spaces, commas and path separators stay in the
        // output.
        final StringTokenizer st = new StringTokenizer(text, " ," + File.pathSeparator, true);
        int pos = 0;
        while (st.hasMoreTokens())
        {
            int idx;
            String tok = st.nextToken();
            do
            {
                if (pos + tok.length() > lineLength)
                {
                    // A token is split across lines only when less than half the line is used;
                    // otherwise it moves whole to the next line, which can still split it.
                    if (pos < lineLength / 2)
                    {
                        for (idx = 0; idx < lineLength - pos; idx++)
                        {
                            sb.append(tok.charAt(idx));
                        }
                        tok = tok.substring(lineLength - pos);
                    }
                    sb.append('\n');
                    sb.append(prefix);
                    pos = 0;
                }
                else
                {
                    if (pos == 0)
                    {
                        // at the beginning of a line so remove the leading space, if any
                        tok = tok.trim();
                    }
                    sb.append(tok);
                    pos += tok.length();
                    tok = null;
                }
            }
            while (tok != null);
        }
        return sb.toString();
    }

    /**
     * Abbreviate a long string replacing middle segment with ellipsis
     * 
     * @param input input string
     * @param maxWidth maximum length for the resulting string
     * @return result possibly with a piece of the middle removed and replaced with ...
     */
    public static String abbreviateMiddle(final String input, final int maxWidth)
    {
        final int length = input.length();
        if (length <= maxWidth)
        {
            return input;
        }
        // Three characters are reserved for "..."; for example length 20 with maxWidth 10 gives
        // w=7, remove=13, left=6, right=7, keeping chars 0..3 and 17..19.
        final int w = maxWidth - 3;
        final int remove = length - w;
        final int left = remove / 2;
        final int right = remove - left;
        final StringBuilder sb = new StringBuilder();
        sb.append(input, 0, length / 2 - left);
        sb.append("...");
        sb.append(input.substring(length / 2 + right));
        return sb.toString();
    }

    /**
     * Return the string with the first letter capitalized. If this is not possible, the original
     * string is returned
     * 
     * @param input input string
     * @return capitalized string
     */
    public static String capitalize(final String input)
    {
        if (input == null || input.isEmpty())
        {
            return input;
        }
        if (Character.isUpperCase(input.charAt(0)))
        {
            return input;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append(Character.toUpperCase(input.charAt(0)));
        sb.append(input.substring(1));
        return sb.toString();
    }

    /**
     * Attempts to abbreviate a path to make it shorter than {@code maxLength}, preserving the last
     * path element (and parents if possible)
     * 
     * @param f path to replace
     * @param maxLength maximum length to use
     * @return resulting path abbreviated (if possible)
     */
    public static String abbreviatePath(final File f, int maxLength)
    {
        final List<String> parts = new ArrayList<>();
        File curPart = f;
        while (curPart != null)
        {
            String partName = curPart.getName();
            // A root such as "/" or "C:\" has an empty name, so its path is used and the trailing
            // separator is removed.
            if (partName.length() == 0)
            {
                partName = curPart.getPath();
            }
            if (partName.endsWith(File.separator))
            {
                partName = partName.substring(0, partName.length() - File.separator.length());
            }
            parts.add(partName);
            curPart = curPart.getParentFile();
        }
        Collections.reverse(parts);

        final boolean[] include = new boolean[parts.size()];
        int front = 0;
        int back = include.length - 1;
        int outLength = 0;
        // Parts are taken alternately from the front and the back until the front one no longer
        // fits, but the first part is always kept.
        while (front <= back)
        {
            include[front] = true;
            final int newLength = outLength + parts.get(front).length() + 1;
            // Only the front part's length is checked against maxLength, so the result can still
            // be longer than maxLength.
            if (newLength > maxLength && front > 0)
            {
                break;
            }
            if (front == back)
            {
                break;
            }
            include[back] = true;
            outLength = newLength;
            outLength += parts.get(back).length() + 1;
            front++;
            back--;
        }

        final StringBuilder sb = new StringBuilder();
        boolean skipping = false;
        for (int i = 0; i < include.length; i++)
        {
            final boolean used = include[i];
            if (used)
            {
                if (i > 0)
                {
                    sb.append(File.separator);
                }
                sb.append(parts.get(i));
            }
            else if (!skipping)
            {
                skipping = true;
                sb.append(File.separator);
                sb.append("...");
            }
        }
        return sb.toString();
    }

    /** Split text into individual words by spaces */
    public static List<String> splitWords(final String text)
    {
        final ArrayList<String> rv = new ArrayList<>();
        TextUtils.splitIntoWithDelimiter(rv, text, " ");
        return rv;
    }

    /** Split text into individual words by spaces */
    public static void splitInto(final List<String> list, final String text)
    {
        TextUtils.splitIntoWithDelimiter(list, text, " ");
    }

    /** Split text into individual words using the delimiter characters */
    public static void splitIntoWithDelimiter(final List<String> list, final String text,
        final String delimiters)
    {
        final List<SplitEntry> rv = new ArrayList<>();
        TextUtils.splitQuotedInto(rv, text, delimiters);
        rv.forEach(se -> list.add(se.value));
    }

    public static List<SplitEntry> splitQuoted(final String text)
    {
        final ArrayList<SplitEntry> rv = new ArrayList<>();
        TextUtils.splitQuotedInto(rv, text, " ");
        return rv;
    }

    /** Split text by the delimiter characters, keeping double-quoted sections together */
    public static void splitQuotedInto(final List<SplitEntry> list, final String text,
        final String delimiters)
    {
        // Quotes are also tokens so the loop can toggle quoted mode.
        final StringTokenizer st = new StringTokenizer(text, delimiters + "\"", true);
        boolean inQuotes = false;
        StringBuilder curEntry = new StringBuilder();
        while (st.hasMoreTokens())
        {
            final String tok = st.nextToken();
            if (tok.equals("\""))
            {
                // An empty quoted section "" adds no entry.
                if (inQuotes && curEntry.length() > 0)
                {
                    // leaving a quoted section
                    list.add(new SplitEntry(true, curEntry.toString()));
                    curEntry.setLength(0);
                }
                inQuotes = !inQuotes;
            }
            else if (delimiters.contains(tok))
            {
                if (inQuotes)
                {
                    // keep the delimiter inside a quoted section
                    curEntry.append(delimiters);
                }
                else if (curEntry.length() > 0)
                {
                    // outside quoted section
                    list.add(new SplitEntry(false, curEntry.toString()));
                    curEntry.setLength(0);
                }
            }
            else
            {
                curEntry.append(tok);
            }
        }
        // An unclosed quoted section is still added, but marked as unquoted.
        if (curEntry.length() > 0)
        {
            list.add(new SplitEntry(false, curEntry.toString()));
        }
    }

    public static String join(final String separator, final Iterable<String> values)
    {
        final StringBuilder sb = new StringBuilder();
        for (final String nextVal : values)
        {
            if (sb.length() > 0)
            {
                sb.append(separator);
            }
            sb.append(nextVal);
        }
        return sb.toString();
    }

    public static class SplitEntry
    {
        private boolean quoted;
        private String value;

        public SplitEntry(final boolean quoted, final String value)
        {
            this.quoted = quoted;
            this.value = value;
        }

        public boolean isQuoted()
        {
            return this.quoted;
        }

        public String getValue()
        {
            return this.value;
        }

        @Override
        public String toString()
        {
            return "SplitEntry{" + "quoted=" + quoted + ", value='" + value + '\'' + '}';
        }

    }

    /** Replace every space in the string with %20 */
    public static String encodeSpaces(final String text)
    {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0, max = text.length(); i < max; i++)
        {
            if (text.charAt(i) == ' ')
            {
                sb.append("%20");
            }
            else
            {
                sb.append(text.charAt(i));
            }
        }
        return sb.toString();
    }

}
