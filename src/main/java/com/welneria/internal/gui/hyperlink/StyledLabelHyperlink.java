/*
 * Describes one link by its text and by the horizontal pixel ranges where that text appears in a
 * rendered StyledLabel. computeRanges measures the ranges once, hitsAt tests a label-relative x
 * against them, and clearRanges drops them so the next computeRanges measures again. appendStyle
 * writes the link's style annotation and picks the normal or active color from the active flag,
 * which the mouse handler toggles on press and release. Equality and hash depend only on the class
 * and the text, so ranges and active state do not affect them.
 */
package com.welneria.internal.gui.hyperlink;

import com.welneria.internal.gui.LinkColors;
import com.welneria.internal.gui.StyledLabelUtil;
import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nls;

/**
 * A hyperlink within a styled label. Every occurrence of the link text in the
 * label becomes a clickable range.
 */
public abstract class StyledLabelHyperlink {
    /**
     * Underline plus the normal link color, in the color code form produced by StyledLabelUtil;
     * activeStyle differs only in the color.
     */
    public static String normalStyle() {
        return "u," + StyledLabelUtil.toColorCode(LinkColors.normal);
    }

    public static String activeStyle() {
        return "u," + StyledLabelUtil.toColorCode(LinkColors.active);
    }

    private String text;
    /**
     * Null until computeRanges runs, and again after clearRanges; hitsAt returns false while it is
     * null.
     */
    private List<TextRange> ranges;
    private boolean active = false;

    protected StyledLabelHyperlink(@Nls String text) {
        this.text = text;
    }

    /**
     * Text of this link
     */
    public String getText() {
        return text;
    }

    /**
     * Is a hit at the given X location?
     */
    public boolean hitsAt(int x) {
        if (ranges != null) {
            for (TextRange range : ranges) {
                if (range.contains(x)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When the label to bind to is supplied this class will use that label to
     * compute string positions and store them in the {@code ranges} list.
     */
    public void computeRanges(StyledLabel styledLabel) {
        // Ranges are measured once; if the label text changes, clearRanges must be called before
        // they can be measured again.
        if (ranges != null) return;
        ranges = new ArrayList<>();
        int positionIdx = -1;
        // Finds each occurrence, restarting one character past the previous match start, so
        // overlapping matches count too: "ab" in "ab ab" is found at 0 and 3.
        while ((positionIdx = styledLabel.getText().indexOf(text, positionIdx + 1)) >= 0) {
            StyleRange[] styleRanges = styledLabel.getStyleRanges();
            // startX is the pixel width of the label text before the match, and endX adds the
            // width of the match itself, so both are measured from the text start.
            int startX = StyledLabelUtil.measure(styledLabel, styleRanges, 0, positionIdx);
            int endX = startX + StyledLabelUtil.measure(styledLabel,
                    styleRanges, positionIdx, positionIdx + text.length());

            ranges.add(new TextRange(startX, endX));
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Subclasses can return false, which makes appendStyle leave out the "he" entry.
     */
    public boolean isClickable() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StyledLabelHyperlink that = (StyledLabelHyperlink) o;

        if (!text.equals(that.text)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    public void clearRanges() {
        this.ranges = null;
    }

    /**
     * Appends a block of the form {text:he,u,color}, with the "he" entry only for clickable links;
     * the text is escaped so its characters are not read as style syntax.
     */
    public static void appendStyle(StyledLabelHyperlink hyperlink, StringBuilder code) {
        code.append('{');
        code.append(StyledLabelUtil.escape(hyperlink.getText())).append(':');
        if (hyperlink.isClickable()) code.append("he").append(',');

        if (hyperlink.isActive()) {
            code.append(activeStyle());
        } else {
            code.append(normalStyle());
        }
        code.append('}');
    }

    private static class TextRange {
        private int startX;
        private int endX;

        private TextRange(int startX, int endX) {
            this.startX = startX;
            this.endX = endX;
        }

        public boolean contains(int x) {
            // Both ends are inclusive: a range from 10 to 30 contains 10 and 30.
            return startX <= x && endX >= x;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TextRange range = (TextRange) o;

            if (endX != range.endX) return false;
            if (startX != range.startX) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = startX;
            result = 31 * result + endX;
            return result;
        }

        @Override
        public String toString() {
            return "Range{" +
                    "startX=" + startX +
                    ", endX=" + endX +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "StyledLabelHyperlink{" +
                "text='" + text + '\'' +
                ", ranges=" + ranges +
                ", active=" + active +
                '}';
    }
}
