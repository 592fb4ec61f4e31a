/*
 * Shows the IDE-only comment of one bean configuration in a word-wrapping, undoable text area,
 * with a hint label above it. setFeature loads a config's comment and remembers that config.
 * commitComment later writes the trimmed text back to the same config, and tells the owner about
 * the change only when the text differs. If the owner has no frame, the constructor builds no
 * components and setFeature returns at once.
 */
package com.install4j.gui.views.installer.beanedit;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.LookAndFeelRefresher;
import com.welneria.internal.gui.ThemedScrollPane;
import com.welneria.internal.gui.ValidatingPanel;
import com.welneria.internal.gui.undo2.UndoableTextArea;
import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.views.editors.TextEditListener;

import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class CommentPanel extends ValidatingPanel {
    /**
     * A zero-size rectangle at the origin; scrolling to it brings the top-left of the text back
     * into view after new text is loaded.
     */
    private static final Rectangle EMPTY_BOUNDS = new Rectangle(0, 0, 0, 0);

    private InstallerContext2 owner;

    private BeanConfig currentFeature;

    private HintLabel infoLabel;
    private JTextArea textArea;
    private ThemedScrollPane scrollPane;

    public CommentPanel(InstallerContext2 owner) {
        this.owner = owner;

        // Without a frame, infoLabel, textArea and scrollPane are never created and stay null, so
        // setFeature makes the same check before it touches textArea.
        if (owner.getFrame() == null) {
            return;
        }

        infoLabel = new HintLabel();
        infoLabel.setText("Comments are only visible in the install4j IDE. They can be added to and removed from installer elements with the comment actions in the tool bar on the left.");
        textArea = new UndoableTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        scrollPane = new ThemedScrollPane(textArea);
        setLayout(new MigLayout("insets 0, wrap", "[grow]", "[]para[grow]"));
        add(infoLabel, "growx");
        add(scrollPane, "grow");
        // The listener asks for the default text each time it needs it, so it always reads
        // whatever config setFeature stored last.
        textArea.addKeyListener(new TextEditListener(owner.getFrame()) {
            @Override
            public String getDefaultText() {
                return currentFeature.getComment();
            }
        });
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        LookAndFeelRefresher.registerComponent(this);
    }

    public void setFeature(BeanConfig beanConfig) {
        if (owner.getFrame() == null) {
            return;
        }
        currentFeature = beanConfig;
        textArea.setText(beanConfig.getComment());
        // The scroll is put on the event queue so it runs after the new text has been laid out,
        // and the view then opens at the start of the comment.
        SwingUtilities.invokeLater(() -> textArea.scrollRectToVisible(EMPTY_BOUNDS));
    }

    public void commitComment() {
        // Nothing is written when no config is loaded or the config reports no comment set, so
        // typing in the area alone cannot attach a comment to an element.
        if (currentFeature == null || !currentFeature.isCommentSet()) {
            return;
        }
        String newComment = textArea.getText().trim();
        // The comparison uses the trimmed text, so adding only leading or trailing whitespace does
        // not mark the owner modified; the setter still runs in every case.
        if (!newComment.equals(currentFeature.getComment())) {
            owner.modified();
        }
        currentFeature.setComment(newComment);
    }

    public void focusComment() {
        textArea.requestFocus();
    }
}
