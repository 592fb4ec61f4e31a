/*
 * Checks that parseReplacements, given a new project file in a sibling folder, rebases relative
 * paths stored in several sections onto the new folder. Paths that start with a compiler variable
 * are left alone, and an absolute path inside the new folder becomes relative to it. resolvePath
 * on its own keeps blank input as an empty string, keeps "icon:" values, and keeps relative paths
 * when the file has not moved or no new file is given.
 */
package com.install4j.config;

import com.install4j.config.files.FileEntry;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.settings.MergedProject;
import com.install4j.testsupport.EmbeddedLauncherBuilder;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

@ExtendWith(EmbeddedLauncherBuilder.class)
class ProjectRelocationTest {

    @Test
    void saveAsRebasesRelativePathsOfEverySectionOntoTheNewFolder(@TempDir Path dir) {
        ProjectConfig project = new ProjectConfig();
        project.setFile(dir.resolve("old/app.install4j").toFile());
        ConfigSection app = project.getApplicationsSection();
        app.setMediaDir("out");
        MergedProject merged = new MergedProject(project);
        merged.setProjectFile("common/lib.install4j");
        app.getMergedProjects().getProjects().add(merged);
        FileEntry entry = new FileEntry(project);
        entry.setFile("${compiler:dist}/a.jar");
        project.getComponentsSection().addEntry(entry);
        LauncherConfig launcher = new LauncherConfig(project);
        launcher.setExternal(true);
        launcher.setExternalFile("bin/tool.sh");
        project.getActionsSection().addItem(launcher);
        String absolute = dir.resolve("new/media").toString();
        FileEntry absoluteEntry = new FileEntry(project);
        absoluteEntry.setFile(absolute);
        project.getComponentsSection().addEntry(absoluteEntry);

        // The project moves from old/app.install4j to new/app.install4j, one sibling folder over.
        project.parseReplacements(dir.resolve("new/app.install4j").toFile());

        // Each rebased relative path now climbs out of new and back into old, for example
        // ../old/out.
        String up = ".." + File.separator + "old" + File.separator;
        assertEquals(up + "out", app.getMediaDir(false));
        assertEquals(up + "common" + File.separator + "lib.install4j", merged.getProjectFile());
        assertEquals(up + "bin" + File.separator + "tool.sh", launcher.getExternalFile(false));
        // A path that begins with a compiler variable is not rebased.
        assertEquals("${compiler:dist}/a.jar", entry.getFile(false));
        // dir/new/media lies inside the new folder, so it becomes ./media.
        assertEquals("." + File.separator + "media", absoluteEntry.getFile(false));
    }

    @Test
    void resolvePathKeepsBlankAndUnmovedPaths(@TempDir Path dir) {
        File file = dir.resolve("p/app.install4j").toFile();
        // Whitespace-only input comes back empty, even with no new file.
        assertEquals("", ProjectConfig.resolvePath("  ", file, null));
        // An "icon:" value is kept although the folder changes.
        assertEquals("icon:info", ProjectConfig.resolvePath("icon:info", file, dir.resolve("q/x").toFile()));
        assertEquals("lib/a.jar", ProjectConfig.resolvePath("lib/a.jar", file, file));
        assertEquals("lib/a.jar", ProjectConfig.resolvePath("lib/a.jar", file, null));
    }
}
