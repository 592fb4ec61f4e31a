package com.install4j.a.c.a.btree;

import com.install4j.a.c.a.catalog.CatalogKey;
import com.install4j.a.c.a.catalog.CatalogRecord;
import com.install4j.a.c.hfsplus.HfsStructure;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A B-tree file laid out from records that are already in key order: the header node, the leaf
 * nodes filled one after another, the index levels above them up to a single root node and, if the
 * map record of the header node is too small, map nodes at the end. A tree without records consists
 * of the header node alone. Records are serialized only when the tree is written, so that file
 * records carry the extents assigned after the layout.
 */
public class BTree implements HfsStructure {
    private static final int NODE_DESCRIPTOR_SIZE = 14;
    private static final int HEADER_RECORD_SIZE = 106;
    private static final int USER_DATA_RECORD_SIZE = 128;
    private static final int HEADER_NODE_RECORDS = 3;

    private static final byte LEAF_NODE = -1;
    private static final byte INDEX_NODE = 0;
    private static final byte HEADER_NODE = 1;
    private static final byte MAP_NODE = 2;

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
    private int mapNodes;

    public BTree(Collection<? extends CatalogRecord> records, int clumpSize, int nodeSize, int maxKeyLength, boolean variableIndexKeys, boolean caseFolding) {
        this.clumpSize = clumpSize;
        this.nodeSize = nodeSize;
        this.maxKeyLength = maxKeyLength;
        this.variableIndexKeys = variableIndexKeys;
        this.caseFolding = caseFolding;
        // node 0 is the header node, written separately
        nodes.add(null);
        layOut(records);
        while (nodes.size() + mapNodes > getHeaderMapRecordSize() * 8 + mapNodes * getMapNodeRecordSize() * 8) {
            mapNodes++;
        }
    }

