package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_891 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_891() {
        super();
      }
  
  private Object eval(InstallerContext ctx, InstallAction action) throws Exception {
    // String concatenation turns the directory object into text. For example, a storage dir of
    // /var/upd and a file name of update.bin give /var/upd/update.bin where the separator is /.
    return ctx.getVariable("sys.updateStorageDir") + File.separator +
        ((UpdateDescriptorEntry)ctx.getVariable("updateDescriptorEntry")).getFileName();
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)objArr[0],(InstallAction)objArr[1]));
  }
}
