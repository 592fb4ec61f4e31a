package com.install4j.script;

import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_880 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_880() {
        super();
      }
  
  private void eval(InstallerContext ctx, FormComponent comp, FormEnvironment env) throws Exception {
    // The variable is cast directly, so it must hold a String. The component and environment
    // arguments are not used.
    String updaterDownloadFile = (String)ctx.getVariable("updaterDownloadFile");
    Util.showPath(updaterDownloadFile);
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    eval((InstallerContext)objArr[0],(FormComponent)objArr[1],(FormEnvironment)objArr[2]);
    return null;
  }
}
