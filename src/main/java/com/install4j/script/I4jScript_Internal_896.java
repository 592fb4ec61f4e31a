/*
 * Decides whether an archive entry, resolved under a base directory, may be accepted. Top-level
 * entries must exist on disk as .app directories that are not symbolic links, while nested entries
 * pass unchecked. The boolean result is wrapped before it is returned to the script runtime.
 */
package com.install4j.script;

import com.install4j.api.unix.UnixFileSystem;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_896 extends com.install4j.runtime.installer.helper.Script {
  private static final long serialVersionUID = 1L;

  private boolean isValidAppBundle(com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action, File entry, File appFile) throws java.lang.Exception {

    // Resolves the relative entry path under appFile, so the directory and link checks inspect the
    // actual file rather than the bare entry name.
    File f = new File(appFile, entry.getPath());
    // top-level entries are only accepted if they are real (non-symlinked) .app directories
    if (entry.getParent() == null) {
      if (!(entry.getName().endsWith(".app") && f.isDirectory() && !UnixFileSystem.getFileInformation(f).isLink())) {
        return false;
      }
    }    return true;

  }
  protected Object evaluate(Object[] arg) throws Exception {
    // Arguments arrive by position: context, action, entry, then base directory.
    return PrimitiveWrapper.wrap(isValidAppBundle((com.install4j.api.context.InstallerContext) arg[0], (com.install4j.api.actions.InstallAction) arg[1], (java.io.File) arg[2], (java.io.File) arg[3] ));
  }

}
