/*
 * Shared Linux base for the package builders. It collects shell text in three buffers: install,
 * remove and cleanup. Launcher hooks append install commands to installScript and the matching
 * undo commands to cleanupScript: symlinks in /usr/local/bin, systemd or init.d service setup, and
 * desktop menu entries. Subclasses write a header into the install and remove buffers in
 * createArchiver. prepareArchive then adds the JRE unpack step, the configured script texts and
 * the installer-application commands, appends cleanupScript to removeScript, and lets the subclass
 * close its blocks. It hands the final strings to the PackageArchiveBuilder.
 */
package com.install4j.build.unix;

import com.melmedor.config.ExecutableMode;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.launcher.BuildException;
import com.install4j.archive.FileEntry;
import com.install4j.archive.PackageArchiveBuilder;
import com.install4j.build.MediaFileBuilder;
import com.install4j.build.ConfigText;
import com.install4j.build2.FileListUtils;
import com.install4j.build2.LauncherSupport;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.installer.AbstractUnixConfig;
import com.install4j.config.installer.BaseMediaConfig;
import com.install4j.config.installer.PostInstallAction;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.ApplicationWithPath;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.installer.helper.MenuHelper;
import com.install4j.runtime.installer.platform.unix.DesktopFile;
import com.install4j.runtime.installer.platform.unix.ServiceFile;
import com.install4j.runtime.installer.platform.unix.UnixConfigFile;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LinuxScriptBuilder extends UnixScriptBuilder {

    /**
     * Returned by getPlatformName, replacing the "unix" id of UnixScriptBuilder.
     */
    private static final String platformId = "linux";

    /**
     * These buffers accumulate shell text during the build; cleanupScript is appended to
     * removeScript inside prepareArchive.
     */
    protected StringBuffer installScript = new StringBuffer();
    protected StringBuffer removeScript = new StringBuffer();
    /**
     * Holds removal commands that mirror what the launcher hooks install. Keeping them separate
     * places them after the pre-uninstall texts inside removeScript.
     */
    protected StringBuffer cleanupScript = new StringBuffer();

    public LinuxScriptBuilder(AbstractUnixConfig abstractInstallerConfig, MediaFileBuilder mediaFileBuilder) {
        super(abstractInstallerConfig, mediaFileBuilder);
    }

    /**
     * Removes only one trailing slash, so "/opt/app//" becomes "/opt/app/".
     */
    protected static String stripTrailingSlash(String s) {
        if (s.endsWith("/"))
            return s.substring(0, s.length() - 1);
        else return s;
    }

    public AbstractUnixConfig getUnixConfig() {
        // Calls the superclass method directly because createPreCreatedBundle is overridden below
        // to delegate back here.
        return (AbstractUnixConfig) super.createPreCreatedBundle();
    }

    protected abstract boolean isUninstallOnUpgrade();

    @Override
    protected void prepareArchive() throws IOException, BuildException, InterruptedException {
        // The archive builder must be a PackageArchiveBuilder, because the four package scripts
        // are set on it below.
        PackageArchiveBuilder installScriptBuilder = (PackageArchiveBuilder) initLanguage();
        appendJreUnpackScript();

        AbstractUnixConfig conf = getUnixConfig();
        installScript.append(ConfigText.format(conf.getPostInstallScript()));

        // In INSTALLER_APPS mode, configured installer applications run unattended: one after
        // installation and one before uninstallation. The uninstall run gets
        // -Dinstall4j.packageUninstall=true.
        if (conf.getSetupType() == PostInstallAction.INSTALLER_APPS) {
            installScript.append(buildRunCommand(conf.getPostInstallAppId(), "Post install", ""));
            removeScript.append(buildRunCommand(conf.getPreUninstallAppId(), "Pre uninstall", "-Dinstall4j.packageUninstall=true"));
        }

        removeScript.append(ConfigText.format(conf.getPreUninstallScript()));
        // The newline makes sure the cleanup commands start on their own line, even when the
        // pre-uninstall text has no line break at its end.
        removeScript.append("\n");
        removeScript.append(cleanupScript);

        // Subclasses close any blocks they opened in createArchiver here, after all commands have
        // been appended.
        appendExtraCommands();

        installScriptBuilder.setPostInstallScript(installScript.toString());
        installScriptBuilder.setPreUninstallScript(removeScript.toString());
        // Pre-install and post-uninstall scripts are set only when the formatted text is
        // non-empty.
        String mediaFileName = ConfigText.format(conf.getPreInstallScript());
        if (mediaFileName.length() > 0)
            installScriptBuilder.setPreInstallScript(mediaFileName);

        String postUninstall = ConfigText.format(conf.getPostUninstallScript());
        if (postUninstall.length() > 0)
            installScriptBuilder.setPostUninstallScript(postUninstall);
        super.prepareArchive();
    }

    @NotNull
    private String buildRunCommand(@Nullable String appId, @NotNull String place, @NotNull String options) throws IOException, BuildException {
        // Searches for the installer application by appId. place names the script in the build
        // error messages.
        ApplicationConfig applicationConfig = findInstallerApplication(appId, place);
        // If findInstallerApplication yields null, no command is emitted.
        if (applicationConfig == null)
            return "";
        Application app = (Application) applicationConfig.getOrInstantiateBean();
        // The application must allow unattended runs and must carry an executable path, because
        // the package script starts it with -q and no user input.
        if (!app.isAllowUnattended() || !(app instanceof ApplicationWithPath))
            throw new BuildException(place + " installer application is not allowed to run unattended.");

        if (app instanceof CustomApplication) {
            CustomApplication customApplication = (CustomApplication) app;
            if (!customApplication.isCreateExecutable())
                throw new BuildException("Executable creation must be configured for " + place + " installer application.");
        }

        ApplicationWithPath appWithPath = (ApplicationWithPath) app;
        StringBuilder command = new StringBuilder("\"$I4J_INSTALL_LOCATION/");
        String executableDirectory = appWithPath.getExecutableDirectory();
        // A blank directory means the executable sits in .install4j, and "." means it sits
        // directly in the install location. Example: directory "bin\\tools", name "setup" and
        // options "-Dx" give "$I4J_INSTALL_LOCATION/bin/tools/setup" -q -Dx, with the path in
        // quotes.
        if (executableDirectory == null || executableDirectory.trim().equals(""))
            command.append(".install4j/");
        else if (!executableDirectory.trim().equals(".")) {
            String path = executableDirectory.replace('\\', '/');
            command.append(path);
            if (!path.endsWith("/")) {
                command.append("/");
            }
        }
        command.append(appWithPath.getExecutableName()).append("\" -q");
        if (!options.isEmpty()) {
            command.append(" ").append(options);
        }
        command.append("\n");
        return command.toString();
    }

    protected void appendExtraCommands() {
    }

    /**
     * The unpack step runs only when jre/lib exists. It works inside the jre directory and
     * restores the previous directory afterwards. -Xshare:dump then regenerates the class data
     * sharing archive for the unpacked JRE. The cleanup script deletes jre/lib on removal.
     */
    private void appendJreUnpackScript() {
        installScript.append("\n");
        installScript.append("if [ -d \"$I4J_INSTALL_LOCATION/jre/lib\" ]; then\n");
        installScript.append("  old_pwd200=`pwd`\n");
        installScript.append("  cd \"$I4J_INSTALL_LOCATION/jre\"\n");

        appendUnpackLoop(installScript, "lib");
        appendUnpackLoop(installScript, "lib/ext");

        installScript.append("  bin/java -Xshare:dump >/dev/null 2>&1\n");
        installScript.append("  cd \"$old_pwd200\"\n");
        installScript.append("fi\n");

        cleanupScript.append("rm -Rf \"$I4J_INSTALL_LOCATION/jre/lib\"\n");
    }

    /**
     * Unpacks every .jar.pack file in dir, relative to the jre directory.
     */
    private static void appendUnpackLoop(StringBuffer builder, String dir) {
        builder.append("  for pack_file in " + dir + "/*.jar.pack\n");
        builder.append("  do\n");
        // If the glob matches nothing, the shell passes the literal pattern, and this test skips
        // it.
        builder.append("    if [ -f \"$pack_file\" ]; then\n");
        // Cuts the last five characters, ".pack", so "lib/rt.jar.pack" becomes "lib/rt.jar".
        builder.append("      jar_file=`echo \"$pack_file\" | awk '{ print substr($0,1,length($0)-5) }'`\n");
        // -r deletes the pack file after it has been unpacked.
        builder.append("      bin/unpack200 -r \"$pack_file\" \"$jar_file\" > /dev/null 2>&1\n");
        builder.append("    fi\n");
        builder.append("  done\n");
    }

    @Override
    protected void handleLinkEntry(LauncherConfig launcherConfig) {
        super.handleLinkEntry(launcherConfig);

        // Backslashes become slashes and one trailing slash is dropped. For "bin\\tool/",
        // entryName is "bin/tool" and linkName is "tool", which is the name the symlink gets in
        // /usr/local/bin.
        String entryName = launcherConfig.getExternalFile(true).replace('\\', '/');
        if (entryName.endsWith("/"))
            entryName = entryName.substring(0, entryName.length() - 1);

        int index = entryName.lastIndexOf('/');
        String linkName;
        if (index > -1)
            linkName = entryName.substring(index + 1);
        else linkName = entryName;

        installScript.append("ln -sf \"$I4J_INSTALL_LOCATION/" + entryName + "\" /usr/local/bin/\n");
        cleanupScript.append("rm \"/usr/local/bin/" + linkName + "\"\n");
    }

    @Override
    protected void addScriptFile(LauncherConfig launcherConfig) throws IOException, BuildException, InterruptedException {
        super.addScriptFile(launcherConfig);
        // Symlinks, services and menu entries are generated only in the DEFAULT setup type.
        if (getUnixConfig().getSetupType() == PostInstallAction.DEFAULT)
            appendInstallScripts(launcherConfig);
    }

    private void appendInstallScripts(LauncherConfig launcherConfig) throws IOException, BuildException, InterruptedException {
        ExecutableSettings vi = launcherConfig.getSettings().getLauncherSettings();
        String scriptFilePath = LauncherSupport.buildExecutablePath(launcherConfig, null);

        // Executables under .install4j get no symlink, service or menu entry.
        if (!scriptFilePath.startsWith(".install4j")) {
            if (vi.getExecutableMode() == ExecutableMode.SERVICE) {
                // Each of these switches is on by default. A global property and a per-launcher
                // property suffixed with the displayed id must both be true.
                boolean useSystemd = getContext().getBooleanProperty("useSystemd", true) && getContext().getBooleanProperty("useSystemd." + launcherConfig.getDisplayedId(), true);

                if (getContext().getBooleanProperty("archiveDaemonInstallation", true) && getContext().getBooleanProperty("archiveDaemonInstallation." + launcherConfig.getDisplayedId(), true)) {

                    String daemonName = getContext().getStringProperty("archiveDaemonName." + launcherConfig.getDisplayedId(), vi.getName(true));

                    // systemd is used at install time only when both /bin/systemctl and
                    // /etc/systemd/system exist. Otherwise the else branch falls back to an init.d
                    // symlink.
                    String ifExpr = "if [ -f /bin/systemctl ] && [ -d /etc/systemd/system ]; then\n";
                    String commandToExecute = "\"$I4J_INSTALL_LOCATION/" + scriptFilePath + "\"";
                    String linkLocation = "\"/etc/init.d/" + daemonName + "\"";
                    String serviceFileLocation = "\"/etc/systemd/system/" + daemonName + ".service\"";

                    String initdCommand = "ln -sf " + commandToExecute + " " + linkLocation + " 2>/dev/null\n";
                    String removeCommandInitd = "rm " + linkLocation + " 2>/dev/null\n";
                    String removeCommandSystemd = "rm " + serviceFileLocation + " 2>/dev/null\n";

                    if (useSystemd) {
                        installScript.append(ifExpr);
                        // If an init.d link already points at this launcher, the service is
                        // stopped and the link is removed. This keeps the service from being
                        // registered twice.
                        installScript.append("initdLinkDest=`readlink "+linkLocation+"`\n");
                        installScript.append("if [ \"$initdLinkDest\" = "+commandToExecute+" ]; then\n");
                        installScript.append("/bin/systemctl --no-ask-password stop --quiet \"" + daemonName + "\" 2>/dev/null\n");
                        installScript.append(removeCommandInitd);
                        installScript.append("fi\n\n");

                        installScript.append("systemdVersionOutput=`/bin/systemctl --version`\n");
                        // Takes the first number after "systemd " from the version output, so
                        // "systemd 245 (245.4)" yields 245. The W prefix lets an empty result be
                        // compared safely, and an empty result becomes 0.
                        installScript.append("systemdVersion=`expr \"$systemdVersionOutput\" : '.*systemd \\([0-9][0-9]*\\).*'`\n");
                        installScript.append("if [ \"W$systemdVersion\" = \"W\" ]; then\n");
                        installScript.append("  systemdVersion=\"0\"\n");
                        installScript.append("fi\n\n");

                        // the service file variant depends on the installed systemd version
                        installScript.append("if [ \"$systemdVersion\" -gt 239 ]; then\n");
                        appendServiceFile(launcherConfig, commandToExecute, serviceFileLocation, true);
                        installScript.append("else\n");
                        appendServiceFile(launcherConfig, commandToExecute, serviceFileLocation, false);
                        installScript.append("fi\n\n");

                        // daemon-reload makes systemd read the unit file that was just written,
                        // before enable and start use it.
                        installScript.append("/bin/systemctl --no-ask-password daemon-reload 2>/dev/null\n");
                        if (launcherConfig.isUnixAutoStart()) {
                            installScript.append("/bin/systemctl --no-ask-password enable --quiet \"" + daemonName + "\" 2>/dev/null\n");
                            installScript.append("/bin/systemctl --no-ask-password start --quiet \"" + daemonName + "\" 2>/dev/null\n");
                        }
                        installScript.append("else\n");
                        installScript.append(initdCommand);

                        installScript.append("fi\n");
                    } else {
                        installScript.append(initdCommand);
                    }

                    // On removal with systemd, the service is stopped and disabled, and its unit
                    // file and the .install4j helper files are deleted. Without systemd, the
                    // init.d link is removed.
                    if (useSystemd) {
                        cleanupScript.append(ifExpr);
                        cleanupScript.append("/bin/systemctl --no-ask-password stop --quiet \"" + daemonName + "\" 2>/dev/null\n");
                        cleanupScript.append("/bin/systemctl --no-ask-password disable --quiet \"" + daemonName + "\" 2>/dev/null\n");
                        cleanupScript.append(removeCommandSystemd);
                        cleanupScript.append("rm \"$I4J_INSTALL_LOCATION/.install4j/" + daemonName + ".service\" 2>/dev/null\n");
                        cleanupScript.append("rm \"$I4J_INSTALL_LOCATION/.install4j/systemd_nolinks\" 2>/dev/null\n");
                        cleanupScript.append("else\n");
                        cleanupScript.append(removeCommandInitd);
                        cleanupScript.append("fi\n");
                    }
                    // The launcher is called with the stop argument in every case, so a daemon
                    // started through init.d is also stopped.
                    cleanupScript.append("\"$I4J_INSTALL_LOCATION/" + scriptFilePath + "\" stop 1>/dev/null 2>/dev/null\n");

                    if (useSystemd) {
                        cleanupScript.append(ifExpr);
                        cleanupScript.append("/bin/systemctl --no-ask-password daemon-reload 2>/dev/null\n");
                        cleanupScript.append("fi\n");
                    } else {
                        cleanupScript.append(removeCommandInitd);
                    }
                }
            } else {
                installScript.append("ln -sf \"$I4J_INSTALL_LOCATION/" + scriptFilePath + "\" /usr/local/bin/\n");
                cleanupScript.append("rm \"/usr/local/bin/" + vi.getName(true) + "\" 2>/dev/null\n");
            }
            if (vi.getExecutableMode() == ExecutableMode.GUI) {
                if (!launcherConfig.isExcludeFromMenu()) {

                    // If the menu name is empty, the launcher name is used.
                    String menuName = launcherConfig.getMenuName(true);
                    if (menuName.length() == 0)
                        menuName = launcherConfig.getName(true);
                    DesktopFile desktopFile = new DesktopFile(menuName, "/bin/sh \"$I4J_INSTALL_LOCATION/" + scriptFilePath + "\" %U");
                    desktopFile.addToMain("StartupWMClass", getJreFilter().windowClassName(launcherConfig));

                    File iconFile = FileListUtils.resolveLastFile(launcherConfig);
                    if (iconFile != null) {
                        // The icon is copied into .install4j with mode 0644, so it is readable by
                        // all and writable only by the owner. The desktop entry references it
                        // there.
                        String targetPath = ".install4j/" + vi.getName(true) + ".png";
                        initLanguage().addEntry(new FileEntry(resolvePath(targetPath), 0644, iconFile));
                        desktopFile.addToMain("Icon", "$I4J_INSTALL_LOCATION/" + targetPath);
                    }

                    // The desktop file lives in .install4j and is written at install time.
                    // xdg-desktop-menu registers it system-wide, and cleanup unregisters it before
                    // deleting it.
                    String desktopFileName = "\"$I4J_INSTALL_LOCATION/.install4j/" + MenuHelper.getRelativeDesktopFileName(getUnixConfig().getInstallDir(true), vi.getName(true)) + ".desktop\"";
                    desktopFile.addContent(launcherConfig.getDesktopFile().getContent(true));
                    appendConfigFile(installScript, desktopFile, desktopFileName);

                    installScript.append(desktopMenuCommand("install", desktopFileName));
                    cleanupScript.append(desktopMenuCommand("uninstall", desktopFileName));
                    cleanupScript.append("rm " + desktopFileName + "\n");

                    // With topLevelDesktopFiles (default true), an executable copy is also placed
                    // in the install root and removed on uninstall.
                    if (getContext().getBooleanProperty("topLevelDesktopFiles", true)) {
                        String topLevelDesktopFileName = "\"$I4J_INSTALL_LOCATION/" + vi.getName(true) + ".desktop\"";
                        installScript.append("cp " + desktopFileName + " " + topLevelDesktopFileName + "\n");
                        installScript.append("chmod +x " + topLevelDesktopFileName + "\n");
                        cleanupScript.append("rm " + topLevelDesktopFileName + "\n");
                    }

                }
            }
        }
    }

    /**
     * linkLocation is the target path of the unit file. useEnvironmentPaths is passed on to
     * ServiceFile.
     */
    private void appendServiceFile(LauncherConfig launcherConfig, String commandToExecute, String linkLocation, boolean useEnvironmentPaths) {
        ServiceFile serviceFile = new ServiceFile(commandToExecute, launcherConfig.getName(true), useEnvironmentPaths);
        serviceFile.addContent(launcherConfig.getServiceFile().getContent(true));
        appendConfigFile(installScript, serviceFile, linkLocation);
    }

    /**
     * The file text is rendered through EscapingWriter, so its double quotes do not end the quoted
     * echo argument. Closing the writer flushes it before the buffer is read. echo -e then writes
     * the text to linkLocation, interpreting backslash escapes.
     */
    private static void appendConfigFile(StringBuffer builder, UnixConfigFile desktopFile, String linkLocation) {
        StringWriter scriptWriter = new StringWriter();
        try (EscapingWriter scriptPrinter = new EscapingWriter(scriptWriter)) {
            desktopFile.print(scriptPrinter);
        }

        builder.append("/bin/echo -e \"");
        builder.append(scriptWriter.getBuffer());
        builder.append("\" > " + linkLocation + "\n");
    }

    @NotNull
    private static String desktopMenuCommand(String command, String desktopFileName) {
        // Uses system mode and discards errors, so a missing xdg-desktop-menu does not print
        // errors during package install.
        return "xdg-desktop-menu " + command + " --mode system " + desktopFileName + " 2>/dev/null\n";
    }

    @Override
    public String getPlatformName() {
        return platformId;
    }

    @Override
    public BaseMediaConfig createPreCreatedBundle() {
        // Returns the same config object as getUnixConfig and getProject.
        return getUnixConfig();
    }

    @Override
    public AbstractInstallerConfig getProject() { return getUnixConfig(); }
}
