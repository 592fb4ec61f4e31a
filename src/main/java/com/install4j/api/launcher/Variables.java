package com.install4j.api.launcher;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.util.Properties;

/**
 * Gives a launcher the variables of the installation that it belongs to: the compiler variables
 * from the parameters of the installer, <tt>.install4j/i4jparams.conf</tt>, and the installer
 * variables that the installer saved in <tt>.install4j/response.varfile</tt>. The installation
 * directory is the directory above the directory of the JAR file that holds this class.
 */
public class Variables {

    private static final String PARAMETER_FILE = ".install4j/i4jparams.conf";
    private static final String RESPONSE_FILE = ".install4j/response.varfile";

    /**
     * Returns the value of a compiler variable, or null if the installer did not define it.
     */
    public static String getCompilerVariable(String variableName) throws IOException {
        File parameterFile = new File(getInstallationDirectory(), PARAMETER_FILE);
        try {
            Document document = new SAXBuilder().build(parameterFile);
            Element compilerVariables = document.getRootElement().getChild("compilerVariables");
            if (compilerVariables != null) {
                for (Element variable : compilerVariables.getChildren("variable")) {
                    if (variableName.equals(variable.getAttributeValue("name"))) {
                        return variable.getAttributeValue("value");
                    }
                }
            }
            return null;
        } catch (JDOMException e) {
            throw new IOException(e);
        }
    }

    /**
     * Returns the value of an installer variable that the installer saved, or null if it did not
     * save one or the installation has no saved variables.
     */
    public static Object getInstallerVariable(String variableName) {
        File responseFile;
        try {
            responseFile = new File(getInstallationDirectory(), RESPONSE_FILE);
        } catch (IOException e) {
            return null;
        }
        if (!responseFile.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(responseFile)) {
            properties.load(in);
        } catch (IOException e) {
            return null;
        }
        return properties.getProperty(variableName);
    }

    static File getInstallationDirectory() throws IOException {
        try {
            CodeSource codeSource = Variables.class.getProtectionDomain().getCodeSource();
            File jarFile = codeSource == null ? null : new File(codeSource.getLocation().toURI());
            File libraryDirectory = jarFile != null && jarFile.isFile() ? jarFile.getParentFile() : null;
            if (libraryDirectory == null || libraryDirectory.getParentFile() == null) {
                throw new IOException("Not running from an installation");
            }
            return libraryDirectory.getParentFile();
        } catch (URISyntaxException | SecurityException e) {
            throw new IOException(e);
        }
    }
}
