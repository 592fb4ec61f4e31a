/*
 * Shows an error icon with a message, a read-only monospaced stack trace and optional detail text,
 * plus an action button that stays hidden until setActionText gives it a label. onAdd creates the
 * components and getAddActionName lays them out. Setting a trace raises a flag that the window
 * listener clears on the next open or activation, after scrolling the trace. showError builds,
 * shows and disposes one dialog for a Throwable.
 */
package com.welneria.internal.gui;

import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

import com.welneria.internal.util.Strings;

@SuppressWarnings("UnusedDeclaration")
public class ErrorDialog extends OptionDialog {
    private static Icon errorIcon = IconLoader.loadBitmapIcon("error_32.png");
    private static final int DEFAULT_WIDTH = 450;
    private static final int DEFAULT_HEIGHT = 600;

    private boolean hasStackTrace;
    private HintLabel messageLabel;
    private JTextArea stackTraceArea;
    private HintLabel detailLabel;
    private ThemedScrollPane scrollPane;

    /**
     * Parents the dialog on BaseFrame's current window and disposes it once setVisible returns.
     */
    public static void showError(Throwable t) {
        final ErrorDialog dialog = new ErrorDialog(BaseFrame.getCurrentWindow());
        dialog.setMessage(SwingMessages.getMessage("internal.error.occurred.label", new Object[0]));
        dialog.setStackTrace(Strings.stackTraceOf(t));
        dialog.setDetails(SwingMessages.getMessageWithArg("internal.error.occurred", "Please send the stack trace below to support@vendor.example to get help. You should restart the application before continuing with your work."));
        dialog.setVisible(true);
        dialog.dispose();
    }

    public ErrorDialog(Window parent) {
        super(parent);
        init();
    }

    @Override
    public void setTitle(@Nls String title) {
        super.setTitle(title);
    }

    public void setMessage(@Nls String message) {
        messageLabel.setText(message);
    }

    public void setDetails(@Nls String message) {
        detailLabel.setText(message);
        // Blank text after trimming hides the row; null must not be passed, since trim is called
        // on it.
        detailLabel.setVisible(message.trim().length() > 0);
    }

    public void setStackTrace(@Nls String message) {
        stackTraceArea.setText(message);
        // Tells the window listener to scroll this trace once, on the next open or activation.
        hasStackTrace = true;
    }

    public void setActionText(@Nls String actionText) {
        final JButton button = findSelectedItem();
        button.setVisible(true);
        button.setText(actionText);
    }

    public void setLabelText(@Nls String label) {
        getSelectedItems().setText(label);
    }

    @Override
    public void setVisible(boolean v) {
        if (v) {
            // Re-validating before showing lets text set after construction take part in the
            // layout.
            final Container contentPane = this.getContentPane();
            contentPane.invalidate();
            contentPane.validate();
        }
        super.setVisible(v);
    }

    @Override
    protected int getAddDescription() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getBaseHeight() {
        return DEFAULT_HEIGHT;
    }

    @Override
    protected void onAdd() {
        super.onAdd();
        messageLabel = new HintLabel();
        messageLabel.setText(SwingMessages.getMessage("error.message.label", new Object[0]));
        detailLabel = new HintLabel();
        detailLabel.setVisible(false);
        stackTraceArea = new JTextArea();
        stackTraceArea.setEditable(false);
        // Monospaced keeps stack frame columns aligned, at the size a fresh JTextField uses.
        Font mono = new Font("Monospaced", Font.PLAIN, new JTextField().getFont().getSize());
        stackTraceArea.setFont(mono);
        scrollPane = new ThemedScrollPane(stackTraceArea);
    }

    @Override
    protected void layoutComponents2() {
        super.layoutComponents2();
        findSelectedItem().setVisible(false);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                createListView();
            }

            @Override
            public void windowActivated(WindowEvent e) {
                createListView();
            }
        });
    }

    private void createListView() {
        // Scrolls only for a newly set trace, then clears the flag so later activations keep the
        // user's scroll position.
        if (hasStackTrace) {
            stackTraceArea.scrollRectToVisible(UiStyles.zeroRectangle);
            hasStackTrace = false;
        }
    }

    @Override
    protected String getDialogTitle() {
        return SwingMessages.getMessage("error.title", new Object[0]);
    }

    @Override
    protected JComponent getAddActionName() {
        // One column: the icon and message share the first row with a paragraph gap below, the
        // trace row takes the spare height, and the details sit last. Needs the components made in
        // onAdd.
        final JPanel panel = new JPanel(new MigLayout("wrap", "[grow]", "[]para[grow][]"));
        panel.add(new JLabel(errorIcon), "split, gapright 15");
        panel.add(messageLabel, "growx, wrap");
        panel.add(scrollPane, "grow");
        panel.add(detailLabel, "growx");
        return panel;
    }
}
