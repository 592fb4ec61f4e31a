package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Loads the installer variables of a response file.
 */
public class LoadResponseFileAction extends AbstractInstallOrUninstallAction {

    private File file;
    private String[] excludedVariables = new String[0];
    private OverwriteStrategy overwriteStrategy = OverwriteStrategy.NOT_COMMAND_LINE;
    private boolean registerForResponseFile = false;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    @Override
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    private boolean execute(Context context) {
        File responseFile = file == null ? new File(context.getInstallationDirectory(), ".install4j/response.varfile") : ActionFiles.resolve(context, file);
        if (!responseFile.exists()) {
            return true;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(responseFile)) {
            properties.load(in);
        } catch (IOException e) {
            return false;
        }
        Set<String> commandLineVariables = new HashSet<>();
        for (String argument : context.getExtraCommandLineArguments()) {
            if (argument.startsWith("-V") && argument.contains("=")) {
                commandLineVariables.add(argument.substring(2, argument.indexOf('=')));
            }
        }
        for (String name : properties.stringPropertyNames()) {
            if (Arrays.asList(excludedVariables).contains(name)) {
                continue;
            }
            boolean defined = context.getVariable(name) != null;
            if (!defined || overwriteStrategy == OverwriteStrategy.ON || (overwriteStrategy == OverwriteStrategy.NOT_COMMAND_LINE && !commandLineVariables.contains(name))) {
                context.setVariable(name, properties.getProperty(name));
            }
            if (registerForResponseFile) {
                context.registerResponseFileVariable(name);
            }
        }
        return true;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String[] getExcludedVariables() {
        return excludedVariables;
    }

    public void setExcludedVariables(String[] excludedVariables) {
        this.excludedVariables = excludedVariables;
    }

    public OverwriteStrategy getOverwriteStrategy() {
        return overwriteStrategy;
    }

    public void setOverwriteStrategy(OverwriteStrategy overwriteStrategy) {
        this.overwriteStrategy = overwriteStrategy;
    }

    public boolean isRegisterForResponseFile() {
        return registerForResponseFile;
    }

    public void setRegisterForResponseFile(boolean registerForResponseFile) {
        this.registerForResponseFile = registerForResponseFile;
    }
}
