package com.welneria.internal.util;

import java.awt.Color;

public class TextEscaper {

    /**
     * Converts any newlines in the given string to a &lt;br/&gt; tag, as used in HTML.
     */
    public static String lineBreaksToBr(String s) {
        // Returns the same instance when there is no newline, which avoids a copy.
        if (s.indexOf('\n') < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        // String.split drops trailing empty strings, so "a\n" gives "a" with no trailing break.
        String[] lines = s.split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                sb.append("<br/>");
            }
            sb.append(lines[i]);
        }
        return sb.toString();
    }

    /**
     * Escapes the given string so it can be used in HTML where
     * certain long words need to be wrapped.
     */
    public static String toBreakableHtml(String s) {
        return escapeHtmlCore(s, true, false, null);
    }

    /**
     * Text placed verbatim into the output at a given offset, without escaping.
     */
    public static class Insertion {
        private int offset;
        private String text;
        
        /**
         * Defines a string to insert at a certain offset.
         * 
         * @param offset character position in the original string where to insert the new text 
         * @param text the text to insert
         */
        public Insertion(int offset, String text) {
            this.offset = offset;
            this.text = text;
        }
    }

    /**
     * Escapes the given string so it can be used in HTML along with the provided insertions.
     * The insertions must be ordered by offset, as they are applied at the respective offsets.
     * <p>
     * This allows to pass already escaped HTML code as a parameter without escaping it. 
     */
    public static String toHtmlWithInsertions(String s, Insertion... insertions) {
        return escapeHtmlCore(s, false, false, insertions);
    }
    
    /**
     * Escapes the given string so it can be used in HTML.
     */
    public static String escapeHtml(String s, boolean breakWords) {
        return escapeHtmlWithOptions(s, breakWords, false);
    }

    /**
     * Escapes the given string so it can be used in HTML.
     */
    public static String escapeHtmlWithOptions(String s, boolean breakWords, boolean escapeQuotes) {
        return escapeHtmlCore(s, breakWords, escapeQuotes, null);
    }

    private static String escapeHtmlCore(String s, boolean breakWords, boolean escapeQuotes,
            Insertion[] insertions) {
        StringBuilder sb = new StringBuilder(s.length());
        appendEscapedCore(sb, s, breakWords, escapeQuotes, insertions);
        return sb.toString();
    }

    /**
     * Escapes the given character data so it can be used in HTML.
     */
    public static void appendEscaped(StringBuilder sb, String s) {
        appendEscapedWithOptions(sb, s, false, false);
    }
    
    /**
     * Escapes the given character data so it can be used in HTML.
     */
    public static void appendEscapedWithOptions(StringBuilder sb, String s,
            boolean breakWords, boolean escapeQuotes) {
        appendEscapedCore(sb, s, breakWords, escapeQuotes, null);
    }

    /**
     * Word breaks are inserted before escaping, so the "<wbr />" markers must survive the '<' case
     * below.
     */
    private static void appendEscapedCore(StringBuilder sb, String s,
            boolean breakWords, boolean escapeQuotes, Insertion[] insertions) {
        if (breakWords) {
            s = insertWordBreaks(s);
        }
        int insertionPos = 0;
        int e = s.length();
        for (int i = 0; i < e; i++) {
            // Insertions are consumed in array order, so they must be sorted by offset. At most
            // one insertion is emitted per character position.
            if (insertions != null && insertionPos < insertions.length) {
                // Offsets refer to positions in s after any word-break insertion.
                if (insertions[insertionPos].offset == i) {
                    sb.append(insertions[insertionPos].text);
                    insertionPos++;
                }
            }
            char c = s.charAt(i);
            switch (c) {
            case '\u00a0':
                sb.append("&nbsp;");
                break;
            case '\u2192':
                sb.append("&rarr;");
                break;
            case '\u00b1': // plus-minus
                sb.append("&#177;");
                break;
            case '\u00b5': // micro
                sb.append("&#181;");
                break;
            case '<':
                // Passes existing "<wbr />" markers through unescaped and skips their remaining
                // characters. Any other '<' is escaped.
                if (e - i >= "<wbr />".length() && s.startsWith("<wbr />", i)) {
                    sb.append("<wbr />");
                    i += "<wbr />".length() - 1;
                } else {
                    sb.append("&lt;");
                }
                break;
            // Quotes are escaped only on request, since they matter only inside attribute values.
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                if (escapeQuotes) {
                    sb.append("&quot;");
                } else {
                    sb.append(c);
                }
                break;
            case '&':
                sb.append("&amp;");
                break;
            // Newlines become HTML line breaks, as in lineBreaksToBr.
            case '\n':
                sb.append("<br/>");
                break;
            default:
                sb.append(c);
            }
        }
    }

    /**  Inserts HTML-style break operators where a user may prefer to wrap the text in order to limit the displayed width.
    */
    public static String insertWordBreaks(String s) {
        int length = s.length();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            switch (c) {
            case '/':
                // A '/' directly after '<' is part of a closing tag and gets no break. Any other
                // '/' falls through to the break cases.
                if (i > 0 && s.charAt(i - 1) == '<') {
                    sb.append(c); // no separation of tags
                    break;
                }
            case '_':
            case '.':
            case '\\':
            case '$':
                sb.append(c);
                sb.append("<wbr />");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Converts the given color to a hex representation, which can be
     * used in HTML tags.
     */
    public static String toHex(Color color) {
        StringBuilder result = new StringBuilder();
        appendHexByte(result, color.getRed());
        appendHexByte(result, color.getGreen());
        appendHexByte(result, color.getBlue());
        return result.toString();
    }

    private static void appendHexByte(StringBuilder result, int value) {
        // Each component is padded to two digits so that values below 16 keep their width.
        result.append(Strings.padLeft(Integer.toHexString(value), '0', 2));
    }
}
