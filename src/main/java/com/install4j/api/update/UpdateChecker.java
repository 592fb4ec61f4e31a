package com.install4j.api.update;

import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;
import com.install4j.runtime.installer.config.update.UpdateDescriptorImpl;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks for updates of the installation that the running application belongs to, and runs an
 * update installer that has been scheduled. The installation directory is the directory above the
 * directory of the JAR file that holds this class. A scheduled update is the path of the
 * downloaded installer in the file <tt>.install4j/scheduledUpdate</tt> of the installation.
 */
public class UpdateChecker {

    private static final String PARAMETER_FILE = ".install4j/i4jparams.conf";
    private static final String SCHEDULED_UPDATE_FILE = ".install4j/scheduledUpdate";

    /**
     * Downloads and reads the update descriptor at the URL. Its possible update entry is the one
     * for the media file and version of the running installation.
     */
    public static UpdateDescriptor getUpdateDescriptor(String url, ApplicationDisplayMode applicationDisplayMode) throws UserCanceledException, IOException {
        Document document;
        try (InputStream in = new URL(url).openStream()) {
            document = new SAXBuilder().build(in);
        } catch (JDOMException e) {
            throw new IOException("The update descriptor at " + url + " cannot be read", e);
        }
        Element root = document.getRootElement();
        List<UpdateDescriptorEntryImpl> entries = new ArrayList<>();
        for (Element entry : root.getChildren("entry")) {
            entries.add(new UpdateDescriptorEntryImpl(entry.getAttributeValue("targetMediaFileId"), entry.getAttributeValue("fileName"),
                    entry.getAttributeValue("newVersion"), parseLong(entry.getAttributeValue("fileSize")), entry.getAttributeValue("newMediaFileId"),
                    entry.getAttributeValue("md5Sum"), entry.getAttributeValue("sha256Sum"), Boolean.parseBoolean(entry.getAttributeValue("archive")),
                    Boolean.parseBoolean(entry.getAttributeValue("singleBundle")), entry.getAttributeValue("updatableVersionMin"),
                    entry.getAttributeValue("updatableVersionMax")));
        }
        UpdateDescriptorImpl updateDescriptor = new UpdateDescriptorImpl(entries, root.getAttributeValue("baseUrl", ""));
        Element general = readInstallationParameters();
        if (general != null) {
            updateDescriptor.setInstallation(general.getAttributeValue("mediaSetId"), general.getAttributeValue("applicationVersion"));
        }
        return updateDescriptor;
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Element readInstallationParameters() {
        File installationDirectory = getInstallationDirectory();
        if (installationDirectory == null) {
            return null;
        }
        File parameterFile = new File(installationDirectory, PARAMETER_FILE);
        if (!parameterFile.isFile()) {
            return null;
        }
        try {
            return new SAXBuilder().build(parameterFile).getRootElement().getChild("general");
        } catch (JDOMException | IOException e) {
            return null;
        }
    }

    /**
     * Whether an update installer has been downloaded and scheduled to run.
     */
    public static boolean isUpdateScheduled() {
        return getScheduledInstaller() != null;
    }

    /**
     * Starts the scheduled update installer with the given arguments and removes the schedule,
     * then runs the shutdown hook, since the update replaces the running application. With wait,
     * the call returns when the installer has exited. Does nothing if no update is scheduled.
     */
    public static void executeScheduledUpdate(List<String> arguments, boolean wait, Runnable shutdownHook) {
        File installer = getScheduledInstaller();
        if (installer == null) {
            return;
        }
        List<String> command = new ArrayList<>();
        command.add(installer.getAbsolutePath());
        if (arguments != null) {
            command.addAll(arguments);
        }
        try {
            Process process = new ProcessBuilder(command).inheritIO().start();
            Files.deleteIfExists(new File(getInstallationDirectory(), SCHEDULED_UPDATE_FILE).toPath());
            if (shutdownHook != null) {
                shutdownHook.run();
            }
            if (wait) {
                process.waitFor();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static File getScheduledInstaller() {
        File installationDirectory = getInstallationDirectory();
        if (installationDirectory == null) {
            return null;
        }
        File scheduledUpdateFile = new File(installationDirectory, SCHEDULED_UPDATE_FILE);
        if (!scheduledUpdateFile.isFile()) {
            return null;
        }
        try {
            File installer = new File(new String(Files.readAllBytes(scheduledUpdateFile.toPath()), StandardCharsets.UTF_8).trim());
            return installer.isFile() ? installer : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static File getInstallationDirectory() {
        try {
            CodeSource codeSource = UpdateChecker.class.getProtectionDomain().getCodeSource();
            File jarFile = codeSource == null ? null : new File(codeSource.getLocation().toURI());
            File libraryDirectory = jarFile != null && jarFile.isFile() ? jarFile.getParentFile() : null;
            return libraryDirectory == null ? null : libraryDirectory.getParentFile();
        } catch (URISyntaxException | SecurityException e) {
            return null;
        }
    }
}
