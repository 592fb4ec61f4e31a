/*
 * Turns class path entries into container entries by resolving each raw location to a path.
 * Archives become ClassPathEntry items, directories become DirectoryClassPath items, and scan
 * directories add one ClassPathEntry per jar or zip file found directly inside them. Relative
 * locations are anchored first at the active settings' distribution source directory and then, if
 * still relative, at the project file's directory.
 */
package com.melmedor.b.config;

import com.welneria.internal.classpath.DirectoryClassPath;
import com.welneria.internal.classpath.ClassPathEntry;
import com.welneria.internal.classpath.SourceContainer;
import com.melmedor.config.ConfigProvider;
import com.melmedor.config.MelmedorProject;

import java.io.File;

public class DefaultClasspathBuilder extends ClasspathVisitor {
  private ConfigProvider owner;

  public DefaultClasspathBuilder(ConfigProvider owner) {
    this.owner = owner;
  }

  public DefaultClasspathBuilder(final MelmedorProject owner) {
    // Wraps the project in a ConfigProvider lambda that always returns it.
    this(() -> owner);
  }

  @Override
  protected void visitArchive(ClasspathContainer.Archive entry, SourceContainer result) {
    ClassPathEntry classPathEntry = new ClassPathEntry();
    // Uses the raw location without variable replacement, then resolvePath.
    classPathEntry.setPath(resolvePath(entry.getLocation(false)));
    result.addEntry(classPathEntry);
  }

  @Override
  protected void visitDirectory(ClasspathContainer.Directory entry, SourceContainer result) {
    DirectoryClassPath directory = new DirectoryClassPath();
    directory.setPath(resolvePath(entry.getLocation(false)));
    result.addEntry(directory);
  }

  @Override
  protected void visitScanDirectory(FailOnErrorLocation entry, SourceContainer result) {
    File directory = new File(resolvePath(entry.getLocation(false)));
    // listFiles returns null when the path is not a readable directory, so a missing directory
    // adds nothing. Subdirectories are not entered.
    File[] entries = directory.listFiles();
    if (entries != null) {
      for (File child : entries) {
        String lower = child.getName().toLowerCase();
        // The suffix test is case-insensitive, so LIB.JAR and lib.Zip both qualify.
        if (!child.isDirectory() && (lower.endsWith(".jar") || lower.endsWith(".zip"))) {
          ClassPathEntry cpe = new ClassPathEntry();
          cpe.setPath(child.getPath());
          result.addEntry(cpe);
        }
      }
    }
  }

  /**
   * Example: lib/a.jar with distribution source dir build and project file /p/app.xml gives
   * /p/build/lib/a.jar. An absolute path is returned unchanged.
   */
  private String resolvePath(String path) {
    File file = new File(path);
    if (!file.isAbsolute()) {
      file = new File(getRootConfig().getActiveSettings().getDistributionSourceDir(), path);
    }
    // When the active settings directory is itself relative, the path is anchored at the
    // project file's directory unless the project is a template, which stays relative to the
    // working directory.
    if (!file.isAbsolute() ) {
      if (!getRootConfig().isTemplate()) {
        File melmedorBinaryParentDirectory = new File(getRootConfig().getFilePath()).getParentFile();
        file = new File(melmedorBinaryParentDirectory, file.getPath());
      }
    }
    return file.getPath();
  }

  private MelmedorProject getRootConfig() {
    // Assumes the provider's base config is a MelmedorProject; any other type fails this cast.
    return (MelmedorProject) owner.getBaseConfig();
  }
}
