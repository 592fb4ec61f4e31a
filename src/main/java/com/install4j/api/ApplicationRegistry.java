package com.install4j.api;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

import java.io.File;
import java.io.IOException;

/**
 * Finds the applications that have been installed. An installation keeps the parameters of its
 * installer in the file <tt>.install4j/i4jparams.conf</tt> of its installation directory.
 */
public class ApplicationRegistry {

    private static final String PARAMETER_FILE = ".install4j/i4jparams.conf";

    /**
     * Returns the application that is installed in the directory, or null if there is none or its
     * parameters cannot be read.
     */
    public static ApplicationInfo getApplicationInfoByDir(File installationDirectory) {
        File parameterFile = new File(installationDirectory, PARAMETER_FILE);
        if (!parameterFile.isFile()) {
            return null;
        }
        try {
            Document document = new SAXBuilder().build(parameterFile);
            Element general = document.getRootElement().getChild("general");
            if (general == null) {
                return null;
            }
            return new ApplicationInfo(general.getAttributeValue("applicationId"));
        } catch (JDOMException | IOException e) {
            return null;
        }
    }

    /**
     * Whether installing into the directory updates an installed application.
     */
    public static boolean isUpdateDirectory(File installationDirectory) {
        return getApplicationInfoByDir(installationDirectory) != null;
    }

    /**
     * An installed application.
     */
    public static class ApplicationInfo {

        private final String id;

        public ApplicationInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
