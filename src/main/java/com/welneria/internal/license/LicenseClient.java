/*
 * Manages two kinds of license connection, both held in static state: a web license session made
 * by connect, and a socket connection to a license server made by connectToServer. The server
 * connection can run through an SSH tunnel and can be wrapped in TLS. connectToServer writes a
 * handshake over data streams and reads whether the server accepts. For a lasting connection it
 * hands the socket to a heartbeat thread, which writes a false boolean about once a second until
 * closed; a failed write drops the connection and asks the listener on the Swing event thread to
 * shut down. Results are negative int codes, and the latest failure text is kept for
 * getLastErrorMessage.
 */
package com.welneria.internal.license;

import com.welneria.internal.license.tls.TlsSettings;
import com.welneria.internal.licensing.web.WebLicenseClient;
import com.welneria.internal.licensing.web.WebLicenseStatus;
import com.welneria.ssh.config.RemoteType;
import com.welneria.ssh.config.SshConnectionConfig;
import com.welneria.ssh.config.SshTunnelTarget;
import com.welneria.ssh.tunnel.SshTunnel;
import com.welneria.ssh.tunnel.TunnelServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Client for the license server and for web licenses.
 */
public abstract class LicenseClient
{

    /**
     * Every code is negative, so LicenseConfig.isValid can treat any non-negative result as a
     * second kind of success next to SUCCESS.
     */
    public static final int SUCCESS = -1;
    public static final int ERROR_RESERVED = -2;
    public static final int ERROR_GENERIC = -3;
    public static final int ERROR_HOST_UNKNOWN = -4;
    public static final int ERROR_CONNECTION = -5;
    public static final int ERROR_SERVER_REJECTED = -6;
    public static final int ERROR_RESERVED_7 = -7;
    public static final int ERROR_VERSION_TOO_OLD = -8;
    public static final int ERROR_VERSION_TOO_NEW = -9;
    public static final int ERROR_BAD_PREFIX = -10;
    public static final int ERROR_RESERVED_11 = -11;
    public static final int ERROR_RESERVED_12 = -12;
    public static final int ERROR_TLS_REQUIRED = -13;
    public static final int ERROR_FILE_MISSING = -14;
    public static final int ERROR_KEYSTORE_LOAD = -15;
    public static final int ERROR_CERTIFICATE_REJECTED = -16;
    public static final int ERROR_PROTOCOL_UNSUPPORTED = -17;


    /**
     * Shared by all calls and overwritten by the most recent attempt. serverMessage changes only
     * when a license server accepts a connection.
     */
    private static volatile String lastErrorMessage = "";
    private static volatile String serverMessage = "";
    /**
     * Heartbeat thread of the current license server connection, or null. It is cleared on
     * disconnect, when sendRequest uses it up, when a heartbeat write fails, and when a newly
     * accepted connection replaces it.
     */
    private static volatile HeartbeatThread activeConnection = null;
    /**
     * Set only after WebLicenseClient.start reports OK, so a failed or test-only start never
     * replaces it.
     */
    private static volatile WebLicenseClient activeSession = null;



    /**
     * Reflects only the web license session; an open license server connection does not count.
     */
    public static boolean isConnected()
    {
        return activeSession != null;
    }



    /**
     * A non-empty name is kept; an empty one is replaced by the user.name system property. A null
     * name fails on isEmpty.
     */
    public static int connect(String key, String name, String company, String host, int attempts, boolean testOnly, ShutdownListener listener)
    {
        name = LicenseClient.resolveUserName(name);
        WebLicenseClient.ClientConfig config = new WebLicenseClient.ClientConfig(key, name, company, host, attempts);

        // A session with an equal config is refreshed rather than rebuilt. Otherwise the old
        // session is stopped first, even when testOnly is set, so a test of a different key still
        // ends the current session.
        if(activeSession != null) {
            if(config.equals(activeSession.getConfig())) return resultToCode(activeSession.refresh());
            activeSession.stop();
            activeSession = null;
        }

        // The client reports later status changes through this callback. Any status other than OK
        // is passed to the listener on the Swing event thread.
        WebLicenseClient client = new WebLicenseClient(config, status -> {
            if(status.getType() != WebLicenseStatus.Type.OK)
                SwingUtilities.invokeLater(() -> listener.forceShutdown(status.getMessage()));
        });

        // With testOnly, the client runs a single check and is then dropped; it is never stored as
        // activeSession.
        if(testOnly) return resultToCode(client.check());

        WebLicenseStatus result = client.start();
        if(result.getType() == WebLicenseStatus.Type.OK) activeSession = client;

        return resultToCode(result);
    }



