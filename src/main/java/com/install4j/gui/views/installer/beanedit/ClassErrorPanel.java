/*
 * Shows why a configured bean could not be created: an HTML message naming the bean's kind and
 * class above a read-only, scrollable stack trace in a monospaced font.
 */
package com.install4j.gui.views.installer.beanedit;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.util.Strings;
import com.install4j.config.actions.BeanConfig;

import java.awt.EventQueue;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ClassErrorPanel extends JPanel {
    private HtmlLabel messageLabel;
    private JTextArea stackTraceArea;
    private ThemedScrollPane stackTraceScroll;

    public ClassErrorPanel() {
        // One growing column; the message row and the growing trace row are separated by an
        // unrelated gap.
        setLayout(new MigLayout("insets 0, wrap", "[grow]", "[]unrel[grow]"));
        stackTraceArea = new JTextArea();
        stackTraceArea.setEditable(false);
        final JTextField textField = new JTextField();
        final Font defaultFont = textField.getFont();
        // Monospaced font at the size of a default text field font, so the trace matches the size
        // of normal input text.
        final Font monoFont = new Font("Monospaced", Font.PLAIN, defaultFont.getSize());
        stackTraceArea.setFont(monoFont);

        stackTraceScroll = new ThemedScrollPane(stackTraceArea);
        messageLabel = new HtmlLabel("");
        add(messageLabel, "growx");
        add(stackTraceScroll, "grow");
    }

    public void showError(BeanConfig config) {
        String typesName = config.createEditorModel().getLabel(false);
        // The message is HTML, so the menu path uses escaped "&gt;" and "&amp;".
        messageLabel.setText("This  " + typesName + " of class <tt>" + config.getBeanClassName() + "</tt> could not " +
                "be instantiated.<br/><br/>Please " +
                "check the stack trace below. If a class was not found, check " +
                "the class path in the <b>Installer-&gt;Custom code &amp; resources</b> step.");
        // The trace text comes from the config's stored instantiation error.
        stackTraceArea.setText(Strings.stackTraceOf(config.getInstantiationError()));
        // Scrolls the trace area on a later event-queue turn, after the new text has been applied,
        // so the view starts at UiStyles.zeroRectangle.
        EventQueue.invokeLater(() -> stackTraceArea.scrollRectToVisible(UiStyles.zeroRectangle));
    }
}
