/*
 * An sshj client that remembers the host and port it was built for and can combine authentication
 * rounds. After markPasswordAuthPending, the next auth call retries the methods from the previous
 * call followed by the new ones. Password authentication offers both plain password and
 * keyboard-interactive methods, both backed by the same finder.
 */
package com.welneria.ssh.tunnel;

import java.util.regex.Pattern;

import net.schmizz.sshj.Config;
import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.transport.TransportException;
import net.schmizz.sshj.userauth.UserAuthException;
import net.schmizz.sshj.userauth.method.AuthKeyboardInteractive;
import net.schmizz.sshj.userauth.method.AuthMethod;
import net.schmizz.sshj.userauth.method.AuthPassword;
import net.schmizz.sshj.userauth.method.PasswordResponseProvider;
import net.schmizz.sshj.userauth.password.PasswordFinder;
import net.schmizz.sshj.userauth.password.PasswordUpdateProvider;

import org.jooq.lambda.Seq;

public class SshHostClient extends SSHClient {

    /**
     * Matches keyboard-interactive prompts that contain "password" or "Password" and end in a
     * colon plus at most one whitespace character, across line breaks; a prompt ending in
     * "password: " is answered with the finder's password.
     */
    private static final Pattern PASSWORD_PROMPT_PATTERN = Pattern.compile(".*[pP]assword.*:\\s?\\z", Pattern.DOTALL);

    private final String hostname;
    private final int port;

    private Iterable<AuthMethod> authMethods;
    private boolean passwordAuthPending = false;

    public SshHostClient(Config config, String hostname, int port) {
        super(config);

        this.hostname = hostname;
        this.port = port;
    }

    public String getRemoteHostname() {
        return hostname;
    }

    public int getRemotePort() {
        return port;
    }

    public void markPasswordAuthPending() {
        this.passwordAuthPending = true;
    }

    @Override
    public void auth(String username, Iterable<AuthMethod> methods) throws UserAuthException, TransportException {
        if (passwordAuthPending) {
            // The saved methods come first and the new ones follow; the flag is cleared so only
            // one call merges.
            methods = Seq.seq(authMethods).append(methods).toList();
            passwordAuthPending = false;
        }

        // Save the auth methods.
        this.authMethods = methods;

        super.auth(username, methods);
    }

    @Override
    public void authPassword(String username, PasswordFinder passwordFinder) throws UserAuthException, TransportException {
        auth(username, new AuthMethod[]{new AuthPassword(passwordFinder),
                new AuthKeyboardInteractive(new PasswordResponseProvider(passwordFinder, PASSWORD_PROMPT_PATTERN))});
    }

    public void authPassword(String username, PasswordFinder passwordFinder, PasswordUpdateProvider passwordUpdater) throws UserAuthException, TransportException {
        auth(username, new AuthMethod[]{new AuthPassword(passwordFinder, passwordUpdater),
                new AuthKeyboardInteractive(new PasswordResponseProvider(passwordFinder, PASSWORD_PROMPT_PATTERN))});
    }
}
