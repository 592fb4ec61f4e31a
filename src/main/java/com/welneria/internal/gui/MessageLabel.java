package com.welneria.internal.gui;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * A message on one line, followed by a link for an action that belongs to it.
 */
public class MessageLabel extends JPanel {

    private final JLabel textLabel = new JLabel(" ");
    private Action action;
    private final HyperlinkButton actionLink = new HyperlinkButton(" ", e -> {
        if (action != null) {
            action.actionPerformed(e);
        }
    });

    public MessageLabel() {
        super(new MigLayout("insets 0, hidemode 3", "[][]"));
        setOpaque(false);
        actionLink.setVisible(false);
        add(textLabel);
        add(actionLink, "gapleft rel");
    }

    /**
     * Shows the message and, if the action is not null, a link named after the action.
     */
    public void setMessage(@Nls String message, @Nullable Action action) {
        this.action = action;
        textLabel.setText(message == null || message.isEmpty() ? " " : message);
        if (action != null) {
            actionLink.setText((String)action.getValue(Action.NAME));
        }
        actionLink.setVisible(action != null);
        revalidate();
        repaint();
    }
}
