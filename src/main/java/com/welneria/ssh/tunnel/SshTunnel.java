/*
 * Builds an SSH connection through a chain of hops and uses it to run remote commands, transfer
 * files and expose a forwarded local port. onStart connects the first hop directly with the given
 * socket factory and reaches each later hop through a loopback port forwarded by the previous
 * hop's client. This leaves currentHop at the last hop, which every exec, transfer and forwarding
 * call uses. Passwords and key passphrases come from a PasswordPrompter through a retrying finder
 * and are cached per resource. TunnelServer.start drives onStart and openServerSocket.
 */
package com.welneria.ssh.tunnel;

import com.welneria.internal.io.StreamGobbler;
import com.welneria.ssh.config.AuthenticationType;
import com.welneria.ssh.config.SshConnectionConfig;
import com.welneria.ssh.config.SshHost;
import com.welneria.ssh.config.TunnelMode;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.SocketFactory;

import net.schmizz.sshj.DefaultConfig;
import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.common.SSHException;
import net.schmizz.sshj.connection.channel.direct.Parameters;
import net.schmizz.sshj.connection.channel.direct.Session;
import net.schmizz.sshj.connection.channel.direct.SessionChannel;
import net.schmizz.sshj.sftp.SFTPClient;
import net.schmizz.sshj.transport.verification.PromiscuousVerifier;
import net.schmizz.sshj.userauth.UserAuthException;
import net.schmizz.sshj.userauth.keyprovider.KeyProvider;
import net.schmizz.sshj.userauth.password.PasswordFinder;
import net.schmizz.sshj.userauth.password.Resource;
import net.schmizz.sshj.xfer.FileSystemFile;
import net.schmizz.sshj.xfer.TransferListener;
import net.schmizz.sshj.xfer.scp.SCPFileTransfer;

import org.jetbrains.annotations.NotNull;

/**
 * Provides the capability to tunnel other connections through an ssh connection to the
 * host configured in this object. Uses the sshj library.
 */
public class SshTunnel extends TunnelServer {
    private static final int DEFAULT_PORT = 22;
    private static Logger LOG = Logger.getLogger(SSHClient.class.getPackage().getName());

    static {
        // sshj logs under its package name. These records go only to a console handler, at the
        // level named by the jprofiler.sshLogLevel system property (default OFF). Level.parse
        // throws IllegalArgumentException for an unknown name, so a bad value fails class
        // initialization.
        final String logLevel = System.getProperty("jprofiler.sshLogLevel", "OFF");
        final Level level = Level.parse(logLevel);
        LOG.setLevel(level);
        LOG.setUseParentHandlers(false);
        ConsoleHandler handler = new ConsoleHandler();
        handler.setLevel(level);
        LOG.addHandler(handler);
    }

    private final List<HopConfig> hops = new ArrayList<>();
    private final String host;
    private final String userName;
    private final SocketFactory socketFactory;
    /**
     * Fixed for every instance; neither constructor accepts a prompter.
     */
    private final SshTunnel.PasswordPrompter prompter = new PasswordDialog();
    private final boolean strictHostKeys;
    private final String knownHostsPath;
    /**
     * Number of prompts per key or password resource, used to flag a prompt as a retry; access is
     * synchronized on the map itself, and close clears it.
     */
    private final Map<Resource, Integer> passwordAttempts = new HashMap<>();
    /**
     * Last value entered per resource, offered before prompting again; close does not clear it.
     */
    private final Map<Resource, String> cachedPasswords = new HashMap<>();

    /**
     * Null until onStart succeeds, then the last connected hop, whose client does all session,
     * transfer and forwarding work.
     */
    private HopConfig currentHop;
    /**
     * Volatile because PortForwarder sets it from the forwarding task's thread.
     */
    private volatile boolean listenAll;

    public SshTunnel(SshConnectionConfig sshConfig) {
        this(sshConfig, SocketFactory.getDefault());
    }

