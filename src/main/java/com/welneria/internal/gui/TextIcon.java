/*
 * Icon with two modes, chosen by the constructor. Built from a component and text, it sizes itself
 * from the component's font and draws the text either as a column of single characters or turned a
 * quarter turn, as computeOrientation decides; refreshSize invalidates the component only when
 * that size changes. Built from an icon and text lines, it measures with the Button.font default
 * and paints the icon centered above the lines. paintIcon takes the second mode whenever textLines
 * is non-null. width, height, lineHeight and descent are written by both measuring paths and read
 * when painting.
 */
package com.welneria.internal.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Icon that draws text vertically or rotated. It listens to the component so that it can measure
 * again on font changes.<p>
 * Made from an icon and text lines instead, it draws the icon with the lines centered below it,
 * as tool bar buttons with text show them.
 */
public class TextIcon
    implements PropertyChangeListener, Icon
{

    public TextIcon(Component component, String text)
    {
        this(component, text, 0);
    }

    public TextIcon(Component component, String text, int orientation)
    {
        this.text = text;
        this.orientation = computeOrientation(text, orientation);
        this.component = component;
        measure();
        component.addPropertyChangeListener(this);
    }

    public TextIcon(Icon icon, String[] textLines)
    {
        this.icon = icon;
        this.textLines = textLines;
        measureLines();
    }

    public void setIcon(Icon icon)
    {
        this.icon = icon;
        measureLines();
    }

    public void setTextLines(String[] textLines)
    {
        this.textLines = textLines;
        measureLines();
    }

    /**
     * The distance from the top of the icon to the baseline of the first text line.
     */
    public void setTextIconGap(int textIconGap)
    {
        this.textIconGap = textIconGap;
        measureLines();
    }

    /**
     * Extra space above the icon, for example to line up with taller toggle buttons.
     */
    public void setOffset(int offset)
    {
        this.offset = offset;
        measureLines();
    }

    /**
     * The same icon and text lines in the disabled look.
     */
    public Icon getDisabledIcon()
    {
        // If the look and feel gives no disabled variant, the original icon is reused;
        // disabledText makes paintLines draw in the Label.disabledForeground color.
        Icon disabledIcon = icon != null ? UIManager.getLookAndFeel().getDisabledIcon(null, icon) : null;
        TextIcon disabled = new TextIcon(disabledIcon != null ? disabledIcon : icon, textLines);
        disabled.textIconGap = textIconGap;
        disabled.offset = offset;
        disabled.disabledText = true;
        disabled.measureLines();
        return disabled;
    }

    private Font linesFont()
    {
        Font font = UIManager.getFont("Button.font");
        return font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 12);
    }

    private void measureLines()
    {
        // Measured on the graphics of a 1x1 offscreen image, so sizes exist before any component
        // shows the icon.
        FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(linesFont());
        lineHeight = metrics.getHeight();
        descent = metrics.getDescent();
        int iconWidth = icon != null ? icon.getIconWidth() : 0;
        int iconHeight = icon != null ? icon.getIconHeight() : 0;
        width = iconWidth;
        int lineCount = 0;
        for (String line : textLines)
        {
            if (line != null)
            {
                width = Math.max(width, metrics.stringWidth(line));
                lineCount++;
            }
        }
        width += 2 * TEXT_PADDING;
        // Example: a 24x24 icon, gap 36 and two lines of height 15 with descent 3 give max(24, 36
        // + 15 + 3) = 54 plus offset. Width is the wider of icon and lines plus 5 pixels on each
        // side, and null lines are skipped and take no row.
        height = lineCount == 0 ? offset + iconHeight
                : offset + Math.max(iconHeight, textIconGap + (lineCount - 1) * lineHeight + descent);
    }

    private void paintLines(Component c, Graphics g, int x, int y)
    {
        if (icon != null)
        {
            icon.paintIcon(c, g, x + (width - icon.getIconWidth()) / 2, y + offset);
        }
        Color foreground = disabledText ? UIManager.getColor("Label.disabledForeground") : null;
        g.setColor(foreground != null ? foreground : c.getForeground());
        g.setFont(linesFont());
        FontMetrics metrics = g.getFontMetrics();
        // The first baseline sits textIconGap below the icon's top, and each further non-null line
        // one lineHeight lower, matching measureLines.
        int baseline = y + offset + textIconGap;
        for (String line : textLines)
        {
            if (line != null)
            {
                g.drawString(line, x + (width - metrics.stringWidth(line)) / 2, baseline);
                baseline += lineHeight;
            }
        }
    }

    public void setText(String text)
    {
        this.text = text;
        orientation = computeOrientation(text, orientation);
        // The current orientation is passed back as flags, so it survives unless the new text
        // forces another, for example CJK text turning it to 1.
        refreshSize();
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        if("font".equals(evt.getPropertyName()))
            refreshSize();
    }

    void refreshSize()
    {
        // Sizes are read before measuring so the component is only invalidated when width or
        // height actually changes.
        int w = getIconWidth();
        int h = getIconHeight();
        measure();
        if(w != getIconWidth() || h != getIconHeight())
            component.invalidate();
    }

    void measure()
    {
        Font font = component.getFont();
        FontMetrics metrics = component.getFontMetrics(font);
        lineHeight = metrics.getAscent() + metrics.getDescent();
        descent = metrics.getDescent();
        // Top-down: each character becomes its own line, width is the widest character, and height
        // is one lineHeight per character plus descent; three characters at lineHeight 15 and
        // descent 3 give 48.
        if(orientation == 1)
        {
            int len = text.length();
            char c[] = new char[len];
            text.getChars(0, len, c, 0);
            width = 0;
            lines = new String[len];
            charWidths = new int[len];
            charKinds = new int[len];
            for(int i = 0; i < len; i++)
            {
                char ch = c[i];
                charWidths[i] = metrics.charWidth(ch);
                if(charWidths[i] > width)
                    width = charWidths[i];
                lines[i] = new String(c, i, 1);
                // Kinds 1 and 2 mark characters found in the two SPECIAL_CHARS strings, which
                // paintIcon draws offset instead of centered.
                if(SPECIAL_CHARS_TYPE1.indexOf(ch) >= 0)
                    charKinds[i] = 1;
                else
                if(SPECIAL_CHARS_TYPE2.indexOf(ch) >= 0)
                    charKinds[i] = 2;
                else
                    charKinds[i] = 0;
            }

            height = lineHeight * len + descent;
        } else
        {
            // Rotated text: the width is one line high and the height is the text width plus 5
            // pixels at each end, the same 5 used as start x in paintIcon; text measuring 20 gives
            // height 30.
            width = lineHeight;
            height = metrics.stringWidth(text) + 5 * 2;
        }
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        if(textLines != null)
        {
            paintLines(c, g, x, y);
            return;
        }
        g.setColor(c.getForeground());
        g.setFont(c.getFont());
        if(orientation == 1)
        {
            // y starts at the first baseline, one lineHeight below the top.
            y += lineHeight;
            for(int i = 0; i < lines.length; i++)
            {
                switch(charKinds[i])
                {
                case 0:
                    g.drawString(lines[i], x + (width - charWidths[i]) / 2, y);
                    break;

                case 1:
                {
                    // Example at lineHeight 15: kind 1 gets s = 5 and is drawn 2 pixels in from
                    // the left and 5 up; kind 2 gets s = 10 and is drawn 5 in and 10 up.
                    int s = lineHeight / 3;
                    g.drawString(lines[i], (x + s / 2) - 0, y - s);
                    break;
                }

                case 2:
                {
                    int s = lineHeight - lineHeight / 3;
                    g.drawString(lines[i], (x + s / 2) - 0, y - s);
                    break;
                }

                default:
                    break;
                }
                y += lineHeight;
            }

        } else
        if(orientation == 2)
        {
            // The origin moves to the bottom-right corner and turns -90 degrees, so the text runs
            // upward from 5 pixels above the bottom with its baseline descent pixels inside the
            // right edge; both steps are undone in reverse order to leave the Graphics as it was.
            g.translate(x + width, y + height);
            ((Graphics2D)g).rotate(-ROTATE_ANGLE);
            g.drawString(text, 5, -descent);
            ((Graphics2D)g).rotate(ROTATE_ANGLE);
            g.translate(-(x + width), -(y + height));
        } else
        if(orientation == 4)
        {
            // The origin stays at the top-left and turns +90 degrees, so the text runs downward
            // from 5 pixels below the top with its baseline descent pixels in from the left edge.
            g.translate(x, y);
            ((Graphics2D)g).rotate(ROTATE_ANGLE);
            g.drawString(text, 5, -descent);
            ((Graphics2D)g).rotate(-ROTATE_ANGLE);
            g.translate(-x, -y);
        }
    }

    public int getIconWidth()
    {
        return width;
    }

    public int getIconHeight()
    {
        return height;
    }

    /**
     * Text with any character in the cjk ranges always gets 1. Otherwise flags are kept if they
     * share a bit with the mask, which is 7, or 6 for rtl text so that rtl cannot keep 1. Failing
     * that, rtl gets 2 and other text 4. Examples: Latin with 0 gives 4, Latin with 1 gives 1, rtl
     * with 1 gives 2, rtl with 4 gives 4.
     */
    public static int computeOrientation(String text, int flags)
    {
        boolean cjk = false;
        boolean rtl = false;
        int len = text.length();
        char c[] = new char[len];
        text.getChars(0, len, c, 0);
        for(int i = 0; i < len; i++)
        {
            char ch = c[i];
            if((ch >= '\u4E00' && ch <= '\u9FFF') || (ch >= '\u3400' && ch <= '\u4DFF') || (ch >= '\uF900' && ch <= '\uFAFF') || (ch >= '\u3040' && ch <= '\u309F') || (ch >= '\u30A0' && ch <= '\u30FF'))
                cjk = true;
            if((ch >= '\u0590' && ch <= '\u05FF') || (ch >= '\u0600' && ch <= '\u06FF') || (ch >= '\u0700' && ch <= '\u074F'))
                rtl = true;
        }

        if(cjk)
            return 1;
        if((flags & (rtl ? 6 : 7)) > 0)
            return flags;
        return rtl ? 2 : 4;
    }

    String text;
    String lines[];
    private Icon icon;
    private String[] textLines;
    private int textIconGap;
    private int offset;
    private boolean disabledText;
    int charWidths[];
    int charKinds[];
    int width;
    int height;
    int lineHeight;
    int descent;
    int orientation;
    Component component;
    static final int ORIENT_HORIZONTAL = 0;
    static final int ORIENT_TOP_DOWN = 1;
    static final int ORIENT_BOTTOM_UP = 2;
    /**
     * Flag values accepted by computeOrientation; paintIcon draws only orientations 1, 2 and 4.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_VERTICAL = 1;
    public static final int FLAG_ROTATED = 2;
    public static final int FLAG_ROTATED_CW = 4;
    static final String SPECIAL_CHARS_TYPE1 = "\u3041\u3043\u3045\u3047\u3049\u3063\u3083\u3085\u3087\u308E\u30A1\u30A3\u30A5\u30A7\u30A9\u30C3\u30E3\u30E5\u30E7\u30EE\u30F5\u30F6";
    static final String SPECIAL_CHARS_TYPE2 = "\u3001\u3002";
    static final int KIND_NARROW = 1;
    static final int FLAG_ALL = 7;
    static final int FLAG_ROTATE = 4;
    static final int FLAG_LTR_ROTATE = 6;
    static final int FLAG_RTL = 2;
    static final double ROTATE_ANGLE = Math.toRadians(90D);
    static final int TEXT_PADDING = 5;

}
