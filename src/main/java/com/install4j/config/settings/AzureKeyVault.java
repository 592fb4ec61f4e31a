/*
 * Holds the four strings that identify a certificate in a key vault: vault URI, tenant id, client
 * id and certificate name. They are stored as attributes of a child element whose name the owner
 * supplies, so several owners or slots can each keep their own copy. Setters fire a change event
 * before assigning. isUnset and clear treat all four strings being empty as "no configuration",
 * and toString joins the URI and the certificate name for reports.
 */
package com.install4j.config.settings;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

public class AzureKeyVault extends ConfigComponent {

    private static final String VAULT_URI_KEY = "vaultUri";
    private static final String TENANT_ID_KEY = "tenantId";
    private static final String CLIENT_ID_KEY = "clientId";
    private static final String CERTIFICATE_NAME_KEY = "certificateName";
    private static final String DEFAULT_VAULT_URI = "";
    private static final String DEFAULT_TENANT_ID = "";
    private static final String DEFAULT_CLIENT_ID = "";
    private static final String DEFAULT_CERTIFICATE_NAME = "";

    /**
     * Supplied by the owner and used as the tag in both readXml and writeXml; CodeSigning passes
     * WINDOWS_AZURE_KEY.
     */
    private final String elementName;

    @NotNull
    private String vaultUri = DEFAULT_VAULT_URI;
    @NotNull
    private String tenantId = DEFAULT_TENANT_ID;
    @NotNull
    private String clientId = DEFAULT_CLIENT_ID;
    @NotNull
    private String certificateName = DEFAULT_CERTIFICATE_NAME;

    public AzureKeyVault(String elementName, VersionedConfig rootConfig) {
        super(rootConfig);
        this.elementName = elementName;
    }

    @NotNull
    public String getVaultUri(boolean r) {
        return resolveInRoot(vaultUri, r);
    }

    /**
     * Despite its name, this setter stores the vault URI and fires under VAULT_URI_KEY.
     */
    public void setUrl(@NotNull String vaultUri) {
        fireStringChange(VAULT_URI_KEY, this.vaultUri, vaultUri);
        this.vaultUri = vaultUri;
    }

    @NotNull
    public String getTenantId(boolean r) {
        return resolveInRoot(tenantId, r);
    }

    public void setTenantId(@NotNull String tenantId) {
        fireStringChange(TENANT_ID_KEY, this.tenantId, tenantId);
        this.tenantId = tenantId;
    }

    @NotNull
    public String getClientId(boolean r) {
        return resolveInRoot(clientId, r);
    }

    public void setClientId(@NotNull String clientId) {
        fireStringChange(CLIENT_ID_KEY, this.clientId, clientId);
        this.clientId = clientId;
    }

    @NotNull
    public String getCertificateName(boolean r) {
        return resolveInRoot(certificateName, r);
    }

    public void setCertificateName(@NotNull String certificateName) {
        fireStringChange(CERTIFICATE_NAME_KEY, this.certificateName, certificateName);
        this.certificateName = certificateName;
    }

    /**
     * True only when all four fields are empty, so a configured vault URI alone already counts as
     * set.
     */
    public boolean isUnset() {
        return vaultUri.isEmpty() && tenantId.isEmpty() && clientId.isEmpty() && certificateName.isEmpty();
    }

    /**
     * Goes through the setters so that each cleared field fires its own change event, unlike
     * readXml, which assigns the fields directly.
     */
    public void clear() {
        setUrl("");
        setTenantId("");
        setClientId("");
        setCertificateName("");
    }

    @Override
    public void writeXml(Element config) {
        Element e = new Element(elementName);

        writeStringIfChanged(e, VAULT_URI_KEY, vaultUri, DEFAULT_VAULT_URI);
        writeStringIfChanged(e, TENANT_ID_KEY, tenantId, DEFAULT_TENANT_ID);
        writeStringIfChanged(e, CLIENT_ID_KEY, clientId, DEFAULT_CLIENT_ID);
        writeStringIfChanged(e, CERTIFICATE_NAME_KEY, certificateName, DEFAULT_CERTIFICATE_NAME);

        addIfNotEmpty(e, config);
    }

    @Override
    public void readXml(Element config) {
        Element e = config.getChild(elementName);
        // A missing element leaves all four fields unchanged.
        if (e == null) return;

        vaultUri = readString(e, VAULT_URI_KEY, vaultUri);
        tenantId = readString(e, TENANT_ID_KEY, tenantId);
        clientId = readString(e, CLIENT_ID_KEY, clientId);
        certificateName = readString(e, CERTIFICATE_NAME_KEY, certificateName);
    }

    @Override
    public String toString() {
        // A slash is added only when the URI does not already end with one. Example: "vault" and
        // "cert" give "vault/cert", and "vault/" with "cert" also gives "vault/cert". When both
        // fields are empty the result is "/".
        return vaultUri + (vaultUri.endsWith("/") ? "" : "/") + certificateName;
    }
}
