/*
 * Defines the compiler's command line on top of CommandLineHandler. The inner options class
 * registers the compiler's flags and string options, hands the arguments to the inherited parser,
 * and then copies each parsed value into a field that its getter exposes. Comma lists become
 * arrays, and files named by --var-files are read line by line into one ordered map of variables.
 * createOptions supplies that options class, printHelp and printVersion print the usage and
 * version text, and printMediaTypes lists the names that --media-types accepts.
 */
package com.install4j;

import com.welneria.internal.util.OptionParser;
import com.melmedor.CommandLineHandler;
import com.install4j.config.MediaSetList;
import com.install4j.config.variable.Variable;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Command line of the install4j compiler: the common options of CommandLineHandler plus the build
 * options that install4jc accepts.
 */
public class Install4JCommandLine extends CommandLineHandler {

    /**
     * Appending "c" to the product name gives the command name for the usage line; only printHelp
     * reads it.
     */
    private static final String COMMAND_NAME = Install4JApplication.PRODUCT_NAME + "c";

    /**
     * Prints one media type name per line, as accepted by --media-types.
     */
    public static void printMediaTypes() {
        // Names come in the order MediaSetList returns them and go to stdout, like printVersion
        // and unlike printHelp, which writes to stderr.
        for (String mediaTypeName : MediaSetList.getMediaSetTypeNames()) {
            System.out.println(mediaTypeName);
        }
    }

    /**
     * Declared as an inner (non-static) class, so each instance belongs to an
     * Install4JCommandLine; createOptions creates it from the current handler.
     */
    public class CommandLineOptions extends CommandLineHandler.CommandLineOptions {
        /**
         * Primitive flags start false and are overwritten on every parse call, whether or not the
         * flag appears.
         */
        private boolean faster;
        private boolean disableSigning;
        private boolean disableBundling;
        private boolean disableNotarization;
        private boolean debug;
        private boolean incremental;
        private boolean buildSelected;
        private boolean listMediaTypes;
        /**
         * Split on commas by splitList; null means the option was absent, which is distinct from a
         * given list.
         */
        private String[] buildIds;
        private String[] mediaTypes;
        /**
         * Passwords and the Apple ID are kept exactly as given, without trimming, and stay null
         * when absent.
         */
        private String winKeystorePassword;
        private String macKeystorePassword;
        private String appleId;
        private String appleIdPassword;
        /**
         * Boxed so that absence can be null; parse assigns only TRUE or null, never FALSE.
         */
        private Boolean multiPlatformEdition;
        private Boolean windowsEdition;
        /**
         * Unlike the other fields, this one is assigned only when --var-files is present, so a
         * second parse call without it keeps the map from the first call.
         */
        private Map<String, Map<String, Variable>> variables;

        public boolean isFaster() {
            return faster;
        }

        public boolean isDisableSigning() {
            return disableSigning;
        }

        public boolean isDisableBundling() {
            return disableBundling;
        }

        public boolean isDisableNotarization() {
            return disableNotarization;
        }

        public boolean isDebug() {
            return debug;
        }

        public boolean isIncremental() {
            return incremental;
        }

        public boolean isBuildSelected() {
            return buildSelected;
        }

        public boolean isListMediaTypes() {
            return listMediaTypes;
        }

        /**
         * Null when --build-ids was not given.
         */
        public String[] getBuildIds() {
            return buildIds;
        }

        /**
         * Null when --media-types was not given.
         */
        public String[] getMediaTypes() {
            return mediaTypes;
        }

        public String getWinKeystorePassword() {
            return winKeystorePassword;
        }

        public String getMacKeystorePassword() {
            return macKeystorePassword;
        }

        public String getAppleId() {
            return appleId;
        }

        public String getAppleIdPassword() {
            return appleIdPassword;
        }

        /**
         * TRUE when the option was given, null otherwise.
         */
        public Boolean getMultiPlatformEdition() {
            return multiPlatformEdition;
        }

        /**
         * TRUE when the option was given, null otherwise.
         */
        public Boolean getWindowsEdition() {
            return windowsEdition;
        }

        /**
         * Variables from the --var-files files, all under the null key, so they apply to every
         * media file. Null when no file was given.
         */
        public Map<String, Map<String, Variable>> getVariables() {
            return variables;
        }

