/*
 * Adds ISO 9660 encodings on top of DataOutputStream's big-endian writes: little-endian and
 * both-endian integers, fixed-width strings, zero padding, and the 17-byte text and 7-byte binary
 * date formats, both in GMT.
 */
package com.install4j.a.c.iso9660;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A DataOutputStream for writing ISO structures.
 */
public class IsoOutputStream extends DataOutputStream {

    private static final int BUFFER_SIZE = 32768;
    /**
     * Shared zero source for writePadding; nothing writes into it, so padding up to 32768 bytes
     * allocates nothing.
     */
    private static byte[] zeroBuffer = new byte[BUFFER_SIZE];

    private SimpleDateFormat dateFormat;

    public IsoOutputStream(OutputStream out) {
        super(out);
        dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // 14 digits: year, month, day, hour, minute, second.
        dateFormat.applyPattern("yyyyMMddkkmmss");
    }

    /**
     * Writes exactly length bytes, truncating or zero-padding; in unicode mode each char takes two
     * bytes, e.g. VOL in 32 gives 6 bytes plus 26 zeros.
     */
    public void writeFixedString(String s, int length, boolean unicode) throws IOException {
        if (unicode) {
            if (length % 2 > 0) {
                throw new IllegalArgumentException("length must be even.");
            }

            if (s.length() > length / 2) {
                s = s.substring(0, length / 2);
            }

            writeChars(s);

            writePadding(length - s.length() * 2);
        } else {
            if (s.length() > length) {
                s = s.substring(0, length);
            }

            // writeBytes keeps only the low byte of each char.
            writeBytes(s);

            writePadding(length - s.length());
        }
    }

    public void writeIntLittleEndian(int i) throws IOException {
        // E.g. 0x12345678 goes out as 78 56 34 12.
        write((i >>> 0) & 0xFF);
        write((i >>> 8) & 0xFF);
        write((i >>> 16) & 0xFF);
        write((i >>> 24) & 0xFF);
    }

    public void writeShortLittleEndian(int i) throws IOException {
        write((i >>> 0) & 0xFF);
        write((i >>> 8) & 0xFF);
    }

    public void writeIntBothEndian(int i) throws IOException {
        // Little-endian copy first, then big-endian, 8 bytes in all.
        writeIntLittleEndian(i);
        writeInt(i);
    }

    public void writeShortBothEndian(int s) throws IOException {
        writeShortLittleEndian(s);
        writeShort(s);
    }

    /**
     * Writes length zero bytes; above 32768 a fresh zeroed array is allocated.
     */
    public void writePadding(int length) throws IOException {
        if (length > BUFFER_SIZE) {
            write(new byte[length]);
        } else {
            write(zeroBuffer, 0, length);
        }
    }

    public void writeDateAscii(Date date) throws IOException {
        writeBytes(dateFormat.format(date));
        writePadding(3); // zero bytes in place of hundredths of a second and time zone offset
    }

    /**
     * Seven bytes: years since 1900, 1-based month, day, hour, minute, second and a zero offset,
     * all read in GMT.
     */
    public void writeDateBinary(Date date) throws IOException {
        Calendar c = new GregorianCalendar();
        c.setTime(date);
        c.setTimeZone(TimeZone.getTimeZone("GMT"));
        write(c.get(Calendar.YEAR) - 1900);
        write(c.get(Calendar.MONTH) + 1);
        write(c.get(Calendar.DATE));
        write(c.get(Calendar.HOUR_OF_DAY));
        write(c.get(Calendar.MINUTE));
        write(c.get(Calendar.SECOND));
        write(0); // offset from GMT
    }


}
