package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_882 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_882() {
        super();
      }
  
  private boolean eval(InstallerContext ctx, InstallerScreen screen) throws Exception {
    // The && short-circuits, so isDmg is read only when isArchive is true.
    return ctx.getBooleanVariable("isArchive") && ctx.getBooleanVariable("isDmg");
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)objArr[0],(InstallerScreen)objArr[1]));
  }
}