    /**
     * OK maps to SUCCESS. CUSTOM_ERROR, CAPACITY_REACHED, KICKED and FORBIDDEN_IP map to
     * ERROR_SERVER_REJECTED, NO_CONNECTION to ERROR_CONNECTION, and any other type to
     * ERROR_GENERIC. Every non-OK result also stores its message as lastErrorMessage.
     */
    private static int resultToCode(WebLicenseStatus result)
    {
        switch(result.getType()) {
            case OK:
                return SUCCESS;
            case CUSTOM_ERROR:
            case CAPACITY_REACHED:
            case KICKED:
            case FORBIDDEN_IP:
                lastErrorMessage = result.getMessage();
                return ERROR_SERVER_REJECTED;
            case NO_CONNECTION:
                lastErrorMessage = result.getMessage();
                return ERROR_CONNECTION;
            default:
                lastErrorMessage = result.getMessage();
                return ERROR_GENERIC;
        }
    }



    /**
     * @param serverEndpoint the server address
     * @param attempts   the connection attempts
     * @param name       the full-text name
     * @param company    the company
     * @param listener   the object to call back
     * @param connection the license settings, may be null
     * @return SUCCESS or an error code
     */
    public static int connectToServer(ServerEndpoint serverEndpoint, int attempts, String name, String company, ShutdownListener listener, LicenseConfig connection, String authenticationFilePath, SshTunnelTarget sshParams, String tlsCertificate)
    {
        // Uses the same empty-name rule as connect: an empty name becomes the user.name system
        // property.
        name = resolveUserName(name);

        // If already connected to the same server, just return success.
        if(activeConnection != null && matchesActiveConnection(serverEndpoint, sshParams)) {
            // Whether two connections count as the same depends on the remote type (see
            // matchesActiveConnection). No handshake is sent, and lastErrorMessage keeps its old
            // value.
            return SUCCESS;
        }

        SSLContext context = null;
        // A TLS context is built only when a LicenseConfig is given and the authentication path is
        // not blank. If the path is not a regular file, the call returns ERROR_FILE_MISSING before
        // any socket is opened. Any exception from createContext gives ERROR_KEYSTORE_LOAD.
        if(connection != null) if(authenticationFilePath != null && !authenticationFilePath.trim().isEmpty()) {
            File certPath = new File(authenticationFilePath.trim());
            if(!certPath.isFile()) {
                return ERROR_FILE_MISSING;
            }

            try {
                context = TlsSettings.createContext(certPath);
            }
            catch(Exception exc) {
                exc.printStackTrace();
                return ERROR_KEYSTORE_LOAD;
            }
        }

        SshTunnel sshSession = null;
        boolean madeConnection = false;
        try {
            lastErrorMessage = "";
            // sshParams must not be null. Its config decides whether to tunnel, and a copy of it
            // is kept by the heartbeat thread.
            SshConnectionConfig config = sshParams.getConfig();

            String actualHost;
            int actualPort;
            SocketFactory factory;
            // For SSH with at least one hop, the tunnel is started and the client connects to the
            // loopback host at the port that start returns, using the tunnel socket factory.
            // Otherwise the client connects straight to the endpoint's host and port.
            if(sshParams.getType() == RemoteType.SSH && !config.hasNoHops()) {
                sshSession = new SshTunnel(config);
                actualHost = TunnelServer.LOOPBACK_HOST;
                actualPort = sshSession.start();
                factory = TunnelServer.SSH_TUNNEL;
            }
            else {
                actualHost = serverEndpoint.getHost();
                actualPort = serverEndpoint.getPort();
                factory = SocketFactory.getDefault();
            }

            // getByName can throw UnknownHostException, and createSocket with an out-of-range port
            // throws IllegalArgumentException. Both end in ERROR_HOST_UNKNOWN.
            Socket _socket = factory.createSocket(InetAddress.getByName(actualHost), actualPort);
            // The TLS layer is given the endpoint's own host and port, not the loopback address
            // used by a tunnel.
            Socket socket = wrapWithTls(context, serverEndpoint, _socket);

            // get the data streams
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // Once this is true, an IOException on a connection without TLS is reported as
            // ERROR_TLS_REQUIRED rather than a plain connection error.
            madeConnection = true;

            // The -200 marker goes before the attempts int. The first int the server reads is
            // therefore either this marker or the attempt count.
            if(tlsCertificate != null) {
                // marker followed by the stored certificate
                out.writeInt(-200);
                out.writeUTF(tlsCertificate);
            }

            // write attempts
            out.writeInt(attempts);

            boolean oneShot = false;
            // With a LicenseConfig, the one-shot flag, name and company follow the attempts.
            // Without one, nothing more is written before the reply is read.
            if(connection != null) {
                oneShot = connection.isOneShot();
                out.writeBoolean(oneShot);
                out.writeUTF(name);
                out.writeUTF(company);
            }

            // The reply is a boolean and then a UTF string. On false the string becomes
            // lastErrorMessage; on true it becomes serverMessage.
            if(!in.readBoolean()) {
                lastErrorMessage = in.readUTF();
                return ERROR_SERVER_REJECTED;
            }

            serverMessage = in.readUTF();

            // The previous heartbeat thread is closed only after the new server has accepted, so a
            // failed attempt leaves the old connection running.
            if(activeConnection != null) {
                activeConnection.closeConnection();
                activeConnection = null;
            }

            // A heartbeat thread is started only when there is a listener and the connection is
            // not one-shot. Otherwise any tunnel is closed at once.
            if(listener != null && !oneShot) {
                // The thread keeps the copy returned by copyConfig, and matchesActiveConnection
                // compares SSH targets against it later.
                activeConnection = new HeartbeatThread(socket, out, in, listener, serverEndpoint, config.copyConfig(), sshSession);
                activeConnection.start();
            }
            else {
                if(sshSession != null) sshSession.close();
            }

            return SUCCESS;
        }
        catch(UnknownHostException | IllegalArgumentException exc) {
            //Illegal argument means a bad port.
            closeQuietly(sshSession);
            return ERROR_HOST_UNKNOWN;
        }
        catch(SSLHandshakeException exc) {
            // A handshake rejected because of a CertificateException gives
            // ERROR_CERTIFICATE_REJECTED. Any other handshake failure gives ERROR_CONNECTION.
            if(exc.getCause() instanceof CertificateException) {
                return ERROR_CERTIFICATE_REJECTED;
            }
            else {
                exc.printStackTrace();
                return ERROR_CONNECTION;
            }
        }
        catch(IOException exc) {
            closeQuietly(sshSession);
            // Stack traces are printed only when the ejt.debugLicenseServerConnection system
            // property is true.
            if(Boolean.getBoolean("ejt.debugLicenseServerConnection")) exc.printStackTrace();

            // Example: a server that expects TLS drops a plain connection, so readBoolean throws
            // EOFException after the streams exist, and the result is ERROR_TLS_REQUIRED. This
            // check runs first, but it applies only without a context, so SSL exceptions still
            // reach the next test.
            if(madeConnection && context == null) {
                return ERROR_TLS_REQUIRED;
            }
            // The exception text is matched in lower case, so "Unsupported" and "unrecognized"
            // both lead to ERROR_PROTOCOL_UNSUPPORTED.
            if(exc instanceof SSLException && (exc.toString().toLowerCase().contains("unrecognized") || exc.toString().toLowerCase().contains("unsupported"))) {
                return ERROR_PROTOCOL_UNSUPPORTED;
            }
            return ERROR_CONNECTION;
        }
    }



