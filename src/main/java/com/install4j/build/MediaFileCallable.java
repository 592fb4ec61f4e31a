/*
 * Task that produces a built media file; call is declared never to return null.
 */
package com.install4j.build;

import java.io.File;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

public interface MediaFileCallable extends Callable<File> {
    @Override
    @NotNull
    File call() throws Exception;
}
