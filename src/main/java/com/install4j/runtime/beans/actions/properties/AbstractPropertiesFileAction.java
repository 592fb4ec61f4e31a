/*
 * Gives each properties-file action a shared base of three settings: a target file, an encoding
 * choice and a charset name. All three are plain properties that the subclasses inherit.
 */
package com.install4j.runtime.beans.actions.properties;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import java.io.File;

/**
 * Base class of the actions on properties files.
 */
public abstract class AbstractPropertiesFileAction extends AbstractInstallOrUninstallAction {

    /**
     * Null until setFile is called.
     */
    private File file;
    /**
     * Defaults to JAVA_PROPERTIES, and charsetName keeps its own value whatever is set here; the
     * class does not link the two.
     */
    private PropertiesFileEncoding encoding = PropertiesFileEncoding.JAVA_PROPERTIES;
    private String charsetName = "UTF-8";

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public PropertiesFileEncoding getEncoding() {
        return encoding;
    }

    public void setEncoding(PropertiesFileEncoding encoding) {
        this.encoding = encoding;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }
}
