/*
 * Starts and stops one in-process Eclipse instance and exposes a CompletionSource loaded inside
 * it, all through static state. start prepares a private runtime directory holding the
 * configuration and a locked workspace, then launches Eclipse. It instantiates EclipseJdtSupport
 * through an IsolatedClassLoader whose parent is the object that the Eclipse run returns. A
 * non-null engine means Eclipse is running, and shutdown stops it and removes the directory under
 * a progress dialog.
 */
package com.welneria.eclipse;

import com.welneria.a.b.completion.CompletionSource;
import com.welneria.codeeditor.EditorMessages;
import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.ProgressDialogs;
import com.welneria.internal.io.FileUtils;

import java.io.File;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.osgi.internal.location.LocationHelper;
import org.eclipse.osgi.internal.location.Locker;

/**
 * A place to start eclipse.
 */
public class EclipseRuntime {
    private static CompletionSource engine;
    private static final String configFileName = "config.ini";
    private static Locker locker;
    private static File runtimeDir;
    private static boolean runtimeCreated;

    public static boolean isRunning() { return engine != null; }
    public static CompletionSource getEngine() { return engine; }

    public static void shutdown() {
        ProgressDialogs.runWithProgressLogged(() -> {
            stopEclipse();
            cleanupRuntimeDir();
            return null;
        }, EditorMessages.message("shutting.down.label", new Object[0]), BaseFrame.getLastActiveFrame());
    }

    public static void cleanupRuntimeDir() {
        // Only a directory that start created itself in the temp area is deleted; the fallback
        // directory is kept.
        if (runtimeCreated) {
            FileUtils.deleteRecursively(runtimeDir);
        }
    }

    private static void stopEclipse() {
        try {
            EclipseStarter.shutdown();
            if (locker != null) {
                locker.release();
            }
            // engine is cleared only after shutdown and release succeed; if either throws,
            // isRunning stays true.
            engine = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(File backupPlaceForLocalEjtData, File suggestedConfigDir) throws Exception {
        // A second start while running does nothing.
        if (engine != null) {
            return;
        }
        int attempts = 0;
        do {
            File tempFile = File.createTempFile("ejt", ".eclipse");
            runtimeDir = new File(tempFile.getAbsolutePath() + ".dir");
            tempFile.deleteOnExit();
        } while (!(runtimeCreated = runtimeDir.mkdir()) && attempts++ < 20);
        // When every temp attempt fails, an "eclipse" folder in the backup location is used, and
        // runtimeCreated stays false.
        if (!runtimeCreated) {
            runtimeDir = new File(backupPlaceForLocalEjtData, "eclipse");
            runtimeDir.mkdirs();
        }
        File configDir = new File(runtimeDir, "configuration");
        configDir.mkdirs();
        // config.ini needs to be in the config dir for eclipse to work
        FileUtils.copyFile(new File(suggestedConfigDir, configFileName), new File(configDir, configFileName));
        String workspaceDirName = runtimeDir+"/workspace";
        File workspaceDir = new File(workspaceDirName);
        workspaceDir.mkdir();
        int i = 0;
        // While the lock is held elsewhere, this tries workspace1, workspace2 and so on until a
        // lock succeeds.
        while (!(locker = LocationHelper.createLocker(new File(workspaceDir, "lock"), null, true)).lock()) {
            i++;
            workspaceDir = new File(workspaceDirName + i);
            workspaceDir.mkdir();
        }

        // Set before startup so that it is in effect while Eclipse starts.
        System.setProperty("javax.xml.parsers.SAXParserFactory", "com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl" );
        EclipseStarter.startup(new String[] {"-application", "com.welneria.codeeditor.application", "-data", workspaceDirName+i, "-configuration", configDir.toString()}, null);
        Object app = EclipseStarter.run(null);
        // The object returned by run serves as the parent ClassLoader for loading the engine.
        engine = (CompletionSource)new IsolatedClassLoader((ClassLoader)app).loadClass(EclipseJdtSupport.class.getName()).getDeclaredConstructor().newInstance();
        engine.reload();
    }
}
