/*
 * Defines the command-line contract: subclasses supply the options, help and version output, and
 * shared helpers print usage or errors and exit with status 1. CommandLineOptions registers its
 * flags and string options when parse is called, reads their values back, and rejects conflicting
 * combinations through failWithUsage, which ends the process.
 */
package com.melmedor;

import com.welneria.internal.util.OptionParser;

public abstract class CommandLineHandler {

    public abstract CommandLineOptions createOptions();

    public abstract void printHelp();

    public abstract void printVersion();

    /**
     * Names the command as APP_NAME with a "c" suffix.
     */
    public void printUsage() {
        System.err.println("Usage: " + ExeApplication.APP_NAME + "c [OPTIONS] [config file]");
        System.err.println("Try '" + ExeApplication.APP_NAME + "c --help for more information'");
    }

    /**
     * Calls System.exit, so callers never continue after this returns control.
     */
    public void failWithUsage(String message) {
        System.err.println(ExeApplication.APP_NAME + ": " + message);
        printUsage();
        System.exit(1);
    }

    public void failWithError(String message) {
        System.err.println(ExeApplication.APP_NAME + ": " + message);
        System.exit(1);
    }

    /**
     * An inner, non-static class, so parse can report errors through the enclosing handler's
     * failWithUsage.
     */
    public class CommandLineOptions extends OptionParser {
        private boolean help;
        private boolean version;
        private boolean verbose;
        private boolean quiet;
        private boolean test;
        private String release;
        private String destination;
        private boolean preserve;
        private boolean failOnWarning;
        private String licenseKey;

        public boolean isHelp() {
            return help;
        }

        public boolean isVersion() {
            return version;
        }

        public boolean isVerbose() {
            return verbose;
        }

        public boolean isQuiet() {
            return quiet;
        }

        public boolean isTest() {
            return test;
        }

        public boolean isPreserve() {
            return preserve;
        }

        public boolean isFailOnWarning() {
            return failOnWarning;
        }

        public String getRelease() {
            return release;
        }

        public String getDestination() {
            return destination;
        }

        public String getLicenseKey() {
            return licenseKey;
        }

        /**
         * Options are registered on each call, so one instance should be parsed only once. A parse
         * error prints usage and exits before the conflict checks run. Verbose with quiet, and
         * test with destination, are both rejected.
         */
        public void parse(String[] args) {
            OptionParser.Option helpOpt = addFlag('h', "help");
            OptionParser.Option versionOpt = addFlag('V', "version");
            OptionParser.Option verboseOpt = addFlag('v', "verbose");
            OptionParser.Option quietOpt = addFlag('q', "quiet");
            OptionParser.Option testOpt = addFlag('t', "test");
            OptionParser.Option releaseOpt = addStringOption('r', "release");
            OptionParser.Option destinationOpt = addStringOption('d', "destination");
            OptionParser.Option preserveOpt = addFlag('p', "preserve");
            OptionParser.Option failOnWarningOpt = addFlag('w', "fail-on-warning");
            OptionParser.Option licenseOpt = addStringOption('L', "license");
            try {
                parseArgs(args);
                help = toBoolean(getOptionValue(helpOpt));
                version = toBoolean(getOptionValue(versionOpt));
                verbose = toBoolean(getOptionValue(verboseOpt));
                quiet = toBoolean(getOptionValue(quietOpt));
                test = toBoolean(getOptionValue(testOpt));
                preserve = toBoolean(getOptionValue(preserveOpt));
                failOnWarning = toBoolean(getOptionValue(failOnWarningOpt));
                release = (String) getOptionValue(releaseOpt);
                destination = (String) getOptionValue(destinationOpt);
                licenseKey = (String) getOptionValue(licenseOpt);
            } catch (OptionParser.ParseException e) {
                failWithUsage(e.getMessage());
            }
            if (isVerbose() && isQuiet()) {
                failWithUsage("cannot specify verbose and quiet at the same time.");
            }
            if (isTest() && getDestination() != null) {
                failWithUsage("cannot specify test and destination the same time.");
            }
        }

        /**
         * An absent option yields null and so false; any other value must be a Boolean or the cast
         * throws.
         */
        protected boolean toBoolean(Object o) {
            if (o == null) {
                return false;
            }
            return (Boolean) o;
        }
    }
}
