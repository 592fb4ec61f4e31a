/*
 * Paints each PhaseItem row of PhaseTree as a label. Header rows are small and greyed, top-level
 * phases get a narrow blank icon, sub-phases a step icon, and disabled phases are greyed. The
 * selected phase is bold and the hovered one is underlined.
 */
package com.welneria.internal.wizard;

import com.welneria.internal.gui.BlankIcon;
import com.welneria.internal.gui.IconLoader;
import com.welneria.internal.gui.ValueLabel;
import com.install4j.runtime.beans.LazyUiManagerColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public class WizardTreeCellRenderer extends ValueLabel implements TreeCellRenderer {
    /**
     * A blank 2x16 icon keeps top-level rows aligned without showing an image.
     */
    private static final Icon PHASE_ICON = new BlankIcon(2, 16);
    private static final Icon STEP_ICON = IconLoader.loadIcon("wizard_step_16.png");
    private static final Color DISABLED_COLOR = new LazyUiManagerColor("Label.disabledForeground");
    private static final Color FOREGROUND_COLOR = new LazyUiManagerColor("Label.foreground");

    private PhaseTree phaseTree;

    private Font boldFont;
    private Font plainFont;
    private Font smallFont;

    public WizardTreeCellRenderer(PhaseTree tree) {
        phaseTree = tree;

        // Fonts are derived once from a default label's font; the small font is 80% of its size,
        // e.g. 12 pt becomes 9.6 pt.
        plainFont = new JLabel().getFont().deriveFont(Font.PLAIN);
        boldFont = plainFont.deriveFont(Font.BOLD);
        smallFont = plainFont.deriveFont(plainFont.getSize2D() * .8f);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        if (value instanceof PhaseItem) {
            PhaseItem item = (PhaseItem) value;

            setText(value.toString());

            if (item.isHeader()) {
                setIcon(null);
                setFont(smallFont);
                setForeground(DISABLED_COLOR);
                setUnderlined(false);
            }
            else {
                // A path of length 2, the hidden root plus this node, marks a top-level phase.
                setIcon(item.getPath().length == 2 ? PHASE_ICON : STEP_ICON);

                if (item.isDisabled()) {
                    setForeground(DISABLED_COLOR);
                    setFont(plainFont);
                    setUnderlined(false);
                }
                else {
                    setForeground(FOREGROUND_COLOR);

                    setFont(selected ? boldFont : plainFont);

                    // The hover underline is skipped on the selected row, which is shown bold
                    // instead.
                    boolean doUnderline = value == phaseTree.getHoveredNode() && !selected;

                    setUnderlined(doUnderline);
                }
            }
        }

        return this;
    }

    /**
     * The width is measured in the bold font plus 10 pixels, so a row needs no extra room when
     * selection makes it bold.
     */
    public Dimension getPreferredSize() {
        Font oldFont = getFont();
        setFont(boldFont);

        Dimension d = super.getPreferredSize();
        d.width += 10;

        setFont(oldFont);

        return d;
    }
}
