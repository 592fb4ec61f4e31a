package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_874 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_874() {
        super();
      }
  
  private Object eval(InstallerContext ctx, InstallAction action) throws Exception {
    // String.valueOf is applied to this value, so an unset variable becomes the text null instead
    // of throwing.
    Object dir = ctx.getVariable("updaterDownloadLocation");
    UpdateDescriptorEntry defaultEntry = (UpdateDescriptorEntry)ctx.getVariable("updateDescriptorEntry");

    // For example, a location of /tmp/dl and a file name of update.bin give /tmp/dl/update.bin
    // where the separator is /.
    return String.valueOf(dir) + File.separator + defaultEntry.getFileName();
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)objArr[0],(InstallAction)objArr[1]));
  }
}
