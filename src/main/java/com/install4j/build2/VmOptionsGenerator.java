/*
 * Puts a launcher's VM options file into the installer tree. If a file already exists at the given
 * path in the tree, it is rewritten with the requested line endings and kept. Otherwise, in
 * template or content mode, a new file is generated from text and attached as a tree node with its
 * own file entry settings. Both paths write temp files into the builder's media directory through
 * shared line reading and writing helpers.
 */
package com.install4j.build2;

import com.melmedor.Logger2;
import com.melmedor.Markup;
import com.melmedor.launcher.BuildException;
import com.install4j.api.context.UninstallMode;
import com.install4j.build.InstallerBuilder;
import com.install4j.config.files.FileEntry;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.launcher.VmOptionsFile;
import com.install4j.config.launcher.VmOptionsFileMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VmOptionsGenerator {
    private final Logger2 logger;
    private final File tempDir;

    public VmOptionsGenerator(InstallerBuilder builder) {
        this.logger = builder.getLogger();
        this.tempDir = builder.getMediaFile();
    }

    /**
     * Creates a vmoptions file if necessary
     *
     * @param extractRoot the root node of the installer
     * @param launcher    the launcher
     * @param vmOptions   the path of the files to create
     * @param crlf        when true, the vmoptions file will be written with CR/LF line end,
     *                    otherwise it will be written with LF line ends
     * @return true if a vmoptions file was created
     */
    public boolean generateVmOptions(TreeNode2 extractRoot, LauncherConfig launcher, String vmOptions, boolean crlf) throws BuildException, IOException {
        VmOptionsFile vmOptionsFile = launcher.getVmOptions();
        // An existing file always takes precedence. It is adapted, and a warning is logged if the
        // launcher also asked for generation. The method still returns false then, because nothing
        // was generated.
        if (adaptExistingVmOptions(extractRoot, vmOptions, crlf)) {
            if (vmOptionsFile.getMode() != VmOptionsFileMode.NONE) {
                logger.warning("\"" + vmOptions + "\" already exists, it will not be generated as specified in the launcher wizard.", "vmOptionsFileExists");
            }
        } else {
            // Any mode other than `TEMPLATE` or `CONTENT` falls through and returns false.
            switch (vmOptionsFile.getMode()) {
                case TEMPLATE:
                    writeVmOptionsFile(extractRoot, vmOptions, defaultVmOptionsText(), crlf, launcher);
                    return true;
                case CONTENT:
                    writeVmOptionsFile(extractRoot, vmOptions, vmOptionsFile.getContent(true), crlf, launcher);
                    return true;
            }
        }
        return false;
    }

    private String defaultVmOptionsText() {
        return "# Enter one VM parameter per line\n" +
                "# For example, to adjust the maximum memory usage to 512 MB, uncomment the following line:\n" +
                "# -Xmx512m\n" +
                "# To include another file, uncomment the following line:\n" +
                "# -include-options [path to other .vmoption file]\n";
    }

    private void writeVmOptionsFile(TreeNode2 extractRoot, String vmOptions, String content, boolean crlf, LauncherConfig launcher) throws BuildException, IOException {
        logger.info("Generating VM options file " + Markup.quote(vmOptions) + ".");
        File vmOptionsFile = File.createTempFile("gen", ".vmoptions", tempDir);

        // `String.split` drops trailing empty strings, so the template's final newline adds no
        // blank line. `writeLines` then terminates every line, including the last.
        List<String> lines = Arrays.asList(content.split("\n"));
        writeLines(vmOptionsFile, lines, crlf);
        // The node is placed at the configured path inside the tree, with `addFileAtPath` passed
        // `true`.
        TreeNode2 generatedNode = extractRoot.addFileAtPath(vmOptions, vmOptionsFile, true);
        VmOptionsFile options = launcher.getVmOptions();
        // The generated file gets its own entry. It uses the mode and overwrite mode from the
        // launcher's VM options settings, is uninstalled only if created and not during an update,
        // and both overrides are set so these values take effect.
        FileEntry entry = new FileEntry(options.getRoot(), options.getFileMode());
        entry.setOverrideOverwriteMode(true);
        entry.setOverwriteMode(options.getOverwriteMode());
        entry.setUninstallMode(UninstallMode.IF_CREATED_BUT_NOT_FOR_UPDATE);
        entry.setOverrideUninstallMode(true);
        generatedNode.setData(entry);
    }

    /**
     * Returns true only when the path names an existing file node. That file's lines are rewritten
     * into a new temp file with the chosen endings, the original modification time is copied over,
     * and the node is switched to the new file.
     */
    public boolean adaptExistingVmOptions(TreeNode2 extractRoot, String vmOptions, boolean crlf) throws BuildException, IOException {
        TreeNode2 existingNode = extractRoot.getChild(vmOptions);
        if (existingNode != null && existingNode.isFile()) {
            logger.info("Adapting VM options file " + Markup.quote(vmOptions) + " for cross-platform use.");

            File sourceVmOptionsFile = existingNode.getFile();
            long lastModified = sourceVmOptionsFile.lastModified();
            List<String> lines = readLines(sourceVmOptionsFile);
            File adaptedVmOptions = File.createTempFile("adapt", ".vmoptions", tempDir);
            writeLines(adaptedVmOptions, lines, crlf);
            adaptedVmOptions.setLastModified(lastModified);
            existingNode.setFile(adaptedVmOptions);
            return true;
        }
        return false;
    }

    private List<String> readLines(File sourceVmOptionsFile) throws BuildException {
        List<String> lines = new ArrayList<String>();
        try {
            // `readLine` strips "\n", "\r" and "\r\n" alike, so mixed input endings are normalized
            // when the lines are written again. The reader uses the platform default charset.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(sourceVmOptionsFile)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            }
        } catch (IOException ex) {
            throw new BuildException("Error reading VM options file " + sourceVmOptionsFile, ex);
        }
        return lines;
    }

    /**
     * Each line gets "\r\n" or "\n". Any `IOException` is wrapped in a `BuildException` that names
     * the file.
     */
    private void writeLines(File dest, List<String> lines, boolean crlf) throws BuildException {
        try {
            try (PrintWriter vmOptionsWriter = new PrintWriter(new FileOutputStream(dest))) {
                for (String line : lines) {
                    vmOptionsWriter.write(line);
                    if (crlf) {
                        vmOptionsWriter.write('\r');
                    }
                    vmOptionsWriter.write('\n');
                }
            }
        } catch (IOException ex) {
            throw new BuildException("Error writing VM options file " + dest, ex);
        }
    }
}