    public SshTunnel(SshConnectionConfig sshConfig, final SocketFactory socketFactory) {
        super(sshConfig.getPort());
        host = sshConfig.getHostName();
        strictHostKeys = sshConfig.isVerifyHosts();
        knownHostsPath = sshConfig.getKnownHosts();
        userName = sshConfig.getHostChain();
        this.socketFactory = socketFactory;

        // In direct mode only the first hop is used
        if (sshConfig.getTunnelMode() == TunnelMode.DIRECT && sshConfig.getHops().size() > 0) {
            final SshHost hop = sshConfig.getHops().get(0);
            addHop(hop);
        } else {
            // In any other mode every hop is added in order, so the first entry is the one reached
            // directly.
            for (SshHost hop : sshConfig.getHops())
                addHop(hop);
        }
    }

    public String getUserName() {
        return userName;
    }

    private void addHop(SshHost hop) {
        hops.add(new HopConfig(hop.getHostName(), hop.getPort(), hop.getUserName(), hop.getAuthentication() == AuthenticationType.PRIVATE_KEY, hop.getKeyFile()));
    }

    public ExecResult exec(String command) throws IOException, AuthException {
        onStart();

        final SessionChannel session = (SessionChannel) currentHop.client.startSession();

        try (final Session.Command cmd = session.exec(command)) {
            // Captures stdout and stderr of the command, then closes the session before reading
            // the exit status; that status may still be null, which ExecResult treats as failure.
            StreamGobbler.CapturedOutput output = StreamGobbler.capture(cmd.getInputStream(), cmd.getErrorStream());
            session.close();
            return new ExecResult(session.getExitStatus(), output.stdout, output.stderr);
        }
    }

    public Session.Command execChannel(String command, boolean tty) throws IOException, AuthException {
        onStart();

        final SessionChannel session = (SessionChannel) currentHop.client.startSession();
        if (tty) {
            session.allocateDefaultPTY();
        }

        // The returned command and its streams belong to the caller, who must close it; with tty
        // true, a default pseudo-terminal is requested first.
        return session.exec(command);
    }

    public void upload(final File file, final String remoteTarget, final TransferListener xferList) throws IOException, AuthException {
        onStart();

        try {
            final SCPFileTransfer transfer = currentHop.client.newSCPFileTransfer();
            transfer.setTransferListener(xferList);
            // Any IOException from SCP falls back to an SFTP put of the same file, with the same
            // listener.
            transfer.upload(new FileSystemFile(file), remoteTarget);
        } catch (IOException e) {
            try (SFTPClient ftp = currentHop.client.newSFTPClient()) {
                ftp.getFileTransfer().setTransferListener(xferList);
                ftp.put(new FileSystemFile(file), remoteTarget);
            }
        }
    }

    public void download(final String remoteSource, final File localDestination, final TransferListener xferList) throws IOException, AuthException {
        onStart();

        try {
            // Compression is switched on for this client before the SCP download, and an SFTP get
            // is the fallback on any IOException.
            currentHop.client.useCompression();

            final SCPFileTransfer transfer = currentHop.client.newSCPFileTransfer();
            transfer.setTransferListener(xferList);
            transfer.download(remoteSource, new FileSystemFile(localDestination));
        } catch (IOException e) {
            try (SFTPClient ftp = currentHop.client.newSFTPClient()) {
                ftp.getFileTransfer().setTransferListener(xferList);
                ftp.get(remoteSource, new FileSystemFile(localDestination));
            }
        }
    }

    public String getCurrentUserName() {
        // Empty until the chain is connected, then the user name of the last hop.
        return currentHop == null ? "" : currentHop.username;
    }

    ///// Listen all methods

    public boolean isListenAll() {
        return listenAll;
    }

    public void setListenAll(boolean listenAll) {
        this.listenAll = listenAll;
    }

    public static final class ExecResult {
        private final Integer exitCode;
        private final String stdout;
        private final String stderr;

