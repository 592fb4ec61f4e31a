/*
 * Resolves the per-user data directory for the current platform, trying Windows first, then macOS,
 * then the XDG environment variable and its home-directory default.
 */
package com.install4j.script;

import com.install4j.api.Util;
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.windows.SpecialFolder;
import com.install4j.api.windows.WinFileSystem;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_845 extends Script {
    private static final long serialVersionUID = 1L;
    private Object eval(final UninstallerContext context, final UninstallAction action) throws Exception {
        if (Util.isWindows()) {
            return WinFileSystem.getSpecialFolder(SpecialFolder.LOCAL_APPDATA, false);
        }
        if (Util.isMacOS()) {
            // macOS uses the same Application Support folder as the config lookup, so config and
            // data share one location there.
            return new File(System.getProperty("user.home"), "Library/Application Support");
        }
        // Only an unset variable falls back; with XDG_DATA_HOME unset and user.home at /home/u,
        // the result is /home/u/.local/share.
        final String getenv = System.getenv("XDG_DATA_HOME");
        if (getenv != null) {
            return new File(getenv);
        }
        return new File(System.getProperty("user.home"), ".local/share");
    }
    protected Object evaluate(final Object[] array) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((UninstallerContext)array[0], (UninstallAction)array[1]));
    }
}
