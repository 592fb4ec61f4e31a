/*
 * Tests the bundle tool's command-line parsing by constructing CreateBundleApplication with
 * argument arrays and reading back its getters. The ExitTrap extension catches System.exit. The
 * exitStatus helper expects the constructor to exit and returns the status, while the constructor
 * calls in the first test must return normally. Only the error stream is captured, and exitStatus
 * clears it before each run so that each assertion sees only that run's output.
 */
package com.install4j;

import com.install4j.buildtools.ModuleSet;
import com.install4j.config.settings.ModuleList;
import com.install4j.testsupport.ExitTrap;
import com.install4j.testsupport.ExitTrap.ExitTrapped;
import com.melmedor.config.ConfigComponent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The bundle tool's command line as its main reads it: the options parser with values in every
 * form, repeated list options, and the usage errors that end the run with status 1.
 */
class CreateBundleApplicationTest {
    /**
     * The running JVM's home serves as the JDK argument, so no prepared JDK is needed.
     */
    private static final String JAVA_HOME = System.getProperty("java.home");
    @TempDir
    Path out;
    @RegisterExtension
    final ExitTrap trap = ExitTrap.withErrOnly();
    /**
     * Shares the trap's buffer; exitStatus resets it and the assertions read it after each run.
     */
    private final ByteArrayOutputStream err = trap.err;

    private int exitStatus(String... args) {
        err.reset();
        return assertThrows(ExitTrapped.class, () -> new CreateBundleApplication(args)).status;
    }

    @Test
    void optionsInEveryFormAndRepeatedLists() throws Exception {
        // Covers each option form: --name=value, a short option with a separate value, a flag
        // grouped with a value option (-uja.jmod is -u, then -j with a.jmod), and -- ending the
        // options before the JDK path. A comma list with a leading minus marks java.desktop as
        // excluded.
        CreateBundleApplication app = new CreateBundleApplication(new String[] {
                "--add-modules=java.sql,-java.desktop", "-m", "jdk.zipfs", "-uja.jmod", "--add-jmod", "b.jmod",
                "-d", "jmods", "-s", "min", "--output", out.toString(), "-v", "17.0.1", "--id=x", "--", JAVA_HOME});

        assertEquals(out.toFile(), app.getOutputDirectory());
        assertEquals("17.0.1", app.getBundleVersion());
        assertEquals("x", app.getBundleId());
        assertFalse(app.isPack200Enabled(), "-u grouped before a value");
        assertEquals("AdoptOpenJDK", app.getVendor());
        List<ConfigComponent> modules = app.getModules();
        // Seven entries. The module set from -s comes first although it was given after the other
        // options, followed by java.sql, the excluded java.desktop, jdk.zipfs, the two jmod files
        // and the jmod directory.
        assertEquals(7, modules.size(), modules.toString());
        assertEquals(ModuleSet.MIN, ((ModuleList.DefaultModules) modules.get(0)).getType());
        ModuleList.ModuleEntry excluded = (ModuleList.ModuleEntry) modules.get(2);
        assertEquals("java.desktop", excluded.getName(false));
        assertTrue(excluded.isExclude());
        assertEquals("jdk.zipfs", ((ModuleList.ModuleEntry) modules.get(3)).getName(false));
        assertEquals("a.jmod", ((ModuleList.JmodModule) modules.get(4)).getLocation(false));
        assertEquals("b.jmod", ((ModuleList.JmodModule) modules.get(5)).getLocation(false));
        assertEquals("jmods", ((ModuleList.JmodDirectoryModule) modules.get(6)).getLocation(false));
        // With no project loaded, relative jmod paths resolve against the working directory.
        assertEquals(new File("b.jmod").getCanonicalFile(), ((ModuleList.JmodModule) modules.get(5)).resolveFile(), "no project: the working directory");
        assertEquals(new File("jmods").getCanonicalFile(), ((ModuleList.JmodDirectoryModule) modules.get(6)).resolveFile());

        // An unknown -s value is reported on standard error, but the run goes on and no module set
        // is added.
        CreateBundleApplication defaults = new CreateBundleApplication(new String[] {"-o", out.toString(), "-s", "bogus", JAVA_HOME});
        assertTrue(defaults.isPack200Enabled());
        assertTrue(defaults.getModules().isEmpty(), "an unknown module set adds none");
        assertTrue(err.toString().contains("Unknown value for --add-module-set \"bogus\""), err.toString());
        // Without -s, the default module set is added as the first entry.
        assertEquals(ModuleList.DefaultModules.class,
                new CreateBundleApplication(new String[] {"-o", out.toString(), JAVA_HOME}).getModules().get(0).getClass());
    }

    @Test
    void usageErrorsExit() {
        // Each usage error prints its message and the usage text, then exits with status 1.
        assertEquals(1, exitStatus("--bogus", JAVA_HOME));
        assertTrue(err.toString().contains("unknown option --bogus"), err.toString());
        assertTrue(err.toString().contains("Usage: createbundle"), err.toString());
        assertEquals(1, exitStatus("-x", JAVA_HOME));
        assertTrue(err.toString().contains("unknown option -x"), err.toString());
        // -o as the last argument has no value to take.
        assertEquals(1, exitStatus(JAVA_HOME, "-o"));
        assertTrue(err.toString().contains("requires a value"), err.toString());
        assertEquals(1, exitStatus("--unpacked=yes", JAVA_HOME));
        assertTrue(err.toString().contains("does not take a value"), err.toString());
        // The next three cases are a missing JDK path, two positional paths, and an output
        // directory that does not exist.
        assertEquals(1, exitStatus("-o", out.toString()));
        assertEquals(1, exitStatus(JAVA_HOME, JAVA_HOME));
        assertEquals(1, exitStatus("-o", out.resolve("missing").toString(), JAVA_HOME));
        assertTrue(err.toString().contains("output directory") && err.toString().contains("does not exist"), err.toString());
        // Choosing a vendor with -p also requires --jdk-release.
        assertEquals(1, exitStatus("-o", out.toString(), "-p", "zulu", JAVA_HOME));
        assertTrue(err.toString().contains("you also have to specify --jdk-release"), err.toString());
        // -h exits through System.exit as well, but with status 0, and prints the usage text to
        // standard error.
        assertEquals(0, exitStatus("-h"));
        assertTrue(err.toString().contains("--add-module-set"), err.toString());
    }
}
