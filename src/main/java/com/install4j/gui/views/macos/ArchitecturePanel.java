/*
 * Shows one radio button per Architecture constant and copies the selected key to and from a
 * MacVolumeSettings; a static helper adds the matching report row.
 */
package com.install4j.gui.views.macos;

import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.filechooser.HtmlUtil;
import com.install4j.macbundle.Architecture;
import com.install4j.config.platform.archive.MacVolumeSettings;

import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ArchitecturePanel extends JPanel {

    private RadioGroup<Architecture> architectureSelector = new RadioGroup<Architecture>(Architecture.values());

    public ArchitecturePanel() {
        UiStyles.setTitledBorder(this, "Architecture");

        // No outer insets and one growing column, so wrap puts each radio button on its own row.
        setLayout(new MigLayout("insets 0, wrap", "[grow]"));

        architectureSelector.addToPanelDefault(this);

    }

    public void loadFromConfig(MacVolumeSettings config) {
        architectureSelector.selectKey(config.getArchitecture());
    }

    public void saveToConfig(MacVolumeSettings config) {
        config.setArchitecture(architectureSelector.getSelectedKey());
    }

    /**
     * Escapes the enum's toString for HTML, so this needs a non-null architecture in the config.
     */
    public static void addSummaryRow(List<String[]> summaryList, MacVolumeSettings config) {
        summaryList.add(new String[]{"Architecture", HtmlUtil.escapeHtml(config.getArchitecture().toString())});
    }
}
