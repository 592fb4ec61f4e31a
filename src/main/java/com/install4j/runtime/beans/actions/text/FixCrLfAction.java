package com.install4j.runtime.beans.actions.text;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import com.install4j.runtime.beans.actions.files.AbstractModifyFileAction;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Changes the line feeds of text files to those of the platform.
 */
public class FixCrLfAction extends AbstractModifyFileAction {

    private String suffixes = "txt,bat,cmd,sh,properties";
    private boolean recursive = true;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        List<File> expanded = new ArrayList<>();
        for (File file : getFiles()) {
            collect(ActionFiles.resolve(context, file), expanded, true);
        }
        File[] configured = getFiles();
        setFiles(expanded.toArray(new File[0]));
        try {
            return super.install(context);
        } finally {
            setFiles(configured);
        }
    }

    private void collect(File file, List<File> result, boolean topLevel) {
        File[] children = file.listFiles();
        if (children == null) {
            if (topLevel || hasSuffix(file)) {
                result.add(file);
            }
        } else if (topLevel || recursive) {
            for (File child : children) {
                collect(child, result, false);
            }
        }
    }

    private boolean hasSuffix(File file) {
        for (String suffix : suffixes.split(",")) {
            String trimmed = suffix.trim();
            if (!trimmed.isEmpty() && file.getName().endsWith("." + (trimmed.startsWith(".") ? trimmed.substring(1) : trimmed))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected String modify(InstallerContext context, String content) {
        return content.replace("\r\n", "\n").replace('\r', '\n').replace("\n", System.lineSeparator());
    }

    public String getSuffixes() {
        return suffixes;
    }

    public void setSuffixes(String suffixes) {
        this.suffixes = suffixes;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }
}
