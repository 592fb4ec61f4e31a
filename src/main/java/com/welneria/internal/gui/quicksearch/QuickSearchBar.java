/*
 * Panel that QuickSearch floats over the searched component. Its first row shows a bold label, the
 * current term and a toggle button. The toggle expands a second row with match-case and
 * camel-humps checkboxes and a help text. The checkbox states feed QuickSearch.getSearchResult,
 * and any checkbox change reruns the search through owner.refresh. handleKey runs before
 * QuickSearch's own key handling and intercepts Alt+M, Alt+C, Ctrl+Space and the text field's
 * paste strokes.
 */
package com.welneria.internal.gui.quicksearch;

import com.welneria.internal.gui.ArrowScrollPane;
import com.welneria.internal.gui.HelpLabel;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.editlist.ThemedPanel;
import com.formdev.flatlaf.extras.components.FlatButton;
import com.formdev.flatlaf.extras.components.FlatToggleButton;
import com.install4j.runtime.beans.LazyUiManagerColor;
import com.install4j.runtime.beans.LightOrDarkColor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.DefaultEditorKit;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

public class QuickSearchBar extends ThemedPanel {

    private static final Color backgroundColor = new LightOrDarkColor(new Color(253, 254, 226), new Color(126, 98, 0));
    private static final Color defaultForeground = new LazyUiManagerColor("Label.foreground");
    private static final Color errorForeground = new LightOrDarkColor(Color.RED, UiDefaults.alertColor);
    private static final Color errorLabelForeground = errorForeground;
    private static final Color defaultLabelForeground = defaultForeground;

