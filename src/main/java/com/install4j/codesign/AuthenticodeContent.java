/*
 * Builds the content that an Authenticode signature encapsulates: an info element followed by a
 * sequence of the digest algorithm identifier, with NULL parameters, and the digest bytes of the
 * signed file. The constructor assembles the whole ASN.1 tree once and keeps it. The CMS generator
 * in AuthenticodeSigner then reads the content type through getContentType and the DER bytes
 * through write. The rfc3161 flag picks which of two fixed info elements comes first.
 */
package com.install4j.codesign;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSTypedData;
import org.jetbrains.annotations.NotNull;

class AuthenticodeContent implements CMSTypedData {
    /**
     * Returned by getContentType, so the generated signed data labels its encapsulated content
     * with this identifier instead of plain data.
     */
    private static final ASN1ObjectIdentifier contentTypeOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.4");
    private static final ASN1ObjectIdentifier obsoleteAgencyOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.15");
    private static final ASN1ObjectIdentifier rfc3161Oid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.30");

    /**
     * Assigned once in the constructor and never changed, so every write call emits identical
     * bytes.
     */
    private ASN1Object contentSequence;

    /**
     * digest must already be the finished hash of the file, made with the algorithm named by
     * digestAlgorithmOid; nothing here checks that the two agree.
     */
    public AuthenticodeContent(byte[] digest, ASN1ObjectIdentifier digestAlgorithmOid, boolean rfc3161) throws IOException {
        ASN1Object infoSequence;
        if (rfc3161) {
            infoSequence = buildRfc3161Info();
        } else {
            infoSequence = buildObsoleteInfo();
        }

        this.contentSequence = new DERSequence(new ASN1Encodable[]{
                infoSequence,
                new DERSequence(
                        new ASN1Encodable[]{
                                new DERSequence(
                                        new ASN1Encodable[]{
                                                digestAlgorithmOid,
                                                DERNull.INSTANCE
                                        }
                                ),
                                new DEROctetString(digest)
                        }
                )
        });
    }

    @NotNull
    private static DERSequence buildRfc3161Info() {
        // An identifier followed by a sequence of the integer 1, a fixed 16-byte octet string and
        // five zero integers; none of it depends on the file being signed.
        return new DERSequence(
                new ASN1Encodable[]{
                        rfc3161Oid,
                        new DERSequence(
                                new ASN1Encodable[]{
                                        new ASN1Integer(1L),
                                        new DEROctetString(new byte[]{
                                                (byte) 0xf1, 0x10, 0x0c, 0, 0, 0, 0, 0,
                                                (byte) 0xc0, 0, 0, 0, 0, 0, 0, 0x46
                                        }),
                                        new ASN1Integer(0L),
                                        new ASN1Integer(0L),
                                        new ASN1Integer(0L),
                                        new ASN1Integer(0L),
                                        new ASN1Integer(0L)
                                }
                        )
                }
        );
    }

    @NotNull
    private static DERSequence buildObsoleteInfo() {
        // An identifier followed by a sequence of an empty bit string and a three-level tagged
        // chain: explicit [0], explicit [2], then implicit [0] around the BMP string
        // <<<Obsolete>>>.
        return new DERSequence(
                new ASN1Encodable[]{
                        obsoleteAgencyOid,
                        new DERSequence(
                                new ASN1Encodable[]{
                                        new DERBitString(new byte[0]),
                                        new DERTaggedObject(
                                                0,
                                                new DERTaggedObject(
                                                        2,
                                                        new DERTaggedObject(
                                                                false,
                                                                0,
                                                                new DERBMPString("<<<Obsolete>>>")
                                                        )
                                                )
                                        )
                                }
                        )
                }
        );
    }

    public ASN1ObjectIdentifier getContentType() {
        return contentTypeOid;
    }

    public void write(OutputStream output) throws IOException, CMSException {
        // Writes the full DER encoding in one call; the CMS generator takes the encapsulated
        // bytes, and their message digest, from this output.
        output.write(contentSequence.getEncoded(ASN1Encoding.DER));
    }

    /**
     * Returns the ASN.1 object itself rather than its encoded bytes.
     */
    public Object getContent() {
        return contentSequence;
    }
}
