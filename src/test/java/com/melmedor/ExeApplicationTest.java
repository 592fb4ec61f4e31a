/*
 * Drives the launcher compiler end to end inside a temporary installation that is built once per
 * class from the working directory's dist tree. Each run resets the singletons and goes through
 * the ExitTrap, so System.exit becomes a status; the run is then judged by that status, the
 * captured output and the bytes of the executable it produced. Project files are assembled from
 * XML fragments in a per-test directory.
 */
package com.melmedor;

import com.install4j.testsupport.ExitTrap;
import com.install4j.testsupport.ExitTrap.ExitTrapped;
import com.melmedor.config.AbstractConfig;
import com.melmedor.config.MelmedorProject;
import com.welneria.internal.Application2;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static com.install4j.testsupport.ExitTrap.RETURNED;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs the launcher compiler as its command line does, create(false) and launch(args) on project
 * files written here, and the wizard's start as far as it runs headless. No license key exists, so
 * every run takes the unregistered path.
 */
class ExeApplicationTest {
    /** Installation shared by all runs, laid out as the dev tree maps it: bin, config, messages, resource, runtime library. */
    @TempDir
    static Path install;
    /**
     * Root of the copied distribution inside the shared installation, set once in setUpInstall.
     */
    private static Path app;
    @TempDir
    Path tmp;
    @RegisterExtension
    final ExitTrap trap = ExitTrap.withOutAndErr();
    /**
     * These alias the trap's buffers; trap.run empties them before each run, so a read shows only
     * the latest run.
     */
    private final ByteArrayOutputStream out = trap.out;
    private final ByteArrayOutputStream err = trap.err;

    @BeforeAll
    static void setUpInstall() throws Exception {
        app = install.resolve("app/dist/melmedor");
        Files.createDirectories(app.resolve("config/transforms"));
        Files.createDirectories(app.resolve("resource"));
        Files.createDirectories(app.resolve("bin"));
        Files.createDirectories(app.resolve("messages"));
        // Only the language list and the English message bundle are copied.
        for (String shipped : new String[]{"languages", "messages_en.utf8"}) {
            Files.copy(Path.of("dist/melmedor/messages", shipped), app.resolve("messages").resolve(shipped));
        }
        for (String shipped : new String[] {"resource/winln.bin.64", "resource/i4jdel.exe", "resource/manifest.64", ExeApplication.LIBRARY_FILE_NAME}) {
            Files.copy(Path.of("dist/melmedor", shipped), app.resolve(shipped));
        }
        // A minimal common configuration, found through the test config property.
        Path common = Files.writeString(install.resolve("common.xml"), "<melmeDorCommon/>");
        System.setProperty(AbstractConfig.TEST_CONFIG_FILE_PROPERTY, common.toString());
        System.setProperty("install4j.baseDir", install.resolve("app/x/bin").toString());
    }

    /**
     * The properties are global to the JVM, so they are cleared before later test classes run.
     */
    @AfterAll
    static void clearInstall() {
        System.clearProperty(AbstractConfig.TEST_CONFIG_FILE_PROPERTY);
        System.clearProperty("install4j.baseDir");
    }

    @AfterEach
    void tearDown() {
        ExeApplication.reset();
    }

    /** Returns the exit status, or RETURNED when launch came back without exiting. */
    private int launch(String... args) throws Exception {
        // Both singletons are reset so that each launch starts from a fresh create(false), even
        // after an earlier run failed.
        ExeApplication.reset();
        Application2.reset();
        return trap.run(() -> {
            ExeApplication.create(false);
            ExeApplication.getInstance().launch(args);
        });
    }

    private String project(String name, int sequence, String executable, String java) throws Exception {
        Path file = tmp.resolve(name);
        // An empty fragment leaves out the executable or java element; the sequence number becomes
        // the project's transformSequenceNumber.
        Files.writeString(file, "<melmedor version=\"1\" transformSequenceNumber=\"" + sequence + "\">"
                + "<application name=\"Hello App\" distributionSourceDir=\".\"/>" + executable + java + "</melmedor>");
        return file.toString();
    }

