package com.install4j.compression;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The property list that follows the data fork of a disk image. Blocks of the same type are
 * grouped in one array under the resource-fork dictionary and numbered from 0 in the order they
 * were added.
 */
class BlockMap {

    private final Map<String, List<Block>> blocksByType = new LinkedHashMap<>();

    private long checksum;

    private byte[] content;

    public void addBlock(String type, int attributes, String name, BlockWriter writer) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DmgDataOutput out = new DmgDataOutput(data);
        writer.write(out);
        out.flush();
        List<Block> blocks = blocksByType.computeIfAbsent(type, key -> new ArrayList<>());
        blocks.add(new Block(blocks.size(), attributes, name, data.toByteArray()));
    }

    public void setChecksum(long checksum) {
        this.checksum = checksum;
    }

    /**
     * Lays out the property list; blocks added afterwards are not part of it until build is
     * called again.
     */
    public void build() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n");
        sb.append("<plist version=\"1.0\">\n");
        sb.append("<dict>\n");
        sb.append("\t<key>checksum</key>\n");
        sb.append("\t<string>").append(formatHex(checksum, 8)).append("</string>\n");
        sb.append("\t<key>resource-fork</key>\n");
        sb.append("\t<dict>\n");
        for (Map.Entry<String, List<Block>> entry : blocksByType.entrySet()) {
            sb.append("\t\t<key>").append(escape(entry.getKey())).append("</key>\n");
            sb.append("\t\t<array>\n");
            for (Block block : entry.getValue()) {
                block.append(sb);
            }
            sb.append("\t\t</array>\n");
        }
        sb.append("\t</dict>\n");
        sb.append("</dict>\n");
        sb.append("</plist>\n");
        content = sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    public void writeTo(OutputStream out) throws IOException {
        if (content == null) {
            throw new IllegalStateException("block map has not been built");
        }
        out.write(content);
    }

    private static String formatHex(long value, int digits) {
        StringBuilder hex = new StringBuilder(Long.toHexString(value));
        while (hex.length() < digits) {
            hex.insert(0, '0');
        }
        return "0x" + hex;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    interface BlockWriter {
        void write(DmgDataOutput out) throws IOException;
    }

    private static class Block {
        private final int id;
        private final int attributes;
        private final String name;
        private final byte[] data;

        Block(int id, int attributes, String name, byte[] data) {
            this.id = id;
            this.attributes = attributes;
            this.name = name;
            this.data = data;
        }

        void append(StringBuilder sb) {
            sb.append("\t\t\t<dict>\n");
            sb.append("\t\t\t\t<key>Attributes</key>\n");
            sb.append("\t\t\t\t<string>").append(formatHex(attributes, 4)).append("</string>\n");
            sb.append("\t\t\t\t<key>CFName</key>\n");
            sb.append("\t\t\t\t<string>").append(escape(name)).append("</string>\n");
            sb.append("\t\t\t\t<key>Data</key>\n");
            sb.append("\t\t\t\t<data>\n");
            String encoded = Base64.getEncoder().encodeToString(data);
            for (int i = 0; i < encoded.length(); i += 52) {
                sb.append("\t\t\t\t").append(encoded, i, Math.min(encoded.length(), i + 52)).append('\n');
            }
            sb.append("\t\t\t\t</data>\n");
            sb.append("\t\t\t\t<key>ID</key>\n");
            sb.append("\t\t\t\t<string>").append(id).append("</string>\n");
            sb.append("\t\t\t\t<key>Name</key>\n");
            sb.append("\t\t\t\t<string>").append(escape(name)).append("</string>\n");
            sb.append("\t\t\t</dict>\n");
        }
    }
}
