package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_888 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_888() {
        super();
      }
  
  private boolean eval(InstallerContext ctx) throws Exception {
    Object entry = ctx.getVariable("updateDescriptorEntry");
    // The value is only compared with null, so its type is never checked here.
    if (entry != null) {
      return true;
    } else {
      return false;
    }
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)objArr[0]));
  }
}
