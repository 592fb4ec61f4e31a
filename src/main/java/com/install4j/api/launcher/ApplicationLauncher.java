package com.install4j.api.launcher;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.filter.Filters;
import org.jdom2.input.SAXBuilder;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the installer applications of the installation that the running launcher belongs to,
 * such as an updater. An application is given by its id; its executable is looked up in the
 * parameters of the installer, <tt>.install4j/i4jparams.conf</tt>, as the executable name and
 * directory of the application.
 */
public class ApplicationLauncher {

    private static final String PARAMETER_FILE = ".install4j/i4jparams.conf";

    /**
     * How an application that is run from a launcher shows its windows.
     */
    public enum WindowMode {
        FRAME,
        DIALOG
    }

    /**
     * Notified about the progress of an installer application.
     */
    public interface ProgressListener {

        void screenActivated(String screenName);

        void actionStarted(String actionName);

        void statusMessage(String message);

        void detailMessage(String message);

        void percentCompleted(int percentCompleted);

        void secondaryPercentCompleted(int secondaryPercentCompleted);

        void indeterminateProgress(boolean indeterminate);
    }

    /**
     * Notified when the application exits and before the application asks the launcher to shut
     * down, for example to install an update.
     */
    public interface Callback {

        void exited(int exitValue);

        void prepareShutdown();

        /**
         * The listener for the progress of the application, or null for none.
         */
        default ProgressListener createProgressListener() {
            return null;
        }
    }

    /**
     * Starts the application with the given arguments. With wait, the call returns when the
     * application has exited; otherwise the callback is notified from a separate thread.
     */
    public static void launchApplication(String applicationId, String[] arguments, boolean wait, Callback callback) throws IOException {
        Process process = start(applicationId, arguments);
        if (wait) {
            int exitValue = waitFor(process);
            if (callback != null) {
                callback.exited(exitValue);
            }
        } else {
            Thread thread = new Thread(() -> {
                int exitValue = waitFor(process);
                if (callback != null) {
                    callback.exited(exitValue);
                }
            }, "Application " + applicationId);
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * Runs the application on behalf of the calling application. Called from the event
     * dispatch thread, the call returns at once; otherwise it blocks until the application exits.
     * A failure to start the application is reported on the error stream.
     */
    public static void launchApplicationInProcess(String applicationId, String[] arguments, Callback callback, WindowMode windowMode, Window parentWindow) {
        try {
            launchApplication(applicationId, arguments, !EventQueue.isDispatchThread(), callback);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Process start(String applicationId, String[] arguments) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(findExecutable(applicationId).getAbsolutePath());
        if (arguments != null) {
            command.addAll(Arrays.asList(arguments));
        }
        return new ProcessBuilder(command).inheritIO().start();
    }

    private static int waitFor(Process process) {
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    private static File findExecutable(String applicationId) throws IOException {
        File installationDirectory = Variables.getInstallationDirectory();
        File parameterFile = new File(installationDirectory, PARAMETER_FILE);
        Document document;
        try {
            document = new SAXBuilder().build(parameterFile);
        } catch (JDOMException e) {
            throw new IOException(e);
        }
        Element applications = document.getRootElement().getChild("applications");
        if (applications != null) {
            for (Element application : applications.getChildren("application")) {
                if (applicationId.equals(application.getAttributeValue("id"))) {
                    String executableName = findPropertyValue(application, "executableName");
                    if (executableName == null || executableName.isEmpty()) {
                        break;
                    }
                    String executableDirectory = findPropertyValue(application, "executableDirectory");
                    File directory = executableDirectory == null || executableDirectory.isEmpty() ? new File(installationDirectory, ".install4j") : new File(installationDirectory, executableDirectory);
                    String suffix = System.getProperty("os.name", "").startsWith("Windows") ? ".exe" : "";
                    File executable = new File(directory, executableName + suffix);
                    if (executable.isFile()) {
                        return executable;
                    }
                    throw new IOException("The executable " + executable + " of application " + applicationId + " does not exist");
                }
            }
        }
        throw new IOException("Application " + applicationId + " is not part of the installation in " + installationDirectory);
    }

    /**
     * Returns the text of the value that the serialized bean of the application stores for the
     * property, or null if it stores none. The bean is serialized with the XML encoder of the
     * Java beans API, where a property is either a void element with a property attribute or,
     * in the compact form, a property element with a name attribute.
     */
    private static String findPropertyValue(Element application, String propertyName) {
        for (Element element : application.getDescendants(Filters.element())) {
            boolean property = propertyName.equals(element.getAttributeValue("property"))
                    || (element.getName().equals("property") && propertyName.equals(element.getAttributeValue("name")));
            if (property) {
                for (Element value : element.getDescendants(Filters.element())) {
                    if (value.getChildren().isEmpty()) {
                        return value.getTextTrim();
                    }
                }
                return element.getTextTrim();
            }
        }
        return null;
    }
}
