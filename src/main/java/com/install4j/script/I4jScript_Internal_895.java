package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_895 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_895() {
        super();
      }
  
  private boolean eval(InstallerContext ctx, InstallAction action) throws Exception {
    // The variable is cast to String before the File is built, so it must hold a String. The
    // InstallAction argument is not read.
    return new File((String)ctx.getVariable("updaterStagingDir")).exists();
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)objArr[0],(InstallAction)objArr[1]));
  }
}
