/*
 * Logging contract for build output. Implementers supply printMessage and the scope and progress
 * callbacks. The default methods wrap text into a Message with a MessageLevel and an optional URL,
 * and format the build-finished summary. SILENT drops everything, while CONSOLE prints each
 * message's plain text to standard output and ignores scopes and progress.
 */
package com.melmedor;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public interface Logger2 {
    default void info(String message) {
        message(message, MessageLevel.INFO, null);
    }

    default void verbose(String message) {
        message(message, MessageLevel.VERBOSE, null);
    }

    default void warning(String message, String url) {
        message(message, MessageLevel.WARNING, url);
    }

    /**
     * info, verbose and warning all route through here; info and verbose pass a null URL.
     */
    default void message(String message, MessageLevel messageLevel, String url) {
        printMessage(new Message(message, messageLevel, url));
    }

    default void finish(long startTimestamp, int numberOfWarnings, boolean debug) {
        // Rounds elapsed time to tenths of a second. For example, 12345 ms gives 123.45, which
        // rounds to 123 and becomes "12.3", while 12000 ms gives "12.0".
        String duration = String.valueOf(1.0f * Math.round(1.0f * (System.currentTimeMillis() - startTimestamp) / 100.0f) / 10.0f);
        String finishTimestamp = ZonedDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // A count of 1 gives "warning" and 2 or more gives "warnings". The heading and muted
        // styling is applied only when Markup is enabled in the IDE.
        if (numberOfWarnings > 0) {
            info(Markup.heading("Build completed in " + duration + " seconds at " + finishTimestamp +
                    " with " + numberOfWarnings + " " + (numberOfWarnings > 1 ? "warnings" : "warning") + "."));
            // Without debug the user is pointed to a verbose run; with debug the suppression
            // instructions are assumed to follow the warnings already printed.
            if (!debug) {
                info("Run the build in verbose mode to get instructions on how to suppress selected warnings.");
            } else {
                info("Check the instructions below the warnings on how to suppress them.");
            }
        } else {
            info(Markup.muted("Build completed in " + duration + " seconds at " + finishTimestamp + "."));
        }
    }

    void printMessage(Message message);

    void pushScope(String s);

    void pushNestedScope(String description);

    void popScope();

    void printProgress(int i);

    void onProgress(String text, float progress);

    Logger2 SILENT = new Logger2() {
        @Override
        public void printMessage(Message message) {

        }

        @Override
        public void pushScope(String s) {

        }

        @Override
        public void pushNestedScope(String description) {

        }

        @Override
        public void popScope() {

        }

        @Override
        public void printProgress(int i) {

        }

        @Override
        public void onProgress(String text, float progress) {

        }
    };

    Logger2 CONSOLE = new Logger2() {
        @Override
        public void printMessage(Message message) {
            // Prints getPlainText() rather than the marked-up form, one line per message.
            System.out.println(message.getPlainText());
        }

        @Override
        public void pushScope(String s) {

        }

        @Override
        public void pushNestedScope(String description) {

        }

        @Override
        public void popScope() {

        }

        @Override
        public void printProgress(int i) {

        }

        @Override
        public void onProgress(String text, float progress) {

        }
    };

}
