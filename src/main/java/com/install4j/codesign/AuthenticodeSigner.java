/*
 * Produces a DER-encoded Authenticode signature for data streamed in through update and
 * updateRange, which feed one MessageDigest. sign finishes that hash and wraps it in
 * AuthenticodeContent. It then signs with the first certificate of the store's chain, adding the
 * purpose and an optional description as signed attributes. When a TimestampClient with server
 * URLs is set, addCounterSignature sends the signature value to a timestamp server through
 * timestamp and attaches the returned signer info as a PKCS #9 countersignature. All data must
 * reach the digest before sign, which resets it.
 */
package com.install4j.codesign;

import com.melmedor.Logger2;
import com.melmedor.launcher.BuildException;
import com.install4j.api.context.UserCanceledException;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.CertificateStore;
import com.install4j.certificate.DigestAlgorithm;
import com.install4j.certificate.TimestampClient;
import com.install4j.runtime.installer.helper.content.Downloader;
import com.install4j.runtime.util.Base64;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Objects;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.jetbrains.annotations.Nullable;

class AuthenticodeSigner {
    private static final ASN1ObjectIdentifier opusInfoAttrOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.11");
    private static final ASN1ObjectIdentifier individualPurposeOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.21");
    private static final ASN1ObjectIdentifier commercialPurposeOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.22");
    private static final ASN1ObjectIdentifier signingAlgOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.3.2.1");
    private static final ASN1ObjectIdentifier descriptionAttrOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.12");

    private DigestAlgorithm digestAlgorithm;
    private final TimestampClient timestampService;
    private boolean commercial;
    private Logger2 listener;
    /**
     * Running hash of everything passed to update or updateRange; built in the constructor from
     * digestAlgorithm, so an unknown algorithm fails there as CertificateSourceException.
     */
    private MessageDigest digest;
    private CertificateStore credentials;

    public AuthenticodeSigner(CertificateStore credentials, DigestAlgorithm digestAlgorithm, boolean isCommercial, TimestampClient timestampService, Logger2 listener) throws CertificateSourceException {
        this.credentials = credentials;
        this.digestAlgorithm = digestAlgorithm;
        this.timestampService = timestampService;
        this.commercial = isCommercial;
        this.listener = listener;
        try {
            this.digest = MessageDigest.getInstance(digestAlgorithm.getJcaName());
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateSourceException(e);
        }
    }

