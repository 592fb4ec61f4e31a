package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JTextArea;

public class I4jScript_Internal_878 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_878() {
        super();
      }
  
  private boolean eval(InstallerContext ctx, FormComponent comp, FormEnvironment env, JTextArea textArea) throws Exception {
    // For example, a run where isConsole returns false produces true, and a console run produces
    // false.
    return !ctx.isConsole();
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)objArr[0],(FormComponent)objArr[1],(FormEnvironment)objArr[2],(JTextArea)objArr[3]));
  }
}
