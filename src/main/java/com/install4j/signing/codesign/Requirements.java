package com.install4j.signing.codesign;

import com.welneria.internal.io.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A requirements set with a single host requirement. With an identifier and team id it encodes a
 * developer match; otherwise it encodes an expression that is always true.
 */
public class Requirements extends RawBlob {

    private static final int REQUIREMENT_TYPE_HOST = 3;
    private static final int REQUIREMENT_TYPE_SET = 1;

    /**
     * OID bytes checked by opCertGeneric, written length-prefixed and padded by writeBytes.
     */
    private static final byte[] OID_INTERMEDIATE_CA = new byte[]{(byte) 42, (byte) 134, (byte) 72, (byte) 134, (byte) 247, (byte) 99, (byte) 100, (byte) 6, (byte) 2, (byte) 6};
    private static final byte[] OID_LEAF_CERT = new byte[]{(byte) 42, (byte) 134, (byte) 72, (byte) 134, (byte) 247, (byte) 99, (byte) 100, (byte) 6, (byte) 1, (byte) 13};

    /**
     * Every string and byte field in the expression is padded to a multiple of 4 bytes.
     */
    private static final int CERT_FIELD_ALIGNMENT = 4;

    public Requirements() {
        this(null, null);
    }

    public Requirements(@Nullable String identifier, @Nullable String teamId) {
        try {
            SuperBlob<RawBlob> superBlob = new SuperBlob<>(-86111231); // requirements set magic
            superBlob.addEntry(REQUIREMENT_TYPE_HOST, buildBlob(identifier, teamId));
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutput dataOutput = new DataOutputStream(byteStream);
            superBlob.write(dataOutput);
            bytes = byteStream.toByteArray();
        } catch (IOException e) {
            // Writes go to a byte array, so the checked IOException is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @NotNull
    private RawBlob buildBlob(String identifier, String teamId) throws IOException {
        byte[] codeBlob = buildExpression(identifier, teamId);
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutput dataOutput = new DataOutputStream(byteStream);
        dataOutput.writeInt(-86111232); // single requirement magic
        // The length counts the 8 header bytes plus the expression.
        dataOutput.writeInt(8 + codeBlob.length);
        dataOutput.write(codeBlob);
        return new RawBlob(byteStream.toByteArray());
    }

    private byte[] buildExpression(String identifier, String teamId) throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutput dataOutput = new DataOutputStream(byteStream);
        dataOutput.writeInt(1);
        // If either value is null or empty, no partial developer match is written, only opTrue.
        if (identifier == null || identifier.isEmpty() || teamId == null || teamId.isEmpty()) {
            Opcode.opTrue.write(dataOutput);
        } else {
            writeDeveloperMatch(dataOutput, identifier, teamId);
        }
        return byteStream.toByteArray();
    }

    /**
     * Prefix notation: each opAnd is followed by its two operands, and the braces show the
     * nesting. Reordering the writes changes the meaning of the expression.
     */
    private void writeDeveloperMatch(DataOutput dataOutput, String identifier, String teamId) throws IOException {
        Opcode.opAnd.write(dataOutput);
        {
            Opcode.opIdent.write(dataOutput);
            writeString(dataOutput, identifier);
            Opcode.opAnd.write(dataOutput);
            {
                Opcode.opAppleGenericAnchor.write(dataOutput);
                Opcode.opAnd.write(dataOutput);
                {
                    writeCertField(dataOutput, 1, OID_INTERMEDIATE_CA);
                    Opcode.opAnd.write(dataOutput);
                    {
                        writeCertField(dataOutput, 0, OID_LEAF_CERT);
                        Opcode.opCertField.write(dataOutput);
                        // The certificate index comes first, and the field name follows as a
                        // padded string.
                        dataOutput.writeInt(0);
                        writeString(dataOutput, "subject.OU");
                        MatchType.matchEqual.write(dataOutput);
                        writeString(dataOutput, teamId);
                    }
                }
            }
        }
    }

    /**
     * Requires the given OID to exist in the certificate at index cert.
     */
    private void writeCertField(DataOutput dataOutput, int cert, byte[] oid) throws IOException {
        Opcode.opCertGeneric.write(dataOutput);
        dataOutput.writeInt(cert);
        writeBytes(dataOutput, oid);
        MatchType.matchExists.write(dataOutput);
    }

    private void writeString(DataOutput stream, String str) throws IOException {
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        writeBytes(stream, bytes);
    }

    /**
     * Writes a length prefix, the bytes, then zero padding. "subject.OU" has 10 bytes, so 2
     * padding bytes follow, 16 bytes in all.
     */
    private void writeBytes(DataOutput stream, byte[] bytes) throws IOException {
        stream.writeInt(bytes.length);
        stream.write(bytes);
        int padding = (int) (FileUtils.roundUp(bytes.length, CERT_FIELD_ALIGNMENT) - bytes.length);
        for (int i = 0; i < padding; i++) {
            stream.write(0);
        }
    }

    /**
     * Opcodes are written as their ordinals, so the constants must keep this exact order, with
     * none inserted or removed.
     */
    enum Opcode {
        opFalse,    //  False
        opTrue,    //  True
        opIdent,    //  Match canonical code [string]
        opAppleAnchor,    //  Signed by Apple as Apple's product
        opAnchorHash,    //  Match anchor [cert hash]]
        opInfoKeyValue,    //  *Legacy* Match InfoPlist[key] as string [key; value]
        opAnd,    //  Binary condition [expr; expr]]
        opOr,    //  Binary condition [expr; expr]]
        opCDHash,    //  Match hash of CodeDirectory directly [cd hash]]
        opNot,    //  Unary condition [expr]]
        opInfoKeyField,    //  Match InfoPlist[key] as a slot [key; match suffix]]
        opCertField,    //  Match certificate field [cert index; field name; match suffix]
        opTrustedCert,    //  Require trust settings to approve one particular cert [cert index]]
        opTrustedCerts,    //  Require trust settings to approve the cert chain]
        opCertGeneric,    //  Match a certificate slot: [cert index; oid key; match suffix]]
        opAppleGenericAnchor,    //  Signed by Apple in any capacity]
        opEntitlementField,    //  Match entitlement[cert; key; match suffix]]
        opCertPolicy,    //  Match certificate policy: [cert index; oid key; match suffix]]
        opNamedAnchor,    //  Named anchor type
        opNamedCode,    //  Named subroutine
        opPlatform,    //  Platform constraint [integer]]
        opNotarized,    //  Require passing notarization service
        opCertFieldDate,    //  Match expiration date in a certificate: [cert index; oid key; match suffix]
        opLegacyDevID,    //  Combines the "no revocation" properties of the most robust cert checking
        exprOpCount; //  (pseudo-opcode) total number of opcodes

        public void write(DataOutput stream) throws IOException {
            stream.writeInt(ordinal());
        }
    }

    /**
     * Written as ordinals as well, so the order of the constants is part of the format.
     */
    enum MatchType {
        matchExists,            //  anything but explicit "false" (or missing)
        matchEqual,            //  ==
        matchContains,            //  substring (for strings/data/name lists)
        matchBeginsWith,            //  initial substring
        matchEndsWith,            //  final substring
        matchLessThan,            //  <
        matchGreaterThan,            //  >
        matchLessEqual,            //  <=
        matchGreaterEqual,            //  >=
        matchOn,            //  date-equal (for dates)
        matchBefore,            //  date-less-than
        matchAfter,            //  date-greater-than
        matchOnOrBefore,            //  date-less-equal (for dates)
        matchOnOrAfter,            //  date-greater-equal (for dates)
        matchAbsent;            //  no value in certificate (or missing key)

        public void write(DataOutput stream) throws IOException {
            stream.writeInt(ordinal());
        }
    }

}
