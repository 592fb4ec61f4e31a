/*
 * Keeps an ordered list of strings in which a string's id is its position plus one. The list is
 * loaded from, and saved to, two streams. The index stream starts with a 4-byte code page,
 * followed by one (byte length, index) pair of shorts per string. The data stream holds the
 * encoded bytes back to back in the same order. Strings are decoded and encoded with the stored
 * code page, or with 1252 when it is zero. setTranslation rewrites texts in place, so ids stay
 * stable.
 */
package com.install4j.encoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.poi.util.CodePageUtil;
import org.apache.poi.util.LittleEndianByteArrayInputStream;
import org.apache.poi.util.LittleEndianOutputStream;

class StringTable {
    /**
     * Written back exactly as read, including 0; only effectiveCodePage substitutes 1252.
     */
    private int codePage;
    private final List<StringEntry> entries = new ArrayList<>();

    public static class StringEntry {
        String text;
        int index;
        /**
         * When set, getText replaces the characters the code page cannot hold with underscores as
         * the entry is saved.
         */
        boolean translated;

        public StringEntry(String text, int index) {
            this.text = text;
            this.index = index;
        }

        public String getText(int codePage) throws UnsupportedEncodingException {
            if (translated)
                return EncodingUtil.replaceUnencodable(codePage, text);
            return text;
        }
    }

    public void load(InputStream stringTableIndexStream, InputStream stringTableStream) throws IOException {
        byte[] tableIndex = EncodingUtil.readAll(stringTableIndexStream);
        LittleEndianByteArrayInputStream stringTableIndexIn = new LittleEndianByteArrayInputStream(tableIndex);
        byte[] table = EncodingUtil.readAll(stringTableStream);
        LittleEndianByteArrayInputStream stringTableIn = new LittleEndianByteArrayInputStream(table);
        // The first four bytes are the code page; the loop then consumes four bytes per entry
        // until the index bytes run out.
        codePage = stringTableIndexIn.readInt();
        int cp = effectiveCodePage();
        while (stringTableIndexIn.available() > 0) {
            int len = stringTableIndexIn.readUShort();
            int index = stringTableIndexIn.readUShort();
            String s = "";
            // An empty string must carry index 0; a zero length with a non-zero index is rejected.
            if (len == 0) {
                if (index > 0)
                    throw new RuntimeException();
            } else {
                byte[] strData = new byte[len];
                // Strings sit one after another, so the data stream is consumed in entry order;
                // len counts bytes in the code page, not chars.
                stringTableIn.readFully(strData);
                s = CodePageUtil.getStringFromCodePage(strData, cp);
            }
            entries.add(new StringEntry(s, index));
        }
    }

    /**
     * Mirrors load. Neither wrapper is flushed or closed here, so the caller keeps ownership of
     * both streams.
     */
    public void save(OutputStream stringTableIndexStream, OutputStream stringTableStream, boolean checkEncoding) throws IOException, PropertySetException {
        LittleEndianOutputStream stringTableIndexOut = new LittleEndianOutputStream(stringTableIndexStream);
        LittleEndianOutputStream stringTableOut = new LittleEndianOutputStream(stringTableStream);
        stringTableIndexOut.writeInt(codePage);
        int cp = effectiveCodePage();
        for (StringEntry e : entries) {
            // An entry with index 0 is written as an empty placeholder with no data bytes,
            // whatever its text.
            if (e.index == 0) {
                stringTableIndexOut.writeShort(0);
                stringTableIndexOut.writeShort(0);
            } else {
                // The check sees the raw text, so with checkEncoding set a translated entry still
                // fails before getText would substitute underscores.
                if (checkEncoding)
                    EncodingUtil.checkEncodable(cp, e.text);

                byte[] bytes = CodePageUtil.getBytesInCodePage(e.getText(cp), cp);
                stringTableOut.write(bytes);
                stringTableIndexOut.writeShort(bytes.length);
                stringTableIndexOut.writeShort(e.index);
            }
        }
    }

    private int effectiveCodePage() {
        int cp = codePage;
        if (cp == 0)
            cp = 1252;
        return cp;
    }

    public void setCodePage(int codePage) {
        this.codePage = codePage;
    }

    public void setTranslation(String key, String value) {
        setTranslation(key, value, false);
    }

    public void setTranslation(String key, String value, boolean replaceUnencodable) {
        // Matches against the current text, so exactly one entry must carry key; none or
        // duplicates throw, and after a translation the old key no longer matches.
        List<StringEntry> rs = entries.stream().filter(pp -> pp.text.equals(key)).collect(Collectors.toList());
        if (rs.size() != 1)
            throw new IllegalArgumentException("unknown string " + key);
        StringEntry returnValue = rs.get(0);
        returnValue.text = value;
        returnValue.translated = replaceUnencodable;
    }

    /**
     * Returns the one-based id of the first entry whose text equals text, null included. Otherwise
     * it appends a new entry with index 1 and returns the new size; with three entries, for
     * example, an unknown text gets 4.
     */
    public int getOrAddIndex(String text) {
        for (int i = 0; i < entries.size(); i++) {
            if (Objects.equals(entries.get(i).text, text))
                return i + 1;
        }
        entries.add(new StringEntry(text, 1));
        return entries.size();
    }

    /**
     * Ids are one-based, so getString(1) is the first entry; 0 or any value above the size throws
     * IndexOutOfBoundsException.
     */
    public String getString(int index) {
        return entries.get(index - 1).text;
    }
}
