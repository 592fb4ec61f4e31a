package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.Console;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_872 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_872() {
        super();
      }
  
  private boolean eval(InstallerContext ctx, FormComponent comp, FormEnvironment env, Console console) throws Exception {
    // The method does not go on until the wait returns, so true is returned only after Enter. If
    // the wait throws, the exception leaves evaluate instead of a result.
    console.waitForEnter();
        return true;
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)objArr[0],(FormComponent)objArr[1],(FormEnvironment)objArr[2],(Console)objArr[3]));
  }
}
