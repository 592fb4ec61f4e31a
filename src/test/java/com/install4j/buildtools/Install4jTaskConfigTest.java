package com.install4j.buildtools;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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
  void commandLineForTheCompilerEndsWithTheProjectFile() throws Exception {
    File project = Files.createFile(dir.resolve("hello.install4j")).toFile();
    Install4jTaskConfig config = config(project, true, false, false, false, Map.of("version", "1.2"));
    List<String> commandLine = config.createCommandLine();
    String variablesFile = config.getVariablesTempFile().getPath();
    assertEquals(List.of("/bin/sh", dir.resolve("bin/install4jc").toString(), "-J-Dinstall4j.mergeStderr=true", "-J-Xmx1g",
        "-v", "-b", "12,34", "-f", variablesFile, project.getPath()), commandLine);
    byte[] content = Files.readAllBytes(Path.of(variablesFile));
    assertEquals("\uFEFFversion=1.2" + System.lineSeparator(), new String(content, StandardCharsets.UTF_8));
    config.cleanup();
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
