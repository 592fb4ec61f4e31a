package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_868 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_868() {
        super();
      }
  
  private boolean eval(InstallerContext ctx, InstallerScreen scr) throws Exception {
    return false;
  
    }
  
  /**
   * Both array slots are still cast, so an argument of the wrong type throws ClassCastException
   * even though eval ignores it.
   */
  protected Object evaluate(Object[] objArr) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)objArr[0],(InstallerScreen)objArr[1]));
  }
}
