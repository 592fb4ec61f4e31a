/*
 * Builds the path of the install4jc launcher inside the installation directory, adding .exe on
 * Windows, and returns it as a string.
 */
package com.install4j.script;

import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;

public class I4jScript_Internal_829 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1L;

    private Object eval(InstallerContext context, InstallAction action) throws Exception {
        // Example: directory /opt/app gives /opt/app/bin/install4jc on non-Windows; a forward
        // slash is used on every platform.
        return context.getInstallationDirectory() + "/bin/install4jc" +
                (Util.isWindows() ? ".exe" : "");
    }

    protected Object evaluate(Object[] parameters) throws Exception {
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((InstallerContext) parameters[0], (InstallAction) parameters[1]));
    }
}
