/*
 * Command-line tool that builds a JRE bundle from a local Java home directory. The constructor
 * parses the arguments with the inner option parser, checks the Java home and output directories,
 * and ends the process with a message for any bad input. main then passes the instance to
 * JreBundler. JreBundler calls back into it in two roles: BundleGenerationCallbacks (progress,
 * overwrite, success, failure) and LocalJdkSource (directory, platform, modules, JDK provider and
 * release). All state is set in the constructor and only read by the callbacks afterwards. Several
 * callbacks end the process with System.exit instead of returning.
 */
package com.install4j;

import com.welneria.internal.util.AccessibilityWorkaround;
import com.welneria.internal.util.OptionParser;
import com.melmedor.ExeApplication;
import com.melmedor.config.ConfigComponent;
import com.install4j.config.settings.ModuleList;
import com.install4j.buildtools.ModuleSet;
import com.install4j.jdk.ConsoleProgressListener;
import com.install4j.jdk.JdkBundleConfig;
import com.install4j.jdk.JdkHomes;
import com.install4j.jdk.JdkSourceConfig;
import com.install4j.jdk.LocalJdkSource;
import com.install4j.jre.bundle.BundleGenerationCallbacks;
import com.install4j.jre.bundle.JreBundler;
import com.install4j.runtime.installer.helper.InstallerUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One object plays both callback roles, so getJdkSourceConfig and getJdkDelegate simply return
 * this.
 */
public class CreateBundleApplication implements BundleGenerationCallbacks, LocalJdkSource {
    private static final String PROGRAM_NAME = "createbundle";

    /**
     * Provider ID and release of a separate JDK that supplies the JDK tools. Both stay null unless
     * given on the command line, and the constructor rejects a provider ID that comes without a
     * release.
     */
    private final String jdkProviderId;
    private final String jdkRelease;
    /**
     * Kept after construction because isPack200Enabled and getModules read it lazily.
     */
    private CommandLineOptions options;

    /**
     * Canonical path of the positional argument, or of its jre subdirectory when that is a Java
     * home itself.
     */
    private String javaHome;
    private String version;
    private String bundleId;
    private String outputDir;

    /**
     * Progress and environment config handed to the bundler through getProgressInterface. It is a
     * console listener because this tool never shows a UI.
     */
    private JdkBundleConfig jdkEnvironment = new ConsoleProgressListener();

    /**
     * The checks run in this order: help, argument count, canonical path, JRE subdirectory,
     * existence, platform, output directory, and the provider/release pairing. Each failure prints
     * to stderr and exits, so a constructed instance always holds a valid Java home and output
     * directory.
     */
    public CreateBundleApplication(String[] args) {
        options = new CommandLineOptions();
        options.parse(args);

        // Help is handled before the argument count is checked, so "--help" works without a
        // directory and exits with status 0.
        if (options.isHelp()) {
            printHelp();
            System.exit(0);
        }

        String[] remainingArgs = options.getRemainingArgs();
        // Exactly one positional argument is accepted. Zero or two arguments print the usage and
        // exit with status 1.
        if (remainingArgs.length != 1) {
            printUsage();
            System.exit(1);
        }
        try {
            // getCanonicalPath makes the path absolute and resolves "." and "..". For example, "."
            // run from /work becomes /work.
            javaHome = new File(remainingArgs[0]).getCanonicalPath();
        } catch (IOException e) {
            System.err.println("The directory \"" + remainingArgs[0] + "\" is invalid: " + e.getMessage());
            System.exit(1);
        }
        File possibleJre = new File(javaHome, "jre");
        // The subdirectory replaces javaHome only if it exists, is a directory and passes
        // JdkHomes.isJavaHome. Otherwise the given directory is kept as it is.
        if (possibleJre.exists() && possibleJre.isDirectory() && JdkHomes.isJavaHome(possibleJre)) {
            // We allow the user to pass the JDK directory, but if there is a JRE subdirectory, it wins
            javaHome = possibleJre.getPath();
        }

        checkDirectory(javaHome, "java home");

        // The message names a platform mismatch as the reason this check can fail.
        if (!JdkHomes.isUsableJdk(new File(javaHome))) {
            System.err.println("The JRE bundle wizard can only create JRE bundles for the platform you're currently running on.");
            System.err.println("The java home directory " + javaHome + " contains a JRE for a different platform.");
            System.exit(1);
        }

        outputDir = options.getOutput();
        // Without -o the bundle goes to the JVM's working directory, taken from the user.dir
        // property.
        if (outputDir == null) {
            outputDir = System.getProperty("user.dir");
        }
        checkDirectory(outputDir, "output");

        version = options.getVersion();
        bundleId = options.getId();
        jdkProviderId = options.getJdkProviderId();
        jdkRelease = options.getJdkRelease();

        // A release without a provider ID is allowed, because getVendor falls back to a default. A
        // provider ID with a null or empty release is rejected.
        if (jdkProviderId != null && (jdkRelease == null || jdkRelease.isEmpty())) {
            System.err.println("If you specify --jdk-provider-id, you also have to specify --jdk-release");
            System.exit(1);
        }
    }

