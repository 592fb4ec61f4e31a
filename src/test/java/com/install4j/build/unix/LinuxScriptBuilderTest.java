package com.install4j.build.unix;

import com.install4j.config.ProjectConfig;
import com.install4j.config.installer.LinuxDebConfig;
import com.install4j.config.installer.LinuxRpmConfig;
import com.install4j.testsupport.EmbeddedLauncherBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.assertSame;

@ExtendWith(EmbeddedLauncherBuilder.class)
class LinuxScriptBuilderTest {

    @Test
    void packageBuildersWorkOnTheirOwnMediaSet() {
        ProjectConfig project = new ProjectConfig();
        LinuxRpmConfig rpm = new LinuxRpmConfig(project);
        LinuxDebConfig deb = new LinuxDebConfig(project);
        assertSame(rpm, new RpmPackageBuilder(rpm, null).getProject());
        assertSame(deb, new DebPackageBuilder(deb, null).createPreCreatedBundle());
    }
}
