package com.install4j.api;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.util.Locale;

import javax.swing.JOptionPane;

import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Platform checks and common user interface operations.
 */
public class Util {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isMacOS() {
        return OS_NAME.startsWith("mac");
    }

    public static boolean isLinux() {
        return OS_NAME.startsWith("linux");
    }

    public static boolean isSolaris() {
        return OS_NAME.startsWith("sunos") || OS_NAME.startsWith("solaris");
    }

    public static boolean isHpux() {
        return OS_NAME.startsWith("hp-ux");
    }

    public static boolean isAix() {
        return OS_NAME.startsWith("aix");
    }

    /**
     * Whether the operating system is a 64-bit Windows, also when the running JVM has 32 bits.
     */
    public static boolean is64BitWindows() {
        if (!isWindows()) {
            return false;
        }
        String arch = System.getenv("PROCESSOR_ARCHITECTURE");
        String wow64Arch = System.getenv("PROCESSOR_ARCHITEW6432");
        return (arch != null && arch.endsWith("64")) || (wow64Arch != null && wow64Arch.endsWith("64"));
    }

    public static boolean isAtLeastWindowsVista() {
        return isWindows() && getOsMajorVersion() >= 6;
    }

    public static boolean isAtLeastWindows10() {
        return isWindows() && getOsMajorVersion() >= 10;
    }

    private static int getOsMajorVersion() {
        String version = System.getProperty("os.version", "");
        int end = 0;
        while (end < version.length() && Character.isDigit(version.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(version.substring(0, end));
    }

    /**
     * Whether the running application was installed from an archive rather than by an installer.
     * The parameters of the media file, <tt>.install4j/i4jparams.conf</tt> in the installation
     * directory, say so; an application that is not running from an installation is no archive.
     */
    public static boolean isArchive() {
        File installationDirectory = getInstallationDirectory();
        if (installationDirectory == null) {
            return false;
        }
        File parameterFile = new File(installationDirectory, ".install4j/i4jparams.conf");
        if (!parameterFile.isFile()) {
            return false;
        }
        try {
            return Boolean.parseBoolean(new SAXBuilder().build(parameterFile).getRootElement().getAttributeValue("archive"));
        } catch (JDOMException | IOException e) {
            return false;
        }
    }

    /**
     * The directory above the directory of the JAR file from which this class is loaded, or null
     * if the class is not loaded from a JAR file.
     */
    private static File getInstallationDirectory() {
        try {
            CodeSource codeSource = Util.class.getProtectionDomain().getCodeSource();
            if (codeSource == null) {
                return null;
            }
            File jarFile = new File(codeSource.getLocation().toURI());
            if (!jarFile.isFile()) {
                return null;
            }
            File libDirectory = jarFile.getParentFile();
            return libDirectory == null ? null : libDirectory.getParentFile();
        } catch (URISyntaxException | SecurityException e) {
            return null;
        }
    }

    /**
     * Whether a new file can be created in the directory.
     */
    public static boolean isDirectoryWritable(File directory) {
        if (!directory.isDirectory()) {
            return false;
        }
        try {
            File testFile = File.createTempFile("i4j", ".tmp", directory);
            return testFile.delete();
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    /**
     * Whether the current user may install for all users: on Windows, the program files directory
     * must be writable, on macOS the applications directory, and elsewhere the user must be root.
     */
    public static boolean hasAllUserInstallationRights() {
        if (isWindows()) {
            String programFiles = System.getenv("ProgramFiles");
            return programFiles != null && isDirectoryWritable(new File(programFiles));
        } else if (isMacOS()) {
            return isDirectoryWritable(new File("/Applications"));
        } else {
            return "root".equals(System.getProperty("user.name"));
        }
    }

    /**
     * Opens the URL in the default browser.
     */
    public static void showUrl(URL url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(url.toURI());
            } else {
                open(url.toExternalForm());
            }
        } catch (IOException | URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the file or directory in the file manager of the desktop.
     */
    public static void showPath(String path) {
        File file = new File(path);
        try {
            if (isMacOS()) {
                new ProcessBuilder("open", "-R", file.getAbsolutePath()).start();
            } else if (isWindows()) {
                new ProcessBuilder("explorer.exe", "/select," + file.getAbsolutePath()).start();
            } else {
                File directory = file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
                if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                    Desktop.getDesktop().open(directory);
                } else {
                    open(directory.getAbsolutePath());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void open(String target) throws IOException {
        if (isMacOS()) {
            new ProcessBuilder("open", target).start();
        } else if (isWindows()) {
            new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", target).start();
        } else {
            new ProcessBuilder("xdg-open", target).start();
        }
    }

    /**
     * The window that dialogs are shown on: the active window, or else the first visible frame.
     */
    public static Window getParentWindow() {
        Window activeWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (activeWindow != null) {
            return activeWindow;
        }
        for (Frame frame : Frame.getFrames()) {
            if (frame.isVisible()) {
                return frame;
            }
        }
        return null;
    }

    /**
     * Shows a message dialog with one of the message types of {@link JOptionPane}.
     */
    public static void showMessage(String message, int messageType) {
        JOptionPane.showMessageDialog(getParentWindow(), message, getTitle(), messageType);
    }

    /**
     * Shows a dialog with the given options and returns the index of the chosen one, or
     * {@link JOptionPane#CLOSED_OPTION} if the dialog was closed.
     */
    public static int showOptionDialog(String message, String[] options, int messageType) {
        return JOptionPane.showOptionDialog(getParentWindow(), message, getTitle(), JOptionPane.DEFAULT_OPTION, messageType, null, options, options[0]);
    }

    private static String getTitle() {
        Window parentWindow = getParentWindow();
        return parentWindow instanceof Frame ? ((Frame)parentWindow).getTitle() : null;
    }
}
