package com.melmedor.javaentry;

import com.welneria.internal.classpath.ClassEntry;
import com.welneria.internal.classpath.ClassPath;
import com.welneria.internal.classpath.ClassSelector;
import com.welneria.internal.classpath.ClassSource;
import com.melmedor.Resources;

import java.awt.Window;

/**
 * Dialog for choosing exactly one main class; the selector lists public classes that have a main
 * method.
 */
public class MainClassDialog extends ClassPath {
    private ClassSelector classSelector = new ClassSelector();

    public MainClassDialog(Window owner) {
        super(owner);
        init();
    }

    @Override
    protected boolean allowsMultipleSelection() {
        return false;
    }

    public ClassEntry selectMainClass(ClassSource classSource) {
        return selectClass(classSource, classSelector, "Select Main Class", "Public Classes with a Main Method:", true);
    }

    @Override
    protected boolean autoShowResult() {
        // With no candidates, shows an error and returns false instead of presenting an empty
        // list.
        if (getClassList().getSize() == 0) {
            Resources.showInfo(getOwnerWindow(), "No public main class could be found in your classpath.", null,
                    2);
            return false;
        } else {
            return true;
        }
    }
}
