/*
 * Accepts or rejects an entry by its path and a caller-supplied directory flag; no file on disk is
 * examined. For example, "Foo.app" with isDirectory true passes, "Foo.app/Contents" passes
 * whatever the flag, and a top-level "readme.txt" fails.
 */
package com.install4j.script;

import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_898 extends com.install4j.runtime.installer.helper.Script {
  private static final long serialVersionUID = 1L;

    private boolean isAppBundleEntry(com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action, File entry, boolean isDirectory, boolean writeError) throws java.lang.Exception {

    // top-level entries are only accepted if they are .app directories
    if (entry.getParent() == null) {
      if (!(entry.getName().endsWith(".app") && isDirectory)) {
        return false;
      }
    }

    return true;
  }
  protected Object evaluate(Object[] arg) throws Exception {
    // The two Boolean arguments are unboxed into the primitive parameters, so a null in either
    // position throws.
    return PrimitiveWrapper.wrap(isAppBundleEntry((com.install4j.api.context.InstallerContext) arg[0], (com.install4j.api.actions.InstallAction) arg[1], (java.io.File) arg[2], (java.lang.Boolean) arg[3], (java.lang.Boolean) arg[4] ));
  }

}
