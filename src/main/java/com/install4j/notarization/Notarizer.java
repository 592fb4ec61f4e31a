/*
 * Runs the command-line notarization workflow through xcrun tools and parses their XML plist
 * output into maps. The constructor first checks that xcode-select reports a usable developer
 * directory. upload then submits a file and queues a Request, and awaitResults polls the queued
 * requests head first, 30 seconds apart, until each one finishes. Accepted files are stapled.
 * Every external command goes through runAltool, which captures stdout and stderr and hands over
 * the password either as an argument or at the tool's prompt. Requests read the shared credentials
 * field on every call.
 */
package com.install4j.notarization;

import com.melmedor.launcher.BuildException;
import com.melmedor.Logger2;
import com.melmedor.Markup;
import com.welneria.internal.io.FileUtils;
import com.install4j.build.MediaFileBuilder;
import com.install4j.macbundle.BundleContext;
import com.install4j.certificate.macos.Credentials;
import com.install4j.certificate.SigningException;
import com.install4j.runtime.installer.helper.launching.LaunchHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

import xmlwise.Plist;

public class Notarizer {
    /**
     * Seconds to keep polling for a log URL after the first status arrives: the first value
     * applies to rejected requests, the second to accepted ones. Both can be changed through
     * system properties, and 0 stops at the first status.
     */
    private static final int unsuccessfulWaitSeconds = Integer.getInteger("install4j.notarizationWaitUnsuccessful", 360);
    private static final int successfulWaitSeconds = Integer.getInteger("install4j.notarizationWaitSuccessful", 80);
    /**
     * When the system property is true, runAltool always appends the password as a "--password"
     * argument instead of typing it at the prompt.
     */
    private static final boolean passwordArgument = Boolean.getBoolean("install4j.notarizationPasswordArgument");

    /**
     * Compared with the first product error from a submission: the two ignored codes and the
     * password code raise SigningException, and any other failure raises BuildException.
     */
    private static final int ignoredErrorCode1 = -22938;
    private static final int ignoredErrorCode2 = -22016;
    private static final int passwordErrorCode = -1011;

    /**
     * When a status query exits non-zero with this product error code, checkStatus returns false
     * so the request is polled again instead of failing.
     */
    public static final int inProgressCode = 1519;

    /**
     * Polled only at the head, so a later request waits until every earlier one has finished.
     */
    private final List<Request> pendingRequests = new ArrayList<>();

    private MediaFileBuilder context;
    private Logger2 logger;
    private Credentials credentials;

    /**
     * Runs xcode-select -p with no password. The path is accepted only when the first line of
     * trimmed stdout names an existing directory; a non-zero exit, empty output or missing
     * directory all log the output and throw.
     */
    public Notarizer(MediaFileBuilder context, Logger2 logger, Credentials credentials) throws BuildException, IOException, InterruptedException {
        this.context = context;
        this.logger = logger;
        this.credentials = credentials;

        File xcSelect = new File("/usr/bin/xcode-select");
        if (!xcSelect.isFile()) {
            throw new BuildException(xcSelect.getPath() + " not found. Is XCode installed?");
        } else {
            ProcessResult processResult = runAltool(Arrays.asList(xcSelect.getPath(), "-p"), null);
            if (processResult.getExitCode() != 0) {
                logResult(processResult, false);
                throw new BuildException(xcSelect.getPath() + " -p returned " + processResult.getExitCode());
            } else {
                String toolsPath = processResult.getStdout().trim();
                if (toolsPath.length() > 0) {
                    // Because trim already removed surrounding whitespace, lines[0] is the first
                    // non-empty line.
                    String[] lines = toolsPath.split("[\\r\\n]+");
                    if (lines.length > 0 && new File(lines[0]).isDirectory()) {
                        logger.verbose("Using XCode tools from " + lines[0]);
                        return;
                    }
                }

                logResult(processResult, false);
                throw new BuildException(xcSelect.getPath() + " -p returned unusable path");

            }
        }
    }

    /**
     * Takes effect for every later submit and status check, including those of requests already
     * queued.
     */
    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    /**
     * submit runs before the request is queued, so a submission that throws never reaches
     * pendingRequests.
     */
    public void upload(BundleContext bundle, File file) throws BuildException, IOException, InterruptedException, SigningException {
        logger.info("Uploading " + file.getName() + " for notarization");
        Request request = new Request(bundle.getBundleIdentifier(), file);
        request.submit();
        pendingRequests.add(request);
    }

