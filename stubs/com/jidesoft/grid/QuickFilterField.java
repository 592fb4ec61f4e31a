// Stand-in for JIDE Grids' QuickFilterField (commercial, not on Maven Central): a text field that
// filters a model as the user types (after a short pause). Matching is a substring match, or a
// prefix match with fromStart, case-insensitive unless caseSensitive, with * and ? as wildcards when
// wildcardEnabled.
package com.jidesoft.grid;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import java.awt.BorderLayout;
import java.util.regex.Pattern;

public abstract class QuickFilterField extends JPanel {
    private final JTextField textField;
    private final Timer timer;
    private boolean fromStart;
    private boolean caseSensitive;
    private boolean wildcardEnabled;

    protected QuickFilterField() {
        super(new BorderLayout());
        textField = createTextField();
        add(textField, BorderLayout.CENTER);
        timer = new Timer(200, e -> applyFilter(getText()));
        timer.setRepeats(false);
        textField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                timer.restart();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                timer.restart();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                timer.restart();
            }
        });
    }

    protected JTextField createTextField() {
        return new JTextField(12);
    }

    public JTextField getTextField() {
        return textField;
    }

    public String getText() {
        return textField.getText();
    }

    /** Sets the filter text and applies it at once. */
    public void setText(String text) {
        textField.setText(text);
        timer.stop();
        applyFilter(getText());
    }

    public void applyFilter() {
        applyFilter(getText());
    }

    public abstract void applyFilter(String text);

    public void setFromStart(boolean fromStart) {
        this.fromStart = fromStart;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public void setWildcardEnabled(boolean wildcardEnabled) {
        this.wildcardEnabled = wildcardEnabled;
    }

    /** Whether a value's text matches the filter text; everything matches an empty filter. */
    public boolean matches(String value, String filterText) {
        if (filterText == null || filterText.trim().isEmpty()) {
            return true;
        }
        if (value == null) {
            return false;
        }
        String filter = filterText.trim();
        if (wildcardEnabled && (filter.contains("*") || filter.contains("?"))) {
            StringBuilder regex = new StringBuilder(fromStart ? "" : ".*");
            for (char c : filter.toCharArray()) {
                regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
            }
            regex.append(".*");
            return Pattern.compile(regex.toString(), caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL).matcher(value).matches();
        }
        String v = caseSensitive ? value : value.toLowerCase();
        String f = caseSensitive ? filter : filter.toLowerCase();
        return fromStart ? v.startsWith(f) : v.contains(f);
    }
}
