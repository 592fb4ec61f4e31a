package com.install4j;

import com.install4j.config.ApplicationContext;
import com.install4j.config.ProjectConfig;
import com.install4j.config.variable.Variable;
import com.install4j.testsupport.ExitTrap;
import com.install4j.testsupport.SharedState;
import com.melmedor.ExeApplication;
import com.melmedor.config.AbstractConfig;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.jdom2.JDOMException;

import static com.install4j.testsupport.ExitTrap.RETURNED;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The installer builder's starts as their mains run them: the command-line compiler up to its licence
 * check (no key exists, so no run gets past it), the JRE bundle tool on the running JDK, and the
 * IDE's start as far as it runs headless.
 */
class Install4JStartsTest {
    @TempDir
    static Path install;
    private static Path dist;
    private static Path settings;
    @TempDir
    Path tmp;
    @RegisterExtension
    final ExitTrap trap = ExitTrap.withOutAndErr();
    private final ByteArrayOutputStream out = trap.out;
    private final ByteArrayOutputStream err = trap.err;

    @BeforeAll
    static void setUpInstall() throws Exception {
        // The launcher builder's name is fixed when its class loads: load it before this product renames it.
        assertNotNull(ExeApplication.APP_NAME);
        SharedState.reset();
        dist = install.resolve("app/dist/install4j");
        for (String dir : new String[]{"bin", "config", "resource", "messages"}) {
            Files.createDirectories(dist.resolve(dir));
        }
        Files.writeString(dist.resolve("messages/languages"), "en=English\n");
        Files.writeString(dist.resolve("messages/messages_en.utf8"), "ButtonNext=Next\n");
        settings = install.resolve("settings.xml");
        System.setProperty(AbstractConfig.TEST_CONFIG_FILE_PROPERTY, settings.toString());
        System.setProperty("install4j.baseDir", install.resolve("app/x/bin").toString());
    }

    @AfterAll
    static void clearInstall() throws Exception {
        System.clearProperty(AbstractConfig.TEST_CONFIG_FILE_PROPERTY);
        System.clearProperty("install4j.baseDir");
        System.clearProperty("melmedor.appname");
        Install4JApplication.tearDown();
        SharedState.reset();
    }

    @BeforeEach
    void setUp() throws Exception {
        // No licence key at the start of every test.
        Files.writeString(settings, "<install4JCommon/>");
        Install4JApplication.tearDown();
        Install4JApplication.createApplication(true);
        ApplicationContext.getInstance().getSettings().normalizePath("");
        Install4JApplication.tearDown();
    }

    @AfterEach
    void tearDown() {
        Install4JApplication.tearDown();
    }

    private static void main(String[] args) {
        Install4JApplication.tearDown();
        Install4JApplication.main(args);
    }

    private static void bundle(String[] args) {
        Install4JApplication.tearDown();
        CreateBundleApplication.main(args);
    }

    private String project(String name, String sequence) throws IOException {
        return Files.writeString(tmp.resolve(name), "<install4j version=\"9.0\" transformSequenceNumber=\"" + sequence + "\">"
                + "<application name=\"Hello\"/></install4j>").toString();
    }

    @Test
    void commandLineCompilerStopsAtLicenceCheck() throws Exception {
        assertEquals(0, trap.run(() -> main(new String[]{"--help"})));
        assertTrue(err.toString().contains("Usage: install4jc [OPTIONS] [project file]"), err.toString());
        assertTrue(err.toString().contains("-L,  --license=KEY"), err.toString());

        String project = project("hello.install4j", "9");
        assertEquals(1, trap.run(() -> main(new String[]{project})));
        assertTrue(out.toString().contains("Please run the command line executable with the -L [license key] option"), out.toString());
        assertFalse(out.toString().contains("Loading config file"), "refused before loading: " + out);

        assertEquals(1, trap.run(() -> main(new String[]{"-L", "A-1234-5678-ABCD#1-XYZ", project})));
        assertTrue(out.toString().contains("Updated licensing information."), out.toString());
        assertTrue(out.toString().contains("Your license key is invalid. Please run the install4j GUI to enter a valid license key."), out.toString());
        assertFalse(out.toString().contains("Loading config file"), "refused before loading: " + out);
        assertTrue(Files.readString(settings).contains("A-1234-5678-ABCD#1-XYZ"), "the key given with -L is stored");
    }