    private static String resolveUserName(String name)
    {
        if(name.isEmpty()) {
            name = System.getProperty("user.name");
        }
        return name;
    }



    /**
     * With a null context the plain socket comes back unchanged. Otherwise TLS is layered over the
     * existing socket with autoClose set, so closing the TLS socket also closes the underlying
     * one.
     */
    private static Socket wrapWithTls(SSLContext context, ServerEndpoint endpoint, Socket _socket) throws IOException
    {
        if(context != null) {
            SSLSocket result = (SSLSocket) context.getSocketFactory().createSocket(_socket, endpoint.getHost(), endpoint.getPort(), true);

            // The cipher suite and protocol settings are split on commas only, so entries must not
            // have spaces around them.
            if(TlsSettings.cipherSuites != null && !TlsSettings.cipherSuites.isEmpty()) {
                result.setEnabledCipherSuites(TlsSettings.cipherSuites.split(","));
            }
            if(TlsSettings.protocols != null && !TlsSettings.protocols.isEmpty()) {
                result.setEnabledProtocols(TlsSettings.protocols.split(","));
            }
            // The handshake is forced here so that handshake failures are thrown inside
            // connectToServer's try block as SSLHandshakeException.
            result.startHandshake();
            return result;
        }
        
        return _socket;
    }



