package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_894 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_894() {
        super();
      }
  
  private Object eval(InstallerContext ctx, InstallAction action) throws Exception {
    String downloadFile = String.valueOf(ctx.getVariable("updaterDownloadFile")) + "_dir";
    // The result of mkdirs is not checked, so the path is returned even when the directory already
    // existed. For example, /tmp/update.bin gives /tmp/update.bin_dir.
    new File(downloadFile).mkdirs();
    return downloadFile;
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)objArr[0],(InstallAction)objArr[1]));
  }
}
