/*
 * Offers every ArchiveFormat constant as a radio button, copies the choice to and from a
 * MacArchiveBase, and supplies the archive-format row for report tables.
 */
package com.install4j.gui.views.macos;

import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.filechooser.HtmlUtil;
import com.install4j.config.platform.archive.ArchiveFormat;
import com.install4j.config.platform.archive.MacArchiveBase;

import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ArchiveFormatPanel extends JPanel {

    private RadioGroup<ArchiveFormat> formatSelector = new RadioGroup<ArchiveFormat>(ArchiveFormat.values());

    public ArchiveFormatPanel() {
        UiStyles.setTitledBorder(this, "Archive Format");

        // A single growing column with wrap, so the buttons stack vertically.
        setLayout(new MigLayout("insets 0, wrap", "[grow]"));

        formatSelector.addToPanelDefault(this);

    }

    public void loadFromConfig(MacArchiveBase config) {
        formatSelector.selectKey(config.getArchiveType());
    }

    public void saveToConfig(MacArchiveBase config) {
        config.setArchiveType(formatSelector.getSelectedKey());
    }

    public static void addSummaryRow(List<String[]> summaryList, MacArchiveBase config) {
        // The row value is the format's toString escaped for HTML, so a character such as < in it
        // is shown literally.
        summaryList.add(new String[]{"Archive format", HtmlUtil.escapeHtml(config.getArchiveType().toString())});
    }

}
