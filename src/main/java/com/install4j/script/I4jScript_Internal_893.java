package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_893 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_893() {
        super();
      }
  
  /**
   * True when the current entry is an archive; this is the exact negation of
   * I4jScript_Internal_892.
   */
  private boolean eval(InstallerContext ctx) throws Exception {
    return ((UpdateDescriptorEntry)ctx.getVariable("updateDescriptorEntry")).isArchive();
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)objArr[0]));
  }
}
