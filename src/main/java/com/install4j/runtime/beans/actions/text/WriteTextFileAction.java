package com.install4j.runtime.beans.actions.text;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;

/**
 * Writes a text to a file, or appends it.
 */
public class WriteTextFileAction extends AbstractInstallOrUninstallAction {

    private File file;
    private String text = "";
    private String encoding = "";
    private boolean escaped = false;
    private boolean append = false;
    private boolean logText = true;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    @Override
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    private boolean execute(Context context) {
        String written = escaped ? text.replace("\\n", "\n").replace("\\t", "\t") : text;
        File target = ActionFiles.resolve(context, file);
        try {
            Files.createDirectories(target.getAbsoluteFile().getParentFile().toPath());
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(target, append), ActionFiles.charset(encoding))) {
                writer.write(written);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public boolean isEscaped() {
        return escaped;
    }

    public void setEscaped(boolean escaped) {
        this.escaped = escaped;
    }

    public boolean isAppend() {
        return append;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }

    public boolean isLogText() {
        return logText;
    }

    public void setLogText(boolean logText) {
        this.logText = logText;
    }
}
