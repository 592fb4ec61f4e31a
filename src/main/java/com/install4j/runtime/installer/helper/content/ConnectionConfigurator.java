package com.install4j.runtime.installer.helper.content;

import java.io.IOException;

/**
 * Sets up the request of a connection, for example its method, headers and body, before the
 * response is read.
 */
public interface ConnectionConfigurator {
    void configure(HttpConnection connection) throws IOException;
}
