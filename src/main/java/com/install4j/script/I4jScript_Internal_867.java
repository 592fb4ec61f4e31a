/*
 * Reports whether the installer variable updaterComment holds any text. A string of one or more
 * characters gives true, and the empty string gives false. evaluate unpacks its four arguments by
 * position and returns the boolean through PrimitiveWrapper.wrap.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JLabel;

public class I4jScript_Internal_867 extends Script {
      private static final long serialVersionUID = 1L;
  
      public I4jScript_Internal_867() {
        super();
      }
  
  /**
   * Only the context is read. The variable must hold a String because it is cast before length is
   * taken, and the other three parameters only match the argument order.
   */
  private boolean eval(InstallerContext ctx, FormComponent comp, FormEnvironment env, JLabel label) throws Exception {
    String str = (String)ctx.getVariable("updaterComment");
    if (str.length() > 0) {
      return true;
    } else {
      return false;
    }
  
    }
  
  protected Object evaluate(Object[] objArr) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)objArr[0],(FormComponent)objArr[1],(FormEnvironment)objArr[2],(JLabel)objArr[3]));
  }
}
