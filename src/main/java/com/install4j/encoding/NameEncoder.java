/*
 * Packs the 64 characters 0-9, A-Z, a-z, '.' and '_' into three-byte UTF-8 sequences, two
 * characters per sequence when the next character also qualifies, and passes every other byte
 * through unchanged; decodeName unpacks these sequences. The first two bytes mark each packed
 * form. E3 followed by A0-BF, or E4 followed by 80-9F, carries a pair; E4 A0 carries a lone
 * character. E4 A1 80 is a leading marker that decodeName skips.
 */
package com.install4j.encoding;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Packs and unpacks names by folding pairs of name characters into three-byte UTF-8 sequences.
 */
class NameEncoder {

    /**
     * Iteration budget used only when the marker prefix is written. The marker costs one step,
     * leaving 30 loop steps, each of which consumes one or two input bytes.
     */
    private static final int MAX_ENCODED_LENGTH = 0x1f;

    /**
     * Inverse of digitValue for the values 0 to 62; any other value gives the byte 1.
     */
    private static byte digitToByte(int digit) {
        if (digit < 10)
            return (byte) ('0' + digit);
        if (digit < 36)
            return (byte) ('A' + digit - 10);
        if (digit < 62)
            return (byte) ('a' + digit - 10 - 26);
        if (digit == 62)
            return '.';

        return 1;
    }

    /**
     * The name must encode to at least three UTF-8 bytes, because the marker test reads indexes 0
     * to 2 unconditionally. Every packed sequence must also be complete, since the bytes at pos +
     * 1 and pos + 2 are read without a bounds check.
     */
    public static String decodeName(String name) {
        byte[] utf8Bytes = name.getBytes(StandardCharsets.UTF_8);
        List<Byte> result = new ArrayList<>();
        int pos = 0;
        if (utf8Bytes[0] == (byte) 0xE4 && utf8Bytes[1] == (byte) 0xA1 && utf8Bytes[2] == (byte) 0x80) {
            pos = 3;
        }
        while (pos < utf8Bytes.length) {
            byte p0 = utf8Bytes[pos];
            // The comparisons are on signed bytes: (byte) 0xA0 is -96, so ">= (byte) 0xA0" accepts
            // continuation bytes A0-BF and "< (byte) 0xA0" accepts 80-9F, matching the two pair
            // forms.
            if ((p0 == (byte) 0xE3 && utf8Bytes[pos + 1] >= (byte) 0xA0)
                    || (p0 == (byte) 0xE4 && utf8Bytes[pos + 1] < (byte) 0xA0)) {
                byte b = utf8Bytes[pos + 1];
                // The second byte is sign-extended to an int, so XOR with 0xffffffa0 recovers the
                // second character's digit. For example, 0x85 becomes 0xffffff85, and the XOR
                // gives 0x25 = 37, which digitToByte turns into 'b'.
                byte b0 = (byte) (b ^ 0xffffffa0);
                // The third byte holds the first character's digit beneath the 0x80 marker bit. It
                // is added before the second character, which restores the original order, so E4
                // 85 A4 decodes to "ab".
                result.add(digitToByte(utf8Bytes[pos + 2] & 0x7f));
                result.add(digitToByte(b0));
                pos += 3;
            } else if (p0 == (byte) 0xE4 && utf8Bytes[pos + 1] == (byte) 0xA0) {
                result.add(digitToByte(utf8Bytes[pos + 2] & 0x7f));
                pos += 3;
            } else {
                // Bytes outside the packed forms are copied unchanged, along with as many
                // following bytes as the signed comparisons on p0 admit.
                result.add(utf8Bytes[pos++]);
                if (utf8Bytes.length > pos && p0 >= (byte) 0xC1)
                    result.add(utf8Bytes[pos++]);
                if (utf8Bytes.length > pos && p0 >= (byte) 0xE0)
                    result.add(utf8Bytes[pos++]);
                if (utf8Bytes.length > pos && p0 >= (byte) 0xF0)
                    result.add(utf8Bytes[pos++]);
            }
        }
        String resultString = bytesToString(result);
        // A leading \005 or \001 character is dropped. The decoded result must not be empty here,
        // or charAt throws.
        if (resultString.charAt(0) == '\005' || resultString.charAt(0) == '\001') {
            resultString = resultString.substring(1);
        }
        return resultString;
    }

    @NotNull
    private static String bytesToString(List<Byte> result) {
        byte[] bytes = new byte[result.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = result.get(i).byteValue();
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Maps the 64 packable ASCII characters to 0-63 in the order digits, upper case, lower case,
     * '.', '_'. The value -1 marks a byte that encodeCore copies as it is.
     */
    private static int digitValue(int b) {
        if (b >= '0' && b <= '9')
            return b - '0';
        if (b >= 'A' && b <= 'Z')
            return b - 'A' + 10;
        if (b >= 'a' && b <= 'z')
            return b - 'a' + 10 + 26;
        if (b == '.')
            return 62;
        if (b == '_')
            return 63;
        return -1;
    }

    private static String encodeCore(boolean prefix, String name) {
        byte[] utf8Bytes = name.getBytes(StandardCharsets.UTF_8);
        // The extra zero byte keeps the lookahead at idx within bounds and ends the loop, so a NUL
        // character inside name also ends the output there. Without the prefix, the budget is the
        // byte count plus three, which is more than the at most length-plus-one steps needed, so
        // only the prefixed path can run out and throw.
        byte[] utf8BytesWithTermination = new byte[utf8Bytes.length + 1];
        System.arraycopy(utf8Bytes, 0, utf8BytesWithTermination, 0, utf8Bytes.length);

        int idx = 0;
        int bytesLeft = MAX_ENCODED_LENGTH;
        List<Byte> result = new ArrayList<>();
        if (!prefix)
            bytesLeft = utf8BytesWithTermination.length + 2;
        if (prefix) {
            result.add((byte) 0xE4);
            result.add((byte) 0xA1);
            result.add((byte) 0x80);
            bytesLeft--;
        }
        while (bytesLeft-- > 0) {
            int b = Byte.toUnsignedInt(utf8BytesWithTermination[idx++]);
            if (b == 0)
                return bytesToString(result);

            if (b < 128 && digitValue(b) >= 0) {
                int b0 = digitValue(b);
                int b1 = Byte.toUnsignedInt(utf8BytesWithTermination[idx]);
                int b2;
                if (b1 != 0 && b1 < 128)
                    b2 = digitValue(b1);
                else
                    b2 = -1;

                // A lone character, or one followed by a non-packable byte or by the terminator,
                // gets the E4 A0 form, which no pair can produce.
                if (b2 == -1) {
                    result.add((byte) 0xE4);
                    result.add((byte) 0xA0);
                    result.add((byte) (0x80 | b0));
                } else {
                    // Packing "ab" gives b0 = 36 and b2 = 37. The first byte is 0xE3 + (37 >> 5) =
                    // 0xE4, the second is 37 ^ 0xA0 = 0x85, and the third is 0x80 | 36 = 0xA4.
                    result.add((byte) (0xE3 + (b2 >> 5)));
                    result.add((byte) ((b2 ^ 0xA0) & 0xff));
                    result.add((byte) (0x80 | b0));
                    // Skips past the second character, which is now packed into this sequence.
                    idx++;
                }
            } else {
                // Bytes of 128 and above are copied unchanged, so multi-byte UTF-8 characters
                // survive intact; ASCII punctuation other than '.' and '_' also passes through.
                result.add((byte) b);
            }
        }
        throw new IllegalArgumentException("cannot encode " + name);
    }

    public static String encodeName(String name) {
        return encodeCore(false, name);
    }
}
