/*
 * Static helpers for files named in a project: resolving paths against the config file's
 * directory, checking existence, computing a CRC32 checksum and finding scaled variants of a file
 * that sit beside it.
 */
package com.melmedor.launcher;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class FileResolver {
    public static final String MISSING_FILES_PROPERTY = "install4j.noMissingFiles";

    /**
     * A component that is not itself a VersionedConfig is resolved against its root config.
     */
    public static File resolveFile(String path, ConfigComponent compo) {
        VersionedConfig config;
        if (compo instanceof VersionedConfig) {
            config = (VersionedConfig)compo;
        } else {
            config = compo.getRoot();
        }
        return resolveFile(path, config);
    }

    public static File resolveFile(String path, VersionedConfig config) {
        File f = new File(path);
        String absConfigPath = config.getFilePath();
        // Relative paths use the config file's directory only when the config has a file path, is
        // not a template and the path doesn't start with "${"; otherwise the working directory
        // applies. Example: /p/app.conf and lib/a.jar give /p/lib/a.jar.
        if (absConfigPath != null && !f.isAbsolute() && !config.isTemplate() && !f.getPath().startsWith("${"))
            f = new File(new File(absConfigPath).getAbsoluteFile().getParentFile(), path);
        return f.getAbsoluteFile();
    }



    public static boolean fileExists(String path, VersionedConfig config) {
        // The system property turns the check off, so every path counts as present.
        if (path.contains("${") || Boolean.getBoolean(MISSING_FILES_PROPERTY)) {
            // paths containing variables are not checked
            return true;
        } else
            return resolveFile(path, config).exists();
    }

    /**
     * Reads the whole file in 64 KiB blocks and returns the CRC32 in base 36, so 35 becomes "z";
     * an IOException gives "".
     */
    public static String computeCrc(File file) {
        try {
            CheckedInputStream cin = new CheckedInputStream(new FileInputStream(file), new CRC32());
            byte[] buf = new byte[65536];
            while (cin.read(buf) > -1);
            cin.close();
            return Long.toString(cin.getChecksum().getValue(), 36);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  "";
    }

    public static SortedMap<Integer, File> findVariants(File file) {
        String fname = file.getName();
        int pos = fname.lastIndexOf('.');
        String ext;
        String prefix;
        if (pos != -1) {
            ext = fname.substring(pos);
            prefix = fname.substring(0, pos);
        } else {
            // Without a dot the extension is empty, so every name passes the endsWith test.
            ext = "";
            prefix = file.getName();
        }

        SortedMap<Integer, File> result = new TreeMap<Integer, File>();
        File[] files = file.getAbsoluteFile().getParentFile().listFiles();
        if (files != null) {
            for (File f : files) {
                try {
                String name = f.getName();
                if (f.isFile() && name.endsWith(ext)) {
                    if (name.startsWith(prefix+"@")) {
                        String variantPart = name.substring(prefix.length()+1, name.length() - ext.length());
                        if (variantPart.length() == 2 && variantPart.charAt(1) == 'x') {
                            result.put(Integer.parseInt(variantPart.substring(0, 1))*100, f);
                        } else if (variantPart.length() == 6 && variantPart.endsWith("pct")) {
                            result.put(Integer.parseInt(variantPart.substring(0, 3)), f);
                        }
                    }
                }
                } catch (Exception e) {
                }
            }
        }
        return result;
    }
}
