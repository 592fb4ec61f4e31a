/*
 * A panel shown for a disabled item in place of its editor. Its single centred HTML label names
 * the item's kind and tells the user how to enable it again.
 */
package com.install4j.gui.views.installer.beanedit;

import javax.swing.JPanel;
import com.welneria.internal.gui.HtmlLabel;
import com.install4j.config.actions.ItemKind;

import net.miginfocom.swing.MigLayout;

public class DisabledItemPanel extends JPanel {
    private HtmlLabel textLabel;

    public DisabledItemPanel() {
        // One growing column and one growing row, so the label can sit in the middle of the whole
        // panel.
        setLayout(new MigLayout("", "[grow]", "[grow]"));
        textLabel = new HtmlLabel("");
        add(textLabel, "align 50% 50%");
    }

    public void showDisabledMessage(ItemKind kind) {
        // The singular label of the kind, used twice in the message.
        String label = kind.getLabel(false);
        textLabel.setText("<div align=\"center\">This " + " " + label + " is <b>disabled</b> and is not included in the installer.<br/><br/>" +
                "To enable it, please right-click the " + label + " and choose<br/>" +
                "<b>Enable Selected</b> from the context menu.</div>");
    }
}
