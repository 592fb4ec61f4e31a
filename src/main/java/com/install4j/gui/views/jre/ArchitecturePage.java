/*
 * Edits the executable and JVM bitness of an installer configuration with a selector limited to a
 * 64-bit and a 32-bit choice. loadFromConfig puts the stored value into the selector, saveToConfig
 * writes the selection back, and the static addSummary reports the stored value without needing a
 * page instance.
 */
package com.install4j.gui.views.jre;

import com.welneria.internal.gui.PanelFactory;
import com.welneria.internal.gui.WrappedComponent;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.JreBitType;

import java.util.EnumSet;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ArchitecturePage extends WrappedComponent<JreBitType> {
    public ArchitecturePage() {
        // Only these two constants are offered as choices. The order in which they are shown
        // depends on the parent class.
        super(EnumSet.of(JreBitType.ONLY_64, JreBitType.ONLY_32));
    }

    public void addControls(JPanel p) {
        p.add(new JLabel("Architecture for executables and JVM:"));
        PanelFactory.addComponentRow(this, p,
                "On Windows, a native executable can be either a 32-bit or a 64-bit executable. " +
                        "This setting applies to all generated executables, <b>including the generated launchers</b>. " +
                        "The JRE has to have the same bitness because the launcher create the JVM via JNI." +
                        "<p>" +
                        "64-bit executables do not work on 32-bit Windows installations, but 32-bit executables " +
                        "work on both 32-bit and 64-bit Windows installations. If you target both 32-bit and 64-bit systems, " +
                        "you either have to choose the 32-bit option or generate different media files for 32-bit and 64-bit."
        );
    }

    public void loadFromConfig(AbstractInstallerConfig config) {
        setSelectedValue(config.getJreBitType());
    }

    public void saveToConfig(AbstractInstallerConfig config) {
        config.setJreBitType(getSelectedValue());
    }

    /**
     * Appends one label/value row built from the config, not from the selector, so it shows the
     * last saved value rather than an unsaved selection.
     */
    public static void addSummary(List<String[]> entries, AbstractInstallerConfig config) {
        entries.add(new String[]{"Architecture", config.getJreBitType().toString()});
    }
}
