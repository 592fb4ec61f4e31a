package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.ProgressInterface;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.util.ArrayList;
import java.util.List;

public class I4jScript_Internal_877 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_877() {
        super();
      }
  
  private Object eval(InstallerContext ctx, InstallAction action) throws Exception {
    List<String> l = new ArrayList<String>();
    String installDir = ctx.getInstallationDirectory().getPath();
    // Unattended is tested before console, so a run that reports both gets only the unattended
    // flags.
    if (ctx.isUnattended()) {
      l.add("-q");
      l.add("-wait");
      l.add("20");
      ProgressInterface progress = ctx.getProgressInterface();
      if (progress.isUnattendedProgressDialog()) {
        // -alerts can be added only inside the progress-dialog branch, so it needs both checks to
        // pass.
        if (progress.isAlertsShown()) {
          l.add("-alerts");
        }
        l.add("-splash");
        l.add("Installing");
      }
    } else if (ctx.isConsole()) {
      l.add("-c");
    }
    // For example, an unattended run without a progress dialog, installing to /opt/app, yields
    // [-q, -wait, 20, -dir, /opt/app].
    l.add("-dir");
    l.add(installDir);
    return l.toArray(new String[l.size()]);
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)objArr[0],(InstallAction)objArr[1]));
  }
}
