package com.install4j.buildtools;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.install4j.gradle.Install4jExtension;
import com.install4j.gradle.Install4jTask;
import org.gradle.api.Project;
import org.gradle.testfixtures.ProjectBuilder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class Install4jTaskConfigTest {

  @TempDir
  Path dir;

  private Install4jTaskConfig config(File projectFile, boolean verbose, boolean quiet, boolean test, boolean incremental, Map<String, String> variables) throws IOException {
    Files.createDirectories(dir.resolve("bin"));
    dir.resolve("bin/install4jc").toFile().createNewFile();
    return new Install4jTaskConfig(dir.toFile(), List.of("-Xmx1g"), projectFile, verbose, quiet, test, false, null, null, null,
        false, false, false, false, List.of("12", "34"), null, incremental, false, false, null, null, null, null, false, variables, Collections.emptyList());
  }

  @Test
  void theGradlePluginAppliedByItsIdRunsTheCompilerWithTheProjectFile() throws Exception {
    Path install4jc = Files.createDirectories(dir.resolve("bin")).resolve("install4jc");
    Files.writeString(install4jc, "printf '%s\\n' \"$@\" > \"$0.args\"\nwhile [ \"$1\" != -f ]; do shift; done; cat \"$2\" > \"$0.vars\"\n");
    File project = Files.createFile(dir.resolve("hello.install4j")).toFile();
    Project gradleProject = ProjectBuilder.builder().withProjectDir(dir.toFile()).build();
    gradleProject.getPluginManager().apply("com.install4j.gradle");
    gradleProject.getExtensions().getByType(Install4jExtension.class).setInstallDir(dir.toFile());
    Install4jTask task = (Install4jTask) gradleProject.getTasks().getByName("install4j");
    task.setProjectFile("hello.install4j");
    task.setVmParameters(List.of("-Xmx1g"));
    task.setVerbose(true);
    task.setBuildIds(List.of(12, 34));
    task.setVariables(Map.of("version", "1.2"));
    task.generate();
    List<String> args = Files.readAllLines(Path.of(install4jc + ".args"));
    String variablesFile = args.get(args.indexOf("-f") + 1);
    assertEquals(List.of("-J-Dinstall4j.mergeStderr=true", "-J-Dinstall4j.inhibitPercentageDisplay=true", "-J-Xmx1g",
        "-v", "-b", "12,34", "-f", variablesFile, project.getPath()), args);
    assertEquals("\uFEFFversion=1.2" + System.lineSeparator(), Files.readString(Path.of(install4jc + ".vars")));
    assertFalse(new File(variablesFile).exists());
  }

  @Test
  void conflictingOptionsAndAMissingProjectAreRejected() throws Exception {
    File project = Files.createFile(dir.resolve("hello.install4j")).toFile();
    Map<String, String> none = Collections.emptyMap();
    assertThrows(InvalidConfigException.class, () -> config(project, true, true, false, false, none).createCommandLine());
    assertThrows(InvalidConfigException.class, () -> config(project, false, false, true, true, none).createCommandLine());
    InvalidConfigException e = assertThrows(InvalidConfigException.class,
        () -> config(new File(dir.toFile(), "missing.install4j"), false, false, false, false, none).createCommandLine());
    assertTrue(e.getMessage().contains("does not exist"));
  }

  @Test
  void aMissingExecutableFails() {
    Install4jTaskConfig config = new Install4jTaskConfig(dir.toFile(), List.of(), dir.toFile(), false, false, false, false, null, null, null,
        false, false, false, false, null, null, false, false, false, null, null, null, null, false, Collections.emptyMap(), Collections.emptyList());
    assertThrows(RuntimeException.class, config::createCommandLine);
  }
}
