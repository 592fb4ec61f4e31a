package com.install4j;

import com.install4j.config.ApplicationContext;
import com.install4j.config.settings.EditionLicenseInfo;
import com.install4j.testsupport.ExitTrap;
import com.install4j.testsupport.Registries;
import com.melmedor.AbstractLauncher;
import com.melmedor.ExeApplication;
import com.melmedor.config.AbstractConfig;
import com.melmedor.config.VersionedConfig;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

import static com.install4j.testsupport.ExitTrap.RETURNED;
import static org.junit.jupiter.api.Assertions.*;

/**
 * A media build of the command-line compiler behind its licence check: the steps of
 * AbstractLauncher.launch less checkLicense, with the Multi-Platform Edition that a key would unlock,
 * reading the install folder that the project ships (dist/install4j) and the runtime jar the build makes.
 */
class UnixArchiveBuildTest {
    @TempDir
    static Path tmp;
    @RegisterExtension
    final ExitTrap trap = ExitTrap.withOutAndErr();

    @BeforeAll
    static void setUp() throws Exception {
        // The launcher builder's name is fixed when its class loads: load it before this product renames it.
        assertNotNull(ExeApplication.APP_NAME);
        Registries.reset();
        System.setProperty(AbstractConfig.TEST_CONFIG_FILE_PROPERTY, Files.writeString(tmp.resolve("settings.xml"), "<install4JCommon/>").toString());
    }

    @AfterAll
    static void tearDown() throws Exception {
        System.clearProperty(AbstractConfig.TEST_CONFIG_FILE_PROPERTY);
        System.clearProperty("melmedor.appname");
        Install4JApplication.tearDown();
        Registries.reset();
    }

    @Test
    void buildsUnixArchiveAndInstallerWithLauncher() throws Exception {
        new JarOutputStream(Files.newOutputStream(Files.createDirectories(tmp.resolve("dist/lib")).resolve("hello.jar"))).close();
        String project = Files.writeString(tmp.resolve("hello.install4j"), "<install4j version=\"9.0\" transformSequenceNumber=\"9\">"
                + "<application name=\"Hello\" distributionSourceDir=\".\" mediaDir=\"media\" shortName=\"hello\" version=\"1.0\" javaMinVersion=\"1.8\" jdkMode=\"runtimeJre\"/>"
                + "<installerGui/><files><mountPoints><mountPoint id=\"100\"/></mountPoints>"
                + "<entries><dirEntry mountPoint=\"100\" file=\"dist\" entryMode=\"direct\"/></entries></files>"
                + "<launchers><launcher name=\"hello\" id=\"200\"><executable name=\"hello\" executableMode=\"console\" executableDir=\"bin\"/>"
                + "<java mainClass=\"Hello\"><classPath><archive location=\"lib/hello.jar\"/></classPath></java></launcher></launchers>"
                + "<mediaSets><unixInstaller name=\"Unix installer\" id=\"2\"/><unixArchive name=\"Unix archive\" id=\"6\"><variables>"
                + "<variable name=\"sys.ext.unixMacCompatibility\" value=\"false\"/></variables></unixArchive></mediaSets></install4j>").toString();

        Install4JApplication.tearDown();
        Install4JApplication.createApplication(false);
        Install4JApplication app = Install4JApplication.getInstance();
        assertEquals(RETURNED, trap.run(() -> {
            call(app, "initDirectories", new Class<?>[]{java.io.File.class}, (Object) null);
            call(app, "parseArguments", new Class<?>[]{String[].class}, (Object) new String[]{"--disable-bundling", project});
            call(app, "beginRun", new Class<?>[0]);
            Field edition = EditionLicenseInfo.class.getDeclaredField("enabled");
            edition.setAccessible(true);
            edition.set(ApplicationContext.getInstance().getSettings(), true);
            Field configPath = AbstractLauncher.class.getDeclaredField("configPath");
            configPath.setAccessible(true);
            configPath.set(app, call(app, "resolveConfigPath", new Class<?>[]{String.class}, configPath.get(app)));
            call(app, "startConfig", new Class<?>[]{VersionedConfig.class}, app.loadConfigFile((String) configPath.get(app)));
        }), trap.out + "\n" + trap.err);
        assertEquals(Path.of("dist/install4j/resource").toFile().getCanonicalFile(), app.getResourceDir());

        Map<String, Integer> modes = new HashMap<>();
        try (TarArchiveInputStream tar = new TarArchiveInputStream(new GZIPInputStream(Files.newInputStream(tmp.resolve("media/hello_unix_1_0.tar.gz"))))) {
            for (TarArchiveEntry entry; (entry = tar.getNextTarEntry()) != null; ) {
                modes.put(entry.getName(), entry.getMode() & 0777);
            }
        }
        assertEquals(0755, modes.get("hello/bin/hello"), modes.toString());
        assertEquals(0644, modes.get("hello/lib/hello.jar"), modes.toString());
        assertTrue(modes.keySet().containsAll(java.util.List.of("hello/bin/hello.vmoptions", "hello/.install4j/i4jruntime.jar", "hello/.install4j/i4jparams.conf")), modes.toString());
        String installer = Files.readString(tmp.resolve("media/hello_unix_1_0.sh"), StandardCharsets.ISO_8859_1);
        assertTrue(installer.contains(".install4j/uninstall.png"));
        assertFalse(installer.contains(".install4j/" + tmp.getFileName() + "/"));
    }

    private static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                try {
                    return m.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw (Exception) e.getCause();
                }
            } catch (NoSuchMethodException e) {
                // declared further up
            }
        }
        throw new NoSuchMethodException(name);
    }
}