        public ExecResult(Integer exitCode, String out, String err) {
            this.exitCode = exitCode;
            this.stdout = out;
            this.stderr = err;
        }

        public Integer getExitCode() {
            return exitCode;
        }

        public String getStdout() {
            return stdout;
        }

        public String getStderr() {
            return stderr;
        }

        @Override
        public String toString() {
            return "ExecResult{" + "exitCode=" + exitCode + ", out='" + stdout + '\'' + ", err='" + stderr + '\'' + '}';
        }

        public boolean isSuccess() {
            // Success needs an exit code of exactly 0 and non-null stdout; a null exit code counts
            // as failure.
            return exitCode != null && exitCode == 0 && stdout != null;
        }

        public void throwIfFailed(final String task) throws IOException {
            if (!isSuccess()) {
                throw new IOException(task + " " + stdout + " " + stderr + " exit code: " + exitCode);
            }
        }
    }

    /**
     * Opens a local server socket that is forwarded to the configured host through the current hop.
     */
    @Override
    protected ServerSocket openServerSocket() throws IOException {
        // With a stream opener set, the base class pipes a local socket to the opener's streams
        // instead of opening an SSH forward.
        if (streamOpener != null) {
            return super.openServerSocket();
        }

        final ExecutorService executor = Executors.newSingleThreadExecutor();
        // captureConnection true publishes the task's latch as connectionLatch, so awaitConnection
        // waits for this forwarded connection. shutdown lets the queued accept task finish and
        // then releases the thread.
        ServerSocket serverSocket = startTunnel(executor, host, getPort(), currentHop.client, true);
        executor.shutdown();
        return serverSocket;
    }

    /**
     * Connects all hops unless already connected.
     *
     * @throws IOException  on error
     */
    @Override
    protected synchronized void onStart() throws IOException, AuthException {
        // Once a chain is connected, later calls return at once, which lets each public operation
        // call this before doing its work.
        if (currentHop != null) {
            return;
        }

        // One single-thread executor serves all intermediate tunnels, so their accept tasks run
        // one after another; each task ends once its single connection is forwarded.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        String currentHopHost = null;

        try {
            // Connect the first hop
            currentHop = connectFirstHop();

            // Setup tunnels and connect to remaining hops
            for (int i = 1; i < hops.size(); i++) {
                final HopConfig hop = hops.get(i);
                // Used only for error text, and the port is omitted when it is 22: a hop on host b
                // at port 2222 reads b:2222, while one at 22 reads b.
                currentHopHost = hop.host + (hop.port == DEFAULT_PORT ? "" : ":" + hop.port);

                // A loopback port is forwarded through the previous hop to this hop's host and
                // port, and a new client then connects to that port using SSH_TUNNEL. For hops A
                // then B, A is connected directly and B is reached at the loopback address on the
                // forwarded port.
                final ServerSocket serverSocket = startTunnel(executor, hop.host, hop.port, currentHop.client, false);
                hop.client = connectHop(LOOPBACK_HOST, serverSocket.getLocalPort(), hop, SSH_TUNNEL);
                currentHop = hop;
            }

            executor.shutdown();
        } catch (IOException | RuntimeException e) {
            try {
                // Any failure disconnects every hop connected so far before the error is rethrown.
                close();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }

            // AuthException is a RuntimeException, so it is caught here too. Errors past the first
            // hop are rethrown as an IOException naming that hop, except authentication failures,
            // which pass through unchanged.
            if (currentHopHost != null && !(e instanceof AuthException)) {
                throw new IOException("On " + currentHopHost + ": " + e);
            }

            throw e;
        }
    }

    private HopConfig connectFirstHop() throws IOException, AuthException {
        final HopConfig hop = hops.get(0);
        LOG.info("making initial connection to " + hop.host);
        hop.client = connectHop(hop.host, hop.port, hop, socketFactory);
        return hop;
    }

