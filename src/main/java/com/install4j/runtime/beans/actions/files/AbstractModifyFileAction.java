package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Base class of the actions that modify the content of text files in place.
 */
public abstract class AbstractModifyFileAction extends AbstractInstallAction {

    private File[] files = new File[0];
    private String encoding = "";
    private boolean failIfNoReplacement = false;
    private boolean escapeForPropertyFile = false;
    private boolean logReplacement = true;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        Charset charset = ActionFiles.charset(encoding);
        try {
            for (File file : files) {
                File resolved = ActionFiles.resolve(context, file);
                String content = new String(Files.readAllBytes(resolved.toPath()), charset);
                String modified = modify(context, content);
                if (modified.equals(content)) {
                    if (failIfNoReplacement) {
                        return false;
                    }
                } else {
                    Files.write(resolved.toPath(), modified.getBytes(charset));
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Escapes a replacement for the syntax of properties files if that is selected.
     */
    protected String escape(String replacement) {
        if (!escapeForPropertyFile) {
            return replacement;
        }
        return replacement.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    /**
     * Returns the modified content of a file.
     */
    protected abstract String modify(InstallerContext context, String content);

    public File[] getFiles() {
        return files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public boolean isFailIfNoReplacement() {
        return failIfNoReplacement;
    }

    public void setFailIfNoReplacement(boolean failIfNoReplacement) {
        this.failIfNoReplacement = failIfNoReplacement;
    }

    public boolean isEscapeForPropertyFile() {
        return escapeForPropertyFile;
    }

    public void setEscapeForPropertyFile(boolean escapeForPropertyFile) {
        this.escapeForPropertyFile = escapeForPropertyFile;
    }

    public boolean isLogReplacement() {
        return logReplacement;
    }

    public void setLogReplacement(boolean logReplacement) {
        this.logReplacement = logReplacement;
    }
}
