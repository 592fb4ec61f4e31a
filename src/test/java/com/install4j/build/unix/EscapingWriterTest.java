package com.install4j.build.unix;

import org.junit.jupiter.api.Test;

import java.io.StringWriter;

import static org.junit.jupiter.api.Assertions.assertEquals;

class EscapingWriterTest {

    @Test
    void quotesAreEscapedWhicheverWriteMethodIsUsed() {
        StringWriter target = new StringWriter();
        EscapingWriter writer = new EscapingWriter(target);
        writer.write("say \"hi\"");
        writer.write(new char[] {'x', '"'}, 0, 2);
        writer.write('"');
        writer.flush();
        assertEquals("say \\\"hi\\\"x\\\"\\\"", target.toString());
    }
}
