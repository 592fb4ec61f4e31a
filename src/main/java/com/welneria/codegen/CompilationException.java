package com.welneria.codegen;

/**
 * Thrown when a script does not compile; the message holds the compiler output.
 */
public class CompilationException extends Exception {

    public CompilationException(String message) {
        super(message);
    }
}
