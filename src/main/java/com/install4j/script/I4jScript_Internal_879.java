package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.ButtonGroup;

public class I4jScript_Internal_879 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_879() {
        super();
      }
  
  private boolean eval(InstallerContext ctx, FormComponent comp, FormEnvironment env, ButtonGroup buttonGroup) throws Exception {
    // For example, isArchive true gives false and isArchive false gives true. No other variable
    // affects the result.
    return !ctx.getBooleanVariable("isArchive");
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)objArr[0],(FormComponent)objArr[1],(FormEnvironment)objArr[2],(ButtonGroup)objArr[3]));
  }
}
