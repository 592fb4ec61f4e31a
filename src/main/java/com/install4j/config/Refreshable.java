/*
 * One callback that implementers run when asked to refresh.
 */
package com.install4j.config;

public interface Refreshable {
    void refresh();
}
