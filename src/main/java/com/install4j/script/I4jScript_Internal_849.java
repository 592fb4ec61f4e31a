/*
 * File filter for an uninstall action that accepts every file except those whose name is jres or
 * cached_jres.
 */
package com.install4j.script;

import com.install4j.api.actions.UninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_849 extends Script {
    private static final long serialVersionUID = 1L;
    private boolean eval(final UninstallerContext context, final UninstallAction action, final File file) throws Exception {
        // Only the last name component is compared, with exact case-sensitive equals, so entries
        // named JRES or jres.old are still accepted and return true.
        if (!file.getName().equals("jres") && !file.getName().equals("cached_jres")) {
            return true;
        }
        return false;
    }
    protected Object evaluate(final Object[] array) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((UninstallerContext)array[0], (UninstallAction)array[1], (File)array[2]));
    }
}
