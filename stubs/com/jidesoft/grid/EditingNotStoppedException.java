// Stand-in for JIDE Grids' EditingNotStoppedException (commercial, not on Maven Central): thrown when
// a cell editor refuses to stop, e.g. for a value that does not validate.
package com.jidesoft.grid;

public class EditingNotStoppedException extends RuntimeException {

    public EditingNotStoppedException(String message) {
        super(message);
    }
}
