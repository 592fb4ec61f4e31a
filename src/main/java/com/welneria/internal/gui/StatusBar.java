package com.welneria.internal.gui;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * The bar at the bottom of a frame: a message with an optional action on the left, and labels,
 * each after a separator, on the right.<p>
 * Subclasses call {@link #initComponents()} in their constructor; it calls
 * {@link #createComponents()} and then {@link #addComponents()}.
 */
public class StatusBar extends JPanel {

    private MessageLabel mainLabel;

    protected void initComponents() {
        createComponents();
        addComponents();
    }

    /**
     * Creates the components; overriding methods call super first.
     */
    protected void createComponents() {
        mainLabel = new MessageLabel();
    }

    /**
     * Adds the components; overriding methods call super first and then add their labels.
     */
    protected void addComponents() {
        setLayout(new MigLayout("insets 2 5 2 5, gap 5", "[grow]"));
        add(createMainComponent(mainLabel), "growx, wmin 0");
    }

    /**
     * The component on the left that holds the message label; by default the label itself.
     */
    protected JComponent createMainComponent(MessageLabel mainLabel) {
        return mainLabel;
    }

    /**
     * Adds the label on the right, after a separator.
     */
    protected void addLabel(JLabel label) {
        add(new JSeparator(SwingConstants.VERTICAL), "growy");
        add(label);
    }

    /**
     * A label for the right part.
     *
     * @param text the text, which is also the narrowest text that a label with a fixed width
     *             keeps room for
     * @param fixedWidth whether the label keeps its width when a shorter text is shown
     */
    protected JLabel createLabel(@Nls String text, boolean fixedWidth) {
        return createLabelWithGap(text, fixedWidth, new JLabel().getIconTextGap());
    }

    /**
     * Like {@link #createLabel(String, boolean)}, with the given gap between icon and text.
     */
    protected JLabel createLabelWithGap(@Nls String text, boolean fixedWidth, int iconTextGap) {
        JLabel label = fixedWidth ? new FixedWidthLabel(text) : new JLabel(text);
        label.setIconTextGap(iconTextGap);
        return label;
    }

    /**
     * The longest text that a constant of the enum shows.
     */
    protected static String getLongestName(Class<? extends Enum<?>> enumClass) {
        String longest = "";
        for (Enum<?> constant : enumClass.getEnumConstants()) {
            if (constant.toString().length() > longest.length()) {
                longest = constant.toString();
            }
        }
        return longest;
    }

    /**
     * Shows the message on the left with a link for the action, or without a link if the action is
     * null.
     */
    public void showMessageWithAction(@Nls String message, @Nullable Action action) {
        mainLabel.setMessage(message, action);
    }

    public void setStatus(@Nls String message) {
        showMessageWithAction(message, null);
    }

    private static class FixedWidthLabel extends JLabel {
        private final String widestText;

        private FixedWidthLabel(String widestText) {
            super(widestText);
            this.widestText = widestText;
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            Insets insets = getInsets();
            int width = getFontMetrics(getFont()).stringWidth(widestText) + insets.left + insets.right;
            if (getIcon() != null) {
                width += getIcon().getIconWidth() + getIconTextGap();
            }
            size.width = Math.max(size.width, width);
            return size;
        }
    }
}
