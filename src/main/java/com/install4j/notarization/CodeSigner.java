/*
 * Produces detached CMS signatures over a code directory, using the private key and certificate
 * chain from the supplied credentials. The constructor checks the chain, fixes the team identifier
 * and builds a certificate store. sign then signs through buildGenerator. When timestamp servers
 * are configured, it hashes the signer's signature value, gets a token from a TimeStamper and
 * signs again with that token as an unsigned attribute. Optional code directory digests are added
 * as two signed attributes: an XML property list of truncated hashes, and a set of algorithm and
 * digest pairs.
 */
package com.install4j.notarization;

import com.melmedor.Logger2;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.DigestAlgorithm;
import com.install4j.certificate.SignedLauncher;
import com.install4j.certificate.TimestampClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SimpleAttributeTableGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.Store;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CodeSigner {
    private static final ASN1ObjectIdentifier APPLE_OID = new ASN1ObjectIdentifier("1.2.840.113635");
    private static final ASN1ObjectIdentifier APPLE_EXTENSION_OID = APPLE_OID.branch("100");
    /**
     * Each identifier branches from the one before it, so CDHASH_PLIST_OID is
     * 1.2.840.113635.100.9.1 and CDHASH_DATA_OID is 1.2.840.113635.100.9.2.
     */
    private static final ASN1ObjectIdentifier CDHASH_OID = APPLE_EXTENSION_OID.branch("9");
    private static final ASN1ObjectIdentifier CDHASH_PLIST_OID = CDHASH_OID.branch("1");
    private static final ASN1ObjectIdentifier CDHASH_DATA_OID = CDHASH_OID.branch("2");
    private final SignedLauncher signingCredentials;
    private final DigestAlgorithm signingAlgorithm;
    private final TimestampClient timestampConfig;
    private final Logger2 listener;
    private final Store certificateStore;
    /**
     * This starts as the credentials' file size cast to int and is doubled at the end of the
     * constructor; a size of 1000 gives 2000.
     */
    private int lifetime;
    private final String teamId;

    /**
     * Any exception in the body, including the incomplete-chain error, is wrapped in a
     * CertificateSourceException.
     */
    public CodeSigner(SignedLauncher signingCredentials, DigestAlgorithm signingAlgorithm, TimestampClient timestampConfig, String teamId, @NotNull Logger2 listener) throws CertificateSourceException {
        this.signingCredentials = signingCredentials;
        this.signingAlgorithm = signingAlgorithm;
        this.timestampConfig = timestampConfig;
        this.listener = listener;

        try {
            this.lifetime = (int) signingCredentials.getFileSize();
            // a chain consisting of a single certificate is rejected unless explicitly allowed
            if (!Boolean.getBoolean("install4j.allowAllCertificates") && signingCredentials.getCertificateChain().size() == 1) {
                throw signingCredentials.incompleteChainError();
            }

            List<X509Certificate> certificates = signingCredentials.getCertificateChain();
            // A non-null teamId argument is used as given; otherwise the value comes from the
            // first certificate and is an empty string when none is found.
            this.teamId = teamId != null ? teamId : extractTeamId(certificates);
            this.certificateStore = new JcaCertStore(certificates);
            // The doubling comes last, so it only happens once every earlier step has succeeded.
            this.lifetime *= 2;
        } catch (Exception exception) {
            throw new CertificateSourceException(exception);
        }
    }

    @NotNull
    private static String extractTeamId(List<X509Certificate> certificates) {
        try {
            if (certificates == null || certificates.isEmpty()) {
                return "";
            }

            JcaX509CertificateHolder certificate = new JcaX509CertificateHolder(certificates.get(0));
            X500Name name = certificate.getSubject();
            if (!CertificateSubjects.containsTeamId(name.toString())) {
                return "";
            }

            RDN[] ouValues = name.getRDNs(BCStyle.OU);
            if (ouValues.length <= 0) {
                return "";
            }

            AttributeTypeAndValue singleValue = ouValues[0].getFirst();
            return IETFUtils.valueToString(singleValue.getValue());
        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        }
    }

    /**
     * The content is not encapsulated, because generate is called with false. The same time is
     * used for both signing passes, so a timestamped signature keeps the original signing time.
     */
    public byte[] sign(byte[] codeDirectory, @Nullable LinkedHashMap<DigestAlgorithm, byte[]> inmutableInfoDigests) throws CertificateSourceException {
        try {
            Date now = new Date();
            CMSProcessableByteArray signedContent = new CMSProcessableByteArray(codeDirectory);
            CMSSignedDataGenerator signatureGenerator = this.buildGenerator(now, inmutableInfoDigests, null);
            CMSSignedData signature = signatureGenerator.generate(signedContent, false);
            if (this.timestampConfig != null && this.timestampConfig.getServerUrls() != null) {
                TimeStamper timeStamper = new TimeStamper(this.timestampConfig, this.listener);
                MessageDigest md = MessageDigest.getInstance(this.signingAlgorithm.getJcaName());
                // The first signer's signature value is hashed with the signing digest, and that
                // hash is what the timestamp request covers.
                byte[] encryptedDigest = ((SignerInformation) signature.getSignerInfos().getSigners().iterator().next()).getSignature();
                byte[] digest = md.digest(encryptedDigest);
                byte[] timestampResponseBytes = timeStamper.requestTimestamp(digest, this.signingAlgorithm);
                // A null response keeps the signature without a timestamp.
                if (timestampResponseBytes != null) {
                    // sign again with the timestamp token as an unsigned attribute
                    signatureGenerator = this.buildGenerator(now, inmutableInfoDigests, timestampResponseBytes);
                    signature = signatureGenerator.generate(signedContent, false);
                }
            }

            return signature.getEncoded();
        } catch (Exception exception) {
            throw new CertificateSourceException(exception);
        }
    }

    /**
     * The signer certificate is the first in the chain, and the full stored chain is attached.
     * Both the content signer and the digest provider use the BC provider, so that provider must
     * be registered with JCA.
     */
    public CMSSignedDataGenerator buildGenerator(Date signingTime, LinkedHashMap<DigestAlgorithm, byte[]> immutableInfoDigests, byte[] timestampBytes) throws OperatorCreationException, IOException, CertificateException, CMSException {
        X509Certificate signingCertificate = (X509Certificate) this.signingCredentials.getCertificateChain().get(0);
        CMSSignedDataGenerator sigGen = new CMSSignedDataGenerator();
        PrivateKey key = this.signingCredentials.getPrivateKey();
        // The signature algorithm name comes from signingAlgorithm for this key, whatever the
        // variable is named.
        ContentSigner sha1Signer = (new JcaContentSignerBuilder(this.signingAlgorithm.getSignatureAlgorithm(key))).setProvider("BC").build(key);
        JcaSignerInfoGeneratorBuilder builder = new JcaSignerInfoGeneratorBuilder((new JcaDigestCalculatorProviderBuilder()).setProvider("BC").build());
        if (timestampBytes != null) {
            ASN1EncodableVector unsignedAttrs = new ASN1EncodableVector();
            ASN1InputStream stream = new ASN1InputStream(new ByteArrayInputStream(timestampBytes));
            // The timestamp response is read as a single ASN.1 object and stored as a
            // signatureTimeStampToken unsigned attribute.
            Attribute tokenAttr = new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, new DERSet(stream.readObject()));
            unsignedAttrs.add(tokenAttr);
            builder.setUnsignedAttributeGenerator(new SimpleAttributeTableGenerator(new AttributeTable(unsignedAttrs)));
        }

        ASN1EncodableVector signedAttrs = new ASN1EncodableVector();
        Attribute signingTimeAttr = new Attribute(CMSAttributes.signingTime, new DERSet(new Time(signingTime)));
        signedAttrs.add(signingTimeAttr);
        // Both Apple attributes are added only when digests are given; with null, the signed
        // attributes hold only the signing time plus the generator's defaults.
        if (immutableInfoDigests != null) {
            signedAttrs.add(new Attribute(CDHASH_PLIST_OID, this.buildCdhashPlist(immutableInfoDigests)));
            signedAttrs.add(new Attribute(CDHASH_DATA_OID, this.encodeDigests(immutableInfoDigests)));
        }

        builder.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(signedAttrs)) {
            @Override
            protected Hashtable createStandardAttributeTable(Map parameters) {
                // The base table adds the standard attributes, such as content type and message
                // digest, to the ones supplied here.
                Hashtable result = super.createStandardAttributeTable(parameters);
                // the algorithm protection attribute is left out of the signed attributes
                result.remove(CMSAttributes.cmsAlgorithmProtect);
                return result;
            }
        });
        sigGen.addSignerInfoGenerator(builder.build(sha1Signer, signingCertificate));
        sigGen.addCertificates(this.certificateStore);
        return sigGen;
    }

    private ASN1Set encodeDigests(LinkedHashMap<DigestAlgorithm, byte[]> digests) {
        // Each map entry becomes a sequence of the algorithm OID and an octet string of its
        // digest. Because DER sets are sorted by encoding, the output order can differ from the
        // map order.
        ASN1Encodable[] result = new ASN1Encodable[digests.size()];
        int index = 0;

        for (Map.Entry<DigestAlgorithm, byte[]> digestAlgorithmEntry : digests.entrySet()) {
            result[index++] = new DLSequence(new ASN1Encodable[]{digestAlgorithmEntry.getKey().getOid(), new DEROctetString(digestAlgorithmEntry.getValue())});
        }

        return new DERSet(result);
    }

    private DERSet buildCdhashPlist(LinkedHashMap<DigestAlgorithm, byte[]> codeDirectoryDigests) {
        // Builds an XML property list with a cdhashes array that has one base64 data element per
        // digest, in map order and with keys ignored. Each digest is first shortened by
        // MachoSigner.truncateDigest. The UTF-8 bytes of the XML become the single octet string in
        // the set.
        StringBuilder builder = new StringBuilder();
        builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n").append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n").append("<plist version=\"1.0\">\n").append("<dict>\n");
        builder.append("\t<key>cdhashes</key>\n").append("\t<array>\n");
        Iterator iterator = codeDirectoryDigests.values().iterator();

        while (iterator.hasNext()) {
            Object codeDirectoryDigest = iterator.next();
            String digestBase64 = Base64.getEncoder().encodeToString(MachoSigner.truncateDigest((byte[]) codeDirectoryDigest));
            builder.append("\t\t<data>\n").append("\t\t").append(digestBase64).append("\n").append("\t\t</data>\n");
        }

        builder.append("\t</array>\n").append("</dict>\n").append("</plist>\n");
        return new DERSet(new DEROctetString(builder.toString().getBytes(StandardCharsets.UTF_8)));
    }

    public int getLifetime() {
        // Twice the credentials' file size, as set in the constructor.
        return this.lifetime;
    }

    public String getTeamId() {
        // May be an empty string when no team identifier was passed or found.
        return this.teamId;
    }
}
