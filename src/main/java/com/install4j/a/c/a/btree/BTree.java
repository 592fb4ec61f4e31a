package com.install4j.a.c.a.btree;

import com.install4j.a.c.a.catalog.CatalogKey;
import com.install4j.a.c.a.catalog.CatalogRecord;
import com.install4j.a.c.hfsplus.HfsStructure;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A B-tree file laid out from records that are already in key order: the header node, the leaf
 * nodes filled one after another, and the index levels above them up to a single root node. A tree
 * without records consists of the header node alone.
 */
public class BTree implements HfsStructure {
    private static final int NODE_DESCRIPTOR_SIZE = 14;
    private static final int HEADER_RECORD_SIZE = 106;
    private static final int USER_DATA_RECORD_SIZE = 128;
    private static final int HEADER_NODE_RECORDS = 3;

    private static final byte LEAF_NODE = -1;
    private static final byte INDEX_NODE = 0;
    private static final byte HEADER_NODE = 1;

    private static final int BIG_KEYS = 0x2;
    private static final int VARIABLE_INDEX_KEYS = 0x4;
    private static final int CASE_FOLDING = 0xCF;

    private final int clumpSize;
    private final int nodeSize;
    private final int maxKeyLength;
    private final boolean variableIndexKeys;
    private final boolean caseFolding;

    private final List<Node> nodes = new ArrayList<>();
    private int leafRecords;
    private int treeDepth;
    private int rootNode;
    private int firstLeafNode;
    private int lastLeafNode;

    public BTree(Collection<? extends CatalogRecord> records, int clumpSize, int nodeSize, int maxKeyLength, boolean variableIndexKeys, boolean caseFolding) throws IOException {
        this.clumpSize = clumpSize;
        this.nodeSize = nodeSize;
        this.maxKeyLength = maxKeyLength;
        this.variableIndexKeys = variableIndexKeys;
        this.caseFolding = caseFolding;
        // node 0 is the header node, written separately
        nodes.add(null);
        layOut(records);
        if (getMapBits() < nodes.size()) {
            throw new IOException("B-tree with " + nodes.size() + " nodes needs map nodes");
        }
    }

    private void layOut(Collection<? extends CatalogRecord> records) throws IOException {
        List<Node> level = new ArrayList<>();
        Node current = null;
        for (CatalogRecord record : records) {
            byte[] bytes = serialize(record.getKey(), record);
            if (current == null || !current.fits(bytes.length)) {
                current = new Node(LEAF_NODE, 1);
                level.add(current);
            }
            current.add(record.getKey(), bytes);
            leafRecords++;
        }
        if (level.isEmpty()) {
            return;
        }
        addLevel(level);
        firstLeafNode = level.get(0).number;
        lastLeafNode = level.get(level.size() - 1).number;
        treeDepth = 1;
        while (level.size() > 1) {
            List<Node> parentLevel = new ArrayList<>();
            Node parent = null;
            for (Node child : level) {
                byte[] bytes = serializeIndex(child.firstKey, child.number);
                if (parent == null || !parent.fits(bytes.length)) {
                    parent = new Node(INDEX_NODE, level.get(0).height + 1);
                    parentLevel.add(parent);
                }
                parent.add(child.firstKey, bytes);
            }
            addLevel(parentLevel);
            level = parentLevel;
            treeDepth++;
        }
        rootNode = level.get(0).number;
    }

    /**
     * Numbers the nodes of one level and links them to their siblings.
     */
    private void addLevel(List<Node> level) {
        for (Node node : level) {
            node.number = nodes.size();
            nodes.add(node);
        }
        for (int i = 0; i < level.size(); i++) {
            level.get(i).backLink = i > 0 ? level.get(i - 1).number : 0;
            level.get(i).forwardLink = i < level.size() - 1 ? level.get(i + 1).number : 0;
        }
    }

