/*
 * Walks a class path entry list in order and passes each archive, directory and scan directory to
 * an abstract visit method that adds to a SourceContainer. In MODULE mode a plain directory is
 * also handed to visitScanDirectory, so the archives inside it are added too. Entries of any other
 * type, including environment and compiler variables, are skipped. Variable entries therefore only
 * count once getElements(true) has turned them into Archives.
 */
package com.melmedor.b.config;

import com.welneria.internal.classpath.SourceContainer;
import com.melmedor.config.ClassPathMode;
import com.melmedor.config.ConfigComponent;

import java.util.List;

public abstract class ClasspathVisitor {
  public SourceContainer build(ClassPathMode mode, List<ConfigComponent> elements) {
    SourceContainer result = new SourceContainer();
    return buildInto(mode, elements, result);
  }

  /**
   * Appends to the given container rather than a fresh one, so callers can merge several lists.
   * build makes the same call on a new container.
   */
  public SourceContainer buildInto(ClassPathMode mode, List<ConfigComponent> elements, SourceContainer result) {
    for (ConfigComponent e : elements) {
      if (e instanceof ClasspathContainer.Archive) {
        visitArchive((ClasspathContainer.Archive) e, result);
      } else if (e instanceof ClasspathContainer.Directory) {
        ClasspathContainer.Directory dir = (ClasspathContainer.Directory) e;
        visitDirectory(dir, result);
        if (mode == ClassPathMode.MODULE) {
          visitScanDirectory(dir, result);
        }
      }
      else if (e instanceof ClasspathContainer.ScanDirectory) {
        visitScanDirectory((ClasspathContainer.ScanDirectory) e, result);
      }
    }
    return result;
  }

  protected abstract void visitArchive(ClasspathContainer.Archive entry, SourceContainer result);

  protected abstract void visitDirectory(ClasspathContainer.Directory entry, SourceContainer result);

  protected abstract void visitScanDirectory(FailOnErrorLocation entry, SourceContainer result);
}