    /**
     * Exits the process instead of throwing, so callers can rely on it returning only for an
     * existing directory.
     */
    private void checkDirectory(String dirString, String label) {
        File dirFile = new File(dirString);
        if (!dirFile.exists()) {
            System.err.println("The " + label + " directory " + dirFile.getPath() + " does not exist.");
            System.exit(1);
        }
        if (!dirFile.isDirectory()) {
            System.err.println("The " + label + " directory " + dirFile.getPath() + " is not a directory.");
            System.exit(1);
        }
    }

    private void startWizard() {
        // The bundler receives this object and drives everything else through its callbacks. run()
        // returns only if none of the fatal callbacks has exited.
        JreBundler listener = new JreBundler(this);
        listener.run();
    }

    /**
     * Public because the inner parser calls it when parseArgs throws. The message is prefixed with
     * ExeApplication.APP_NAME.
     */
    public void printErrorAndUsage(String message) {
        System.err.println(ExeApplication.APP_NAME + ": " + message);
        printUsage();
    }

    private void printUsage() {
        System.err.println("Usage: " + PROGRAM_NAME + " [OPTIONS] [JRE home directory]");
        System.err.println("Try '" + PROGRAM_NAME + " --help for more information'");
    }

    private void printHelp() {
        System.err.println("JRE bundle command line creation utility.");
        System.err.println("Usage: " + PROGRAM_NAME + " [OPTIONS] [JRE home directory]");
        System.err.println();
        System.err.println("Options:");
        System.err.println("-h,  --help               Displays this help.");
        System.err.println("-o,  --output             Output directory, default is the current directory.");
        System.err.println("-v,  --version=<VERSION>  JRE version to be used in the bundle file name.");
        System.err.println("                          The default is the version as reported by the JRE.");
        System.err.println("-i,  --id                 Sets custom id for bundle file name.");
        System.err.println("                          The default is the empty string.");
        System.err.println("-u,  --unpacked           Create bundle with unpacked JAR files as required");
        System.err.println("                          for the macOS single bundle archive.");
        System.err.println("-r,  --jdk-release        Release of JDK that provides the JDK tools. Only");
        System.err.println("         =<RELEASE>       required if the JRE does not contain the jlink tool");
        System.err.println("                          and if the JRE version is 9 or higher. This is not a");
        System.err.println("                          version number, but a release string as shown on the ");
        System.err.println("                          \"JRE Bundles\" step in the install4j IDE.");
        System.err.println("-p,  --jdk-provider-id    JDK provider ID for the JDK that is specified with");
        System.err.println("         =<ID>            --jdk-release. By default \"AdoptOpenJDK\" is used.");
        System.err.println("-m,  --add-modules        Add a comma-separated list of modules to the JRE");
        System.err.println("                          bundle. Can be passed more than once.");
        System.err.println("                          Prefix the module name with - to exclude it.");
        System.err.println("-s,  --add-module-set     Add a set of modules to the JRE bundle, either a");
        System.err.println("       =min|jre|all|none  minimum set, a typical JRE, all modules, or none.");
        System.err.println("                          The default is \"jre\".");
        System.err.println("-j,  --add-jmod=<path>    Add a JMOD file to the JRE bundle. Can be passed");
        System.err.println("                          more than once.");
        System.err.println("-d,  --add-jmod-dir       Add a directory with JMOD files to the JRE bundle.");
        System.err.println("         =<path>          Can be passed more than once.");
        System.err.println();
        System.err.println("Mail bug reports and suggestions to support@vendor.example");
    }

    @Override
    @NotNull
    public JdkBundleConfig getProgressInterface() {
        return jdkEnvironment;
    }

