/*
 * Adds the -x/--require-license flag to the inherited command line parsing and supplies the help
 * and version text. createOptions returns a CliOptions. ExeApplication.applyOptions casts the
 * options to CliOptions to read the flag, which only works because
 * ExeApplication.createCommandLineHandler returns this handler.
 */
package com.melmedor;

import com.welneria.internal.util.OptionParser;

public class CliHandler extends CommandLineHandler {

    /**
     * A non-static inner class, so each instance is tied to the CliHandler that createOptions was
     * called on.
     */
    public class CliOptions extends CommandLineOptions {
        private boolean requireLicense;

        public CliOptions() {
        }

        public boolean isRequireLicense() {
            return this.requireLicense;
        }

        @Override
        public void parse(String[] args) {
            // The flag is registered before super.parse(args) runs so that the parse sees it; its
            // value can only be read once parsing has finished.
            OptionParser.Option requireLicense = addFlag('x', "require-license");
            super.parse(args);
            this.requireLicense = toBoolean(getOptionValue(requireLicense));
        }
    }

    @Override
    public CommandLineOptions createOptions() {
        return new CliOptions();
    }

    @Override
    public void printHelp() {
        // Help text goes to standard error, while printVersion writes to standard output.
        System.err.println("Example Software's " + ExeApplication.APP_NAME + ", a Java exe maker.");
        System.err.println("Usage: " + ExeApplication.APP_NAME + "c [OPTIONS] [config file]");
        System.err.println();
        System.err.println("Options:");
        System.err.println("-h,  --help               Displays this help.");
        System.err.println("-V,  --version            Displays the version of " + ExeApplication.APP_NAME + ".");
        System.err.println("-v,  --verbose            Makes " + ExeApplication.APP_NAME + " more talkative.");
        System.err.println("-q,  --quiet              Quiet (no terminal output).");
        System.err.println("-L,  --license=KEY        Update license key for " + ExeApplication.APP_NAME + ".");
        System.err.println("-x,  --require-license    No eval mode, fail if the license key is invalid.");
        System.err.println("-t,  --test               Test run.");
        System.err.println("-w,  --fail-on-warning    Fail if a warning is printed during the build.");
        System.err.println("-r,  --release=STRING     Override version for version info and splash screen.");
        System.err.println("-d,  --destination=STRING Override output directory for executable.");
        System.err.println();
        System.err.println("Mail bug reports and suggestions to support@example-software.example");
    }

    @Override
    public void printVersion() {
        // Produces one line of the form "<APP_NAME> version <VERSION> (build <BUILD_NUMBER>),
        // built on <BUILD_DATE>".
        System.out.println(ExeApplication.APP_NAME + " version " + ExeApplication.VERSION + " (build " +
                ExeApplication.BUILD_NUMBER + "), built on " + ExeApplication.BUILD_DATE);
    }
}
