/*
 * Lets an implementer write its details to a writer for a project frame.
 */
package com.install4j.config;

import com.install4j.gui.ProjectFrame;

import java.io.PrintWriter;

public interface PrintableDetails {
    void printDetails(PrintWriter out, ProjectFrame projectFrame);
}