    @Test
    void compilerVariableFilesOfTheCommandLine() throws Exception {
        Path first = Files.writeString(tmp.resolve("a.txt"), "\uFEFFmajor=1\nno separator\n url = http://host/?a=b\n");
        Path second = Files.writeString(tmp.resolve("b.txt"), "major=2\n");
        Install4JCommandLine.CommandLineOptions options = (Install4JCommandLine.CommandLineOptions) new Install4JCommandLine().createOptions();
        options.parse(new String[]{"-f", first + ";" + second, "p.install4j"});
        Map<String, Variable> variables = options.getVariables().get(null);
        assertEquals(List.of("major", "url"), new ArrayList<>(variables.keySet()));
        assertEquals("2", variables.get("major").getValue(), "a later file overrides");
        assertEquals(" http://host/?a=b", variables.get("url").getValue());

        String missing = tmp.resolve("missing.txt").toString();
        assertEquals(1, trap.run(() -> main(new String[]{"-f", missing, "p.install4j"})));
        assertTrue(err.toString().contains("could not read variable file " + missing), err.toString());
    }

    @Test
    void createBundleLinksJreFromRunningJdk() throws Exception {
        Path output = Files.createDirectories(tmp.resolve("bundles"));
        String javaHome = System.getProperty("java.home");
        assertEquals(RETURNED, trap.run(() -> bundle(new String[]{
                "-o", output.toString(), "-v", "17-test", "-i", "b1", "-s", "none", "-m", "java.base", javaHome})), err.toString());

        List<Path> bundles = Files.list(output).collect(Collectors.toList());
        assertEquals(1, bundles.size(), out + "\n" + err);
        String name = bundles.get(0).getFileName().toString();
        assertTrue(name.matches("[a-z]+-[a-z0-9]+-17-test_b1\\.tar\\.gz"), name);
        assertTrue(out.toString().contains("The bundle file " + bundles.get(0) + " was successfully created."), out.toString());
        List<String> entries = new ArrayList<>();
        try (TarArchiveInputStream tar = new TarArchiveInputStream(new GZIPInputStream(Files.newInputStream(bundles.get(0))))) {
            for (TarArchiveEntry entry; (entry = tar.getNextTarEntry()) != null; ) {
                entries.add(entry.getName());
                if (entry.getName().equals("bin/java")) {
                    assertEquals(0755, entry.getMode() & 0777);
                }
            }
        }
        assertTrue(entries.containsAll(List.of("bin/java", "lib/modules", "release")), entries.toString());
        assertFalse(entries.stream().anyMatch(e -> e.contains("java.desktop") || e.startsWith("jmods")), "only java.base is linked");
    }

    /**
     * The IDE's start (Bootstrap: createApplication(true), launch) without its GUI steps, which need a
     * display: directory set-up, the licence check (in the IDE a missing key leaves it unregistered;
     * the key panel comes with the first frame) and the project loading that frame is given. A project
     * that loads needs the screen order resource (beaninfos/screens.mf), which the tree does not hold,
     * so only the fallback for an unreadable project runs here.
     */
    @Test
    void ideStartFallsBackToTemplateWhenProjectCannotBeRead() throws Exception {
        Install4JApplication.createApplication(true);
        Install4JApplication ide = Install4JApplication.getInstance();
        ide.initDirectories(null);
        assertEquals(dist.resolve("config").toFile().getCanonicalFile(), ide.getConfigDir());
        assertEquals(RETURNED, trap.run(ide::checkLicense));
        assertFalse(ide.isRegistered());

        String newer = project("newer.install4j", "10");
        assertEquals(1, trap.run(() -> ide.loadConfigFile(newer)));
        assertTrue(ide.isUsingTemplate());
        assertTrue(err.toString().contains("Could not load config template. Reason: File does not exist: "
                + dist.resolve("config/template.install4j").toFile().getCanonicalPath()), err.toString());
    }

    @Test
    void projectFileLoadingErrors() throws Exception {
        Install4JApplication.createApplication(false);
        Install4JApplication.getInstance().initDirectories(null);
        String missing = tmp.resolve("missing.install4j").toString();
        assertEquals("File does not exist: " + new File(missing).getCanonicalPath(),
                assertThrows(IOException.class, () -> ProjectConfig.loadProject(missing, null, null)).getMessage());
        String newer = project("newer.install4j", "10");
        assertEquals("The config file is incompatible with this version.",
                assertThrows(IOException.class, () -> ProjectConfig.loadProject(newer, null, null)).getMessage());
        String broken = Files.writeString(tmp.resolve("broken.install4j"), "<install4j version=\"9.0\"").toString();
        assertThrows(JDOMException.class, () -> ProjectConfig.loadProject(broken, null, null));
    }
}
