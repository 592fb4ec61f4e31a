package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_887 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_887() {
        super();
      }
  
  private Object eval(InstallerContext ctx, InstallAction action) throws Exception {
    UpdateDescriptor updateDescriptor =
        (UpdateDescriptor) ctx.getVariable("updateDescriptor");
    // The entry may be null, and that case returns at once before any method is called on it.
    UpdateDescriptorEntry entry = updateDescriptor.getPossibleUpdateEntry();
    if (entry == null)
      return null;
    // An archive passes only if it is a single bundle; an entry that is not an archive skips this
    // test.
    if (entry.isArchive() && !entry.isSingleBundle())
      return null;
    // For example, a non-archive entry that is already downloaded returns null, while the same
    // entry not yet downloaded is returned.
    if (entry.isDownloaded())
      return null;
    return entry;
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)objArr[0],(InstallAction)objArr[1]));
  }
}