        @Override
        public void parse(String[] args) {
            // The options must be registered before super.parse runs, or the parser would not
            // recognise them.
            OptionParser.Option fasterOpt = addFlag('n', "faster");
            OptionParser.Option disableSigningOpt = addFlag('u', "disable-signing");
            OptionParser.Option disableBundlingOpt = addFlag('j', "disable-bundling");
            OptionParser.Option debugOpt = addFlag('g', "debug");
            OptionParser.Option incrementalOpt = addFlag('i', "incremental");
            OptionParser.Option buildSelectedOpt = addFlag('s', "build-selected");
            OptionParser.Option buildIdsOpt = addStringOption('b', "build-ids");
            OptionParser.Option mediaTypesOpt = addStringOption('m', "media-types");
            OptionParser.Option varFilesOpt = addStringOption('f', "var-files");
            // From here on the options are registered by long name only and have no one-letter
            // form.
            OptionParser.Option listMediaTypesOpt = addFlag("list-media-types");
            OptionParser.Option disableNotarizationOpt = addFlag("disable-notarization");
            OptionParser.Option winKeystorePasswordOpt = addStringOption("win-keystore-password");
            OptionParser.Option macKeystorePasswordOpt = addStringOption("mac-keystore-password");
            OptionParser.Option appleIdOpt = addStringOption("apple-id");
            OptionParser.Option appleIdPasswordOpt = addStringOption("apple-id-password");
            OptionParser.Option multiPlatformEditionOpt = addFlag("multi-platform-edition");
            OptionParser.Option windowsEditionOpt = addFlag("windows-edition");
            super.parse(args);

            // getOptionValue returns an Object, so flags pass through toBoolean and string options
            // are cast to String.
            faster = toBoolean(getOptionValue(fasterOpt));
            disableSigning = toBoolean(getOptionValue(disableSigningOpt));
            disableBundling = toBoolean(getOptionValue(disableBundlingOpt));
            debug = toBoolean(getOptionValue(debugOpt));
            incremental = toBoolean(getOptionValue(incrementalOpt));
            buildSelected = toBoolean(getOptionValue(buildSelectedOpt));
            listMediaTypes = toBoolean(getOptionValue(listMediaTypesOpt));
            disableNotarization = toBoolean(getOptionValue(disableNotarizationOpt));
            // No whitespace is trimmed: "a, b" yields "a" and " b".
            buildIds = splitList((String)getOptionValue(buildIdsOpt));
            mediaTypes = splitList((String)getOptionValue(mediaTypesOpt));
            winKeystorePassword = (String)getOptionValue(winKeystorePasswordOpt);
            macKeystorePassword = (String)getOptionValue(macKeystorePasswordOpt);
            appleId = (String)getOptionValue(appleIdOpt);
            appleIdPassword = (String)getOptionValue(appleIdPasswordOpt);
            // Each edition option is set independently of the other; false from toBoolean becomes
            // null rather than FALSE.
            multiPlatformEdition = toBoolean(getOptionValue(multiPlatformEditionOpt)) ? Boolean.TRUE : null;
            windowsEdition = toBoolean(getOptionValue(windowsEditionOpt)) ? Boolean.TRUE : null;

            // With "a.txt;b.txt" both files fill the same map in that order, so a name defined in
            // both takes the value from b.txt but keeps the position it got from a.txt, as
            // LinkedHashMap keeps the first insertion order when a value is replaced.
            String varFiles = (String)getOptionValue(varFilesOpt);
            if (varFiles != null) {
                Map<String, Variable> definitions = new LinkedHashMap<>();
                for (String varFile : varFiles.split(";")) {
                    readVariableFile(varFile, definitions);
                }
                // HashMap is used because it accepts the null key under which all definitions are
                // stored.
                variables = new HashMap<>();
                variables.put(null, definitions);
            }
        }

        /**
         * "a,b" gives {"a", "b"}; null stays null.
         */
        private String[] splitList(String value) {
            // String.split drops trailing empty strings but keeps inner ones: "a,,b," gives {"a",
            // "", "b"}.
            return value == null ? null : value.split(",");
        }

