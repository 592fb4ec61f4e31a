/*
 * Builds a Debian package from a 3000-byte zero-filled launcher and a one-line config file marked
 * as a conffile, then reads the result back as an ar archive with three members in order. The
 * gzipped control and data tars are unpacked into maps from name to text. The test checks the
 * control fields, that md5sums matches the hashes of the data tar contents, and the conffiles
 * list. It also checks the maintainer scripts: a default postinst, the given postrm, no preinst,
 * and an executable prerm.
 */
package com.install4j.deb;

import com.install4j.archive.FileEntry;
import com.melmedor.Logger2;
import org.apache.commons.compress.archivers.ar.ArArchiveEntry;
import org.apache.commons.compress.archivers.ar.ArArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import static org.junit.jupiter.api.Assertions.*;

class DebArchiveWriterTest {
    @TempDir
    File dir;

    @Test
    void packageReadsBackAsArWithControlMembersMatchingTheDataTar() throws Exception {
        File launcher = new File(dir, "launcher");
        Files.write(launcher.toPath(), new byte[3000]);
        File config = new File(dir, "app.conf");
        Files.writeString(config.toPath(), "key=value\n");
        ByteArrayOutputStream deb = new ByteArrayOutputStream();
        // Package name My_App and the versions 1.2_3 and 4-1 appear in the control file as my-app
        // and 1.2.3-4.1.
        DebArchiveWriter writer = new DebArchiveWriter(deb, null, () -> false, Logger2.CONSOLE, false, "My_App", "1.2_3", "4-1",
                "Me", "me@example.org", "", "Demo application", DebArchiveWriter.ARCHITECTURE_ALL, true, true);
        writer.setPostUninstallScript("#!/bin/sh\nrm -rf /opt/my-app\n");
        writer.addEntry(new FileEntry("/opt/my-app/bin/launcher", 0755, launcher));
        // The trailing true marks this entry as a conffile, which is listed by its absolute path.
        writer.addEntry(new FileEntry("/opt/my-app/app.conf", 0644, config, true));
        writer.finish();

        Map<String, byte[]> members = new LinkedHashMap<>();
        try (ArArchiveInputStream ar = new ArArchiveInputStream(new ByteArrayInputStream(deb.toByteArray()))) {
            // A LinkedHashMap keeps the ar member order, so the key list can be compared as a
            // string.
            for (ArArchiveEntry e; (e = ar.getNextArEntry()) != null; ) members.put(e.getName(), ar.readAllBytes());
        }
        assertEquals("[debian-binary, control.tar.gz, data.tar.gz]", members.keySet().toString());
        assertEquals("2.0\n", new String(members.get("debian-binary"), StandardCharsets.US_ASCII));

        Map<String, TarArchiveEntry> controlEntries = new LinkedHashMap<>();
        Map<String, String> control = untar(members.get("control.tar.gz"), controlEntries);
        Map<String, String> data = untar(members.get("data.tar.gz"), new LinkedHashMap<>());
        // Tar entry names drop the leading slash of the install paths.
        assertEquals(Map.of("opt/my-app/app.conf", "key=value\n", "opt/my-app/bin/launcher", new String(new byte[3000])), data);

        String fields = control.get("control");
        assertTrue(fields.startsWith("Package: my-app\nVersion: 1.2.3-4.1\nInstalled-Size: 2\n"), fields);
        assertTrue(fields.contains("\nArchitecture: all\nMaintainer: Me <me@example.org>\n"), fields);
        // No dependencies are given, so the control file must not contain a Depends field.
        assertFalse(fields.contains("Depends:"), fields);
        // The control text ends with the description, followed by an empty line.
        assertTrue(fields.endsWith("\nDescription: Demo application\n\n"), fields);

        StringBuilder md5sums = new StringBuilder();
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        for (String path : new String[]{"opt/my-app/app.conf", "opt/my-app/bin/launcher"}) {
            // Each line is a hex MD5, two spaces and the tar path; ISO-8859-1 turns the decoded
            // text back into the original bytes.
            md5sums.append(HexFormat.of().formatHex(md5.digest(data.get(path).getBytes(StandardCharsets.ISO_8859_1)))).append("  ").append(path).append('\n');
        }
        assertEquals(md5sums.toString(), control.get("md5sums"));
        assertEquals("/opt/my-app/app.conf\n", control.get("conffiles"));
        // With no post-install script set, postinst is only a shebang and a blank line.
        assertEquals("#!/bin/sh\n\n", control.get("postinst"));
        assertEquals("#!/bin/sh\nrm -rf /opt/my-app\n", control.get("postrm"));
        assertFalse(control.containsKey("preinst"));
        // prerm is written even though no pre-uninstall script was set, and it must be executable;
        // 07777 masks off the file type bits.
        assertEquals(0755, controlEntries.get("prerm").getMode() & 07777);
    }

    private static Map<String, String> untar(byte[] tgz, Map<String, TarArchiveEntry> entries) throws Exception {
        Map<String, String> contents = new LinkedHashMap<>();
        try (TarArchiveInputStream tar = new TarArchiveInputStream(new GZIPInputStream(new ByteArrayInputStream(tgz)))) {
            for (TarArchiveEntry e; (e = tar.getNextTarEntry()) != null; ) {
                entries.put(e.getName(), e);
                // ISO-8859-1 maps each byte to one char, so binary content survives the conversion
                // to text.
                contents.put(e.getName(), new String(tar.readAllBytes(), StandardCharsets.ISO_8859_1));
            }
        }
        return contents;
    }
}
