/*
 * Reacts to key presses in a JavaSourceEditor to drive the completion popup and to auto-close
 * braces. The editor calls handleKeyEvent for each key and consumes the key when it returns true.
 * While the popup is visible, keys are forwarded to it, accept it, hide it or refresh it. While it
 * is hidden, a period arms a one-shot Swing timer and Enter may insert an indented block with its
 * closing brace. The timer's delay comes from the editor model, so updateDelay must be called
 * again after that setting changes.
 */
package com.welneria.codeeditor.editor;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import com.welneria.editor.KeyEventHandler;

public class AutoCompletionHandler implements KeyEventHandler {
  /**
   * Only the constructor delay; updateDelay replaces the initial delay at once, and because the
   * timer does not repeat, this value never controls when it fires.
   */
  private static final int POPUP_DELAY_MS = 1000;

  /**
   * Matched by KeyStroke equality with no modifiers, so Shift+Down is not in this list; it reaches
   * the default branch of handleKeyEvent, where as an action key it closes the popup.
   */
  private static final List<KeyStroke> navigationKeys = Arrays.asList(
      KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
      KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
      KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
      KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),
      KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), 
      KeyStroke.getKeyStroke(KeyEvent.VK_END, 0)
  );

  private JavaSourceEditor editor;
  private Timer popupTimer;

  public AutoCompletionHandler(JavaSourceEditor editor) {
    this.editor = editor;
    initTimer();
  }
  
  private void initTimer() {
    popupTimer = new Timer(POPUP_DELAY_MS, e -> {
        // Auto detect is checked when the timer fires, not when it is armed, so switching it off
        // during the delay also cancels a pending popup.
        if (editor.getModel().isAutoDetect()) {
          editor.showCompletions(true);
        }
    });
    popupTimer.setRepeats(false);
    updateDelay();
  }

  /**
   * Handles a key event and returns whether the event should be consumed by
   * the {@link JavaSourceEditor}.
   */
  @Override
  public boolean handleKeyEvent(KeyEvent keyEvent) throws BadLocationException {
    int keyCode = keyEvent.getKeyCode();
    boolean popupVisible = editor.getCompletionPopup().isPopupVisible();

    // With the popup hidden, any key after the period cancels the pending popup, so typing "a."
    // and then "b" within the delay shows nothing; completions appear only after a pause.
    if (keyCode != KeyEvent.VK_PERIOD && !popupVisible) {
      popupTimer.stop();
    }

    if (popupVisible) {
      if (handlePopupKey(keyEvent)) {
        return true;
      }

      switch (keyCode) {
      case KeyEvent.VK_ENTER:
      case KeyEvent.VK_TAB:
        editor.getCompletionPopup().acceptSelection();
        return true;
      case KeyEvent.VK_ESCAPE:
        editor.getCompletionPopup().hide();
        return true;
      case KeyEvent.VK_PERIOD:
        editor.getCompletionPopup().hide();
        // The popup is closed and the timer is re-armed so that completions for the next member
        // appear after the delay; break leaves the period unconsumed so it is still typed.
        popupTimer.restart();
        break;
      default:
        if (keyEvent.isActionKey() || Character.isWhitespace(keyEvent.getKeyChar())) {
          editor.getCompletionPopup().hide();
        } else {
          // Deferred until the current event has been handled, so the refreshed list reflects the
          // text the key produced.
          SwingUtilities.invokeLater(() -> editor.showCompletions(false));
        }
      }
    } else {
      switch (keyCode) {
      case KeyEvent.VK_ENTER:
        // Enter is consumed only when a block was inserted; otherwise the editor handles the new
        // line itself.
        return autoCloseBrace();
      case KeyEvent.VK_PERIOD:
        popupTimer.restart();
      }
    }
    return false;
  }

  private boolean handlePopupKey(KeyEvent keyEvent) {
    KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(keyEvent);
    if (navigationKeys.contains(keyStroke)) {
      editor.getCompletionPopup().handleKeyStroke(keyStroke);
      return true;
    }
    return false;
  }
  
  private boolean autoCloseBrace() throws BadLocationException {
    Document doc = editor.getDocument();
    // String.split drops trailing empty strings, so the length is 0 only when the text consists of
    // newline characters alone.
    if (editor.getText().split("\n").length == 0) {
      return false;
    }
    int pos = editor.getCaretPosition();
    if (editor.getCurrentLine().trim().endsWith("{") && isInsideBraces(doc, pos)) {
      int indent = editor.getIndentColumn();
      // With indent 4, newLine is a line break plus 8 spaces and closingLine is a line break plus
      // 4 spaces and "}", so the caret ends at pos + 9, on the indented blank line.
      String newLine = "\n" + " ".repeat(indent + 4);
      String closingLine = "\n" + " ".repeat(indent) + "}";
      doc.insertString(pos, newLine + closingLine, null);
      editor.setCaretPosition(pos + newLine.length());
      return true;
    }
    return false;
  }

  private boolean isInsideBraces(Document doc, int pos) throws BadLocationException {
    // Extract text before and after the caret
    String before = doc.getText(0, pos);
    String after = doc.getText(pos, doc.getLength() - pos);

    // Brace balance before and after the caret
    int openBefore = countBraceBalance(before);
    // Example: before "class A {" gives 1 and an empty after gives 0, so 1 == 0 + 1 and the block
    // is inserted; if "}" already follows, closeAfter is -1 and nothing is inserted.
    int closeAfter = countBraceBalance(after);

    // The whole text has exactly one more '{' than '}'
    return openBefore > 0 && openBefore == -closeAfter + 1;
  }

  /**
   * Counts every brace character, including braces inside strings and comments.
   */
  private int countBraceBalance(String text) {
    int balance = 0;
    int len = text.length();

    for (int i = 0; i < len; i++) {
        char c = text.charAt(i);
        if (c == '{') {
            balance++;
        } else if (c == '}') {
            balance--;
        }
    }

    return balance;
  }

  /**
   * Applies the timeout from the editor settings as the popup delay.
   */
  public void updateDelay() {
    // Swing Timer delays are in milliseconds, so the model timeout is used as milliseconds.
    popupTimer.setInitialDelay(editor.getModel().getTimeout());
  }
  
}
