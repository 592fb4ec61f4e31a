package com.install4j.testsupport;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;

/**
 * Traps System.exit for each test: a security manager turns the exit into an {@link ExitTrapped},
 * and System.err (and System.out unless only err is asked for) goes to the buffers here until the
 * test ends.
 */
public final class ExitTrap implements BeforeEachCallback, AfterEachCallback {
    /** What {@link #run} returns when the start came back without exiting. */
    public static final int RETURNED = Integer.MIN_VALUE;

    public final ByteArrayOutputStream out = new ByteArrayOutputStream();
    public final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private final boolean redirectOut;
    private final boolean permitWithContext;
    private PrintStream oldOut;
    private PrintStream oldErr;

    private ExitTrap(boolean redirectOut, boolean permitWithContext) {
        this.redirectOut = redirectOut;
        this.permitWithContext = permitWithContext;
    }

    /** Redirects System.out and System.err and permits every check, with or without a context. */
    public static ExitTrap withOutAndErr() {
        return new ExitTrap(true, true);
    }

    /** Redirects System.err alone and leaves the checks with a context to the default security manager. */
    public static ExitTrap withErrOnly() {
        return new ExitTrap(false, false);
    }

    public static class ExitTrapped extends SecurityException {
        public final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }

    public interface ThrowingRunnable {
        void run() throws Exception;
    }

    @Override
    public void beforeEach(ExtensionContext context) {
        oldErr = System.err;
        if (redirectOut) {
            oldOut = System.out;
            System.setOut(new PrintStream(out, true));
        }
        System.setErr(new PrintStream(err, true));
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
                if (!permitWithContext) {
                    super.checkPermission(perm, context);
                }
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
    }

    @Override
    public void afterEach(ExtensionContext context) {
        System.setSecurityManager(null);
        if (redirectOut) {
            System.setOut(oldOut);
        }
        System.setErr(oldErr);
    }

    /** Runs a start with empty buffers; returns its exit status, or RETURNED when it came back without exiting. */
    public int run(ThrowingRunnable main) throws Exception {
        out.reset();
        err.reset();
        try {
            main.run();
            return RETURNED;
        } catch (ExitTrapped e) {
            return e.status;
        }
    }
}
