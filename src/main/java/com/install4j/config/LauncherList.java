/*
 * Keeps the project's launcher configurations as an ordered list and moves them to and from a
 * launchers XML element, with a lookup that goes through the root project and a report summary.
 */
package com.install4j.config;

import com.melmedor.config.BeanAnnotation;
import com.melmedor.config.VersionedConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.WizardState;
import com.install4j.gui.views.LaunchersView;
import com.install4j.gui.views.launchers.LauncherCellRenderer;

import java.io.PrintWriter;
import java.util.List;

import org.jdom2.Element;

@BeanAnnotation
public class LauncherList extends ConfigItemList<LauncherConfig> {
    private static final String LAUNCHERS_ELEMENT = "launchers";

    public LauncherList(VersionedConfig root){
        super(root);
    }

    public LauncherConfig findLauncher(String launcherId) {
        // findInProject resolves the ID through the root; for each project it consults, the lambda
        // looks the ID up in that project's actions section and casts the result to
        // LauncherConfig.
        return ((ProjectConfig)getRoot()).findInProject(launcherId, (projectConfig, id) -> (LauncherConfig) projectConfig.getActionsSection().findItem(id));
    }

    @Override
    public void writeXml(Element parentElement) {
        Element launchers = new Element(LAUNCHERS_ELEMENT);
        for (LauncherConfig itemConfig : getItems()) {
            itemConfig.writeXml(launchers);
        }
        addIfNotEmpty(launchers, parentElement);
    }

    @Override
    public void readXml(Element parentElement) {
        // Items are cleared first so a reread replaces the list; a missing launchers element
        // leaves it empty, and only children named launcher are read, in document order.
        clearItems();
        Element configElement = parentElement.getChild(LAUNCHERS_ELEMENT);
        if (configElement == null) {
            return;
        }
        List<Element> children = configElement.getChildren("launcher");
        for (Element child : children) {
            LauncherConfig launcherConfig = new LauncherConfig(getRoot());
            launcherConfig.readXml(child);
            addItem(launcherConfig);
        }
    }

    public void printSummary(PrintWriter w, ProjectFrame frame, WizardState wizardState) {
        // Delegates to the shared list printer with a renderer built with null and the text shown
        // when the list is empty.
        printItemList(w, frame, wizardState, LaunchersView.class, new LauncherCellRenderer(null), "no launchers defined");
    }
}
