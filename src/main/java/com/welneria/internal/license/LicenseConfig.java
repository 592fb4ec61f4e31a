/*
 * Holds the user's license settings (name, company, key, authentication file, remote type and SSH
 * settings), stores them in an XML licenseKey element, and serves as the SshTunnelTarget given to
 * LicenseClient. performCheck chooses a route from the key's form. A FLOAT: key names a license
 * server: it is checked through connectToServer, unless a TLS certificate stored in user
 * Preferences lets it pass without connecting. Any other key goes to the subclass's validateKey,
 * and a key starting with W- then opens a web license connection. Setting or reading the key
 * recomputes the license type and a product code.
 */
package com.welneria.internal.license;

import com.welneria.internal.Application2;
import com.welneria.internal.util.XmlSettingsBase;
import com.welneria.ssh.config.RemoteType;
import com.welneria.ssh.config.SshConnectionConfig;
import com.welneria.ssh.config.SshTunnelTarget;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedList;
import java.util.prefs.Preferences;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LicenseConfig extends XmlSettingsBase implements SshTunnelTarget
{

    /**
     * When this system property is set, its value replaces the stored key whenever readXml runs.
     */
    public static final String LICENSE_KEY_PROPERTY = "license.key";
    private static final String NAME_KEY = "name";
    private static final String COMPANY_KEY = "company";
    private static final String  AUTH_FILE_KEY = "authenticationFilePath";
    private static final String REMOTE_TYPE_KEY = "remoteType";
    private static final RemoteType DEFAULT_REMOTE_TYPE = RemoteType.DIRECT;

    /**
     * Used when a FLOAT: key has no port or a port that does not parse, and for keys that are not
     * FLOAT: keys.
     */
    private static final int DEFAULT_PORT = 11862;

    private LinkedList<LicenseListener> listeners = new LinkedList<>();

    private String name = "";
    private String company = "";
    private String key = "";
    private String tlsCertificate = "";
    private String authenticationFilePath = "";
    private RemoteType remoteType = DEFAULT_REMOTE_TYPE;
    /**
     * setConfig casts to DefaultPort, so any other SshConnectionConfig throws ClassCastException.
     */
    private DefaultPort remoteSettings = new DefaultPort();

    //Calculated
    private LicenseType licenseType = LicenseType.STANDARD;
    /**
     * Both are set by refreshDerivedFields, except that setSeatCount also writes seatCount.
     */
    private int seatCount;
    private String productCode;

    public static final String FLOAT_PREFIX = "FLOAT:";
    private static final String SERVER_PREFIX = "S-";
    private static final String WEB_PREFIX = "W-";

    /**
     * Written by setHost, setPort and setConfig, and read only by getServerEndpoint. getHost and
     * getPort work from the key instead.
     */
    private int port;
    private String serverAddress;

    /**
     * When true, performCheck contacts the server even if a certificate is stored.
     */
    private boolean floatingActive;



    public void addListener(LicenseListener listen)
    {
        listeners.addLast(listen);
    }



    public void removeListener(LicenseListener listen)
    {
        listeners.remove(listen);
    }



    public String getName()
    {
        return name;
    }



    public void setName(String name)
    {
        this.name = name;
    }



    public String getCompany()
    {
        return company;
    }



    public void setCompany(String company)
    {
        this.company = company;
    }



    public String getAuthenticationFilePath()
    {
        return authenticationFilePath;
    }



    public void setAuthenticationFilePath(String authenticationFilePath)
    {
        this.authenticationFilePath = authenticationFilePath;
    }



    public String getKey()
    {
        return key;
    }



    /**
     * Replaces the key and recomputes the license type and product code; listeners are not
     * notified.
     */
    public void normalizePath(String value)
    {
        key = value;
        refreshDerivedFields();
    }



    public String getTlsCertificate()
    {
        return tlsCertificate;
    }



    public LicenseType getLicenseType()
    {
        return licenseType;
    }



    public boolean isEval()
    {
        return licenseType == LicenseType.EVAL;
    }



    /**
     * Evaluation and temporary keys run out; for them the seat count holds the remaining days.
     */
    public boolean isTimeLimited()
    {
        return licenseType == LicenseType.EVAL || licenseType == LicenseType.TEMPORARY;
    }



    public int getSeatCount()
    {
        return seatCount;
    }



    public void setSeatCount(int seatCount)
    {
        this.seatCount = seatCount;
    }



    public String getProductCode()
    {
        return productCode;
    }



    @Override
    public RemoteType getType()
    {
        return remoteType;
    }



    @Override
    public void setType(RemoteType remoteType)
    {
        this.remoteType = remoteType;
    }



    @Override
    public String getHost()
    {
        // Taken from the key rather than from setHost. Any key that is not a FLOAT: key gives an
        // empty host.
        return parseFloatServer(key).getHost();
    }



    @Override
    public void setHost(String host)
    {
        // The host is split at the first colon: "srv:8000" sets address srv and port 8000.
        // "srv:abc" keeps the whole text as the address and leaves port unchanged.
        int idx = host.indexOf(":");
        if(idx > -1) {
            try {
                serverAddress = host.substring(0, idx);
                port = Integer.parseInt(host.substring(idx + 1));
            }
            catch(NumberFormatException e) {
                serverAddress = host;
            }
        }
        else {
            serverAddress = host;
        }
    }



    @Override
    public int getPort()
    {
        return parseFloatServer(key).getPort();
    }



    @Override
    public void setPort(int port)
    {
        this.port = port;
    }



    public String getServerEndpoint()
    {
        return new ServerEndpoint(serverAddress, port).toString();
    }



    @Override
    public SshConnectionConfig getConfig()
    {
        return remoteSettings;
    }



    @Override
    public void setConfig(SshConnectionConfig config)
    {
        remoteSettings = (DefaultPort) config;
        serverAddress = config.getHostName();
        port = config.getPort();
    }



    @Override
    public void writeXml(Element e)
    {
        // The TLS certificate is not written here; it lives in Preferences.
        Element child = new Element("licenseKey");

        writeString(child, NAME_KEY, name);
        writeString(child, COMPANY_KEY, company);
        writeString(child, AUTH_FILE_KEY, authenticationFilePath);
        writeString(child, "key", key);

        writeEnumIfChanged(child, REMOTE_TYPE_KEY, remoteType, DEFAULT_REMOTE_TYPE);
        remoteSettings.appendSshElement(child);

        e.addContent(child);
    }



    @Override
    public void readXml(Element e)
    {
        // Without a licenseKey child nothing changes, including the derived license type and
        // product code.
        Element child = e.getChild("licenseKey");
        if(child != null) {
            name = readString(child, NAME_KEY, name);
            company = readString(child, COMPANY_KEY, company);
            authenticationFilePath = readString(child, AUTH_FILE_KEY, authenticationFilePath);

            if(System.getProperty(LICENSE_KEY_PROPERTY) != null) {
                key = System.getProperty(LICENSE_KEY_PROPERTY);
            }
            else {
                key = readString(child, "key", key);
            }

            remoteType = (RemoteType) readEnum(child, REMOTE_TYPE_KEY, remoteType);
            remoteSettings.loadFrom(child);

            // Runs after the key is loaded, so the type and product code match the key in use,
            // including one taken from the system property.
            refreshDerivedFields();
        }
    }



    /**
     * Checks the given key, or the stored key if it is null. With liveAudit, the listener is
     * registered for keys that are not floating, server or web keys.
     */
    public int verifyLicense(@Nullable String newKey, MulticastNotifier.PacketListener listener, boolean liveAudit)
    {
        // Registration happens before the check and does not depend on its result.
        String liveKey = newKey != null ? newKey : key;

        if(liveAudit && !liveKey.startsWith(FLOAT_PREFIX) && !liveKey.startsWith(SERVER_PREFIX) && !isWebLicense(liveKey))
            MulticastNotifier.register(liveKey, listener);

        return performCheck(liveKey, name, company, authenticationFilePath);
    }



    /**
     * Checks the license with live auditing.
     */
    public int verifyLicenseFlow(@Nullable String key, MulticastNotifier.PacketListener listener)
    {
        return verifyLicense(key, listener, true);
    }



    public int performCheck(@Nullable String liveKey, String name, String company, String authenticationFilePath)
    {
        // name, company and authentication path come from the parameters, not from the fields;
        // only a null key falls back to the stored one.
        if(liveKey == null) liveKey = key;

        if(liveKey.startsWith(FLOAT_PREFIX)) {
            // The field is replaced by what Preferences holds, which is null when nothing is
            // stored.
            tlsCertificate = loadTlsCertificate();

            if(tlsCertificate == null || floatingActive) {
                // This object is passed both as the settings and as the SSH target. The
                // certificate is read from Preferences again for the call.
                int result = LicenseClient.connectToServer(parseFloatServer(liveKey), getAttempts(), name, company, getShutdownListener(), this, authenticationFilePath, this, loadTlsCertificate());

                // take the server message, even on errors
                tlsCertificate = LicenseClient.getServerMessage();
                // serverMessage changes only when a server accepts, so after an error the field
                // takes an earlier message or the empty string.
                onCheckResult(result > 0 || result == LicenseClient.SUCCESS);
                return result;
            }
            else {
                // a stored certificate counts as success
                onCheckResult(true);
                return LicenseClient.SUCCESS;
            }
        }
        else {
            // Web connection arguments follow connect's order: the machine id goes in the host
            // slot, the license count as attempts and isOneShot as testOnly. It runs only after
            // validateKey returns SUCCESS.
            int result = validateKey(liveKey);
            if(result == LicenseClient.SUCCESS && isWebLicense(liveKey)) {
                result = LicenseClient.connect(liveKey, name, company, getMachineId(), getLicenseCount(), isOneShot(), getShutdownListener());
            }
            return result;
        }
    }



    public static boolean isWebLicense(@Nullable String key)
    {
        return key != null && key.startsWith(WEB_PREFIX);
    }



    /**
     * The split is at the last colon: "FLOAT:srv:9000" gives srv and port 9000. "FLOAT:srv" and
     * "FLOAT:srv:x" both give srv with DEFAULT_PORT, and any other key gives an empty host with
     * DEFAULT_PORT.
     */
    private ServerEndpoint parseFloatServer(String liveKey)
    {
        if(liveKey.startsWith(FLOAT_PREFIX)) {
            String part = liveKey.substring(FLOAT_PREFIX.length());
            int idx = part.lastIndexOf(':');
            if(idx > -1) {
                String right = part.substring(idx + 1);
                return new ServerEndpoint(part.substring(0, idx), parsePort(right));
            }
            else {
                return new ServerEndpoint(part, DEFAULT_PORT);
            }
        }

        return new ServerEndpoint("", DEFAULT_PORT);
    }



    private int parsePort(String string)
    {
        try {
            return Integer.parseInt(string);
        }
        catch(NumberFormatException ex) {
            return DEFAULT_PORT;
        }
    }



    /**
     * Hook with no default behaviour, called by performCheck only for FLOAT: keys.
     */
    protected void onCheckResult(boolean success)
    {
    }



    public int verifyCurrent()
    {
        return performCheck(key, name, company, authenticationFilePath);
    }



    /**
     * Checks the stored key; it is valid when the check gives a seat count or success.
     */
    public boolean isValid()
    {
        int result = verifyCurrent();
        return result >= 0 || result == LicenseClient.SUCCESS;
    }



    public void notifyListeners()
    {
        LicenseEvent event = new LicenseEvent(this);
        // Listeners are called in the order they were added.
        for(LicenseListener listen : listeners) listen.onConfigEvent(event);
    }



    public void resetKey()
    {
        // A FLOAT: key is kept. Clearing any other key notifies listeners but does not recompute
        // the license type or product code.
        if(!key.startsWith(FLOAT_PREFIX)) {
            key = "";
            notifyListeners();
        }
    }



    public boolean isFloatingActive()
    {
        return floatingActive;
    }



    public void setFloatingActive(boolean floatingActive)
    {
        this.floatingActive = floatingActive;
    }



    protected abstract int validateKey(String key);

    public abstract String getProductSuffix();



    protected abstract int getLicenseCount();

    protected abstract String getMachineId();

    protected abstract boolean isOneShot();

    protected LicenseClient.ShutdownListener getShutdownListener()
    {
        // With null, connectToServer starts no heartbeat thread, so a server connection is not
        // kept open.
        return null;
    }



    protected int getAttempts()
    {
        return 1;
    }



    private void refreshDerivedFields()
    {
        // A blank key counts as an evaluation key. A key starting with T is temporary.
        if(key.startsWith("E") || key.trim().length() == 0) {
            licenseType = LicenseType.EVAL;
        }
        else if(key.startsWith("T")) {
            licenseType = LicenseType.TEMPORARY;
        }
        else {
            licenseType = LicenseType.STANDARD;
        }

        // At least two '#' are needed. Example: "S#12#AB-CD" has its last '#' at 4, the one before
        // at 1 and the next '-' at 7, so the code is "S12#AB-" plus the suffix. With fewer '#' it
        // is "unknown-" plus the suffix.
        int slashPos = key.lastIndexOf('#');
        int pos = key.lastIndexOf('#', slashPos - 1);
        int slashPos2 = key.indexOf('-', pos);

        String s;
        if(pos > -1 && slashPos2 > -1 && slashPos2 > pos + 1) {
            s = key.charAt(0) + key.substring(pos + 1, slashPos2);
        }
        else {
            s = "unknown";
        }
        productCode = s + "-" + getProductSuffix();
    }



    public String getDisplayKey()
    {
        String id = getKey();
        // For FLOAT: keys the certificate text, which performCheck sets from the server message,
        // is shown instead of the key.
        if(id.startsWith(FLOAT_PREFIX)) id = getTlsCertificate();
        return id;
    }



    public String buildEvalRequestUrl()
    {
        try {
            // Only the text is encoded, as ISO-8859-1 URL encoding, and no address is added.
            return URLEncoder.encode("Request for new evaluation key regarding license #" + getProductCode(), StandardCharsets.ISO_8859_1.name());
        }
        catch(UnsupportedEncodingException exc) {
            throw new RuntimeException(exc);    //can't happen
        }
    }







    public void setTlsCertificate(@NotNull String tlsCertificate)
    {
        this.tlsCertificate = tlsCertificate;
        // Stored Base64 encoded under the product suffix and flushed at once.
        getPreferences().put(getProductSuffix(), encodeBase64(tlsCertificate));
        flushPreferences();
    }



    public void clearTlsCertificate()
    {
        tlsCertificate = "";
        getPreferences().remove(getProductSuffix());
        flushPreferences();
    }



    @Nullable
    public String loadTlsCertificate()
    {
        // Returns null when nothing is stored under the product suffix.
        return decodeBase64(getPreferences().get(getProductSuffix(), null));
    }



    private Preferences getPreferences()
    {
        // One node per application name, with a child node named tls.
        return Preferences.userRoot().node(Application2.getInstance().getAppName()).node("tls");
    }



    private String encodeBase64(String text)
    {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }



    @Nullable
    private String decodeBase64(@Nullable String text)
    {
        if(text != null) return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
        return null;
    }



    private void flushPreferences()
    {
        // Flush failures are printed and otherwise ignored, so the value may stay only in memory.
        try {
            getPreferences().flush();
        }
        catch(Throwable e) {
            e.printStackTrace();
        }
    }
}
