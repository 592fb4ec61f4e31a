package com.install4j;

/**
 * Entry point of the IDE. It creates the application in IDE mode, launches it with the command-line
 * arguments and does not call System.exit.
 */
public class Bootstrap {

    public static void main(String[] args) {
        Install4JApplication.createApplication(true);
        Install4JApplication.getInstance().redirectErrorsToLog();
        Install4JApplication.getInstance().launch(args);
    }

}