    @Override
    public boolean confirmOverwrite(@NotNull File file) {
        return true;
    }

    @Override
    public void bundleCreated(@NotNull File file) {
        // The blank line first ends the progress output on stdout.
        System.out.println();
        System.out.println("The bundle file " + file.getPath() + " was successfully created.");
    }

    /**
     * Unlike reportException, this ends the process. The blank line goes to stdout to end the
     * progress output before the error text on stderr.
     */
    @Override
    public void bundleWriteFailed(@NotNull Throwable throwable, @NotNull File file) {
        System.out.println();
        System.err.println("There was an error when writing the JRE bundle to " + file.getPath());
        System.err.println("The error message was: " + throwable.getMessage());
        System.exit(1);
    }

    @Override
    public void showMessage(@NotNull String message) {
        System.out.println();
        System.err.println(message);
        System.exit(1);
    }

    @Override
    public void reportException(@NotNull Throwable throwable) {
        System.out.println();
        System.err.println("There was an error when writing the JRE bundle");
        System.err.println("The error message was: " + throwable.getMessage());
    }

    @Nullable
    @Override
    public String getBundleVersion() {
        return version;
    }

    @Nullable
    @Override
    public String getBundleId() {
        return bundleId;
    }

    @Nullable
    @Override
    public File getOutputDirectory() {
        return new File(outputDir);
    }

    @Override
    public boolean isPack200Enabled() {
        return !options.isUnpacked();
    }

    @Override
    public boolean isSigningEnabled() {
        return false;
    }

    public static void main(String[] args) {
        // Global runtime setup runs before the arguments are parsed. The constructor may exit, so
        // startWizard is reached only once every argument check has passed.
        InstallerUtil.setStartupVmParameters();
        AccessibilityWorkaround.applyAccessibilityFix();
        Install4JApplication.initialize((File) null);
        final CreateBundleApplication application = new CreateBundleApplication(args);
        application.startWizard();
    }

    @NotNull
    public LocalJdkSource getJdkDelegate() {
        return this;
    }

    @Override
    @NotNull
    public String getVendor() {
        return jdkProviderId != null ? jdkProviderId : "AdoptOpenJDK";
    }

    @Override
    @NotNull
    public String getVersion() {
        if (jdkRelease == null) {
            System.err.println();
            System.err.println("The selected JRE does not contain a jlink tool.");
            System.err.println("You have to specify the --jdk-release command line option.");
            System.exit(1);
            // Never reached after System.exit, but the compiler needs a return value on this path.
            return "invalid";
        }
        return jdkRelease;
    }

    @Override
    @NotNull
    public File getDirectory() {
        return new File(javaHome);
    }

    @NotNull
    @Override
    public List<ConfigComponent> getModules() {
        List<ConfigComponent> result = new ArrayList<ConfigComponent>();

        ModuleSet moduleSet = options.getModuleSet();
        // The set is null for "-s none" or an unknown value, and then no DefaultModules entry is
        // added.
        if (moduleSet != null) {
            ModuleList.DefaultModules defaultModules = new ModuleList.DefaultModules(null);
            defaultModules.setType(moduleSet);
            result.add(defaultModules);
        }

        for (String addModule : options.getAddModules()) {
            // Each -m occurrence can hold a comma-separated list, so "-m a,b -m c" gives three
            // entries.
            for (String s : addModule.split(",")) {
                ModuleList.ModuleEntry moduleEntry = new ModuleList.ModuleEntry(null);
                // a leading "-" excludes the module
                if (s.startsWith("-")) {
                    moduleEntry.setName(s.substring(1));
                    moduleEntry.setExclude(true);
                } else {
                    moduleEntry.setName(s);
                }
                result.add(moduleEntry);
            }
        }

        for (String jmod : options.getJmods()) {
            ModuleList.JmodModule jmodModule = new ModuleList.JmodModule(null);
            jmodModule.setLocation(jmod);
            result.add(jmodModule);
        }

        for (String jmodDir : options.getJmodDirs()) {
            ModuleList.JmodDirectoryModule jmodDirectoryModule = new ModuleList.JmodDirectoryModule(null);
            jmodDirectoryModule.setLocation(jmodDir);
            result.add(jmodDirectoryModule);
        }

        return result;
    }

    @Override
    @NotNull
    public String getBundlePlatform() {
        return JdkHomes.getCurrentPlatform();
    }

    @Override
    @NotNull
    public String getPlatform() {
        return JdkHomes.detectPlatform(getDirectory());
    }

