/*
 * Tests whether the context variable updaterDownloadFile ends in .dmg and returns the wrapped
 * boolean.
 */
package com.install4j.script;

import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_897 extends com.install4j.runtime.installer.helper.Script {
  private static final long serialVersionUID = 1L;

  private boolean isDmgDownload(com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action) throws java.lang.Exception {

    // The variable must hold a String: a null value makes endsWith throw. The suffix match is
    // case-sensitive, so "x.DMG" gives false.
    return ((String) context.getVariable("updaterDownloadFile")).endsWith(".dmg");    
  }
  protected Object evaluate(Object[] arg) throws Exception {
    return PrimitiveWrapper.wrap(isDmgDownload((com.install4j.api.context.InstallerContext) arg[0], (com.install4j.api.actions.InstallAction) arg[1] ));
  }

}
