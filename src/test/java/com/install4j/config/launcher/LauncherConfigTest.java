/*
 * Checks that a launcher's service flag and its path depend on whether it is external. A generated
 * launcher reports the service mode of its executable settings, and its path is the executable
 * name, prefixed by the executable directory when one is set. An external launcher is never a
 * service and reports its external file as its path. The second test writes both kinds through the
 * actions section and reads them into a fresh project, so the external launcher keeps its file but
 * loses its executable name.
 */
package com.install4j.config.launcher;

import com.install4j.config.LauncherList;
import com.install4j.config.ProjectConfig;
import com.install4j.testsupport.EmbeddedLauncherBuilder;
import com.melmedor.config.ExecutableMode;
import com.melmedor.config.ExecutableSettings;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

@ExtendWith(EmbeddedLauncherBuilder.class)
class LauncherConfigTest {

    @Test
    void serviceModeAndPathDependOnTheExternalFlag() {
        ProjectConfig project = new ProjectConfig();
        LauncherConfig launcher = new LauncherConfig(project);
        ExecutableSettings exe = launcher.getSettings().getLauncherSettings();
        exe.setName("app");
        exe.setExecutableMode(ExecutableMode.SERVICE);
        assertTrue(launcher.isService());
        // With no executable directory set, the path is the bare executable name.
        assertEquals("app", launcher.getLauncherPath(false));
        exe.setExecutableDir("bin");
        // Setting a directory prefixes the name with "bin/".
        assertEquals("bin/app", launcher.getLauncherPath(false));

        launcher.setExternal(true);
        launcher.setExternalFile("tools/run.sh");
        // Marking the launcher external overrides the SERVICE mode set earlier.
        assertFalse(launcher.isService());
        assertEquals("tools/run.sh", launcher.getLauncherPath(false));
    }

    @Test
    void externalLaunchersKeepOnlyTheirFileInTheProjectXml() {
        ProjectConfig project = new ProjectConfig();
        LauncherConfig generated = new LauncherConfig(project);
        generated.getSettings().getLauncherSettings().setName("server");
        generated.getSettings().getLauncherSettings().setExecutableMode(ExecutableMode.SERVICE);
        LauncherConfig external = new LauncherConfig(project);
        external.getSettings().getLauncherSettings().setName("dropped");
        external.setExternal(true);
        external.setExternalFile("bin/tool.sh");
        project.getActionsSection().addItem(generated);
        project.getActionsSection().addItem(external);

        Element xml = new Element("install4j");
        // Writes both launchers into a scratch root element, then reads them into the actions
        // section of a fresh project.
        project.getActionsSection().writeXml(xml);
        LauncherList read = new ProjectConfig().getActionsSection();
        read.readXml(xml);

        // Launchers are found again by their ids, which survive the round trip.
        LauncherConfig readGenerated = read.findItem(generated.getId());
        assertEquals("server", readGenerated.getSettings().getLauncherSettings().getName(false));
        assertTrue(readGenerated.isService());
        LauncherConfig readExternal = read.findItem(external.getId());
        assertTrue(readExternal.isExternal());
        assertEquals("bin/tool.sh", readExternal.getExternalFile(false));
        // The external launcher's executable name is not written, so it does not come back as
        // "dropped".
        assertFalse(readExternal.getSettings().getLauncherSettings().getName(false).equals("dropped"));
    }
}
