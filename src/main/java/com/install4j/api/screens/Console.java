/*
 * Asks yes/no or ok/cancel questions in console mode and reads the answers line by line. Each
 * public question goes through ask, which repeats the question until an answer matches, and every
 * read goes through readLine, which turns the end of input or a read error into a
 * UserCanceledException.
 */
package com.install4j.api.screens;

import com.install4j.api.context.UserCanceledException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Asks the user in console mode. Questions are printed to the standard output and answers are
 * read from the standard input; the end of the input cancels.
 */
public class Console {

    private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    private final PrintStream out = System.out;

    public boolean askYesNo(String question) throws UserCanceledException {
        // There is no default here, so an empty answer does not end the question.
        return ask(question, null, "yes", "no");
    }

    /**
     * An empty answer gives the default value.
     */
    public boolean askYesNo(String question, boolean defaultValue) throws UserCanceledException {
        return ask(question, defaultValue, "yes", "no");
    }

    /**
     * An empty answer gives the default value.
     */
    public boolean askOkCancel(String question, boolean defaultValue) throws UserCanceledException {
        return ask(question, defaultValue, "ok", "cancel");
    }

    private boolean ask(String question, Boolean defaultValue, String accept, String reject) throws UserCanceledException {
        // Both the first letter and the whole word count. With "yes" and "no", "y" and "yes"
        // accept, while "n" and "no" reject.
        String a = accept.substring(0, 1), r = reject.substring(0, 1);
        // The default choice is shown in capitals. A default of true gives "[Y, n]", and no
        // default gives "[y, n]".
        String choices = defaultValue == null ? "[" + a + ", " + r + "]" : (defaultValue ? "[" + a.toUpperCase() + ", " + r + "]" : "[" + a + ", " + r.toUpperCase() + "]");
        while (true) {
            out.println(question);
            out.print(choices + " ");
            out.flush();
            String answer = readLine().trim().toLowerCase();
            // Without a default, an empty answer matches neither word, so the loop asks again.
            if (answer.isEmpty() && defaultValue != null) {
                return defaultValue;
            } else if (answer.equals(a) || answer.equals(accept)) {
                return true;
            } else if (answer.equals(r) || answer.equals(reject)) {
                return false;
            }
        }
    }

    public void waitForEnter() throws UserCanceledException {
        out.print("[Enter] ");
        out.flush();
        readLine();
    }

    private String readLine() throws UserCanceledException {
        try {
            String line = in.readLine();
            // A null line means the input has ended, for example because standard input was
            // closed. This cancels the question.
            if (line == null) {
                throw new UserCanceledException();
            }
            return line;
        } catch (IOException e) {
            throw new UserCanceledException(e.getMessage());
        }
    }
}
