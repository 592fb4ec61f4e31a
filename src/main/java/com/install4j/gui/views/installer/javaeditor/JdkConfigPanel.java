/*
 * Configures the panel for choosing and editing design-time JDKs and gives it a fixed component
 * name. The static block runs once, when the class loads, and attaches help text as tooltips to
 * the specs of the name, Java home and Javadoc directory columns. Because those specs belong to
 * the JdkColumn keys and not to a panel instance, the tooltips are not tied to any one panel. The
 * constructor only forwards its arguments to the base panel, together with the help concept key.
 */
package com.install4j.gui.views.installer.javaeditor;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.util.ModifiedListener;
import com.welneria.javadoc.JdkColumn;
import com.welneria.javadoc.JdkPanel;
import com.welneria.settings.JdkMode;
import com.welneria.codeeditor.editor.settings.ModeSelector;
import com.welneria.settings.SettingsHolder;
import com.install4j.config.editor.JdkConfig;

import java.awt.Window;

public class JdkConfigPanel extends JdkPanel<JdkConfig> {
    /**
     * Set as the component name in the constructor, so the panel can be found by this name.
     */
    public static final String PANEL_NAME = "jdkConfigPanel";
    private static final String CONCEPT_KEY = "install4j.concepts.scripts";

    static {
        registerHelp(JdkColumn.NAME, "This is a symbolic name that describes the JDK, like \"JDK 11\". When you select a design time " +
                "JDK on the \"General Settings->Java Version\" step or in the  Java editor settings dialog, only this symbolic name " +
                "will be saved in the project file.<p>The JDK configurations are not saved in the project, they are saved globally " +
                "for your install4j installation. When users on other computers and other platforms configure a JDK with the same " +
                "symbolic name in their install4j installation, it will be used automatically for code compilation and code " +
                "completion.</p>");
        registerHelp(JdkColumn.JAVA_HOME, "When you enter the Java home directory, install4j will check whether the directory " +
                "contains a JDK or JRE and runs <tt>java -version</tt> to determine the version of the selected JDK or JRE." +
                "<p>If you select a JRE, no parameter names will be available in the code completion proposals of JDK methods.</p>");
        registerHelp(JdkColumn.JAVADOC_DIRECTORY, "If you associate a Javadoc root with a JDK configuration, you get " +
                "context sensitive Javadoc display " +
                "for standard Java classes." +
                "<p>Javadoc for the install4j API is always available, even if the " +
                "Javadoc for the JDK is not set.</p>");
    }

    /**
     * The text is stored as the tooltip of the column's spec, not on this panel.
     */
    private static void registerHelp(JdkColumn key, @Localized String text) {
        key.getSpec().setTooltip(text);
    }

    public JdkConfigPanel(Window owner, SettingsHolder<JdkConfig> settingsProvider,
                          ModeSelector<JdkMode> project, ModifiedListener ml) {
        // The modified listener may be null, as JavaCodeEditor passes it.
        super(owner, settingsProvider, project, ml, "", CONCEPT_KEY, null);
        setName(PANEL_NAME);
    }

    @Override
    protected boolean isAutoSelectable() {
        return true;
    }
}