    /**
     * See if the current connection matched this connection request
     */
    private static boolean matchesActiveConnection(ServerEndpoint serverEndpoint, SshTunnelTarget sshParams)
    {
        // Called only while activeConnection is set. DIRECT compares the server endpoint and SSH
        // compares the SSH config; any other type throws a RuntimeException carrying the type's
        // name.
        RemoteType type = sshParams.getType();
        switch(type) {
            case DIRECT:
                return activeConnection.getServerAddress().equals(serverEndpoint);
            case SSH:
                return activeConnection.getConfig().equals(sshParams.getConfig());
            default:
                throw new RuntimeException(type.name());
        }
    }



    private static void closeQuietly(@Nullable SshTunnel _sshSession)
    {
        if(_sshSession != null) _sshSession.close();
    }



    /**
     * Called on the Swing event thread. The reason is either a web license status message or the
     * localized text for a lost server connection.
     */
    public interface ShutdownListener
    {
        void forceShutdown(@Nullable String reason);
    }



    /**
     * This class implements a thread that sends a heartbeat to the server
     * every second.
     */
    private static class HeartbeatThread extends Thread
    {

        /**
         * After construction the thread owns the socket, its streams and the tunnel. runExclusive
         * is what closes them.
         */
        private Socket socket;
        private DataOutputStream out;
        private DataInputStream in;
        private ShutdownListener listener;
        private ServerEndpoint server;
        private SshConnectionConfig config;
        @Nullable private SshTunnel sshSession;

        /**
         * Set to true when socket closed
         */
        private boolean stopped = false;



        // constructor
        public HeartbeatThread(Socket newSocket, DataOutputStream newOut, DataInputStream newIn, ShutdownListener listener, ServerEndpoint server, SshConnectionConfig config, @Nullable SshTunnel sshSession)
        {
            this.socket = newSocket;
            this.out = newOut;
            this.in = newIn;
            this.listener = listener;
            this.server = server;
            this.config = config;
            this.sshSession = sshSession;
            // 10 is Thread.MAX_PRIORITY.
            setPriority(10);
        }



        @Override
        public void run()
        {
            // Each pass sleeps for one second and then checks stopped before writing. An interrupt
            // only cuts the sleep short, and after a close the thread ends within about a second.
            while(true) {
                try {
                    Thread.sleep(1000);
                }
                catch(InterruptedException exc) {

                }
                if(stopped) return;
                sendHeartbeat();
            }
        }



