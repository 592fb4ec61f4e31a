package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_873 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_873() {
        super();
      }
  
  private void eval(InstallerContext ctx, InstallerScreen scr, FormEnvironment formEnv) throws Exception {
    // There is no condition around the call, so every evaluation advances the installer.
    ctx.goForward(1, true, true);
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    eval((InstallerContext)objArr[0],(InstallerScreen)objArr[1],(FormEnvironment)objArr[2]);
    return null;
  }
}
