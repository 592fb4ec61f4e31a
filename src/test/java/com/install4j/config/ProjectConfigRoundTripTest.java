/*
 * Builds a project with a name, a version that uses a compiler variable, global exclude suffixes,
 * a file set with an installation root, and a directory entry whose exclude pattern points into
 * that root. After project.load(file), the test parses the file with JDOM and feeds it into the
 * applications and components sections of a fresh ProjectConfig, then checks the unresolved and
 * resolved values. It then raises the file's transformSequenceNumber and expects loading to fail,
 * and a missing file must fail too. The other tests check that a minimal loaded project gets a
 * default uninstaller named "uninstall", and that style and launcher ids with an unknown project
 * prefix resolve to null.
 */
package com.install4j.config;

import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.StyleConfig;
import com.install4j.config.files.DirEntry;
import com.install4j.config.files.ExcludePattern;
import com.install4j.config.files.FileSet;
import com.install4j.config.files.InstallationRootEntry;
import com.install4j.config.settings.MergedProject;
import com.install4j.runtime.beans.applications.UninstallerApplication;
import com.install4j.testsupport.EmbeddedLauncherBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

@ExtendWith(EmbeddedLauncherBuilder.class)
class ProjectConfigRoundTripTest {

    @Test
    void savedProjectLoadsBackWithItsSettings(@TempDir Path dir) throws Exception {
        ProjectConfig project = new ProjectConfig();
        ConfigSection app = project.getApplicationsSection();
        app.setName("Demo App");
        // The raw version keeps the variable reference; major is defined on the next line, so the
        // resolved form is "3.1".
        app.setVersion("${compiler:major}.1");
        app.getCompilerVariables().setValue("major", "3");
        FilesConfig files = project.getComponentsSection();
        files.setGlobalExcludeSuffixes("*.bak,*.tmp");
        FileSet fileSet = new FileSet(project);
        fileSet.setName("Extras");
        files.addFileSet(fileSet);
        InstallationRootEntry root = new InstallationRootEntry(project);
        root.setLocation("/opt/extra");
        root.setFileSetId(fileSet.getId());
        files.addRoot(root);
        DirEntry dirEntry = new DirEntry(project);
        dirEntry.setFile("lib");
        ExcludePattern exclude = new ExcludePattern(project);
        // The ".i4j_external_" prefix plus the root id makes the pattern refer to a path below
        // that installation root.
        exclude.setLocation(".i4j_external_" + root.getId() + "/logs");
        dirEntry.getExcludes().getEntries().add(exclude);
        files.addEntry(dirEntry);

        File file = dir.resolve("demo.install4j").toFile();
        project.load(file);
        // The sections read the saved file as readElement does; the styles section is left out
        // because its default screens need GUI resources that CI lacks.
        Element saved = new SAXBuilder().build(file).getRootElement();
        // The saved file is stamped with sequence number 9, which is raised to 10 further down to
        // make it too new.
        assertEquals(String.valueOf(9), saved.getAttributeValue("transformSequenceNumber"));
        ProjectConfig loaded = new ProjectConfig();
        loaded.getApplicationsSection().readXml(saved);
        loaded.getComponentsSection().readXml(saved);

        assertEquals("Demo App", loaded.getApplicationsSection().getName(false));
        assertEquals("${compiler:major}.1", loaded.getApplicationsSection().getVersion(false));
        assertEquals("3.1", loaded.getApplicationsSection().getVersion(true));
        FilesConfig loadedFiles = loaded.getComponentsSection();
        assertEquals("*.bak,*.tmp", loadedFiles.getGlobalExcludeSuffixes(false));
        assertEquals("Extras", loadedFiles.findFileSet(fileSet.getId()).getName(false));
        // normalizePath maps the id of the installation root to the id of the file set it belongs
        // to.
        assertEquals(fileSet.getId(), loadedFiles.normalizePath(root.getId()));
        DirEntry loadedDir = (DirEntry) loadedFiles.getEntries(false).get(0);
        ExcludePattern loadedExclude = loadedDir.getExcludes().getEntries().get(0);
        // After reading, the separator between the root reference and "logs" is the platform
        // separator.
        assertEquals(".i4j_external_" + root.getId() + File.separator + "logs", loadedExclude.getLocation(false));
        // describe() renders the root as the name of its file set plus the root location, followed
        // by the rest of the path.
        assertEquals("File set \"Extras\" : /opt/extra" + File.separator + "logs", loadedExclude.describe().replace("<wbr />", ""));
        // The stored suffixes "*.bak,*.tmp" come back as a set with the asterisks dropped.
        assertEquals(Set.of(".bak", ".tmp"), loadedDir.getMergedSuffixes(true, true));

        saved.setAttribute("transformSequenceNumber", "10");
        Files.writeString(file.toPath(), new XMLOutputter().outputString(saved));
        // A sequence number above 9 is rejected with this exact message rather than being read.
        IOException newer = assertThrows(IOException.class, () -> ProjectConfig.loadFromPath(file.getPath()));
        assertEquals("The config file is incompatible with this version.", newer.getMessage());
        assertThrows(IOException.class, () -> ProjectConfig.loadFromPath(dir.resolve("missing.install4j").toString()));
    }

    @Test
    void loadedProjectGetsANamedDefaultUninstaller(@TempDir Path dir) throws Exception {
        // A minimal project with an empty application name and no uninstaller configured.
        Path file = Files.writeString(dir.resolve("p.install4j"), "<install4j version=\"9.0\" transformSequenceNumber=\"9\"><application name=\"\"/></install4j>");
        ApplicationConfig uninstaller = ProjectConfig.loadFromPath(file.toString()).getStylesSection().findApplication(ApplicationType.UNINSTALL);
        // Loading adds an uninstall application whose bean has the executable name "uninstall".
        assertEquals("uninstall", ((UninstallerApplication) uninstaller.getOrInstantiateBean()).getExecutableName());
    }

    @Test
    void styleIdsResolveLocallyAndUnknownMergedProjectsGiveNull() {
        ProjectConfig project = new ProjectConfig();
        StyleConfig style = new StyleConfig(project);
        project.getStylesSection().getStyles().add(style);
        // The merged project is registered but has no project file, so "noSuchProject" names
        // nothing it knows.
        MergedProject merged = new MergedProject(project);
        project.getApplicationsSection().getMergedProjects().getProjects().add(merged);

        // An id without a project prefix is looked up among the local styles.
        assertSame(style, project.getStylesSection().findStyleByQualifiedId(style.getId()));
        assertNull(project.getStylesSection().findStyleByQualifiedId("unknown"));
        assertNull(project.getStylesSection().findStyleByQualifiedId("noSuchProject:" + style.getId()));
        assertNull(project.getActionsSection().findLauncher("noSuchProject:1"));
    }
}
