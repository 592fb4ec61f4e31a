package com.install4j.runtime.installer.helper;

import java.io.Serializable;

/**
 * Base class of the classes that the compiler generates from the scripts of a project. The
 * generated class implements evaluate, which casts the parameters to the types that the script
 * expects and returns the script's result.
 */
public abstract class Script implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Runs the script with the parameters in the order of the script's parameter list and returns
     * its result, null for scripts without a return value.
     */
    public Object execute(Object... parameters) throws Exception {
        return evaluate(parameters);
    }

    protected abstract Object evaluate(Object[] parameters) throws Exception;
}
