/*
 * Keeps the JRE bundles found as .tar.gz files in the application's JRE directory, parsed into
 * JreEntry objects and sorted. A lazily created shared instance scans the directory when it is
 * created. reload rescans, and resetInstance makes the next getInstance build a fresh instance.
 * Callers can filter bundles by operating system, bit type and an optional source filter. A bundle
 * name is turned into a file by trying an absolute path, then a path relative to a config
 * component, then the JRE directory, optionally checking that the archive is a bundle and not a
 * raw JRE download.
 */
package com.install4j.config.jrebundle;

import com.melmedor.config.ConfigComponent;
import com.melmedor.launcher.BuildException;
import com.melmedor.launcher.FileResolver;
import com.install4j.Install4JApplication;
import com.install4j.config.installer.JreBitType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.jetbrains.annotations.NotNull;

public class JreRepository {

    private static JreRepository instance;

    public static JreRepository getInstance() {
        if (instance == null) {
            instance = new JreRepository();
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    public final static String TAR_GZ_SUFFIX = ".tar.gz";

    private List<JreEntry> bundles;

    /**
     * Returns an unmodifiable, sorted list of JRE bundles
     */
    private List<JreEntry> bundleView;

    public JreRepository() {
        bundles = new ArrayList<JreEntry>();
        // The view wraps the same list, so it reflects each reload without being recreated.
        bundleView = Collections.unmodifiableList(bundles);
        reload();
    }

    public void reload() {
        // The list is cleared first so a rescan does not duplicate entries; the sort uses
        // JreEntry.compareTo.
        bundles.clear();
        scanDirectory(Install4JApplication.getInstance().getJresDir());
        Collections.sort(bundles);
    }

    private void scanDirectory(File directory) {
        String[] names = directory.list();
        // A missing or unreadable directory leaves the repository empty instead of failing.
        if (names == null) {
            return;
        }
        for (String name : names) {
            // Names are lowercased before the suffix check, so full names registered by a scan are
            // always lowercase.
            name = name.toLowerCase();
            if (name.endsWith(TAR_GZ_SUFFIX)) {
                register(name.substring(0, name.length() - TAR_GZ_SUFFIX.length()));
            }
        }
    }

    public List<JreEntry> getBundles() {
        return bundleView;
    }

    public Object[] getChoices(String os, JreBitType bitType, JreSourceOptions sourceOptions) {
        JreEntry[] entries = findBundles(os, bitType, sourceOptions);
        // The first two slots hold fixed prompt strings and matching bundles start at index 2, so
        // three matches give an array of five.
        Object[] result = new Object[entries.length + 2];
        result[0] = "Choose one";
        result[1] = "Manual entry";
        System.arraycopy(entries, 0, result, 2, entries.length);
        return result;
    }

    public JreEntry findBundle(String name) {
        for (JreEntry bundle : bundles) {
            if (bundle.getFullName().equals(name)) {
                return bundle;
            }
        }
        try {
            // When no scanned bundle matches, the last path component is parsed into a new entry
            // that is not added to the list. A name that cannot be parsed gives null.
            return new JreEntry(new File(name).getName());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public JreEntry[] findBundles(String os, JreBitType bitType, JreSourceOptions sourceOptions) {
        ArrayList<JreEntry> result = new ArrayList<JreEntry>();
        for (JreEntry entry : bundles) {
            if (sourceOptions != null && !sourceOptions.use(entry)) {
                continue;
            }
            // Windows bundles must match both the requested os and the architecture for the bit
            // type. For any other bit type archFor gives null, so no Windows bundle matches.
            // Example: ONLY_64 keeps only windows-amd64 bundles.
            if (entry.getOs().equals("windows")) {
                if (entry.getOs().equals(os) && entry.getArch().equals(archFor(bitType))) {
                    result.add(entry);
                }
            } else if (os == null || entry.getOs().equals(os)) {
                result.add(entry);
            }
        }
        Collections.sort(result);
        return result.toArray(new JreEntry[]{});
    }

    private String archFor(JreBitType bitType) {
        switch (bitType) {
            case ONLY_32:
                return "x86";
            case ONLY_64:
                return "amd64";
        }
        return null;
    }

    public File findFile(String fullName) {
        String fileName = toFileName(fullName);
        Install4JApplication application = Install4JApplication.getInstance();
        File jreFile = new File(application.getJresDir(), fileName);
        if (jreFile.exists()) {
            return jreFile;
        }
        return null;
    }

    public File resolveFile(String fullName, ConfigComponent relativeTo, boolean checkFormat) throws FileNotFoundException, BuildException {
        File jreFile = locateFile(fullName, relativeTo);

        if (checkFormat) {
            // Only the first tar entry is inspected, and an archive with no entries is rejected.
            try (TarArchiveInputStream tis = new TarArchiveInputStream(new GZIPInputStream(new BufferedInputStream(new FileInputStream(jreFile))))) {
                TarArchiveEntry nextTarEntry = tis.getNextTarEntry();
                if (nextTarEntry == null) {
                    throw new BuildException("JRE bundle does not contain readable tar entries.");
                }
                // A top-level directory whose name starts like jre1, jdk1, jre- or jdk- marks a
                // plain JRE or JDK download. Such a file is rejected with a hint to create a
                // bundle.
                if (nextTarEntry.isDirectory() && (nextTarEntry.getName().startsWith("jre1") || nextTarEntry.getName().startsWith("jdk1") ||
                    nextTarEntry.getName().startsWith("jre-") || nextTarEntry.getName().startsWith("jdk-"))) {
                    throw new BuildException("JRE downloads cannot be used directly. Please unpack the file and use Project -> Create a JRE bundle.");
                }
            } catch (IOException e) {
                // Read failures, including a file that is not gzip data, are wrapped in a
                // BuildException.
                throw new BuildException("JRE bundle could not be read: " + e.toString(), e);
            }
        }
        return jreFile;
    }

    @NotNull
    private File locateFile(String fullName, ConfigComponent relativeTo) throws FileNotFoundException {
        String fileName = toFileName(fullName);

        File jreFile = new File(fileName);
        // An absolute path must exist exactly as given; no other location is tried.
        if (jreFile.isAbsolute()) {
            if (jreFile.exists()) {
                return jreFile;
            }

            throw new FileNotFoundException("Could not find " + jreFile.getPath());
        }

        // A relative name is resolved against the given component first, then looked up in the JRE
        // directory.
        jreFile = FileResolver.resolveFile(fileName, relativeTo);
        if (jreFile.exists()) {
            return jreFile;
        }

        jreFile = findFile(fullName);
        if (jreFile == null) {
            Install4JApplication application = Install4JApplication.getInstance();

            // This path is built only to name the JRE directory in the exception message.
            jreFile = new File(application.getJresDir(), fileName);

            throw new FileNotFoundException("Could not find JRE bundle file " + jreFile);
        }
        return jreFile;
    }

    private String toFileName(String fullName) {
        return fullName + TAR_GZ_SUFFIX;
    }

    /**
     * Names without three dash-separated parts are skipped silently.
     */
    private void register(String name) {
        try {
            bundles.add(new JreEntry(name));
        } catch (IllegalArgumentException e) {
            // ignore
        }
    }

    public interface JreSourceOptions {

        boolean use(JreEntry entry);

    }
}
