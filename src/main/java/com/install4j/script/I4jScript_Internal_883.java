package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_883 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_883() {
        super();
      }
  
  /**
   * Passes the "updaterOpenDmg" flag straight through as the result.
   */
  private boolean eval(InstallerContext ctx) throws Exception {
    return ctx.getBooleanVariable("updaterOpenDmg");
  
    }
  
  /**
   * The only argument is the context; the flag is boxed for the caller.
   */
  protected Object evaluate(Object[] objArr) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)objArr[0]));
  }
}
