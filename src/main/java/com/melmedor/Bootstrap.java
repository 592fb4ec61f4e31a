/*
 * Packaged entry point: when started from a jar, it sends standard error to a log file in the temp
 * directory, then builds the ExeApplication singleton with create(true) and launches it with the
 * arguments.
 */
package com.melmedor;

import com.welneria.internal.util.ClasspathRoot;
import com.melmedor.runtime.util.LazyFileOutputStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.PrintStream;

public class Bootstrap {

    private static String ERROR_LOG_NAME = "melmedor_error.log";

    public static void main(String[] args) {
        // The redirect comes first so that errors raised while the singleton is created and
        // launched also reach the log.
        redirectErrorIfNeeded();
        ExeApplication.create(true);
        ExeApplication.getInstance().launch(args);
    }

    private static void redirectErrorIfNeeded() {
        // When running from unpacked classes rather than a jar, standard error stays on the
        // console.
        if (!ClasspathRoot.forClass(Bootstrap.class).isJar()) {
            return;
        }

        File errorFile = new File(System.getProperty("java.io.tmpdir"), ERROR_LOG_NAME);
        System.setErr(new PrintStream(new BufferedOutputStream(new LazyFileOutputStream(errorFile.getPath())), true));
    }

}