        public ServerEndpoint getServerAddress()
        {
            return server;
        }



        public SshConnectionConfig getConfig()
        {
            return config;
        }



        /**
         * Sends the close flag and closes the socket and tunnel through runExclusive with no
         * request. IO errors are ignored; any other exception is rethrown wrapped in a
         * RuntimeException.
         */
        public synchronized void closeConnection()
        {
            try {
                runExclusive(null);
            }
            catch(IOException e) {
                // ignore IO errors on close
            }
            catch(Exception ex) {
                throw new RuntimeException(ex);
            }
        }



        /**
         * Wire order is the close flag true, then int 1, then the request type, then a flush. A
         * true reply is followed by the value; a false reply is followed by error text, thrown as
         * ServerException. The connection is closed afterwards in every case.
         */
        @NotNull
        public synchronized String requestValue(int requestType) throws Exception
        {
            return runExclusive(() -> {
                out.writeInt(1);     // send request to server
                out.writeInt(requestType);
                out.flush();
                if(in.readBoolean()) {     //success
                    return in.readUTF();
                }
                else {
                    String error = in.readUTF();
                    throw new ServerException(error);
                }
            });
        }



        /**
         * stopped is set first so the heartbeat loop writes nothing more. The true flag marks the
         * end of the connection, unlike the false that heartbeats write. Because this method and
         * sendHeartbeat are both synchronized, a heartbeat cannot slip between the flag and the
         * request.
         */
        public synchronized <T> T runExclusive(final Callable<T> callable) throws Exception
        {
            // set this so that the thread will quit once it's done with the current request
            stopped = true;

            // send close...
            out.writeBoolean(true);

            try {
                return callable != null ? callable.call() : null;
            }
            finally {
                // close the socket
                socket.close();
                // The finally block closes the socket and tunnel even when the callable throws.
                if(sshSession != null) sshSession.close();
            }
        }



        /**
         * Sends the heartbeat to the server.
         */
        private synchronized void sendHeartbeat()
        {
            // The listener is never null here, because connectToServer only creates this thread
            // when a listener is given.
            try {
                if(Boolean.getBoolean("ejtserver.debugTimeout")) System.err.println("Checking at " + new Date());
                // write the heartbeat message
                out.writeBoolean(false);
            } catch(Exception e) {
                if(Boolean.getBoolean(LicenseClient.DEBUG_TIMEOUT_PROPERTY)) {
                    System.err.println("Exit");
                    e.printStackTrace();
                }

                // closeConnection ignores IO errors. Clearing activeConnection lets the next
                // connectToServer build a new connection instead of matching this dead one.
                closeConnection();
                activeConnection = null;
                SwingUtilities.invokeLater(() -> listener.forceShutdown(LicenseConfigMessages.getMessage("license.server.connection.lost.alert", new Object[0])));
            }
        }
    }



    /**
     * Checks the expected checksum against the checksum of either serial.
     */
    protected static boolean verifyChecksum(String expected, String serial, String secondSerial, int ac, int bc, int cc)
    {
        // secondSerial is tried first and serial second; a null serial simply fails its
        // comparison.
        return checksumMatches(expected, secondSerial, ac, bc, cc) || checksumMatches(expected, serial, ac, bc, cc);
    }



    /**
     * Worked example: serial "AB" sums to 65+66=131. With ac=7, mod=10 and cc=3 the remainders are
     * 5, 1 and 2, so checkVal is "512", and "5b2" also matches. A zero divisor throws
     * ArithmeticException.
     */
    protected static boolean checksumMatches(String expectedCheckSum, String serial, int ac, int mod, int cc)
    {
        if(serial == null) return false;

        char[] ca = serial.toCharArray();
        int sum = 0;
        for(char ac1 : ca) sum += ac1;

        final String checkVal = String.valueOf(sum % ac) + sum % mod + sum % cc;

        // the digits 0 and 1 may also be written as a and b
        return expectedCheckSum.equals(checkVal) || expectedCheckSum.equals(checkVal.replace('0', 'a').replace('1', 'b'));
    }



