package com.install4j.runtime.installer.helper.console;

import com.install4j.api.context.UserCanceledException;
import com.install4j.api.screens.Console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The console of the running process, which also prints plain lines and reads passwords.
 */
public class ConsoleImpl extends Console {

    private static ConsoleImpl instance;

    private BufferedReader reader;

    public static synchronized ConsoleImpl getInstance() {
        if (instance == null) {
            instance = new ConsoleImpl();
        }
        return instance;
    }

    private ConsoleImpl() {
    }

    public void println(String text) {
        System.out.println(text);
    }

    /**
     * Asks for a password. Where the process has a terminal, the input is not echoed. An empty
     * answer gives the default value if there is one.
     *
     * @throws UserCanceledException if the input ends
     */
    public String askPassword(String question, String defaultValue) throws UserCanceledException {
        java.io.Console systemConsole = System.console();
        String answer;
        if (systemConsole != null) {
            char[] password = systemConsole.readPassword("%s ", question);
            if (password == null) {
                throw new UserCanceledException();
            }
            answer = new String(password);
        } else {
            System.out.print(question + " ");
            System.out.flush();
            answer = readLine();
        }
        if (answer.isEmpty() && defaultValue != null) {
            return defaultValue;
        }
        return answer;
    }

    private String readLine() throws UserCanceledException {
        try {
            if (reader == null) {
                reader = new BufferedReader(new InputStreamReader(System.in));
            }
            String line = reader.readLine();
            if (line == null) {
                throw new UserCanceledException();
            }
            return line;
        } catch (IOException e) {
            throw new UserCanceledException(e.getMessage());
        }
    }
}
