/*
 * Ordered list of merged project entries stored under a "mergedProjects" element. readXml rebuilds
 * the list from the child elements, and writeXml has each entry write itself into a new container
 * before adding it. The resolving methods load the referenced projects through each entry, and
 * printDetails renders the list as HTML.
 */
package com.install4j.config.settings;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.install4j.config.PrintableDetails;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.mergedprojects.MergedProjectCellRenderer;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jdom2.Element;

public class MergedProjectList extends ConfigComponent implements PrintableDetails {
    private static final String ELEMENT_NAME = "mergedProjects";

    /**
     * Live list, handed out and replaced directly by the accessors.
     */
    private List<MergedProject> projects = new ArrayList<>();

    public MergedProjectList(VersionedConfig config) {
        super(config);
    }

    public List<MergedProject> getProjects() {
        return projects;
    }

    /**
     * Linear search by id; returns null when no entry matches.
     */
    public MergedProject getEntry(String id) {
        for (MergedProject mergedProject : projects) {
            if (mergedProject.getId().equals(id)) {
                return mergedProject;
            }
        }
        return null;
    }

    public void setProjects(List<MergedProject> projects) {
        this.projects = projects;
    }

    @Override
    public void writeXml(Element parent) {
        Element result = new Element(ELEMENT_NAME);
        for (MergedProject project : projects) {
            project.writeXml(result);
        }
        addIfNotEmpty(result, parent);
    }

    @Override
    public void readXml(Element parent) {
        Element element = parent.getChild(ELEMENT_NAME);
        // A missing element leaves the current list untouched rather than cleared.
        if (element == null) {
            return;
        }

        projects.clear();
        // Every child becomes an entry, whatever its element name, in document order.
        for (Element projectEl : element.getChildren()) {
            MergedProject mergedProject = new MergedProject(getRoot());
            mergedProject.readXml(projectEl);
            projects.add(mergedProject);
        }
    }

    public void rebaseProjects(File configDir, File newConfigDir) {
        for (MergedProject mergedProject : projects) {
            mergedProject.rebase(configDir, newConfigDir);
        }
    }

    public List<ProjectConfig> getProjectInstances() throws IOException {
        return filterProjectInstances(null);
    }

    /**
     * A null predicate keeps every enabled entry, and disabled entries are never resolved. An
     * IOException from one load aborts the whole call, and no partial list is returned.
     */
    public List<ProjectConfig> filterProjectInstances(Predicate<MergedProject> mergedProjectPredicate) throws IOException {
        List<ProjectConfig> instances = new ArrayList<>();
        for (MergedProject mergedProject : getProjects()) {
            if (mergedProject.isEnabled() && (mergedProjectPredicate == null || mergedProjectPredicate.test(mergedProject))) {
                instances.add(mergedProject.resolveProject());
            }
        }
        return instances;
    }

    public MergedProject findProjectByInstance(ProjectConfig projectInstance) throws IOException {
        for (MergedProject mergedProject : projects) {
            // Compares each entry's resolved project by identity, disabled entries included, and
            // stops at the first match.
            if (mergedProject.resolveProject() == projectInstance) {
                return mergedProject;
            }
        }
        return null;
    }

    @Override
    public void printDetails(PrintWriter out, ProjectFrame projectFrame) {
        // For each entry this prints a list item with the bold name, then the file and the merge
        // description in brackets.
        if (projects.isEmpty()) {
            out.print("(no merged projects defined)");
        } else {
            out.println("<ul>");
            for (MergedProject mergedProject : projects) {
                out.println("<li>");
                out.print("<b>");
                out.print(mergedProject.getName(false));
                out.print("</b> [");
                out.print(mergedProject.getProjectFile());
                out.print(", ");
                out.print(MergedProjectCellRenderer.describeMerge(mergedProject));
                out.println("]</li>");
            }
            out.println("</ul>");
        }
    }
}
