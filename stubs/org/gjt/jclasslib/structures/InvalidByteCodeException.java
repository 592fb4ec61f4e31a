// Stand-in for jclasslib's InvalidByteCodeException: a class file that does not follow the format.
package org.gjt.jclasslib.structures;

public class InvalidByteCodeException extends Exception {

    public InvalidByteCodeException(String message) {
        super(message);
    }
}
