/*
 * Builds a java element holding one options line per version string and lets VmOptionsSettings
 * read it as a project load does. JvmVersionSpec then parses the result; the tests check each
 * spec's match type, range text and source line, and which strings make the parse fail.
 */
package com.melmedor.launcher;

import com.melmedor.b.config.VmOptionsSettings;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;

import java.io.StringReader;
import java.util.List;

import static com.melmedor.launcher.JvmVersionSpec.MatchType.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The version-specific VM options of a project, read from its java element as the project loader
 * does and parsed into the specs that the launcher script and bundle writers select by.
 */
class JvmVersionSpecTest {

    private static VmOptionsSettings read(String... versions) throws Exception {
        StringBuilder xml = new StringBuilder("<java><vmOptions>");
        for (int i = 0; i < versions.length; i++) {
            // Option i gets the line -Dopt<i>, so a spec's source shows which input it came from.
            xml.append("<options version=\"").append(versions[i]).append("\" line=\"-Dopt").append(i).append("\"/>");
        }
        Element java = new SAXBuilder().build(new StringReader(xml.append("</vmOptions></java>").toString())).getRootElement();
        VmOptionsSettings settings = new VmOptionsSettings(null);
        settings.readXml(java);
        return settings;
    }

    @Test
    void specsInProjectOrder() throws Exception {
        // &quot; becomes a literal quote once the XML is parsed, so the third and fourth inputs
        // are quoted patterns.
        List<JvmVersionSpec> specs = JvmVersionSpec.parse(read(
                "", "*", "&quot;*&quot;", "&quot;17.0.*&quot;", "11.0.?", "1.8", " 11 ", "8-11", "-1.8", "17-"));
        assertEquals(10, specs.size());
        JvmVersionSpec.MatchType[] types = {ALL, ALL, ALL, WILDCARD, WILDCARD, EQUAL, EQUAL, RANGE, MAX, MIN};
        // Worked cases: "1.8" becomes 8-8, the spaces around 11 are trimmed, "-1.8" is a maximum
        // starting at 0, "17-" is a minimum running up to 100000, and quoted patterns keep their
        // text after a leading star.
        String[] ranges = {"**", "**", "**", "*17.0.*", "*11.0.?", "8-8", "11-11", "8-11", "0-8", "17-100000"};
        for (int i = 0; i < specs.size(); i++) {
            assertEquals(types[i], specs.get(i).getType(), "spec " + i);
            assertEquals(ranges[i], specs.get(i).getRangeText(), "spec " + i);
            assertEquals("-Dopt" + i, specs.get(i).getSource());
        }
        assertEquals("17.0.*", specs.get(3).getPattern());
        assertFalse(JvmVersionSpec.MatchType.isSpecific(WILDCARD));
        assertTrue(JvmVersionSpec.MatchType.isSpecific(MAX));
        assertTrue(JvmVersionSpec.parse(read()).isEmpty());
    }

    @Test
    void unparseableSpecFailsTheBuild() throws Exception {
        // Each bad string follows a valid "11", so a single bad spec fails the whole parse, and
        // the message names it.
        for (String bad : new String[] {"8-x", "1.8.0", "11.0.2", "java11"}) {
            BuildException e = assertThrows(BuildException.class, () -> JvmVersionSpec.parse(read("11", bad)), bad);
            assertTrue(e.getMessage().startsWith("Could not parse VM specific options: " + bad + "."), e.getMessage());
            assertFalse(JvmVersionSpec.isValid(bad), bad);
        }
        // Quoting makes a version with a wildcard valid, and spaces around the dash of a range are
        // allowed.
        assertTrue(JvmVersionSpec.isValid("\"1.8.0_*\""));
        assertTrue(JvmVersionSpec.isValid("1.8 - 11"));
    }
}
