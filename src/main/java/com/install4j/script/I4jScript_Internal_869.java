package com.install4j.script;

import com.install4j.api.context.ControlButtonType;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.WizardContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_869 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_869() {
        super();
      }
  
  private void eval(InstallerContext ctx, InstallerScreen scr, FormEnvironment formEnv) throws Exception {
    WizardContext wizCtx = ctx.getWizardContext();
        // The two calls do not depend on each other, so their order does not matter. Any control
        // button not named here keeps whatever visibility it already had.
        wizCtx.setControlButtonVisible(ControlButtonType.NEXT, false);
        wizCtx.setControlButtonVisible(ControlButtonType.CANCEL, false);
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    eval((InstallerContext)objArr[0],(InstallerScreen)objArr[1],(FormEnvironment)objArr[2]);
    return null;
  }
}