    @NotNull
    @Override
    public JdkSourceConfig getJdkSourceConfig() {
        return getJdkDelegate();
    }

    /**
     * A non-static inner class, so that parse can call printErrorAndUsage on the outer instance.
     */
    private class CommandLineOptions extends OptionParser {
        private boolean help;
        private String output;
        private String versionOption;
        private String id;
        private boolean unpacked;
        private String jdkReleaseOption;
        private String jdkProviderIdOption;
        private List<String> addModules;
        private ModuleSet moduleSet;
        private List<String> jmods;
        private List<String> jmodDirs;

        /**
         * Registers all options first, then parses the arguments, then reads the values. The local
         * Option variables shadow some fields of the same name, so those assignments use "this.".
         */
        public void parse(String[] args) {
            OptionParser.Option helpOption = addFlag('h', "help");
            OptionParser.Option outputOption = addStringOption('o', "output");
            OptionParser.Option versionOption = addStringOption('v', "version");
            OptionParser.Option idOption = addStringOption('i', "id");
            OptionParser.Option unpackedOption = addFlag('u', "unpacked");
            OptionParser.Option jdkReleaseOption = addStringOption('r', "jdk-release");
            OptionParser.Option jdkProviderIdOption = addStringOption('p', "jdk-provider-id");
            OptionParser.Option addModulesOption = addStringOption('m', "add-modules");
            OptionParser.Option addModuleSetOption = addStringOption('s', "add-module-set");
            OptionParser.Option addJModOption = addStringOption('j', "add-jmod");
            OptionParser.Option addJModDirOption = addStringOption('d', "add-jmod-dir");

            try {
                parseArgs(args);
            } catch (Exception e) {
                // Any parse error prints the message and the usage, then exits with status 1
                // before any value is read.
                printErrorAndUsage(e.getMessage());
                System.exit(1);
            }
            help = toBoolean(getOptionValue(helpOption));
            output = (String) getOptionValue(outputOption);
            this.versionOption = (String) getOptionValue(versionOption);
            id = (String) getOptionValue(idOption);
            this.unpacked = toBoolean(getOptionValue(unpackedOption));
            this.jdkReleaseOption = (String) getOptionValue(jdkReleaseOption);
            this.jdkProviderIdOption = (String) getOptionValue(jdkProviderIdOption);
            addModules = toStringList(addModulesOption);

            String addModuleSetStr = (String) getOptionValue(addModuleSetOption);
            // Without -s the default is ModuleSet.JRE. "none" gives null. An unknown value prints
            // a warning, then continues with null, which ModuleSet.getFromOptionValue returned, so
            // it behaves like "none".
            if (addModuleSetStr != null) {
                if (addModuleSetStr.equals("none")) {
                    moduleSet = null;
                } else {
                    moduleSet = ModuleSet.getFromOptionValue(addModuleSetStr);
                    if (moduleSet == null) {
                        System.err.println("Unknown value for --add-module-set \"" + addModuleSetStr + "\"");
                    }
                }
            } else {
                moduleSet = ModuleSet.JRE;
            }

            jmods = toStringList(addJModOption);
            jmodDirs = toStringList(addJModDirOption);
        }

        public boolean isHelp() {
            return help;
        }

        public String getOutput() {
            return output;
        }

        public String getVersion() {
            return versionOption;
        }

        public String getId() {
            return id;
        }

        public boolean isUnpacked() {
            return unpacked;
        }

        public String getJdkRelease() {
            return jdkReleaseOption;
        }

        public String getJdkProviderId() {
            return jdkProviderIdOption;
        }

        public List<String> getAddModules() {
            return addModules;
        }

        public ModuleSet getModuleSet() {
            return moduleSet;
        }

        public List<String> getJmods() {
            return jmods;
        }

        public List<String> getJmodDirs() {
            return jmodDirs;
        }

        private boolean toBoolean(Object option) {
            // A flag that was not given reads as null, which is treated as false.
            if (option == null) return false;
            return (Boolean) option;
        }

        /**
         * Collects every occurrence of a repeatable option into a new list, converting each value
         * with toString.
         */
        private List<String> toStringList(OptionParser.Option option) {
            List<?> values = getOptionValues(option);
            List<String> stringList = new ArrayList<String>();
            for (Object o : values) {
                stringList.add(o.toString());
            }
            return stringList;
        }
    }

}
