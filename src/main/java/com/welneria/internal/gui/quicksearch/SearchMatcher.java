/*
 * Decides whether a search text occurs in a string and where. A search that contains '*', or a
 * camel-hump search that contains an upper-case letter, is split into parts that must appear in
 * order. If that fails, and for every other search, the whole search text is looked up as one
 * substring, case-sensitive or not according to the CellContext. Results are written to a
 * MatchRange as a half-open [start, end) span, and find marks a miss as [-1, -1]. getNodeText
 * supplies the text of a tree node for matching.
 */
package com.welneria.internal.gui.quicksearch;

import com.welneria.internal.gui.TreeUtils;
import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.internal.util.Strings;
import com.jidesoft.swing.StyledLabel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import org.jetbrains.annotations.Nullable;

public class SearchMatcher {

    /**
     * Splits at each '*' and at the empty position before each upper-case letter that is not the
     * first character; for "FoBa" this gives one empty split at index 2.
     */
    private static final Pattern camelPattern = Pattern.compile("\\*|(?<=.)(?=\\p{javaUpperCase})");
    private static final Pattern asteriskPattern = Pattern.compile("\\*");

    /**
     * Parsed parts for each search; the weak keys let an entry go once its CellContext is no
     * longer referenced anywhere else.
     */
    private static WeakHashMap<CellContext, List<SearchPart>> partCache = new WeakHashMap<>();

    /**
     * Per-thread scratch range, so that matchesExcluding does not allocate on each call.
     */
    private static ThreadLocal<MatchRange> rangeHolder = ThreadLocal.withInitial(MatchRange::new);

    private SearchMatcher() {
    }

    public static boolean matches(String text, CellContext search) {
        return matchAt(text, search, null, 0);
    }