        /**
         * Reads UTF-8 lines of the form name=value; a leading byte order mark and lines without
         * "=" are skipped. A later definition of the same name replaces an earlier one.
         */
        private void readVariableFile(String path, Map<String, Variable> definitions) {
            // The reader decodes UTF-8 and is closed by try-with-resources; an InputStreamReader
            // built with a Charset replaces malformed bytes instead of throwing.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
                String line;
                boolean first = true;
                while ((line = reader.readLine()) != null) {
                    // Only the first line is checked, since a byte order mark can only begin the
                    // file; readLine has already removed the line terminator.
                    if (first && line.startsWith("\uFEFF")) {
                        line = line.substring(1);
                    }
                    first = false;
                    // indexOf finds the first "=", so "a=b=c" gives name "a" and value "b=c".
                    int separatorIndex = line.indexOf('=');
                    // Index -1 (no "=") and 0 (a line starting with "=", so an empty name) are
                    // both skipped, so blank lines and "=x" add nothing.
                    if (separatorIndex > 0) {
                        Variable variable = new Variable(null);
                        // Only the name is trimmed: "  a = 1" gives name "a" and value " 1", with
                        // the space kept.
                        variable.setName(line.substring(0, separatorIndex).trim());
                        variable.setValue(line.substring(separatorIndex + 1));
                        // Keys are the trimmed names, so " a=1" followed by "a=2" leaves one entry
                        // with value "2".
                        definitions.put(variable.getName(), variable);
                    }
                }
            } catch (IOException e) {
                // Both open and read failures land here; lines already read from this file remain
                // in the map.
                failWithError("could not read variable file " + path + ": " + e.getMessage());
            }
        }
    }

    /**
     * Returns the inner options class in place of the base one, bound to this handler instance.
     */
    @Override
    public CommandLineHandler.CommandLineOptions createOptions() {
        return new CommandLineOptions();
    }

    /**
     * Fixed text on stderr, not generated from the registered options: it also lists -t, -p, -w,
     * -r, -d and others not registered in this class, so adding an option here means adding its
     * help line by hand.
     */
    @Override
    public void printHelp() {
        System.err.println(Install4JApplication.PRODUCT_NAME + " command line compiler.");
        System.err.println("Usage: " + COMMAND_NAME + " [OPTIONS] [project file]");
        System.err.println();
        System.err.println("Options:");
        System.err.println("-h,  --help                     Displays this help.");
        System.err.println("-V,  --version                  Displays the version of " + Install4JApplication.PRODUCT_NAME + ".");
        System.err.println("-v,  --verbose                  Makes " + Install4JApplication.PRODUCT_NAME + " more talkative.");
        System.err.println("-q,  --quiet                    Quiet (no terminal output).");
        System.err.println("-L,  --license=KEY              Update license key for " + Install4JApplication.PRODUCT_NAME + ".");
        System.err.println("     --multi-platform-edition   Use the multi-platform edition of a floating license.");
        System.err.println("     --windows-edition          Use the Windows edition of a floating license.");
        System.err.println("-t,  --test                     Test run, no media files are created.");
        System.err.println("-i,  --incremental              Incremental test build for the current platform.");
        System.err.println("-g,  --debug                    Create additional debug information.");
        System.err.println("-p,  --preserve                 Preserve temporary files.");
        System.err.println("-n,  --faster                   Faster but weaker compression.");
        System.err.println("-u,  --disable-signing          Do not sign media files and launchers.");
        System.err.println("-j,  --disable-bundling         Do not bundle JREs.");
        System.err.println("     --disable-notarization     Do not notarize macOS media files.");
        System.err.println("-w,  --fail-on-warning          Fail if a warning is printed during the build.");
        System.err.println("-r,  --release=STRING           Override the application version.");
        System.err.println("-d,  --destination=STRING       Override the output directory for media files.");
        System.err.println("-s,  --build-selected           Build only the media files selected in the project.");
        System.err.println("-b,  --build-ids=LIST           Build only the media files with these comma-separated ids.");
        System.err.println("-m,  --media-types=LIST         Build only media files of these comma-separated types.");
        System.err.println("     --list-media-types         Print the media types for --media-types and exit.");
        System.err.println("-f,  --var-files=LIST           Load compiler variable definitions (name=value lines)");
        System.err.println("                                from these semicolon-separated files.");
        System.err.println("     --win-keystore-password=STRING  Password of the Windows code signing keystore.");
        System.err.println("     --mac-keystore-password=STRING  Password of the macOS code signing keystore.");
        System.err.println("     --apple-id=STRING          Apple ID for notarization.");
        System.err.println("     --apple-id-password=STRING Password of the Apple ID for notarization.");
        System.err.println();
        System.err.println("Mail bug reports and suggestions to " + Install4JApplication.SUPPORT_EMAIL);
    }

    @Override
    public void printVersion() {
        // Printed to stdout, unlike help, which goes to stderr.
        System.out.println(Install4JApplication.PRODUCT_NAME + " version " + Install4JApplication.VERSION + " (build " +
                Install4JApplication.BUILD_NUMBER + "), built on " + Install4JApplication.BUILD_DATE);
    }
}
