/*
 * Dialog built on the class path browser that lets the user pick one main class from a class
 * source. selectMainClass passes a single reused selector and the dialog texts to selectClass.
 * autoShowResult shows a message and returns false when no class was found.
 */
package com.melmedor.javaentry;

import com.welneria.internal.classpath.ClassEntry;
import com.welneria.internal.classpath.ClassPath;
import com.welneria.internal.classpath.ClassSelector;
import com.welneria.internal.classpath.ClassSource;
import com.melmedor.Resources;

import java.awt.Window;

import javax.swing.ListSelectionModel;

public class MainClassDialog extends ClassPath {
    /**
     * One selector instance is created per dialog and reused for every selectMainClass call.
     */
    private ClassSelector classSelector = new ClassSelector();

    public MainClassDialog(Window owner) {
        super(owner);
    }

    @Override
    protected int getSelectionMode() {
        // Single selection, so at most one class entry can be chosen.
        return ListSelectionModel.SINGLE_SELECTION;
    }

    public ClassEntry selectMainClass(ClassSource classSource) {
        return selectClass(classSource, classSelector, "Select Main Class", "Public Classes with a Main Method:", true);
    }

    @Override
    protected boolean autoShowResult() {
        // An empty result list shows an information message and returns false; any non-empty list
        // returns true.
        if (getListModel().getSize() == 0) {
            Resources.showInfo(getParentWindow(), "No public main class could be found in your classpath.", null,
                    2);
            return false;
        } else {
            return true;
        }
    }
}
