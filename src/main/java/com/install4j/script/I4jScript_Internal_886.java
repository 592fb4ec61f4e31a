package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.nio.file.Files;

public class I4jScript_Internal_886 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_886() {
        super();
      }
  
  private boolean eval(InstallerContext ctx, InstallAction action) throws Exception {
    // An IOException from getFileStore is not caught here, so it leaves evaluate rather than
    // producing false.
    return !Files.getFileStore(ctx.getInstallationDirectory().toPath()).isReadOnly();
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)objArr[0],(InstallAction)objArr[1]));
  }
}
