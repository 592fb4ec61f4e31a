/*
 * Contract for a named structure that reports its size and writes itself.
 */
package com.install4j.a.c.hfsplus;

import java.io.DataOutput;
import java.io.IOException;

public interface HfsStructure {
    void writeTo(DataOutput out) throws IOException;

    long getSize();

    String getName();
}
