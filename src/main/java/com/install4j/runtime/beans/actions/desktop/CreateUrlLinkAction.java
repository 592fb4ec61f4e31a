package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.ActionFiles;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Creates an internet shortcut file (*.url).
 */
public class CreateUrlLinkAction extends AbstractInstallAction implements AutoUninstallAction {

    private String url = "";
    private File file;
    private File icon;
    private boolean useFavicon = false;

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        String target = url.contains("://") ? url : "http://" + url;
        File linkFile = new File(ActionFiles.resolve(context, file).getPath() + ".url");
        List<String> lines = new ArrayList<>(Arrays.asList("[InternetShortcut]", "URL=" + target));
        if (icon != null) {
            lines.add("IconFile=" + ActionFiles.resolve(context, icon).getAbsolutePath());
            lines.add("IconIndex=0");
        } else if (useFavicon) {
            lines.add("IconFile=" + URI.create(target).resolve("/favicon.ico"));
            lines.add("IconIndex=1");
        }
        try {
            Files.createDirectories(linkFile.getAbsoluteFile().getParentFile().toPath());
            Files.write(linkFile.toPath(), lines, StandardCharsets.ISO_8859_1);
            context.registerUninstallFile(linkFile);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getIcon() {
        return icon;
    }

    public void setIcon(File icon) {
        this.icon = icon;
    }

    public boolean isUseFavicon() {
        return useFavicon;
    }

    public void setUseFavicon(boolean useFavicon) {
        this.useFavicon = useFavicon;
    }
}