    public static boolean matchesAny(@Nullable String[] texts, CellContext search) {
        if (texts != null) {
            for (String text : texts) {
                if (matchAt(text, search, null, 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean matchesAnyExcluding(@Nullable String[] matchStrings, char[] excludedChars, CellContext search) {
        if (matchStrings != null) {
            for (String string : matchStrings) {
                if (matchesExcluding(string, excludedChars, search)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * text must be non-null, since its length is read first.
     */
    public static boolean matchesExcluding(String text, char[] excludedChars, CellContext search) {
        // end becomes the first position of any excluded character. With "name (x)" and '('
        // excluded, end is 5, so a match has to end at or before index 5.
        int end = text.length();
        if (excludedChars != null) {
            for (char excluded : excludedChars) {
                int indexOf = text.indexOf(excluded);
                if (indexOf != -1) {
                    end = Math.min(indexOf, end);
                }
            }
        }
        MatchRange range = rangeHolder.get();
        return matchAt(text, search, range, 0) && range.end <= end;
    }

    public static MatchRange find(String text, CellContext search, MatchRange matchRange) {
        return find(text, search, matchRange, 0);
    }

    public static MatchRange find(String text, CellContext search, MatchRange matchRange, int startIndex) {
        return find(text, search, matchRange, startIndex, false);
    }

    public static MatchRange find(String text, CellContext search, MatchRange matchRange, int startIndex, boolean reversed) {
        if (matchRange == null) {
            matchRange = new MatchRange();
        }
        // On a miss the range is set to [-1, -1], so isMatch is false whatever the matcher left in
        // it.
        if (!matchReversible(text, search, matchRange, startIndex, reversed)) {
            matchRange.start = matchRange.end = -1;
        }
        return matchRange;
    }

    private static boolean matchReversible(String text, CellContext search, MatchRange matchRange, int startIndex, boolean reverse) {
        if (reverse) {
            text = Strings.reverse2(text);
            search = new CellContext(Strings.reverse2(search.getSearchText()), search.isCaseSensitive(), search.isCamelHump());
            // Positions are mirrored: in a text of length 6, startIndex 2 becomes 4 in the
            // reversed copy.
            startIndex = text.length() - startIndex;
            boolean result = matchAt(text, search, matchRange, startIndex);
            if (matchRange != null && matchRange.start > -1) {
                // the matchRange is currently reversed.  fix it.
                int fixedStart = text.length() - matchRange.end;
                int fixedEnd = text.length() - matchRange.start;
                matchRange.start = fixedStart;
                matchRange.end = fixedEnd;
            }
            return result;
        } else {
            return matchAt(text, search, matchRange, startIndex);
        }
    }

    private static boolean matchAt(String text, CellContext search, MatchRange matchRange, int startIndex) {
        if (text == null || search == null) {
            return false;
        }
        String searchString = search.getSearchText();
        // Part matching is tried first; if it fails, the plain lookup below still runs with the
        // whole search string, treating '*' as a literal character.
        if ((searchString.indexOf('*') > -1
                || (search.isCamelHump() && hasUpperCase(searchString)))
                && matchCamelParts(text, search, matchRange, startIndex)) {
            return true;
        }
        int index = indexOfMode(text, searchString, startIndex, modeFor(search));
        if (matchRange != null && index > -1) {
            matchRange.start = index;
            // end is exclusive, so "bar" found at 3 gives [3, 6).
            matchRange.end = index + searchString.length();
        }
        return index > -1;
    }

    private static boolean hasUpperCase(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.isUpperCase(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchCamelParts(String text, CellContext search, MatchRange matchRange, int startIndex) {
        String searchString = search.getSearchText();
        // Parts are parsed once for each CellContext key and then read from the cache.
        List<SearchPart> searchParts = partCache.computeIfAbsent(search, s -> buildParts(searchString, s));

        int currentIndex = startIndex;
        int matchStart = -1;
        boolean first = true;
        for (SearchPart part : searchParts) {
            // Each part is looked up from where the previous one ended, using the mode that its
            // type and position call for.
            int index = indexOfMode(text, part.getText(), currentIndex, part.partMode(first, search));
            if (index == -1) {
                // If a part is missing after earlier parts matched, the whole lookup restarts one
                // character past the first part, so a later occurrence of all the parts can still
                // be found. If no part has matched yet, there is nothing later to try.
                if (matchStart >= 0) {
                    // retry behind the start of the partial match
                    return matchAt(text, search, matchRange, matchStart + 1);
                }
                return false;
            }
            first = false;
            if (matchStart == -1) {
                matchStart = index;
            }
            currentIndex = index + part.getText().length();
        }
        // The range runs from the first part to the end of the last one. The camel-hump search
        // "FoBa" on "FooBar" gives the parts "Fo" and "Ba": "Fo" is found at 0 and "Ba" at 3, with
        // only 'o' between, so the range is [0, 5).
        if (matchRange != null) {
            matchRange.start = matchStart;
            matchRange.end = currentIndex;
        }
        return true;
    }

    private static List<SearchPart> buildParts(String searchString, CellContext search) {
        Pattern matcher = patternFor(search);
        List<SearchPart> parts = new ArrayList<>();
        int lastIndex = 0;
        Matcher m = matcher.matcher(searchString);
        // The first part always takes ASTERISK as its type, since no separator comes before it.
        PartType partType = PartType.ASTERISK;
        while (m.find()) {
            // regardless of whether or not * or hump, we are consuming
            // the partial match.  The next instance of * or a hump
            // will determine the type of the next part.
            String part = searchString.subSequence(lastIndex, m.start()).toString();
            parts.add(new SearchPart(part, partType));
            // A separator sets the type of the part after it: '*' gives ASTERISK, and a position
            // before an upper-case letter gives CAMEL_HUMP.
            partType = partTypeAt(searchString, m);
            lastIndex = m.end();
        }
        // lastIndex is still 0 only when nothing was found, because every separator ends after
        // index 0; the whole search is then a single part.
        if (lastIndex == 0) {
            return Collections.singletonList(new SearchPart(searchString, partType));
        }
        String part = searchString.subSequence(lastIndex, searchString.length()).toString();
        parts.add(new SearchPart(part, partType));
        // should never have trailing empty parts
        int size = parts.size();
        // For "foo*" the parts are "foo" and "", and the empty tail is dropped. A search made only
        // of asterisks leaves no parts, so the loop in matchCamelParts runs zero times and returns
        // true with start -1.
        while (size > 0 && parts.get(size - 1).getText().equals("")) {
            --size;
        }
        return parts.subList(0, size);
    }

    private static PartType partTypeAt(String searchString, Matcher m) {
        if (searchString.charAt(m.start()) == '*') {
            return PartType.ASTERISK;
        }
        return PartType.CAMEL_HUMP;
    }

    private static Pattern patternFor(CellContext search) {
        // Camel-hump searches split both at '*' and at upper-case humps; all other searches split
        // only at '*'.
        if (search.isCamelHump()) {
            // search is in camel-case mode, but we don't know if
            // it is in a camel case.
            return camelPattern;
        } else {
            return asteriskPattern;
        }
    }

    private static int indexOfMode(String text, String searchString, int startIndex, MatchMode partMode) {
        switch (partMode) {
            case MATCH:
                return text.indexOf(searchString, startIndex);
            case IGNORE:
                return Strings.indexOfIgnoreCaseFrom(text, searchString, startIndex);
            case CAPITALIZED:
                int index = text.indexOf(searchString, startIndex);
                // A hump must begin the next capitalised word, so every character skipped between
                // startIndex and the hit must be lower case. For the part "Ba" searched from 2 in
                // "FooXBar", the hit is at 4, but 'X' at 3 is not lower case, so the result is -1.
                if (index > 0) {
                    // characters between startIndex and index must all be lower case.
                    for (int i = startIndex; i < index; ++i) {
                        if (!Character.isLowerCase(text.charAt(i))) {
                            return -1;
                        }
                    }
                }
                return index;
            default:
                // Unreachable with the three modes handled above.
                throw new RuntimeException(partMode.toString());
        }
    }

    private static MatchMode modeFor(CellContext search) {
        if (search.isCaseSensitive()) {
            return MatchMode.MATCH;
        }
        return MatchMode.IGNORE;
    }

    public static String getNodeText(DefaultMutableTreeNode dmtn, TreeCellRenderer renderer, JTree tree) {
        // Text nodes supply their text directly. Other nodes are rendered unselected, collapsed,
        // non-leaf, at row 0 and without focus, and the text is read from whatever component the
        // renderer returns.
        if (dmtn instanceof TextTreeNode) {
            return ((TextTreeNode) dmtn).getText();
        } else {
            Component rendererComponent = renderer.getTreeCellRendererComponent(tree, dmtn, false, false, false, 0, false);
            if (rendererComponent instanceof TreeUtils.TitleProvider) {
                return ((TreeUtils.TitleProvider) rendererComponent).getTitle();
            } else if (rendererComponent instanceof TreeUtils.KeyProvider2) {
                return ((TreeUtils.KeyProvider2) rendererComponent).getKey();
            } else if (rendererComponent instanceof StyledLabel) {
                return StyledLabelUtil.getText((StyledLabel) rendererComponent);
            } else if (rendererComponent instanceof JLabel) {
                return ((JLabel) rendererComponent).getText();
            } else if (rendererComponent instanceof TreeUtils.TreeCellRendererPanel) {
                JLabel label = ((TreeUtils.TreeCellRendererPanel) rendererComponent).getLabel();
                if (label instanceof TreeUtils.TitleProvider) {
                    return ((TreeUtils.TitleProvider) label).getTitle();
                }
                return label.getText();
            } else {
                // Falls back to the node's own toString.
                return dmtn.toString();
            }
        }
    }

    /**
     * Half-open span [start, end) of a match; SearchMatcher writes its fields directly.
     */
    public static class MatchRange {
        private int start;
        private int end;

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public int getLength() {
            return end - start;
        }

        /**
         * An empty span counts as no match, and so do the fresh [0, 0) and the [-1, -1] of a miss.
         */
        public boolean isMatch() {
            return start > -1 && end > start;
        }

        @Override
        public String toString() {
            return "[start " + start + ", end " + end + "]";
        }
    }

    private enum MatchMode {
        MATCH,
        IGNORE,
        CAPITALIZED
    }

    private static class SearchPart {

        private String text;
        private PartType type;

        public SearchPart(String text, PartType type) {
            this.text = text;
            this.type = type;
        }

        public String getText() {
            return text;
        }

        /**
         * CAPITALIZED makes a later hump part match case-sensitively and only at the start of the
         * next capitalised word; all other parts use the search's own case mode.
         */
        private MatchMode partMode(boolean firstPart, CellContext search) {
            if (search.isCamelHump() && type == PartType.CAMEL_HUMP) {
                return firstPart ? MatchMode.MATCH : MatchMode.CAPITALIZED;
            }
            return modeFor(search);
        }

        @Override
        public String toString() {
            return "SearchPart{" +
                    "part='" + text + '\'' +
                    ", type=" + type +
                    '}';
        }
    }

    private enum PartType {
        CAMEL_HUMP,
        ASTERISK
    }

}
