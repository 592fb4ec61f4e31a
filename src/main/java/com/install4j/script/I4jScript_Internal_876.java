package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_876 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_876() {
        super();
      }
  
  private boolean eval(InstallerContext ctx) throws Exception {
    // Because of short-circuiting, updaterLaunchSelection is read only when isArchive is false. It
    // must then hold an Integer, which is unboxed to compare with 0.
    return !ctx.getBooleanVariable("isArchive") && (Integer)ctx.getVariable("updaterLaunchSelection") == 0;
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)objArr[0]));
  }
}