    private static final KeyStroke pageDownStroke = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0);
    private static final KeyStroke pageUpStroke = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0);
    private static final KeyStroke matchCaseStroke = KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.ALT_DOWN_MASK);
    private static final KeyStroke camelHumpsStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.ALT_DOWN_MASK);
    /**
     * Built once when the class loads, from the text field input map of the current look and feel.
     * If that map is absent, the collection is empty and pasting is never intercepted.
     */
    private static final Collection<KeyStroke> pasteStrokes = collectPasteStrokes();
    private static final KeyStroke toggleSelectionStroke = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_DOWN_MASK);

    private static Collection<KeyStroke> collectPasteStrokes() {
        List<KeyStroke> keyStrokes = new ArrayList<>();
        InputMap inputMap = (InputMap)UIManager.get("TextField.focusInputMap");
        if(inputMap != null) {
            KeyStroke[] ks = inputMap.keys();
            if(ks != null) {
                for(KeyStroke k : ks) {
                    if(k != null) {
                        Object type = inputMap.get(k);
                        if(type != null && type.equals(DefaultEditorKit.pasteAction))
                            keyStrokes.add(k);
                    }
                }
            }
        }
        return Collections.unmodifiableCollection(keyStrokes);
    }

    private static final Icon optionsIcon = ArrowScrollPane.scrollDownIcon;

    private JLabel label;
    private JLabel valueLabel;
    private FlatToggleButton optionsToggle;
    private JCheckBox matchCaseBox;
    private JCheckBox camelHumpsBox;
    private QuickSearch owner;
    private HelpLabel helpPanel;

    public QuickSearchBar(QuickSearch owner) {
        this.owner = owner;
        // hidemode 3 makes hidden checkboxes and help take no space, so the collapsed bar stays a
        // single row.
        setLayout(new MigLayout("insets 0 2 0 2, hidemode 3", "[]", "[]0"));
        label = UiStyles.makeBold(new JLabel(SwingMessages.getMessage("quick.search.display.label") + " "));
        valueLabel = new JLabel();
        optionsToggle = new FlatToggleButton();
        optionsToggle.setIcon(optionsIcon);
        optionsToggle.setButtonType(FlatButton.ButtonType.toolBarButton);
        optionsToggle.setFocusable(false);
        updateToolTip();

        // Shows or hides the whole second row together, then resizes the bar directly. A
        // JLayeredPane has no layout manager to do this.
        optionsToggle.addActionListener(event -> {
             int oldHeight = getHeight();
             boolean visible = optionsToggle.isSelected();
             matchCaseBox.setVisible(visible);
             camelHumpsBox.setVisible(visible);
             helpPanel.setVisible(visible);
             setSize(getPreferredSize());
             // We appear above the search content, so don't obscure the search result
             if(owner.isShowAbove()) {
                 // For example, growing from 24 to 80 px moves the bar up by 56 px.
                 setLocation(getX(), getY() - (getHeight() - oldHeight));
             }
             updateToolTip();
         });

        // Any checkbox change reruns the current term with the new flags.
        ActionListener colListener = ((e) -> {
            owner.refresh();
        });

        matchCaseBox = createCheckBox(SwingMessages.getMessage("match.case.checkbox"), matchCaseStroke, colListener);
        matchCaseBox.setMnemonic(matchCaseStroke.getKeyChar());

        camelHumpsBox = createCheckBox(SwingMessages.getMessage("use.camel.humps.checkbox"), camelHumpsStroke, colListener);
        // Camel-humps matching starts on and case matching starts off.
        camelHumpsBox.setSelected(true);
        matchCaseBox.setMnemonic(camelHumpsStroke.getKeyChar());

        helpPanel = new HelpLabel(UiStyles.toHtmlList(SwingMessages.getMessageWithArg("quick.search.navigate",
                "To navigate between matches, you can use the arrow keys or <tt>F3/SHIFT-F3</tt>."),
                SwingMessages.getMessageWithArg("quick.search.wildcards", "You can use wildcards in your search term, for example <tt>Font*Handle</tt>."),
                SwingMessages.getMessageWithArg("quick.search.case.matching",
                        "By default, quick search is case-insensitive and uses CamelHump search where <tt>CH</tt> matches <tt>CamelHump</tt>."),
                owner.canSelect() ? SwingMessages.getMessageEntry("quick.search.toggle.selection",
                        "When a node is matched, press {0} to toggle the selection.").format(KeyBindings.getKeyStrokeText(toggleSelectionStroke)) : null
                ));
        // The help text starts hidden, like the checkboxes, and appears only when the options are
        // expanded.
        helpPanel.setVisible(false);

        add(label, "split");
        add(valueLabel);
        add(optionsToggle, "gapleft push, wrap");
        add(matchCaseBox, "split");
        add(camelHumpsBox);
        add(helpPanel);

        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        setBackground(backgroundColor);

        resolveThemeEnabled();
    }

    private void updateToolTip() {
        optionsToggle.setToolTipText(buildToolTipText());
    }

    @Nls
    private String buildToolTipText() {
        if(optionsToggle.isSelected()) {
            return SwingMessages.getMessage("hide.options.description") + KeyBindings.formatKeyStroke(pageUpStroke);
        }
        return SwingMessages.getMessage("show.options.description") + KeyBindings.formatKeyStroke(pageDownStroke);
    }

    /**
     * Sets the value label's preferred width to the bold label's width, then lays out and resizes.
     * beginSearch calls it, so each search starts at that base width even after a long earlier
     * term.
     */
    public void resolveThemeEnabled() {
        Dimension labelSize = label.getPreferredSize();
        valueLabel.setPreferredSize(labelSize);
        invalidate();
        validate();
        setSize(getPreferredSize());
    }

    /**
     * Only grows, never shrinks. When the text needs more than the current width, the label's
     * width is added. For example, with both labels at 90 px, text needing 120 px widens the value
     * label to 180 px.
     */
    public void setSearchText(String text) {
        valueLabel.setText(text);
        if(valueLabel.getUI().getPreferredSize(valueLabel).width > valueLabel.getSize().width) {
            //this ensures we dont have a silly small size for long text
            Dimension d = valueLabel.getSize();
            d.width += label.getSize().width;
            valueLabel.setPreferredSize(d);
            setSize(getPreferredSize());
        }
    }

    /**
     * true gives the default colour and false the error colour; the change is queued on the event
     * thread.
     */
    public void setInputForeground(boolean good) {
        SwingUtilities.invokeLater(() -> valueLabel.setForeground(good ? defaultForeground : errorForeground));
    }

    /**
     * Here true gives the error colour, the opposite sense of setInputForeground.
     */
    public void setLabelForeground(boolean error) {
        SwingUtilities.invokeLater(() -> label.setForeground(error ? errorLabelForeground : defaultLabelForeground));
    }

    public void setOptionsSelected(boolean selected) {
        if(optionsToggle.isSelected() != selected) {
            // doClick runs the toggle's listener just as a mouse click would; nothing happens if
            // the toggle is already in the requested state.
            optionsToggle.doClick();
        }
    }

    /**
     * The boxes start hidden and cannot take focus, so clicking them leaves focus in the searched
     * component.
     */
    private JCheckBox createCheckBox(@Nls String text, KeyStroke ks, ActionListener l) {
        JCheckBox box = (JCheckBox)styleComponent(new JCheckBox(text));
        box.setFocusable(false);
        box.setVisible(false);
        box.setToolTipText(SwingMessages.getMessage("quick.search.press.0.to.toggle", KeyBindings.getKeyStrokeText(ks)));
        box.addActionListener(l);
        return box;
    }

    /**
     * Returns true when the stroke was consumed. A paste stroke counts as consumed even if reading
     * the clipboard fails and nothing is appended.
     */
    public boolean handleKey(KeyEvent e) {
        KeyStroke ks = KeyStroke.getKeyStrokeForEvent(e);

        if(matchCaseStroke.equals(ks)) {
            toggleBox(matchCaseBox);
            return true;
        }
        else if(camelHumpsStroke.equals(ks)) {
            toggleBox(camelHumpsBox);
            return true;
        }
        else if(toggleSelectionStroke.equals(ks)) {
            owner.selectCurrent();
            return true;
        }
        else if(pasteStrokes.contains(ks)) {
            try {
                String pasteText = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
                owner.appendText(pasteText);
            }
            catch(UnsupportedFlavorException | IOException ex) {
                //ignore
            }
            return true;
        }
        return false;
    }

    /**
     * Toggling by shortcut first expands the options so the change is visible.
     */
    private void toggleBox(JCheckBox box) {
        setOptionsSelected(true);
        box.doClick();
    }

    public boolean isMatchCase()  {
        return matchCaseBox.isSelected();
    }

    public boolean isCamelHumps() {
        return camelHumpsBox.isSelected();
    }
}
