/*
 * Paints search-match highlighting over a label: the label is painted normally, then painted again
 * in highlight colours through a clip that covers only the matched characters. paintHighlighted is
 * the shared entry point, also called by other renderers. It lays the label out into static
 * rectangles with SwingUtilities.layoutCompoundLabel, measures the text before and inside the
 * match, and then either swaps a tree renderer's selection colours or sets the label's own
 * colours. As a label itself, it keeps a CellContext pattern and recomputes its match range on
 * each setText, so the pattern has to be set before the text.
 */
package com.welneria.internal.gui.quicksearch;

import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.internal.gui.quicksearch.SearchMatcher.MatchRange;
import com.install4j.runtime.beans.LazyUiManagerColor;
import com.install4j.runtime.beans.LightOrDarkColor;
import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.tree.StyledTreeCellRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class HighlightedLabel extends StyledLabel {

    /**
     * Client property key: when it is Boolean.TRUE on a non-opaque label, the label is made opaque
     * only for the highlight pass, so that the highlight background is actually filled.
     */
    public static final Object opaqueKey = "changeOpaqueness";
    public static final Color highlightBackground = new LightOrDarkColor(new Color(0x38d878), new Color(0x1f7a42));
    public static final Color highlightForeground = new LazyUiManagerColor("Label.foreground", Color.WHITE, null);
    /**
     * The label being highlighted right now; it is non-null only inside paintHighlighted, where it
     * blocks re-entry.
     */
    private static JLabel currentLabel;
    private CellContext matchPattern;
    /**
     * Starts as [0, 0), which isMatch treats as no match, until setText runs with a pattern set.
     */
    private MatchRange matchRange = new MatchRange();

    /**
     * Scratch geometry shared by all labels and reused on every paint; paintLabel resets it before
     * each use.
     */
    private static Rectangle textRect = new Rectangle();
    private static Rectangle iconRect = new Rectangle();
    private static Rectangle viewRect = new Rectangle();
    private static Insets insets = new Insets(0, 0, 0, 0);

    public static void paintHighlighted(Graphics g, JLabel label, MatchRange matchRange) {
        // The clipped repaint calls label.paint, and a HighlightedLabel's paint calls back into
        // this method; this guard turns that nested call into a no-op.
        if (currentLabel != null) {
            // no recursive painting
            return;
        }
        currentLabel = label;
        try {
            paintLabel(label, g, matchRange);
        } finally {
            // Cleared in finally, so an exception thrown while painting does not block every later
            // highlight.
            currentLabel = null;
        }
    }

    private static void paintLabel(JLabel label, Graphics g, MatchRange matchRange) {
        String text = label.getText();
        if (text == null) {
            return;
        }

        // Insets are copied into the shared object, and viewRect is then the area inside them.
        label.getInsets(insets);

        textRect.setFrame(0, 0, 0, 0);
        iconRect.setFrame(0, 0, 0, 0);
        viewRect.setFrame(insets.left, insets.top,
                label.getWidth() - (insets.right + insets.left),
                label.getHeight() - (insets.bottom + insets.top));

        g.setFont(label.getFont());

        // Only textRect is used afterwards: it supplies the x origin and the height of the text
        // area that the clip is built on.
        SwingUtilities.layoutCompoundLabel(
                label,
                g.getFontMetrics(),
                label.getText(),
                label.getIcon(),
                label.getVerticalAlignment(),
                label.getHorizontalAlignment(),
                label.getVerticalTextPosition(),
                label.getHorizontalTextPosition(),
                viewRect,
                iconRect,
                textRect,
                label.getIconTextGap());

        int length = text.length();
        // A range left over from an earlier text can point past the current one. For "abc", a
        // range [2, 4) stops here, which keeps the substring calls in measureWidth within the
        // text.
        if (matchRange.getStart() >= length || matchRange.getEnd() > length) {
            return;
        }

        // The clip starts one pixel left of the match. For the text "foobar" and the range [3, 6),
        // xOff is width("foo") - 1 and matchWidth is width("bar").
        int xOff = measureWidth(label, 0, matchRange.getStart()) - 1;
        int matchWidth = measureWidth(label, matchRange.getStart(), matchRange.getEnd());

        // Tree renderers paint with selection colours, so those colours are swapped; any other
        // label has its own foreground and background replaced.
        if (label instanceof StyledTreeCellRenderer) {
            paintSelected(g, label, xOff, matchWidth);
        } else {
            paintWithColors(g, label, xOff, matchWidth);
        }
    }

    private static void paintSelected(Graphics g, JLabel label, int xOff, int matchWidth) {
        StyledTreeCellRenderer renderer = (StyledTreeCellRenderer) label;
        Color backgroundSelectionColor = renderer.getBackgroundSelectionColor();
        Color textSelectionColor = renderer.getTextSelectionColor();
        // The highlight colours replace the selection colours for the clipped pass only; the
        // originals saved above are put back right after it.
        renderer.setBackgroundSelectionColor(highlightBackground);
        renderer.setTextSelectionColor(highlightForeground);
        paintClipped(g, label, xOff, matchWidth);
        renderer.setBackgroundSelectionColor(backgroundSelectionColor);
        renderer.setTextSelectionColor(textSelectionColor);
    }

    private static void paintWithColors(Graphics g, JLabel label, int xOff, int matchWidth) {
        boolean ownOpaque = label.isOpaque();
        // ownOpaque holds the state from before any change, so opaqueness is turned back off only
        // if this method turned it on.
        boolean changeOpaqueness = Boolean.TRUE.equals(label.getClientProperty(opaqueKey));
        if (changeOpaqueness && !label.isOpaque()) {
            label.setOpaque(true);
        }
        label.setBackground(highlightBackground);
        label.setForeground(highlightForeground);
        paintClipped(g, label, xOff, matchWidth);
        label.setForeground(null);
        label.setBackground(null);
        if (changeOpaqueness && !ownOpaque) {
            label.setOpaque(false);
        }
    }

    private static void paintClipped(Graphics g, JLabel label, int xOff, int matchWidth) {
        Shape saveClip = g.getClip();
        // Only the match rectangle is repainted, and the rest of the normally painted label is
        // left as it was; the previous clip is restored afterwards.
        g.setClip(new Rectangle(textRect.x + xOff, textRect.y, matchWidth, textRect.height));
        label.paint(g);
        g.setClip(saveClip);
    }

    private static int measureWidth(JLabel label, int start, int end) {
        // A styled label with style ranges can mix fonts, so its width comes from
        // StyledLabelUtil.measure; any other label measures the plain substring with its font's
        // metrics.
        if (label instanceof StyledLabel) {
            StyledLabel styledLabel = (StyledLabel) label;
            StyleRange[] styleRanges = styledLabel.getStyleRanges();
            if (styleRanges.length > 0) {
                return StyledLabelUtil.measure(styledLabel, styleRanges, start, end);
            }
        }
        return label.getFontMetrics(label.getFont()).stringWidth(label.getText().substring(start, end));
    }

    public HighlightedLabel() {
    }

    public HighlightedLabel(String text) {
        super(text);
    }

    public HighlightedLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    public HighlightedLabel(Icon image) {
        super(image);
    }

    public HighlightedLabel(Icon image, int horizontalAlignment) {
        super(image, horizontalAlignment);
    }

    public HighlightedLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
    }

    public CellContext getPattern() {
        return matchPattern;
    }

    /**
     * Setting the pattern does not recompute the range; it takes effect at the next setText.
     */
    public void setPattern(CellContext matchPattern) {
        this.matchPattern = matchPattern;
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        // Without a pattern, matchRange keeps its old value, but hasMatch then returns false.
        if (matchPattern != null) {
            SearchMatcher.find(getText(), matchPattern, matchRange);
        }
    }

    public boolean hasMatch() {
        return matchPattern != null && matchRange.isMatch();
    }

    @Override
    public void paint(Graphics g) {
        // The normal paint comes first, and the highlight is drawn over it.
        super.paint(g);
        if (hasMatch()) {
            paintHighlighted(g, this, matchRange);
        }
    }
}
