/*
 * Round-trips exclude patterns through writeXml and readXml. A location that starts with
 * ".i4j_external_" is split so that the root id goes into its own attribute, and it is rebuilt
 * when read back. Other locations, including file set references and plain paths, come back
 * unchanged, and so does the file type. The tests also check how describe() names file sets and
 * roots, and how getEntries(true) expands a variable entry into one entry per listed path.
 */
package com.install4j.config.files;

import com.install4j.config.FilesConfig;
import com.install4j.config.ProjectConfig;

import java.io.File;
import java.util.List;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ExcludePatternTest {

    /**
     * Writes the pattern into a scratch "exclude" element and reads its ENTRY_TAG child into a
     * fresh pattern, so only what the XML holds survives.
     */
    private static ExcludePattern readBack(ProjectConfig project, String location, FileType type) {
        ExcludePattern pattern = new ExcludePattern(project);
        pattern.setLocation(location);
        pattern.setFileType(type);
        Element parent = new Element("exclude");
        pattern.writeXml(parent);
        ExcludePattern read = new ExcludePattern(project);
        read.readXml(parent.getChild(ExcludePattern.ENTRY_TAG));
        return read;
    }

    @Test
    void fileSetAndRootReferencesSurviveTheXmlSplit() {
        ProjectConfig project = new ProjectConfig();
        Element parent = new Element("exclude");
        ExcludePattern rooted = new ExcludePattern(project);
        rooted.setLocation(".i4j_external_r7/lib/a.jar");
        rooted.writeXml(parent);
        Element xml = parent.getChild(ExcludePattern.ENTRY_TAG);
        // The root id r7 is stored in the ROOT_ID_TAG attribute, apart from the rest of the path.
        assertEquals("r7", xml.getAttributeValue(ExcludePattern.ROOT_ID_TAG));

        // On reading, the separator after the root reference becomes File.separator, while "/"
        // inside the remaining path is kept.
        assertEquals(".i4j_external_r7" + File.separator + "lib/a.jar", readBack(project, ".i4j_external_r7/lib/a.jar", FileType.REGULAR).getLocation(false));
        // A bare root reference and a file set reference with an empty id both round trip
        // unchanged.
        assertEquals(".i4j_external_r7", readBack(project, ".i4j_external_r7", FileType.REGULAR).getLocation(false));
        assertEquals(".i4j_fileset_", readBack(project, ".i4j_fileset_", FileType.REGULAR).getLocation(false));
        // The file type survives the round trip along with the location.
        ExcludePattern launcher = readBack(project, ".i4j_fileset_fs2", FileType.LAUNCHER);
        assertEquals(".i4j_fileset_fs2", launcher.getLocation(false));
        assertEquals(FileType.LAUNCHER, launcher.getFileType());
        assertEquals("docs", readBack(project, "docs", FileType.REGULAR).getLocation(false));
    }

    // The HTML text carries <wbr /> break hints after path characters.
    private static String shown(ExcludePattern pattern) {
        return pattern.describe().replace("<wbr />", "");
    }

    @Test
    void describeNamesFileSetsAndRoots() {
        ProjectConfig project = new ProjectConfig();
        FilesConfig files = project.getComponentsSection();
        FileSet fileSet = new FileSet(project);
        fileSet.setName("Docs");
        files.addFileSet(fileSet);
        InstallationRootEntry emptyRoot = new InstallationRootEntry(project);
        files.addRoot(emptyRoot);

        ExcludePattern pattern = new ExcludePattern(project);
        pattern.setLocation(".i4j_fileset_");
        // An empty file set id describes the default file set.
        assertEquals("File set \"Default fileset\"", shown(pattern));
        pattern.setLocation(".i4j_fileset_" + fileSet.getId());
        assertEquals("File set \"Docs\"", shown(pattern));
        pattern.setLocation(".i4j_external_" + emptyRoot.getId());
        // A root without a location is described as ".".
        assertEquals(".", shown(pattern));
        pattern.setLocation(".i4j_external_unknown");
        // An id that matches no root is shown as the raw location text.
        assertEquals(".i4j_external_unknown", shown(pattern));
    }

    @Test
    void variableEntriesExpandIntoOneFileEntryPerListedPath() {
        ProjectConfig project = new ProjectConfig();
        // The value lists two paths joined by the platform path separator.
        project.getApplicationsSection().getCompilerVariables().setValue("libs", "a.jar" + File.pathSeparator + "lib/b.jar");
        VariableEntry entry = new VariableEntry(project);
        entry.setName("libs");
        project.getComponentsSection().addEntry(entry);

        // getEntries(true) replaces the variable entry with one file entry per path, in listed
        // order.
        List<EntryBase> resolved = project.getComponentsSection().getEntries(true);
        assertEquals(2, resolved.size());
        assertEquals("a.jar", resolved.get(0).getFile(false));
        assertEquals("lib/b.jar", resolved.get(1).getFile(false));
        // getEntries(false) still returns the single unexpanded variable entry.
        assertEquals(List.of(entry), project.getComponentsSection().getEntries(false));
    }
}
