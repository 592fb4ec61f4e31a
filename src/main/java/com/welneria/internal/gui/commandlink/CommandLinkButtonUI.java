/*
 * Paints command link buttons. On each paint it picks a border by focus first, then by emphasis,
 * and fills a focus or hover background clipped to the rounded button shape. It then lets the
 * standard button painting draw the icon, which here carries the button's whole content. installUI
 * turns on rollover so the model tracks hover.
 */
package com.welneria.internal.gui.commandlink;

import com.welneria.internal.gui.HelpLabel;
import com.welneria.internal.gui.RoundedLineBorder;
import com.welneria.internal.gui.UiStyles;
import com.install4j.runtime.beans.LazyUiManagerColor;
import com.install4j.runtime.beans.LightOrDarkColor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicButtonUI;

public class CommandLinkButtonUI extends BasicButtonUI {
    private static final int cornerRadius = 2;
    private static final Color focusBorderColor = new LazyUiManagerColor("Button.focusedBorderColor", new Color(0x99d1ff), null);
    /**
     * Emphasized buttons share the focus border color. A focused button is also set apart by its
     * focus background.
     */
    private static final Color defaultBorderColor = focusBorderColor;

    private static final Border normalBorder = new RoundedLineBorder(UiStyles.defaultControlColor(), cornerRadius);
    private static final Border defaultBorder = new RoundedLineBorder(defaultBorderColor, cornerRadius);
    private static final Border focusBorder = new RoundedLineBorder(focusBorderColor, cornerRadius);

    private static final Color hoverBackground = new LazyUiManagerColor("Button.hoverBackground", new Color(0xe5f3ff), null);
    private static final Color focusBackground = new LightOrDarkColor(new Color(0xccE8ff), hoverBackground);

    /**
     * One shape is shared by all buttons and reset on each paint before it is used.
     */
    private static RoundRectangle2D clipShape = new RoundRectangle2D.Double();

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);

        CommandLinkButton button = (CommandLinkButton) c;
        button.setRolloverEnabled(true);
        button.setOpaque(false);
        button.setBorder(normalBorder);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        Graphics2D g2 = (Graphics2D) g;
        CommandLinkButton button = (CommandLinkButton) c;
        // Hover also counts while a HelpLabel popup is shown for this button, so the highlight
        // stays while its help is open.
        boolean hover = button.getModel().isRollover() || HelpLabel.isHelpShownFor(button);
        boolean focus = button.hasFocus();
        Border border;
        // Focus outranks emphasis, so a focused emphasized button gets the focus border. The
        // border is set during paint, which makes it follow focus and emphasis changes without any
        // listeners.
        if (focus) {
            border = focusBorder;
        }
        else if (button.isEmphasized()) {
            border = defaultBorder;
        }
        else {
            border = normalBorder;
        }
        button.setBorder(border);
        if (hover || focus) {
            // The clip keeps the fill inside the rounded corners of radius cornerRadius. Focus
            // takes the focus background even while hovering.
            clipShape.setRoundRect(0, 0, button.getWidth(), button.getHeight(), cornerRadius, cornerRadius);
            g2.setClip(clipShape);
            Color background;
            if (focus) {
                background = focusBackground;
            }
            else {
                background = hoverBackground;
            }
            g2.setPaint(background);
            g2.fillRect(0, 0, button.getWidth(), button.getHeight());
        }
        super.paint(g2, c);
    }

    @Override
    protected void paintIcon(Graphics g, JComponent c, Rectangle iconRect) {
        // While the button is armed, meaning pressed with the pointer still over it, the content
        // shifts one pixel right and down. The shift is undone afterwards so later painting is
        // unaffected.
        boolean pressed = ((CommandLinkButton)c).getModel().isArmed();
        if (pressed) {
            g.translate(1, 1);
        }
        super.paintIcon(g, c, iconRect);
        if (pressed) {
            g.translate(-1, -1);
        }
    }
}
