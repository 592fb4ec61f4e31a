/*
 * Four 16-byte arrays, all zeros when created, shared as public static constants.
 */
package com.install4j.a.c.hfsplus;

public class HfsReserved {
    public static final byte[] firstBlock = new byte[16];
    public static final byte[] secondBlock = new byte[16];
    public static final byte[] thirdBlock = new byte[16];
    public static final byte[] fourthBlock = new byte[16];
}
