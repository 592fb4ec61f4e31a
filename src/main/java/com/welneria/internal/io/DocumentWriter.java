/*
 * Callback that writes its content to a LittleEndianOutputStream2 and reports failures as
 * IOException.
 */
package com.welneria.internal.io;

import java.io.IOException;

public interface DocumentWriter {
    void write(LittleEndianOutputStream2 out) throws IOException;
}
