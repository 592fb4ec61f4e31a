/*
 * A wizard step for the Bourne shell snippets that Linux package managers run at install and
 * uninstall phases. It holds one TextValuePanel per ScriptType in an EnumMap. createButtons fills
 * that map, and afterLayout, onPrepareFinish and createContentPanel all walk it in enum order to
 * load, save and lay out the editors. writeDetails reports each script's escaped content from the
 * same Unix config.
 */
package com.install4j.gui.views.jre;

import com.welneria.internal.gui.HintLabel;
import com.install4j.config.launcher.TextContent;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.AbstractUnixConfig;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.editors.TextValuePanel;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.WizardContext2;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ExtraScriptsPage extends SettingEditor {
    private static final String PAGE_ID = ExtraScriptsPage.class.getName();

    /**
     * An EnumMap iterates in ScriptType declaration order, so rows and load and save order follow
     * the enum. createButtons fills the map, so it must run before any code reads it.
     */
    private EnumMap<ScriptType, TextValuePanel> scriptEditors = new EnumMap<>(ScriptType.class);

    public ExtraScriptsPage(WizardContext2 wizardContext) {
        super(wizardContext, PAGE_ID);
        initialize();
    }

    @Override
    public String createTitleLabel() {
        return "Extra scripts";
    }

    @Override
    protected String getHeading() {
        return "Configure extra scripts";
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        AbstractUnixConfig unixConfig = getScriptConfig();
        for (Map.Entry<ScriptType, TextValuePanel> entry : scriptEditors.entrySet()) {
            entry.getValue().setValue(entry.getKey().getScript(unixConfig));
        }
    }

    @Override
    public void onPrepareFinish() {
        super.onPrepareFinish();
        AbstractUnixConfig unixConfig = getScriptConfig();
        for (Map.Entry<ScriptType, TextValuePanel> entry : scriptEditors.entrySet()) {
            // Each editor writes into its script's content. A true result marks the parent panel
            // dirty so the change gets saved, and an unchanged script leaves the dirty flag alone.
            if (entry.getValue().updateValue(entry.getKey().getScript(unixConfig))) {
                getParentPanel().setDirty(true);
            }
        }
    }

    private AbstractUnixConfig getScriptConfig() {
        // Only valid when the parent panel's config is an AbstractUnixConfig; any other config
        // makes the cast throw ClassCastException.
        return (AbstractUnixConfig) getParentPanel().getConfig();
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        for (ScriptType scriptType : ScriptType.values()) {
            // The script type's description is inserted into the HTML help text of its editor.
            scriptEditors.put(scriptType, new TextValuePanel(getFrame(), "You can specify custom bourne shell code here that will be executed <b>" + scriptType.getDescription() + "</b> of the package."));
        }
    }

    @Override
    protected JPanel createContentPanel() {
        // The first column holds the script titles, and the second column grows to fit the
        // editors.
        final JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));
        panel.add(new HintLabel("Linux package managers support the execution of scripts at certain phases during the installation as well as during the uninstallation."), "spanx, growx, wrap para");
        for (Map.Entry<ScriptType, TextValuePanel> entry : scriptEditors.entrySet()) {
            TextValuePanel panel1 = entry.getValue();
            ScriptType scriptType = entry.getKey();
            panel.add(new JLabel(scriptType.getTitle() + ":"));
            panel.add(panel1, "growx");
        }

        return panel;
    }


    @Override
    public void writeDetails(PrintWriter printWriter, AbstractInstallerConfig installerConfig) {
        final ArrayList<String[]> list = new ArrayList<>();
        for (ScriptType scriptType : ScriptType.values()) {
            final TextContent content = scriptType.getScript(getScriptConfig());
            // Escaped content is used because the key-value table is written as HTML.
            list.add(new String[]{scriptType.getTitle(), content.getEscapedContent()});
        }

        ReportExporter.writeKeyValueTable(printWriter, list);
    }

}
