/*
 * Adapts the shared ConfigWriter to macOS launchers: it adds mac-specific message entries and uses
 * Unix path rules.
 */
package com.install4j.macbundle;

import com.welneria.internal.util.XmlTextFormatter;
import com.melmedor.config.AbstractConfig;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.SplashScreen2;
import com.melmedor.launcher.BuildException;
import com.melmedor.launcher.ConfigWriter;
import com.install4j.build2.TreeNode2;
import com.install4j.config.ApplicationContext;
import com.install4j.config.launcher.LauncherConfig;

/**
 * followSymlinks and targetConfig are stored only so that loadMessages can emit them as flags
 * after the parent messages are loaded.
 */
public class LauncherConfigWriter extends ConfigWriter {
    private boolean followSymlinks;
    private LauncherConfig targetConfig;

    public LauncherConfigWriter(LauncherConfig targetConfig, AbstractConfig resultDoc, String tempDir, boolean followSymlinks, TreeNode2 config) {
        super(targetConfig.getSettings(), resultDoc, tempDir, config);
        this.followSymlinks = followSymlinks;
        this.targetConfig = targetConfig;
    }

    @Override
    protected void loadMessages() throws BuildException {
        // The parent entries are loaded first, so any of the keys below that the parent also set
        // end up holding the values put here.
        super.loadMessages();
        ExecutableSettings es = log.getLauncherSettings();
        SplashScreen2 ss = log.getBuildSettings();

        putMessage(10001, es.getExecutableDir(true));
        putMessage(10002, ss.getBitmapFileName());
        putMessage(148, toFlag(ApplicationContext.getInstance().isMultiPlatform()));
        putMessage(10006, toFlag(followSymlinks));
        putMessage(10007, toFlag(targetConfig.isSwtApp()));
    }

    @Override
    protected String quoteForLauncher(String fileName) {
        return fileName.replace('\\', '/').replace(';', ':');
    }

    @Override
    protected boolean isAbsolute(String fileName) {
        return fileName.startsWith("/");
    }

    @Override
    protected String cleanMessage(String value) {
        return super.cleanMessage(XmlTextFormatter.escapeText(value));
    }
}
