package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_870 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_870() {
        super();
      }
  
  private boolean eval(InstallerContext ctx, InstallerScreen scr, FormEnvironment formEnv) throws Exception {
    if (ctx.isConsole()) {
      // Going back happens before the return, so the caller gets true in both modes. Only the side
      // effect depends on the console check.
      ctx.goBackInHistory(1);
    }
        return true;
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)objArr[0],(InstallerScreen)objArr[1],(FormEnvironment)objArr[2]));
  }
}
