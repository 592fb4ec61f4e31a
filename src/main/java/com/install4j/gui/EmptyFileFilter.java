/*
 * A MultiFileFilter built with the empty pattern for both constructor arguments.
 */
package com.install4j.gui;

import com.install4j.runtime.filechooser.MultiFileFilter;

public class EmptyFileFilter extends MultiFileFilter {

    public final static String EMPTY_PATTERN = "";

    public EmptyFileFilter() {
        super(EMPTY_PATTERN, EMPTY_PATTERN);
    }



}
