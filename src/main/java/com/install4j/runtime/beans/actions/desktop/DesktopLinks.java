package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.Util;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Creates the links of the desktop integration actions in the form that the platform uses:
 * Windows shortcuts through the Windows script host, freedesktop.org entries on Linux and
 * symbolic links elsewhere.
 */
public class DesktopLinks {

    private DesktopLinks() {
    }

    /**
     * Creates a link to the target in the given directory and returns the created file.
     */
    public static File createLink(File directory, String name, File target, String arguments, File workingDirectory, File icon, String description) throws IOException {
        Files.createDirectories(directory.toPath());
        if (Util.isWindows()) {
            File link = new File(directory, name + ".lnk");
            String script = "$s=(New-Object -ComObject WScript.Shell).CreateShortcut('" + quote(link) + "');" +
                    "$s.TargetPath='" + quote(target) + "';" +
                    "$s.Arguments='" + quote(arguments) + "';" +
                    (workingDirectory != null ? "$s.WorkingDirectory='" + quote(workingDirectory) + "';" : "") +
                    (icon != null ? "$s.IconLocation='" + quote(icon) + "';" : "") +
                    "$s.Description='" + quote(description) + "';$s.Save()";
            if (ActionFiles.runCommand("powershell", "-NoProfile", "-Command", script) != 0) {
                throw new IOException("Could not create " + link);
            }
            return link;
        } else if (Util.isLinux()) {
            File link = new File(directory, name.replace('/', '-') + ".desktop");
            List<String> lines = new ArrayList<>(Arrays.asList("[Desktop Entry]", "Type=Application", "Name=" + name,
                    "Exec=\"" + target.getAbsolutePath() + "\"" + (arguments == null || arguments.isEmpty() ? "" : " " + arguments)));
            if (workingDirectory != null) {
                lines.add("Path=" + workingDirectory.getAbsolutePath());
            }
            if (icon != null) {
                lines.add("Icon=" + icon.getAbsolutePath());
            }
            if (description != null && !description.isEmpty()) {
                lines.add("Comment=" + description);
            }
            Files.write(link.toPath(), lines, StandardCharsets.UTF_8);
            link.setExecutable(true);
            return link;
        } else {
            File link = new File(directory, name);
            Files.deleteIfExists(link.toPath());
            Files.createSymbolicLink(link.toPath(), target.toPath());
            return link;
        }
    }

    /**
     * Adds lines to a freedesktop.org entry; links of other platforms are left as they are.
     */
    public static void appendDesktopFileEntries(File link, String[] lines) throws IOException {
        if (link.getName().endsWith(".desktop") && lines.length > 0) {
            Files.write(link.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8, StandardOpenOption.APPEND);
        }
    }

    public static File getDesktopDirectory() {
        return new File(System.getProperty("user.home"), "Desktop");
    }

    public static File getStartMenuDirectory(boolean allUsers) {
        if (Util.isWindows()) {
            String base = allUsers ? System.getenv("ProgramData") : System.getenv("APPDATA");
            return new File(base, "Microsoft\\Windows\\Start Menu\\Programs");
        }
        return new File(System.getProperty("user.home"), ".local/share/applications");
    }

    private static String quote(Object value) {
        return value == null ? "" : value.toString().replace("'", "''");
    }
}