    private ServerSocket startTunnel(ExecutorService executor, String host, int port, SSHClient client, boolean captureConnection) throws IOException {
        LOG.info("creating tunnel to " + host);
        // The local server socket is created first so its port can be the origin in Parameters;
        // the target host and port are resolved on the far side of the given client.
        ServerSocket serverSocket = SOCKET_FACTORY.createServerSocket();

        final Parameters params = new Parameters(LOOPBACK_HOST, serverSocket.getLocalPort(), host, port);
        final PortForwarder forwarder = new PortForwarder(client.getConnection(), params, serverSocket, this);

        // The task accepts one connection, forwards it and then closes the server socket, so no
        // second connection is taken; the latch is counted down even when forwarding throws.
        executor.submit(() -> {
            CountDownLatch latch = new CountDownLatch(1);

            if (captureConnection) {
                connectionLatch = latch;
            }
            try {
                forwarder.acceptConnection();
                serverSocket.close();
            } finally {
                latch.countDown();
            }

            return null;
        });

        LOG.info("adding port forward from local port " + serverSocket.getLocalPort() + " to " + host + ":" + port);
        return serverSocket;
    }

    @NotNull
    private SshHostClient createHostClient(HopConfig hop) throws IOException {
        final DefaultConfig config = new DefaultConfig();
        final SshHostClient client = new SshHostClient(config, hop.host, hop.port);

        // Without strict checking, any host key is accepted. With strict checking, an empty path
        // loads the default known hosts, and any other path must name an existing file, or setup
        // fails with an IOException.
        if (!strictHostKeys) {
            client.addHostKeyVerifier(new PromiscuousVerifier());
        } else if (knownHostsPath.isEmpty()) {
            client.loadKnownHosts();
        } else {
            File knownHosts = new File(knownHostsPath);

            if (!knownHosts.isFile()) {
                throw new IOException("Known hosts file " + knownHostsPath + " not found.");
            }

            client.loadKnownHosts(knownHosts);
        }

        return client;
    }

    private SSHClient connectHop(String host, int port, final HopConfig hop, SocketFactory factory) throws IOException, AuthException {
        final SshHostClient client = createHostClient(hop);
        client.setSocketFactory(factory);

        client.connect(host, port);
        try {
            // With no key file, the default keys are used; otherwise the file is loaded with a
            // passphrase finder. A UserAuthException after partial success means the server wants
            // a further method, so a password round follows with the earlier methods kept.
            if (hop.publicKeyAuth) {
                try {
                    if (hop.keyFile.isEmpty()) {
                        client.authPublickey(hop.username);
                    } else {
                        authenticate(hop, true, passwordFinder -> {
                            KeyProvider kp = client.loadKeys(hop.keyFile, passwordFinder);
                            //noinspection ResultOfMethodCallIgnored
                            kp.getPrivate(); // this call will trigger the passwordFinder to load the password
                            client.authPublickey(hop.username, kp);
                        });
                    }
                } catch (UserAuthException ex) {
                    if (client.getUserAuth().hadPartialSuccess()) {
                        client.markPasswordAuthPending();
                        authenticateWithPassword(hop, client);
                    } else {
                        throw ex;
                    }
                }
            } else {
                authenticateWithPassword(hop, client);
            }

            return client;
        } catch (IOException | AuthException ex) {
            try {
                if (client.isConnected()) client.disconnect();
            } catch (Exception ignored) {
            }

            throw ex;
        }
    }

    private void authenticateWithPassword(final HopConfig hop, final SSHClient client) throws IOException {
        authenticate(hop, false, passwordFinder -> client.authPassword(hop.username, passwordFinder));
    }