    @Test
    void compilesLauncherFromProjectFile() throws Exception {
        String project = project("hello.melmedor", 3,
                "<executable name=\"hello\" executableDir=\"out\"><versionInfo include=\"true\" productVersion=\"1.0\"/>"
                        + "<messageSet><message key=\"MainMethodNotFound\" value=\"%APPLICATION_NAME% has no main method\"/></messageSet></executable>",
                "<java mainClass=\"com.example.Main\"/>");
        Path dest = tmp.resolve("dest");
        Files.createDirectories(dest);

        // RETURNED means launch finished without System.exit, and err serves as the failure
        // message; with -d the exe lands directly in dest.
        assertEquals(RETURNED, launch("-r", "2.5.1", "-d", dest.toString(), project), err.toString());

        String log = out.toString();
        assertTrue(log.contains("Unregistered evaluation version"), log);
        assertTrue(log.contains("Loading config file " + project), log);
        byte[] exe = Files.readAllBytes(dest.resolve("hello.exe"));
        assertEquals('M', exe[0]);
        // The file length must be a whole number of 512-byte blocks.
        assertEquals(0, exe.length % 0x200);
        ByteBuffer pe = ByteBuffer.wrap(exe).order(ByteOrder.LITTLE_ENDIAN);
        // The PE header offset is stored at 0x3c; 0x5c bytes past it lies the subsystem field,
        // where 2 marks a Windows GUI program.
        assertEquals(2, pe.getShort(pe.getInt(0x3c) + 0x5c), "GUI subsystem");
        // ISO-8859-1 turns each byte into one char, so contains searches the raw bytes.
        String ascii = new String(exe, StandardCharsets.ISO_8859_1);
        assertTrue(ascii.contains("<requestedExecutionLevel level=\"asInvoker\""));
        assertTrue(ascii.contains("com.example.Main"));
        // UTF-16 text may start on an even or an odd byte, so the bytes are decoded from offset 0
        // and from offset 1, and both results are searched.
        String utf16 = new String(exe, StandardCharsets.UTF_16LE) + new String(exe, 1, exe.length - 1, StandardCharsets.UTF_16LE);
        assertTrue(utf16.contains("2.5.1"), "release overrides the product version");
        assertTrue(utf16.contains("hello.exe"));
        assertTrue(ascii.contains("exe4jlib.jar;i4jdel.exe;"), "bundled runtime listed");
        // The deleter's size, as an eight-byte little-endian number, must appear somewhere in the
        // raw bytes.
        byte[] deleterLength = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(Files.size(app.resolve("resource/i4jdel.exe"))).array();
        assertTrue(ascii.contains(new String(deleterLength, StandardCharsets.ISO_8859_1)), "and embedded");
        assertTrue(utf16.contains("The main class was not found."), "shipped bundle message");
        assertTrue(utf16.contains("Hello App has no main method"), "project message with the application name");
    }

    @Test
    void commandLineOptions() throws Exception {
        // Each launch empties the buffers, so each assertion sees only the run just before it;
        // --help and -V exit with 0, and usage errors exit with 1.
        assertEquals(0, launch("--help"));
        assertTrue(err.toString().contains("--require-license"));
        assertEquals(0, launch("-V"));
        assertTrue(out.toString().contains("melmedor version"));
        assertEquals(1, launch("-v", "-q", "a"));
        assertTrue(err.toString().contains("cannot specify verbose and quiet"), err.toString());
        assertEquals(1, launch("-t", "-d", "x", "a"));
        assertTrue(err.toString().contains("cannot specify test and destination"), err.toString());
        assertEquals(1, launch("--bogus", "a"));
        assertTrue(err.toString().contains("Usage:"), err.toString());
        assertEquals(1, launch("-q"));
        assertTrue(err.toString().contains("missing config file argument"), err.toString());
        assertEquals(1, launch("a", "b"));
        assertTrue(err.toString().contains("too many arguments"), err.toString());
        // Without a key, -x ends the run after printing the evaluation notice and before the
        // config file is read.
        assertEquals(1, launch("-x", "a"));
        assertTrue(out.toString().contains("Unregistered evaluation version Please run the command line executable with the -L"), out.toString());
        assertFalse(err.toString().contains("Could not load config file"), "-x without a key stops before loading: " + err);
    }

    @Test
    void configLoadingErrors() throws Exception {
        String missing = tmp.resolve("missing.melmedor").toString();
        assertEquals(1, launch(missing));
        assertTrue(err.toString().contains("Could not load config file " + missing + ". Reason: File does not exist"), err.toString());

        // Sequence 3 loads in the other tests here; 4 is refused as incompatible.
        String newer = project("newer.melmedor", 4, "", "");
        assertEquals(1, launch(newer));
        assertTrue(err.toString().contains("incompatible with this version"), err.toString());

        Path broken = Files.writeString(tmp.resolve("broken.melmedor"), "<melmedor");
        assertEquals(1, launch(broken.toString()));
        assertTrue(err.toString().contains("Could not load config file " + broken), err.toString());
    }