    public byte[] sign(boolean rfc3161, @Nullable String description) throws CertificateSourceException, BuildException {
        try {
            // digest() completes the hash and resets the MessageDigest, so a second sign call
            // without new updates signs the hash of empty input.
            byte[] digest = this.digest.digest();
            CMSSignedData signedData;
            // The lock is on the class, so across all instances only one thread at a time runs the
            // chain checks, attribute setup and CMS generation; the timestamp request in the
            // return statement runs after the lock is released.
            synchronized (AuthenticodeSigner.class) {
                if (credentials.getCertificateChain().size() == 0) {
                    throw new BuildException(credentials.getSourceName() + " contains no certificates.");
                }
                // A lone certificate is accepted only when its issuer equals its subject, unless
                // the system property install4j.allowAllCertificates is true; otherwise the
                // store's incomplete-chain error is thrown.
                if (credentials.getCertificateChain().size() == 1) {
                    X509Certificate certificate = (X509Certificate) credentials.getCertificateChain().get(0);
                    if (!Boolean.getBoolean("install4j.allowAllCertificates") &&
                            !Objects.equals(certificate.getIssuerX500Principal(), certificate.getSubjectX500Principal())) {
                        throw credentials.incompleteChainError();
                    }
                }
                // The first chain entry signs; every chain entry is still embedded in the output
                // through certStore.
                X509Certificate cert = (X509Certificate) credentials.getCertificateChain().get(0);

                JcaCertStore certStore = new JcaCertStore(credentials.getCertificateChain());
                JcaSignerInfoGeneratorBuilder sigGenBuilder = new JcaSignerInfoGeneratorBuilder(
                        new JcaDigestCalculatorProviderBuilder().setProvider("BC").build()
                );

                ASN1EncodableVector attrs = new ASN1EncodableVector();

                ASN1ObjectIdentifier purposeOid;
                if (commercial) {
                    purposeOid = commercialPurposeOid;
                } else {
                    purposeOid = individualPurposeOid;
                }

                // The purpose OID, commercial or individual per the constructor flag, goes into a
                // signed attribute under opusInfoAttrOid.
                attrs.add(new Attribute(opusInfoAttrOid, new DERSet(new DERSequence(purposeOid))));
                if (description != null) {
                    // The description becomes an implicitly tagged [0] BMP string wrapped in an
                    // explicit [0] inside the attribute value sequence; a null description adds no
                    // attribute at all.
                    DERTaggedObject inner = new DERTaggedObject(false, 0, new DERBMPString(description));
                    attrs.add(new Attribute(descriptionAttrOid, new DERSet(new DERSequence(new DERTaggedObject(0, inner)))));
                }
                // The default generator adds its own standard signed attributes, such as content
                // type and message digest, next to these.
                sigGenBuilder.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(attrs)));
                PrivateKey key = credentials.getPrivateKey();
                // The signature algorithm name is derived from the digest algorithm together with
                // the key, and signing runs in the provider the store supplies.
                ContentSigner contentSigner =
                        new JcaContentSignerBuilder(digestAlgorithm.getSignatureAlgorithm(key))
                                .setProvider(credentials.getProvider())
                                .build(key);
                CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
                gen.addSignerInfoGenerator(sigGenBuilder.build(contentSigner, cert));
                gen.addCertificates(certStore);
                // true embeds the content in the signed data; the file hash reaches the output
                // only through this embedded AuthenticodeContent.
                signedData = gen.generate(new AuthenticodeContent(digest, digestAlgorithm.getOid(), rfc3161), true);
            }
            return addCounterSignature(signedData).getEncoded();
        } catch (BuildException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateSourceException(e);
        }
    }

    private CMSSignedData addCounterSignature(CMSSignedData signedData) throws BuildException {
        // Without a client or a URL list the signature is returned without a timestamp.
        if (timestampService == null || timestampService.getServerUrls() == null) {
            return signedData;
        }
        Collection<SignerInformation> signerInformations = signedData.getSignerInfos().getSigners();
        // Only a single signer is countersigned; any other count returns the input unchanged, as
        // does a timestamp response with other than one signer below.
        if (signerInformations.size() != 1) {
            return signedData;
        }
        SignerInformation signerInfo = signerInformations.iterator().next();

        try {
            // counterSign gets a callback that sends this signer's signature value to a given URL;
            // the bytes it returns are parsed as CMS signed data from the timestamp server.
            CMSSignedData counterSigSignedData = new CMSSignedData(timestampService.counterSign(
                    listener, url -> timestamp(signerInfo.getSignature(), url)));
            if (counterSigSignedData.getSignerInfos().getSigners().size() != 1) {
                return signedData;
            }
            SignerInformation counterSigSignerInfo = counterSigSignedData.getSignerInfos().getSigners().iterator().next();

            AttributeTable unsignedAttributes = signerInfo.getUnsignedAttributes();
            // A signer without unsigned attributes gives null here, so an empty table is created
            // to add to.
            if (unsignedAttributes == null) {
                unsignedAttributes = new AttributeTable(new Hashtable<>());
            }
            // The countersignature goes into the unsigned attributes, which the original signature
            // does not cover, so adding it leaves that signature valid.
            SignerInformation counterSignedInfo = SignerInformation.replaceUnsignedAttributes(
                    signerInfo,
                    unsignedAttributes.add(PKCSObjectIdentifiers.pkcs_9_at_counterSignature, counterSigSignerInfo.toASN1Structure()));
            signedData = CMSSignedData.replaceSigners(signedData, new SignerInformationStore(Collections.singleton(counterSignedInfo)));

            // The combined list keeps the signed data's certificates first, then appends the
            // timestamp response's certificates in reverse of their returned order;
            // getMatches(null) returns all of them.
            ArrayList combinedCerts = new ArrayList<>(signedData.getCertificates().getMatches(null));
            ArrayList counterSigCerts = new ArrayList(counterSigSignedData.getCertificates().getMatches(null));
            Collections.reverse(counterSigCerts);
            combinedCerts.addAll(counterSigCerts);
            // The store lambda ignores its selector and always returns the whole list; attribute
            // certificates and CRLs are passed as null.
            return CMSSignedData.replaceCertificatesAndCRLs(signedData, objects -> combinedCerts, null, null);
        } catch (BuildException e) {
            throw e;
        } catch (Throwable e) {
            throw new BuildException("error during counter signing: " + e, e);
        }
    }

    private byte[] timestamp(byte[] signature, String urlString) throws IOException, BuildException {
        // Request body: a sequence of signingAlgOid and a content info whose [0] content is the
        // signature value, DER-encoded, then sent as Base64 text in UTF-8.
        byte[] sentBytes = Base64.encode(new DERSequence(new ASN1Encodable[]{
                signingAlgOid,
                new DERSequence(new ASN1Encodable[]{
                        PKCSObjectIdentifiers.data,
                        new DERTaggedObject(0, new DEROctetString(signature))
                })
        }).getEncoded(ASN1Encoding.DER)).getBytes(StandardCharsets.UTF_8);

        // The downloader is closed when this block ends, after the response has been read in the
        // return statement.
        try (Downloader tspDownloader = new Downloader(this.timestampService.getTimeout(), null)) {
            try {
                tspDownloader.connect(urlString, connection -> {
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    connection.setRequestProperty("Accept", "application/octet-stream");
                    connection.setRequestProperty("User-Agent", "Transport");
                    connection.setRequestProperty("Cache-Control", "no-cache");
                    connection.setDoOutput(sentBytes.length);
                    try (OutputStream os = connection.getOutputStream()) {
                        os.write(sentBytes);
                    }
                });
            } catch (IOException e) {
                // Connection failures keep the original exception as cause and add instructions
                // for choosing other timestamp URLs, quoting the configured ones.
                throw new IOException(e.getMessage() + "\nYou can set a different timestamp signing service by setting the VM " +
                        "parameter -Dinstall4j.timestampUrl=http://... in bin/install4j.vmoptions\n" +
                        "or by setting the compiler variable sys.ext.timestampUrl in your project. Multiple URLs can be separated by semicolons and will be tried in sequence.\n" +
                        "The current URL is \"" + this.timestampService.getServerUrls() +
                        "\".", e);
            } catch (UserCanceledException e) {
                throw new BuildException(true);
            }

            // The server answers in Base64 text; decoding it gives the DER signed data that
            // addCounterSignature parses.
            return Base64.decode(TimestampClient.fetchTimestamp(tspDownloader).toString());
        }
    }

    /**
     * update and updateRange only extend the running hash; all of them must happen before sign.
     */
    public void update(byte[] buf) {
        digest.update(buf);
    }

    public void updateRange(byte[] buf, int offset, int length) {
        digest.update(buf, offset, length);
    }

    /**
     * Returns the live instance, so updates or resets made through it change the hash that sign
     * uses.
     */
    public MessageDigest getDigest() {
        return digest;
    }
}