    public static String getLastErrorMessage()
    {
        return lastErrorMessage;
    }



    public static String getServerMessage()
    {
        return serverMessage;
    }



    /**
     * Closes both the license server connection and the web session, whichever exist, and clears
     * both fields.
     */
    public static void disconnect()
    {
        if(activeConnection != null) {
            activeConnection.closeConnection();
            activeConnection = null;
        }
        if(activeSession != null) {
            activeSession.stop();
            activeSession = null;
        }
    }



    /**
     * Sends a request over the active connection and closes it.
     */
    @Nullable
    public static String sendRequest(int category) throws Exception
    {
        // The connection is used up: after one request it is closed and activeConnection is
        // cleared. Without a connection the method returns null and sends nothing.
        if(activeConnection != null) {
            String result = activeConnection.requestValue(category);
            activeConnection = null;
            return result;
        }
        else {
            return null;
        }
    }



    /**
     * The same property name that sendHeartbeat tests as a literal. When true, it prints a
     * timestamp for each heartbeat and a trace when a heartbeat fails.
     */
    public static final String DEBUG_TIMEOUT_PROPERTY = "ejtserver.debugTimeout";

    public static class ServerException extends Exception
    {
        public ServerException(String message)
        {
            super(message);
        }
    }





    /**
     * 0 turns off the version range check in validateKey.
     */
    protected abstract int getMinVersion();

    /**
     * By default the current version equals the minimum, so only that exact version passes unless
     * a subclass overrides this.
     */
    protected int getCurrentVersion()
    {
        return getMinVersion();
    }



    /**
     * null accepts any first character of the segment.
     */
    protected abstract char[] getPrefixChars();

    // Returns the part between the first and the second dash
    protected static String extractSegment(String key)
    {
        // Gives "" when the key has fewer than 3 or more than 5 dashes, and null when the first
        // two dashes are adjacent. Example: "A-B12-C-D" has 3 dashes and yields "B12".
        int count = countDashes(key);
        if(count < 3 || count > 5)
            return "";
        
        int start = key.indexOf('-') + 1;
        int end = key.indexOf('-', start);
        if(start < end) {
            return key.substring(start, end);
        }
        else return null;
    }



    /**
     * Counts every dash, including adjacent ones: "a--b" gives 2.
     */
    public static int countDashes(String key)
    {
        int count = 0;
        int idx = key.indexOf('-');
        while(idx > -1) {
            count++;
            idx = key.indexOf('-', idx + 1);
        }
        return count;
    }



    /**
     * An empty segment, meaning the dash count is out of range, is reported as
     * ERROR_VERSION_TOO_OLD. Example: with prefixes {'B'} and minimum 12, "A-B12-C-D" gives "B12",
     * passes the prefix test, parses to 12 and passes both range checks. A one-character segment
     * leaves nothing to parse and gives ERROR_GENERIC.
     */
    protected int validateKey(String key)
    {
        // now check the version
        String value = extractSegment(key);
        if(value == null) return ERROR_GENERIC;
        if(value.length() == 0) return ERROR_VERSION_TOO_OLD;
        char[] prefixes = getPrefixChars();
        boolean prefixOk = prefixes == null;
        for(int i = 0; !prefixOk && i < prefixes.length; ++i) {
            prefixOk = value.charAt(0) == prefixes[i];
        }
        if(!prefixOk) return ERROR_BAD_PREFIX;

        if(getMinVersion() != 0) {
            int version;
            try {
                version = Integer.parseInt(value.substring(1));
            } catch(NumberFormatException e) {
            return ERROR_GENERIC;
            }

            if(version < getMinVersion()) return ERROR_VERSION_TOO_OLD;
            if(version > getCurrentVersion()) return ERROR_VERSION_TOO_NEW;
        }
        return ERROR_GENERIC;
    }

}