    private static byte[] serialize(CatalogKey key, CatalogRecord record) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(key.getKeySize() + record.getRecordSize());
        DataOutputStream out = new DataOutputStream(bytes);
        key.writeKey(out);
        record.writeRecord(out);
        out.flush();
        return bytes.toByteArray();
    }

    private byte[] serializeIndex(CatalogKey key, int childNode) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (variableIndexKeys) {
            key.writeKey(out);
        } else {
            ByteArrayOutputStream keyBytes = new ByteArrayOutputStream();
            key.writeKey(new DataOutputStream(keyBytes));
            byte[] fixedKey = new byte[maxKeyLength + 2];
            byte[] written = keyBytes.toByteArray();
            System.arraycopy(written, 0, fixedKey, 0, Math.min(written.length, fixedKey.length));
            fixedKey[0] = (byte) (maxKeyLength >> 8);
            fixedKey[1] = (byte) maxKeyLength;
            out.write(fixedKey);
        }
        out.writeInt(childNode);
        out.flush();
        return bytes.toByteArray();
    }

    private int getMapRecordSize() {
        return nodeSize - NODE_DESCRIPTOR_SIZE - HEADER_RECORD_SIZE - USER_DATA_RECORD_SIZE - 2 * (HEADER_NODE_RECORDS + 1);
    }

    private int getMapBits() {
        return getMapRecordSize() * 8;
    }

    @Override
    public long getSize() {
        return (long) nodes.size() * nodeSize;
    }

    @Override
    public String getName() {
        return "B-tree";
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
        writeHeaderNode(out);
        for (int i = 1; i < nodes.size(); i++) {
            nodes.get(i).writeTo(out);
        }
    }

    private void writeHeaderNode(DataOutput out) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(nodeSize);
        DataOutputStream node = new DataOutputStream(bytes);
        writeDescriptor(node, 0, 0, HEADER_NODE, 0, HEADER_NODE_RECORDS);

        node.writeShort(treeDepth);
        node.writeInt(rootNode);
        node.writeInt(leafRecords);
        node.writeInt(firstLeafNode);
        node.writeInt(lastLeafNode);
        node.writeShort(nodeSize);
        node.writeShort(maxKeyLength);
        node.writeInt(nodes.size());
        node.writeInt(0);
        node.writeShort(0);
        node.writeInt(clumpSize);
        node.writeByte(0);
        node.writeByte(caseFolding ? CASE_FOLDING : 0);
        node.writeInt(BIG_KEYS | (variableIndexKeys ? VARIABLE_INDEX_KEYS : 0));
        node.write(new byte[64]);

        node.write(new byte[USER_DATA_RECORD_SIZE]);

        byte[] map = new byte[getMapRecordSize()];
        for (int i = 0; i < nodes.size(); i++) {
            map[i / 8] |= (byte) (0x80 >>> (i % 8));
        }
        node.write(map);

        int userDataOffset = NODE_DESCRIPTOR_SIZE + HEADER_RECORD_SIZE;
        int mapOffset = userDataOffset + USER_DATA_RECORD_SIZE;
        node.writeShort(mapOffset + map.length);
        node.writeShort(mapOffset);
        node.writeShort(userDataOffset);
        node.writeShort(NODE_DESCRIPTOR_SIZE);
        node.flush();
        out.write(bytes.toByteArray());
    }

    private static void writeDescriptor(DataOutput out, int forwardLink, int backLink, byte kind, int height, int numRecords) throws IOException {
        out.writeInt(forwardLink);
        out.writeInt(backLink);
        out.writeByte(kind);
        out.writeByte(height);
        out.writeShort(numRecords);
        out.writeShort(0);
    }

    private class Node {
        private final byte kind;
        private final int height;
        private final List<byte[]> records = new ArrayList<>();
        private CatalogKey firstKey;
        private int used = NODE_DESCRIPTOR_SIZE + 2;
        private int number;
        private int forwardLink;
        private int backLink;

        Node(byte kind, int height) {
            this.kind = kind;
            this.height = height;
        }

        /**
         * A record takes its bytes and one more offset at the end of the node.
         */
        boolean fits(int recordLength) {
            return used + recordLength + 2 <= nodeSize;
        }

        void add(CatalogKey key, byte[] record) throws IOException {
            if (!fits(record.length)) {
                throw new IOException("B-tree record of " + record.length + " bytes does not fit into a node");
            }
            if (firstKey == null) {
                firstKey = key;
            }
            records.add(record);
            used += record.length + 2;
        }

        void writeTo(DataOutput out) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(nodeSize);
            DataOutputStream node = new DataOutputStream(bytes);
            writeDescriptor(node, forwardLink, backLink, kind, height, records.size());
            int[] offsets = new int[records.size() + 1];
            int offset = NODE_DESCRIPTOR_SIZE;
            for (int i = 0; i < records.size(); i++) {
                offsets[i] = offset;
                node.write(records.get(i));
                offset += records.get(i).length;
            }
            offsets[records.size()] = offset;
            node.write(new byte[nodeSize - offset - 2 * offsets.length]);
            for (int i = offsets.length - 1; i >= 0; i--) {
                node.writeShort(offsets[i]);
            }
            node.flush();
            out.write(bytes.toByteArray());
        }
    }
}