    private void authenticate(final HopConfig hop, boolean publicKey, final PasswordAction action) throws IOException, AuthException {
        // A new finder is made for each authentication round, but the cache and attempt counts it
        // uses are shared across all rounds and hops of this tunnel.
        final RetryingPasswordFinder passwordFinder = new RetryingPasswordFinder() {
            @Override
            protected String getCachedPassword(Resource<?> resource) {
                return SshTunnel.this.cachedPasswords.get(resource);
            }

            @Override
            protected String requestPassword(Resource<?> resource) {
                // The first prompt for a resource is not a retry and later ones are; the entered
                // value, possibly null, is cached for the next round.
                final boolean isRetry = recordPasswordAttempt(resource);
                final String password = prompter.promptPassword(hop.host, hop.username, publicKey, isRetry);
                cachedPasswords.put(resource, password);
                return password;
            }
        };

        try {
            action.run(passwordFinder);
        } catch (SSHException ex) {
            // No password was given, so report the failure as an AuthException
            if (!passwordFinder.retryAllowed) throw new AuthException();
            throw ex;
        }
    }

    private boolean recordPasswordAttempt(Resource<?> resource) {
        synchronized (passwordAttempts) {
            // The first call for a resource stores 1 and returns false; the second stores 2 and
            // returns true.
            Integer attempts = passwordAttempts.get(resource);
            if (attempts == null) attempts = 0;

            passwordAttempts.put(resource, attempts + 1);
            return attempts > 0;
        }
    }

    @Override
    public synchronized void close() {
        super.close();

        // Close clients in reverse order
        for (int i = hops.size() - 1; i >= 0; i--) {
            // Later hops run over tunnels opened by earlier ones, so each client is disconnected
            // before the hop that carries it. Failures are printed and the loop continues.
            final HopConfig hop = hops.get(i);
            LOG.info("closing " + i + ", " + hop.client);

            if (hop.client != null) {
                try {
                    hop.client.disconnect();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                hop.client = null;
            }
        }

        synchronized (passwordAttempts) {
            passwordAttempts.clear();
        }

        LOG.info("done");
    }

    private interface PasswordAction {
        void run(PasswordFinder finder) throws IOException;
    }

    /**
     * Unchecked, so it can be thrown from reqPassword, whose signature declares no checked
     * exception.
     */
    public static class AuthException extends RuntimeException {
    }

    public interface PasswordPrompter {
        /**
         * Prompts for a password
         * @param host           the hostname of the SSH host being connected to
         * @param userName       the name of the user connecting to the host
         * @param isKeyPassword  true if prompting for a SSH private key password
         * @param isRetry        true if this is a retry attempt at an authentication at the host
         */
        String promptPassword(String host, String userName, boolean isKeyPassword, boolean isRetry);
    }

    /**
     * Alternates between cached and fresh passwords for a resource. With a cached value, request 1
     * returns it, request 2 prompts and request 3 uses the cache again; without one, every request
     * prompts. A null answer turns off retries and throws AuthException, and shouldRetry then
     * reports false.
     */
    private static abstract class RetryingPasswordFinder implements PasswordFinder {
        private boolean retryAllowed = true;
        private boolean useCachedPassword = false;

        protected abstract String getCachedPassword(Resource<?> resource);

        protected abstract String requestPassword(Resource<?> resource);

        public char[] reqPassword(Resource<?> resource) {
            if (!retryAllowed) return null;

            if (!useCachedPassword) {
                final String cachedPassword = getCachedPassword(resource);
                if (cachedPassword != null) {
                    useCachedPassword = true;
                    return cachedPassword.toCharArray();
                }
            } else {
                useCachedPassword = false;
            }

            final String password = requestPassword(resource);
            if (password == null) {
                retryAllowed = false;
                throw new AuthException();
            }

            return password.toCharArray();
        }

        public boolean shouldRetry(Resource<?> resource) {
            return retryAllowed;
        }
    }

    public static class HopConfig {
        private final String host;
        private final int port;
        private final String username;
        private final boolean publicKeyAuth;
        private final String keyFile;
        /**
         * Set by onStart when the hop connects and reset to null by close.
         */
        private SSHClient client;

        public HopConfig(String host, int port, String username, boolean publicKeyAuth, String keyFile) {
            this.host = host;
            this.port = port;
            this.username = username;
            this.publicKeyAuth = publicKeyAuth;
            this.keyFile = keyFile;
        }
    }
}
