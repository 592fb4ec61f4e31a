package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_890 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_890() {
        super();
      }
  
  private Object eval(InstallerContext ctx, InstallAction action) throws Exception {
    // The cast requires an UpdateDescriptorEntry in the variable. toExternalForm gives the whole
    // URL as text, including its protocol and any query part.
    return ((UpdateDescriptorEntry)ctx.getVariable("updateDescriptorEntry")).getURL().toExternalForm();
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)objArr[0],(InstallAction)objArr[1]));
  }
}
