/*
 * The base for scanners that look for extension entries in manifests. scan first calls reset so
 * the subclass can clear its state. It then parses each named classpath resource as a manifest.
 * When an application instance exists, it also opens every .jar in the lib directory and reads
 * both that jar's main manifest and META-INF/extensions.mf. Only the per-entry sections whose
 * attributes set one of the enabled keys to true reach scanEntry, which subclasses implement.
 */
package com.install4j.gui.views.installer.tree.extensions;

import com.install4j.Install4JApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

public abstract class ExtensionScanner {
    /**
     * A system property read through Boolean.getBoolean; when it is true, jar scanning logs its
     * progress to stderr. Bundled resources are always scanned without logging.
     */
    private static final String LOG_PROPERTY = "install4j.logExtensions";
    public static final String EXTENSIONS_MANIFEST = "META-INF/extensions.mf";

    private String[] resources;
    private String[] enabledKeys;

    public ExtensionScanner(String[] resources, String[] enabledKeys) {
        this.resources = resources;
        this.enabledKeys = enabledKeys;
    }

    protected abstract boolean scanEntry(Map.Entry<String, Attributes> entry, boolean verbose);

    protected abstract void reset();

    public void scan() {
        // Resetting first makes duplicate detection span one whole scan, covering resources and
        // jars together.
        reset();
        for (String name : resources) {
            scanResource(name);
        }
        scanJars();
    }

    private void scanResource(String name) {
        // The name is resolved relative to the package of the concrete subclass unless it starts
        // with a slash.
        InputStream res = this.getClass().getResourceAsStream(name);
        if (res == null)
            throw new RuntimeException(name + " not found.");
        try {
            scanManifest(new Manifest(res), false);
            res.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void scanJars() {
        Install4JApplication application = Install4JApplication.getInstance();
        // Without an application instance only the bundled resources are scanned.
        if (application == null)
            return;
        File libDir = application.getLibDirectory();

        // list returns null if the directory does not exist or cannot be read, and then no jars
        // are scanned.
        String[] files = libDir.list();
        if (files != null) {
            for (String file : files) {
                // The match ignores case, so a file named A.JAR is included too.
                if (file.toLowerCase().endsWith(".jar")) {
                    File f = new File(libDir, file);
                    if (!f.isDirectory()) {
                        try {
                            // The second argument false opens the jar without verifying
                            // signatures.
                            JarFile jarFile = new JarFile(f, false);
                            // Read again for every jar, so a change to the property during a scan
                            // affects the jars that follow.
                            boolean verbose = Boolean.getBoolean(LOG_PROPERTY);
                            if (verbose) {
                                System.err.println("Scanning " + jarFile.getName() + " for extensions:");
                                System.err.println("Scanning manifest");
                            }
                            // jars without a manifest have nothing to scan here
                            Manifest jarManifest = jarFile.getManifest();
                            if (jarManifest != null) {
                                scanManifest(jarManifest, verbose);
                            }
                            // This is in addition to the main manifest, so a jar can declare
                            // entries in either place or in both.
                            ZipEntry entry = jarFile.getEntry(EXTENSIONS_MANIFEST);
                            if (entry != null) {
                                if (verbose)
                                    System.err.println("Scanning " + EXTENSIONS_MANIFEST);
                                InputStream manifestInputStream = jarFile.getInputStream(entry);
                                Manifest extensionsManifest = new Manifest(manifestInputStream);
                                manifestInputStream.close();
                                scanManifest(extensionsManifest, verbose);
                            } else if (verbose) {
                                System.err.println(EXTENSIONS_MANIFEST + " does not exist");
                            }
                            jarFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private boolean scanManifest(Manifest manifest, boolean verbose) {
        // getEntries returns only the named per-entry sections, not the main attributes.
        Map<String, Attributes> map = manifest.getEntries();
        boolean found = false;
        for (Map.Entry<String, Attributes> entry : map.entrySet()) {
            if (isEnabled(entry)) {
                // The non-short-circuit |= means every enabled entry is still scanned after one
                // returns true.
                found |= scanEntry(entry, verbose);
            }
        }
        if (verbose && !found) {
            System.err.println("No extension entries found.");
        }
        return found;
    }

    private boolean isEnabled(Map.Entry<String, Attributes> entry) {
        // Any single key equal to true, ignoring case, enables the entry. For example, with the
        // keys a and b and the attributes a=no and b=TRUE, the entry is enabled. Missing keys
        // count as disabled, and an empty key array disables every entry.
        for (String key : enabledKeys) {
            String isEnabled = entry.getValue().getValue(key);
            if (isEnabled != null) {
                if (isEnabled.equalsIgnoreCase("true")) {
                    return true;
                }
            }
        }
        return false;
    }
}
