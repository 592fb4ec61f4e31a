package com.welneria.internal.gui;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

/**
 * A frame with content above an OK and a Cancel button that is used like a modal dialog when no
 * other window may be there yet: {@link #setVisible(boolean) setVisible(true)} returns only when
 * the frame has been closed again, on the event dispatch thread as on any other thread.<p>
 * Subclasses call {@link #raiseOwnerChain()} in their constructor once the fields that the content
 * needs are set; it calls {@link #createButtons()} and then {@link #layoutComponents()}.
 * {@link #isAccepted()} tells whether the frame was closed with {@link #ok()}.
 */
public abstract class BlockingDialog extends BaseFrame {

    private JButton okButton;
    private JButton cancelButton;
    private boolean accepted;
    private boolean activated;
    private SecondaryLoop loop;

    protected BlockingDialog() {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    /**
     * Builds the frame; subclasses call it once in their constructor.
     */
    protected void raiseOwnerChain() {
        createButtons();
        layoutComponents();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }

            @Override
            public void windowActivated(WindowEvent e) {
                if (!activated) {
                    activated = true;
                    onFirstActivate();
                }
            }
        });
    }

    /**
     * The key under which the bounds of the frame are saved, or null if they are not saved.
     */
    protected abstract String initWindow();

    /**
     * The title of the frame.
     */
    @Nls
    protected abstract String applyBackground();

    /**
     * The content above the buttons.
     */
    protected abstract JComponent updatePlacement();

    @Override
    protected String getPersistenceKey() {
        return initWindow();
    }

    /**
     * Creates the buttons; overriding methods call super and create their own components after it.
     */
    protected void createButtons() {
        okButton = new JButton(SwingMessages.getMessage("ok.action"));
        okButton.setName("ok");
        cancelButton = new JButton(SwingMessages.getMessage("cancel.action"));
        cancelButton.setName("cancel");
        okButton.addActionListener(e -> ok());
        cancelButton.addActionListener(e -> cancel());
    }

    /**
     * Puts the content and the buttons into the frame; overriding methods call super.
     */
    protected void layoutComponents() {
        JPanel contentPanel = new JPanel(new MigLayout("wrap", "[grow]", "[grow]para[]"));
        contentPanel.add(updatePlacement(), "grow");
        contentPanel.add(okButton, "split, right, tag ok, sgx buttons");
        contentPanel.add(cancelButton, "tag cancel, sgx buttons");
        setContent(wrapContent(contentPanel));
        setTitle(applyBackground());
        getRootPane().setDefaultButton(okButton);
        KeyBindings.registerAction(JComponent.WHEN_IN_FOCUSED_WINDOW, this, getRootPane(), e -> cancel(),
                KeyEvent.VK_ESCAPE, 0);
    }

    /**
     * The panel that the frame shows, made from the panel with the content and the buttons; by
     * default that panel itself.
     */
    protected JPanel wrapContent(JPanel contentPanel) {
        return contentPanel;
    }

    /**
     * Runs when the frame is activated for the first time.
     */
    protected void onFirstActivate() {
    }

    /**
     * Closes the frame as accepted; overriding methods may refuse by not calling super.
     */
    protected void ok() {
        accepted = true;
        setVisible(false);
    }

    /**
     * Closes the frame as cancelled; overriding methods may refuse by not calling super.
     */
    protected void cancel() {
        accepted = false;
        setVisible(false);
    }

    public boolean isAccepted() {
        return accepted;
    }

    public JButton getOkButton() {
        return okButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    /**
     * Showing the frame returns once it has been hidden again.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            SecondaryLoop secondaryLoop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            UiStyles.runAndWaitOnEdt(() -> {
                accepted = false;
                loop = secondaryLoop;
                pack();
                setBounds(getInitialBounds(true));
                super.setVisible(true);
            });
            secondaryLoop.enter();
        } else {
            UiStyles.runAndWaitOnEdt(() -> {
                super.setVisible(false);
                if (loop != null) {
                    loop.exit();
                    loop = null;
                }
            });
        }
    }
}