    /**
     * Returns true at once, without sleeping, when nothing is queued. Otherwise it sleeps once
     * before the first poll and returns false if any finished request was not accepted.
     * checkCanceled runs before each poll.
     */
    public boolean awaitResults() throws BuildException, InterruptedException, IOException {
        logger.info("Waiting for notarization result");
        boolean result = true;
        if (!pendingRequests.isEmpty()) {
            sleepBetweenPolls();
        }

        while (!pendingRequests.isEmpty()) {
            context.checkCanceled();
            Request request = pendingRequests.get(0);
            // A finished request is removed; an unfinished one is polled again after the next
            // sleep.
            if (request.checkStatus()) {
                if (!request.accepted) {
                    result = false;
                }
                pendingRequests.remove(0);
            } else {
                sleepBetweenPolls();
            }
        }
        return result;
    }

    /**
     * An interrupt ends the sleep early; the stack trace is printed and polling goes on.
     */
    private void sleepBetweenPolls() {
        try {
            Thread.sleep(30 * 1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * One submission: submit sets requestId, which checkStatus then queries, and accepted and
     * firstPollNanos carry state from one poll to the next.
     */
    public class Request {
        private final String bundleId;
        private final File file;

        private boolean accepted;
        private String requestId;
        /**
         * Zero means no status has been handled yet; while it is zero, checkStatus decides
         * acceptance and staples, so these happen once.
         */
        private long firstPollNanos = 0;

        public Request(String bundleId, File file) {
            this.bundleId = bundleId;
            this.file = file;
        }

        /**
         * Adds the provider and transport options, runs the upload, and parses stdout as a plist
         * after dropping any text before the XML declaration.
         */
        public void submit() throws BuildException, IOException, InterruptedException, SigningException {
            ProcessResult processResult = runAltool(appendOptions("/usr/bin/xcrun", "altool", "--notarize-app",
                    "--primary-bundle-id", bundleId, "--username", credentials.getUsername(),
                    "--output-format", "xml", "--file", file.getAbsolutePath()), credentials.getPassword());
            Map<String, Object> result;
            try {
                result = Plist.fromXml(stripXmlPreamble(processResult.getStdout()));
            } catch (Exception e) {
                // The raw output is logged only when both streams are present; the BuildException
                // is thrown either way.
                if (processResult.getStdout() != null && processResult.getStderr() != null) {
                    logResult(processResult, true);
                }
                throw new BuildException("could not upload " + file.getName());
            }
            ProductError productError = parseProductError(result);
            // parseProductError gives code 0 when there are no product errors, so a non-zero exit
            // with no such errors still ends in the BuildException branch.
            if (processResult.getExitCode() != 0 || productError.code != 0) {
                if (productError.code == ignoredErrorCode1 || productError.code == ignoredErrorCode2) {
                    throw new SigningException(productError.toString());
                } else if (productError.code == passwordErrorCode) {
                    String message = productError.toString();
                    // Example: "Auth failed (code -1011)" becomes "Auth failed (code -1011).
                    // Password might be wrong."
                    if (!message.endsWith(".")) {
                        message += ".";
                    }
                    message += " Password might be wrong.";
                    throw new SigningException(message);
                } else {
                    throw new BuildException("could not upload " + file.getName() + ": " + productError);
                }
            } else {
                requestId = getRequestUuid(result);
            }
        }

        /**
         * Returns true when this request is finished, because its log URL was reported or the wait
         * expired, and false when it should be polled again.
         */
        public boolean checkStatus() throws BuildException, IOException, InterruptedException {
            ProcessResult processResult = runAltool(Arrays.asList("/usr/bin/xcrun", "altool",
                    "--notarization-info", requestId,
                    "--username", credentials.getUsername(),
                    "--output-format", "xml"), credentials.getPassword());
            Map<String, Object> result;
            try {
                result = Plist.fromXml(stripXmlPreamble(processResult.getStdout()));
            } catch (Exception e) {
                logResult(processResult, true);
                throw new BuildException("could not check notarization result " + file.getName());
            }
            // Only inProgressCode is tolerated here; execution then falls through to return false.
            if (processResult.getExitCode() != 0) {
                ProductError productError = parseProductError(result);
                if (productError.code != inProgressCode) {
                    throw new BuildException("could not check " + file.getName() + ": " + productError);
                }
            } else {
                // A missing status code leaves everything unchanged and returns false, so the
                // request is polled again.
                Integer status = getNotarizationStatus(result);
                if (status != null) {
                    if (firstPollNanos == 0) {
                        accepted = status == 0;
                        if (accepted) {
                            logger.info("Notarized " + FileUtils.canonicalOrAbsolute(file).getAbsolutePath());
                            // Staples the uploaded file itself; a failed staple is only logged and
                            // does not change accepted.
                            ProcessResult stapleResult = runAltool(Arrays.asList("/usr/bin/xcrun", "stapler", "staple", file.getAbsolutePath()), null);
                            if (stapleResult.getExitCode() != 0) {
                                logResult(stapleResult, false);
                                logger.info(Markup.escape("Could not staple notarization info to " + file));
                            }
                        } else {
                            logger.info(Markup.escape("Could not notarize " + file));
                        }
                    }
                    String logFileUrl = getLogFileUrl(result);
                    // The limit depends on whether this request was accepted, which was settled at
                    // its first status.
                    final int timeoutSeconds = accepted ? successfulWaitSeconds : unsuccessfulWaitSeconds;
                    if (logFileUrl != null) {
                        logger.info("  Result available at " + Markup.link(logFileUrl, logFileUrl));
                        return true;
                    } else if (timeoutSeconds == 0) {
                        logger.info("  Result for request " + requestId + " not yet available.");
                        return true;
                    } else {
                        // Example with the defaults for an accepted request: no URL at the first
                        // status records the time and returns false. Polls 30, 60 and 90 seconds
                        // later follow, and at 90, whole elapsed seconds exceed 80, so the request
                        // ends without a URL.
                        if (firstPollNanos == 0) {
                            firstPollNanos = System.nanoTime();
                        } else {
                            long elapsedSeconds = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - firstPollNanos);
                            if (elapsedSeconds > timeoutSeconds) {
                                logger.info("  Result for request " + requestId + " not yet available.");
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Drops any text printed before "<?xml" after trimming; text with no declaration, or with it
     * at the start, is returned trimmed only.
     */
    private String stripXmlPreamble(String xml) {
        String ret = xml.trim();
        int startOfXml = ret.indexOf("<?xml");
        if (startOfXml > 0) {
            ret = ret.substring(startOfXml);
        }
        return ret;
    }

    /**
     * Used only for submission; status checks build their command without these options. Example:
     * property " ABC " for appleAscProvider adds "--asc-provider ABC". An empty or blank provider
     * or transport adds nothing.
     */
    private List<String> appendOptions(String... args) {
        List<String> ret = new ArrayList<>(Arrays.asList(args));
        String defaultProvider = context.getProjectConfig().getApplicationsSection().getCodeSigning().getEffectiveAscProvider();

        String provider = context.getStringProperty("appleAscProvider", defaultProvider).trim();
        if (!provider.isEmpty()) {
            ret.add("--asc-provider");
            ret.add(provider);
        }
        String transport = context.getStringProperty("notarizationTransport", "").trim();
        if (!transport.isEmpty()) {
            ret.add("--transport");
            ret.add(transport);
        }
        return ret;
    }

    /**
     * stderr is logged in both cases; forceStderr only adds a separator line between the two
     * streams.
     */
    private void logResult(ProcessResult processResult, boolean forceStderr) {
        logger.info(Markup.escape(processResult.getStdout()));
        if (forceStderr) {
            logger.info(Markup.escape("------------------------------------------"));
        }
        logger.info(Markup.escape(processResult.getStderr()));
    }

    /**
     * toString returns only the message, which parseProductError already formats with the code.
     */
    private static class ProductError {
        final String message;
        final int code;

        public ProductError(String message, int code) {
            this.message = message;
            this.code = code;
        }

        public String toString() {
            return message;
        }
    }

    /**
     * Reads only the first product error. Example: code -1011 and message "X" give "X (code
     * -1011)" with code -1011. A code that is not a Number becomes 0, and a missing or malformed
     * list falls back to the whole map's text with code 0.
     */
    private static ProductError parseProductError(Map<String, Object> plistMap) {
        Object productErrorsObj = plistMap.get("product-errors");
        if (productErrorsObj instanceof List) {
            List productErrors = (List) productErrorsObj;
            if (productErrors.size() > 0) {
                Object productErrorObj = productErrors.get(0);
                if (productErrorObj instanceof Map) {
                    Map<String, Object> productError = (Map<String, Object>) productErrorObj;
                    Object code = productError.get("code");
                    Object message = productError.get("message");
                    if (code != null || message != null) {
                        return new ProductError(message + " (code " + code + ")", code instanceof Number ? ((Number) code).intValue() : 0);
                    }
                }
            }
        }
        return new ProductError(plistMap.toString(), 0);
    }

    /**
     * The request id is read from RequestUUID inside "notarization-upload"; if either is missing,
     * the whole map goes into the exception text.
     */
    private static String getRequestUuid(Map<String, Object> plistMap) throws BuildException {
        Object uploadResult = plistMap.get("notarization-upload");
        if (uploadResult instanceof Map) {
            Object requestUuid = ((Map<String, Object>) uploadResult).get("RequestUUID");
            if (requestUuid != null) {
                return requestUuid.toString();
            }
        }
        throw new BuildException("request id not found: " + plistMap.toString());
    }

    /**
     * Returns null when "Status Code" is absent; a present value must be an Integer for the cast
     * to succeed.
     */
    private static Integer getNotarizationStatus(Map<String, Object> plistMap) throws BuildException {
        Object notarizationInfo = plistMap.get("notarization-info");
        if (notarizationInfo instanceof Map) {
            return (Integer) ((Map<String, Object>) notarizationInfo).get("Status Code");
        }
        throw new BuildException("notarization-info not found: " + plistMap.toString());
    }

    /**
     * Returns null when no "LogFileURL" is present, which checkStatus treats as a result that is
     * not yet available.
     */
    private static String getLogFileUrl(Map<String, Object> plistMap) throws BuildException {
        Object notarizationInfo = plistMap.get("notarization-info");
        if (notarizationInfo instanceof Map) {
            return ((Map<String, String>) notarizationInfo).get("LogFileURL");
        }
        throw new BuildException("notarization-info not found: " + plistMap.toString());
    }

    /**
     * Exit code plus both output streams, decoded as UTF-8.
     */
    private static class ProcessResult {
        private final int exitCode;
        private final String stdout;
        private final String stderr;

        public ProcessResult(int exitCode, String stdout, String stderr) {
            this.exitCode = exitCode;
            this.stdout = stdout;
            this.stderr = stderr;
        }

        public int getExitCode() {
            return exitCode;
        }

        public String getStdout() {
            return stdout;
        }

        public String getStderr() {
            return stderr;
        }
    }

    private static ProcessResult runAltool(List<String> command, @Nullable String password) throws IOException, InterruptedException {
        boolean passwordInKeychain = password != null && password.startsWith("@keychain:");
        boolean passwordViaArgument = passwordArgument || passwordInKeychain;
        if (password != null && passwordViaArgument) {
            command = new ArrayList<>(command);
            command.add("--password");
            command.add(password);
        }
        Process process = new ProcessBuilder(command).start();

        ByteArrayOutputStream stdoutStream = new ByteArrayOutputStream();
        ByteArrayOutputStream stderrStream = new ByteArrayOutputStream();

        // stderr is drained from the start, but stdout gets its consumer thread only after
        // writePassword has read the prompt directly from it.
        Thread errThread = new LaunchHelper.ConsumerThread(process.getErrorStream(), stderrStream);
        errThread.start();

        if (password != null && !passwordViaArgument) {
            writePassword(password, process);
        }

        Thread outThread = new LaunchHelper.ConsumerThread(process.getInputStream(), stdoutStream);
        outThread.start();

        // Both consumer threads are joined after the exit, so the captured streams are complete
        // before they are decoded.
        int exitCode = process.waitFor();
        outThread.join();
        errThread.join();

        return new ProcessResult(exitCode, stdoutStream.toString(StandardCharsets.UTF_8), stderrStream.toString(StandardCharsets.UTF_8));
    }

    /**
     * Reads one chunk of up to 2048 bytes from stdout and requires it to contain "password". It
     * then waits one second and writes the password with a newline. If stdout ends first, nothing
     * is written. The bytes read here are not part of the captured stdout.
     */
    private static void writePassword(String password, Process process) throws IOException, InterruptedException {
        byte[] bytes = new byte[2048];
        int size = process.getInputStream().read(bytes);
        if (size != -1) {
            String passwordLine;
            try {
                passwordLine = new String(bytes, 0, size, StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IOException("could not read password line: " + e);
            }
            if (!passwordLine.contains("password")) {
                throw new IOException("password line not found");
            } else {
                Thread.sleep(1000L);
                process.getOutputStream().write((password + "\n").getBytes(StandardCharsets.UTF_8));
                process.getOutputStream().flush();
            }
        }
    }
}
