package com.install4j.script;

import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_884 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_884() {
        super();
      }
  
  private boolean eval(InstallerContext ctx, InstallAction action) throws Exception {
    // The cast requires the variable to hold a String. The InstallAction argument is not read.
    String updaterDownloadFile = (String)ctx.getVariable("updaterDownloadFile");
    Util.showPath(updaterDownloadFile);
    return true;
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)objArr[0],(InstallAction)objArr[1]));
  }
}