    @Test
    void olderProjectIsMigratedByTransforms() throws Exception {
        // The step 3 transform rewrites OLD_x to x, so a project at sequence 2 gets its executable
        // renamed from OLD_renamed to renamed. The file stays in the shared install for the later
        // tests of this class.
        Files.writeString(app.resolve("config/transforms/transform_3.replacements"), "^OLD_(.*)$=$1\n");
        String project = project("old.melmedor", 2, "<executable name=\"OLD_renamed\" executableDir=\"out\"/>", "");
        // No -d is given, so the exe goes to executableDir resolved against the project's folder,
        // and that folder must exist first.
        Files.createDirectories(tmp.resolve("out"));

        assertEquals(RETURNED, launch("-q", project), err.toString());

        assertTrue(out.toString().isEmpty(), "quiet prints nothing: " + out);
        assertTrue(Files.exists(tmp.resolve("out/renamed.exe")));
    }

    @Test
    void buildRulesFailCompilation() throws Exception {
        String noMinVersion = project("m1.melmedor", 3, "", "<java mainMode=\"module\" mainClass=\"app/a.Main\" minVersion=\"1.8\"/>");
        assertEquals(1, launch("-q", noMinVersion));
        assertTrue(err.toString().contains("compilation failed. Reason: Modular launchers require a minimum Java version of 9."), err.toString());

        // Unlike the first case, the main class has no module part before a slash, and the build
        // fails.
        String noModule = project("m2.melmedor", 3, "", "<java mainMode=\"module\" mainClass=\"a.Main\" minVersion=\"11\"/>");
        assertEquals(1, launch("-q", noModule));
        assertTrue(err.toString().contains("must specify the main class explicitly"), err.toString());

        String embed = project("m3.melmedor", 3, "<executable name=\"e\" wrapperType=\"embed\"/>",
                "<java mainClass=\"a.Main\" minVersion=\"11\"><modulePath><archive location=\"lib/a.jar\"/></modulePath></java>");
        assertEquals(1, launch("-q", embed));
        assertTrue(err.toString().contains("supports a module path only together with a main module"), err.toString());
    }

    /**
     * The wizard's start (Bootstrap: create(true), launch) in IDE mode, without its GUI steps: the
     * frame cannot be shown headless. What runs is the directory set-up, the licence check and the
     * project loading that the wizard is given.
     */
    @Test
    void wizardLoadsTemplateWhenProjectCannotBeRead() throws Exception {
        Path template = app.resolve("config/template.melmedor");
        Files.writeString(template, "<melmedor><application name=\"Template\"/></melmedor>");
        String missing = tmp.resolve("missing.melmedor").toString();
        try {
            // The project file is missing, so loading falls back to the template in the install's
            // config folder, and the result is marked as a template.
            MelmedorProject project = (MelmedorProject) wizardStart().loadConfigFile(missing);
            assertTrue(ExeApplication.getInstance().isUsingTemplate());
            assertTrue(project.isTemplate());
            assertEquals("Template", project.getActiveSettings().getName(false));

            Files.delete(template);
            // Without the template the load exits with status 1, which the trap turns into
            // ExitTrapped.
            ExitTrapped exit = assertThrows(ExitTrapped.class, () -> wizardStart().loadConfigFile(missing));
            assertEquals(1, exit.status);
            assertTrue(err.toString().contains("Could not load config template. Reason: File does not exist"), err.toString());
        } finally {
            // The install is shared by the whole class, so the template must not outlive this
            // test.
            Files.deleteIfExists(template);
        }
    }

    /**
     * Builds a wizard instance the way its start does, minus the GUI: fresh singletons,
     * create(true), directory set-up with a null argument, then the licence check, which must
     * leave it unregistered.
     */
    private ExeApplication wizardStart() {
        ExeApplication.reset();
        Application2.reset();
        ExeApplication.create(true);
        ExeApplication wizard = ExeApplication.getInstance();
        wizard.initDirectories(null);
        wizard.checkLicense();
        assertFalse(wizard.isRegistered());
        return wizard;
    }
}
