// Stand-in for JIDE Grids' EditorContext (commercial, not on Maven Central): the name under which a
// cell editor or renderer is registered for a type; equal by name.
package com.jidesoft.grid;

import com.jidesoft.converter.AbstractContext;

public class EditorContext extends AbstractContext {
    public static final EditorContext DEFAULT_CONTEXT = new EditorContext("");

    public EditorContext(String name) {
        super(name);
    }

    public EditorContext(String name, Object userObject) {
        super(name, userObject);
    }
}
