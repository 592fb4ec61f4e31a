package com.welneria.internal.gui;

import com.welneria.internal.update.UpdateManager;
import com.welneria.internal.update.UpdatePhase;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * The bar at the bottom of a frame: a message with an optional action on the left, and labels,
 * each after a separator, on the right.<p>
 * Subclasses call {@link #initComponents()} in their constructor; it calls
 * {@link #createComponents()} and then {@link #addComponents()}.<p>
 * The state of the application's update is shown by an icon after the message; clicking it
 * handles the update phase.
 */
public class StatusBar extends JPanel {

    private static final int NOTICE_MILLIS = 10000;

    private MessageLabel mainLabel;
    private JLabel updateLabel;
    private JSeparator updateSeparator;
    private UpdatePhase updatePhase = UpdatePhase.NONE;
    private Popup notice;

    protected void initComponents() {
        createComponents();
        addComponents();
    }

    /**
     * Creates the components; overriding methods call super first.
     */
    protected void createComponents() {
        mainLabel = new MessageLabel();
        updateLabel = new JLabel();
        updateSeparator = new JSeparator(SwingConstants.VERTICAL);
        updateLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                hideNotice();
                if (updatePhase.isActionable()) {
                    UpdateManager.handlePhase(updatePhase);
                }
            }
        });
    }

    /**
     * Adds the components; overriding methods call super first and then add their labels.
     */
    protected void addComponents() {
        setLayout(new MigLayout("insets 2 5 2 5, gap 5, hidemode 3", "[grow]"));
        add(createMainComponent(mainLabel), "growx, wmin 0");
        add(updateSeparator, "growy");
        add(updateLabel);
        showUpdatePhase();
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

    /**
     * Shows the phase of the application's update.
     *
     * @param persist false when the user has not been told of the phase yet; then its message
     *                pops up at the icon for a while
     */
    public void updateStatus(UpdatePhase phase, boolean persist) {
        updatePhase = phase;
        hideNotice();
        showUpdatePhase();
        if (!persist && phase != UpdatePhase.NONE && isShowing()) {
            showNotice(phase.getDisplayText());
        }
    }

    /**
     * Shows the completed percentage of the update download next to its icon.
     */
    public void onValue(int percent) {
        if (updatePhase.isDownloading()) {
            updateLabel.setText(percent + "%");
        }
    }

    private void showUpdatePhase() {
        boolean visible = updatePhase != UpdatePhase.NONE;
        updateLabel.setIcon(updatePhase.getIcon());
        updateLabel.setText(null);
        updateLabel.setToolTipText(visible ? updatePhase.getDisplayText() : null);
        updateLabel.setCursor(Cursor.getPredefinedCursor(updatePhase.isActionable() ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
        updateLabel.setVisible(visible);
        updateSeparator.setVisible(visible);
        revalidate();
        repaint();
    }

    private void showNotice(@Nls String text) {
        if (text == null) {
            return;
        }
        JToolTip tip = updateLabel.createToolTip();
        tip.setTipText(text);
        tip.setBorder(BorderFactory.createCompoundBorder(tip.getBorder(), BorderFactory.createEmptyBorder(3, 3, 3, 3)));
        tip.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                hideNotice();
            }
        });
        Dimension size = tip.getPreferredSize();
        Point location = updateLabel.getLocationOnScreen();
        int x = Math.max(0, location.x + updateLabel.getWidth() - size.width);
        int y = location.y - size.height - 2;
        Popup popup = PopupFactory.getSharedInstance().getPopup(updateLabel, tip, x, y);
        notice = popup;
        popup.show();
        Timer timer = new Timer(NOTICE_MILLIS, e -> {
            if (notice == popup) {
                hideNotice();
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    private void hideNotice() {
        if (notice != null) {
            notice.hide();
            notice = null;
        }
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