    private void layOut(Collection<? extends CatalogRecord> records) {
        List<Node> level = new ArrayList<>();
        Node current = null;
        for (CatalogRecord record : records) {
            int size = record.getKey().getKeySize() + record.getRecordSize();
            if (current == null || !current.fits(size)) {
                current = new Node(LEAF_NODE, 1);
                level.add(current);
            }
            current.add(record, size);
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
                int size = getIndexKeySize(child.getFirstKey()) + 4;
                if (parent == null || !parent.fits(size)) {
                    parent = new Node(INDEX_NODE, child.height + 1);
                    parentLevel.add(parent);
                }
                parent.add(child, size);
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

    /**
     * Index keys take the length of the key unless the tree pads them to the maximum key length.
     */
    private int getIndexKeySize(CatalogKey key) {
        return variableIndexKeys ? key.getKeySize() : maxKeyLength + 2;
    }

    private int getHeaderMapRecordSize() {
        return nodeSize - NODE_DESCRIPTOR_SIZE - HEADER_RECORD_SIZE - USER_DATA_RECORD_SIZE - 2 * (HEADER_NODE_RECORDS + 1);
    }

    private int getMapNodeRecordSize() {
        return nodeSize - NODE_DESCRIPTOR_SIZE - 2 * 2;
    }

    private int getTotalNodes() {
        return nodes.size() + mapNodes;
    }

    @Override
    public long getSize() {
        return (long) getTotalNodes() * nodeSize;
    }

    @Override
    public String getName() {
        return "B-tree";
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
        // every node of the tree is in use, so the map has one set bit per node
        byte[] map = new byte[getHeaderMapRecordSize() + mapNodes * getMapNodeRecordSize()];
        for (int i = 0; i < getTotalNodes(); i++) {
            map[i / 8] |= (byte) (0x80 >>> (i % 8));
        }
        int firstMapNode = mapNodes > 0 ? nodes.size() : 0;

        List<byte[]> headerRecords = new ArrayList<>();
        headerRecords.add(createHeaderRecord());
        headerRecords.add(new byte[USER_DATA_RECORD_SIZE]);
        headerRecords.add(Arrays.copyOf(map, getHeaderMapRecordSize()));
        writeNode(out, firstMapNode, 0, HEADER_NODE, 0, headerRecords);

        for (int i = 1; i < nodes.size(); i++) {
            Node node = nodes.get(i);
            writeNode(out, node.forwardLink, node.backLink, node.kind, node.height, node.serializeRecords());
        }

        int mapOffset = getHeaderMapRecordSize();
        for (int i = 0; i < mapNodes; i++) {
            int forwardLink = i < mapNodes - 1 ? firstMapNode + i + 1 : 0;
            byte[] mapRecord = Arrays.copyOfRange(map, mapOffset, mapOffset + getMapNodeRecordSize());
            writeNode(out, forwardLink, 0, MAP_NODE, 0, List.of(mapRecord));
            mapOffset += getMapNodeRecordSize();
        }
    }

    private byte[] createHeaderRecord() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(HEADER_RECORD_SIZE);
        DataOutputStream record = new DataOutputStream(bytes);
        record.writeShort(treeDepth);
        record.writeInt(rootNode);
        record.writeInt(leafRecords);
        record.writeInt(firstLeafNode);
        record.writeInt(lastLeafNode);
        record.writeShort(nodeSize);
        record.writeShort(maxKeyLength);
        record.writeInt(getTotalNodes());
        record.writeInt(0); // free nodes
        record.writeShort(0);
        record.writeInt(clumpSize);
        record.writeByte(0); // tree type
        record.writeByte(caseFolding ? CASE_FOLDING : 0);
        record.writeInt(BIG_KEYS | (variableIndexKeys ? VARIABLE_INDEX_KEYS : 0));
        record.write(new byte[64]);
        record.flush();
        return bytes.toByteArray();
    }

    /**
     * Writes the node descriptor, the records one after another and, at the end of the node, the
     * offsets of the records in reverse order preceded by the offset of the free space.
     */
    private void writeNode(DataOutput out, int forwardLink, int backLink, byte kind, int height, List<byte[]> records) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(nodeSize);
        DataOutputStream node = new DataOutputStream(bytes);
        node.writeInt(forwardLink);
        node.writeInt(backLink);
        node.writeByte(kind);
        node.writeByte(height);
        node.writeShort(records.size());
        node.writeShort(0);
        int[] offsets = new int[records.size() + 1];
        for (int i = 0; i < records.size(); i++) {
            offsets[i] = node.size();
            node.write(records.get(i));
        }
        offsets[records.size()] = node.size();
        node.write(new byte[nodeSize - node.size() - 2 * offsets.length]);
        for (int i = offsets.length - 1; i >= 0; i--) {
            node.writeShort(offsets[i]);
        }
        node.flush();
        out.write(bytes.toByteArray());
    }

    private class Node {
        private final byte kind;
        private final int height;
        private final List<CatalogRecord> records = new ArrayList<>();
        private final List<Node> children = new ArrayList<>();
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
        boolean fits(int recordSize) {
            return used + recordSize + 2 <= nodeSize;
        }

        void add(CatalogRecord record, int size) {
            records.add(record);
            used += size + 2;
        }

        void add(Node child, int size) {
            children.add(child);
            used += size + 2;
        }

        CatalogKey getFirstKey() {
            return kind == LEAF_NODE ? records.get(0).getKey() : children.get(0).getFirstKey();
        }

        /**
         * Leaf records are a key and its record, index records a key and the number of the child node.
         */
        List<byte[]> serializeRecords() throws IOException {
            List<byte[]> serialized = new ArrayList<>();
            for (CatalogRecord record : records) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                record.getKey().writeKey(out);
                record.writeRecord(out);
                out.flush();
                serialized.add(bytes.toByteArray());
            }
            for (Node child : children) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                CatalogKey key = child.getFirstKey();
                if (variableIndexKeys) {
                    key.writeKey(out);
                } else {
                    ByteArrayOutputStream keyBytes = new ByteArrayOutputStream();
                    key.writeKey(new DataOutputStream(keyBytes));
                    byte[] fixedKey = Arrays.copyOf(keyBytes.toByteArray(), maxKeyLength + 2);
                    fixedKey[0] = (byte) (maxKeyLength >> 8);
                    fixedKey[1] = (byte) maxKeyLength;
                    out.write(fixedKey);
                }
                out.writeInt(child.number);
                out.flush();
                serialized.add(bytes.toByteArray());
            }
            return serialized;
        }
    }
}
