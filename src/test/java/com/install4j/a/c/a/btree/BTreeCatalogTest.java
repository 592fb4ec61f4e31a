package com.install4j.a.c.a.btree;

import com.install4j.a.c.a.catalog.BytesFileNode;
import com.install4j.a.c.a.catalog.CatalogKey;
import com.install4j.a.c.a.catalog.CatalogNode;
import com.install4j.a.c.a.catalog.CatalogRecord;
import com.install4j.a.c.a.catalog.FolderNode;
import com.install4j.a.c.a.catalog.ThreadRecord;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import static org.junit.jupiter.api.Assertions.*;

class BTreeCatalogTest {
    private static final int NODE = 512;

    @Test
    void treeWrittenFromCatalogParsesBackInKeyOrderWithIndexAndMapNodes() throws Exception {
        TreeMap<CatalogKey, CatalogRecord> catalog = new TreeMap<>();
        FolderNode root = new FolderNode(null, 2, "Volume", 1000L, 0755);
        add(catalog, root);
        for (int i = 0; i < 6000; i++) {
            add(catalog, i % 2 == 0 ? new FolderNode(root, 17 + i, "F" + i, 1000L, 0755)
                    : new BytesFileNode(root, 17 + i, "l" + i, 1000L, "target"));
        }
        ByteBuffer tree = write(new BTree(catalog.values(), 4096, NODE, 516, true, true));
        int totalNodes = tree.capacity() / NODE;
        assertEquals(0x01000003, tree.getInt(8), "header node with three records");
        int depth = tree.getShort(14), rootNode = tree.getInt(16), leafRecords = tree.getInt(20), firstLeaf = tree.getInt(24);
        assertEquals(catalog.size(), leafRecords);
        assertEquals(NODE << 16 | 516, tree.getInt(32), "node size, max key length");
        assertEquals(totalNodes, tree.getInt(36));
        assertEquals(0xCF_00000006L, tree.getLong(48) & 0xFFFF_FFFF_FFFFL, "case folding, big and variable keys");
        assertTrue(depth >= 3 && totalNodes > 2048, "needs index levels and map nodes");
        // map bits: one per node, header map record (at 248, 256 bytes) then the map nodes chained from the header
        byte[] map = new byte[(totalNodes + 7) / 8];
        tree.get(248, map, 0, 256);
        int mapNode = tree.getInt(0), copied = 256;
        while (mapNode != 0) {
            assertEquals(2, tree.get(mapNode * NODE + 8));
            tree.get(mapNode * NODE + 14, map, copied, Math.max(0, Math.min(NODE - 18, map.length - copied)));
            copied += NODE - 18;
            mapNode = tree.getInt(mapNode * NODE);
        }
        for (int i = 0; i < totalNodes; i++) assertTrue((map[i / 8] & (0x80 >> (i % 8))) != 0, "node " + i + " marked used");
        List<String> expected = new ArrayList<>();
        for (CatalogKey key : catalog.keySet()) expected.add(key.getParentId() + "/" + key.getNodeName());
        List<String> leafKeys = new ArrayList<>();
        int previous = 0, node = firstLeaf;
        while (node != 0) {
            assertEquals((short) 0xFF01, tree.getShort(node * NODE + 8), "leaf node of height 1");
            assertEquals(previous, tree.getInt(node * NODE + 4));
            for (int offset : offsets(tree, node)) leafKeys.add(key(tree, node * NODE + offset));
            previous = node;
            node = tree.getInt(node * NODE);
        }
        assertEquals(tree.getInt(28), previous, "last leaf");
        assertEquals(expected, leafKeys);
        assertEquals(leafRecords, checkIndex(tree, rootNode, depth));
    }

    @Test
    void emptyTreeIsHeaderNodeOnly() throws Exception {
        ByteBuffer tree = write(new BTree(List.of(), 8192, 8192, 266, true, false));
        assertEquals(8192, tree.capacity());
        assertEquals(0, tree.getShort(14) | tree.getInt(16) | tree.getInt(20));
        assertEquals(1, tree.getInt(36), "total nodes");
        assertEquals((byte) 0x80, tree.get(248));
        assertEquals(0, tree.get(249));
    }

    /** Returns the number of leaf records below an index node, checking each index key is its child's first key. */
    private static int checkIndex(ByteBuffer tree, int node, int height) {
        assertEquals(height, tree.get(node * NODE + 9));
        if (height == 1) return tree.getShort(node * NODE + 10);
        assertEquals(0, tree.get(node * NODE + 8));
        int records = 0;
        for (int offset : offsets(tree, node)) {
            int at = node * NODE + offset;
            int child = tree.getInt(at + 2 + tree.getShort(at));
            assertEquals(key(tree, at), key(tree, child * NODE + offsets(tree, child).get(0)));
            records += checkIndex(tree, child, height - 1);
        }
        return records;
    }

    private static List<Integer> offsets(ByteBuffer tree, int node) {
        int count = tree.getShort(node * NODE + 10);
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i <= count; i++) offsets.add((int) tree.getShort(node * NODE + NODE - 2 - 2 * i));
        assertEquals(14, offsets.get(0));
        for (int i = 1; i <= count; i++) assertTrue(offsets.get(i) > offsets.get(i - 1));
        return offsets.subList(0, count);
    }

    private static String key(ByteBuffer tree, int at) {
        char[] name = new char[tree.getShort(at + 6)];
        for (int i = 0; i < name.length; i++) name[i] = tree.getChar(at + 8 + 2 * i);
        return tree.getInt(at + 2) + "/" + new String(name);
    }

    private static void add(TreeMap<CatalogKey, CatalogRecord> catalog, CatalogNode node) {
        catalog.put(node, node);
        ThreadRecord thread = new ThreadRecord(node);
        catalog.put(thread, thread);
    }

    private static ByteBuffer write(BTree tree) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        tree.writeTo(new DataOutputStream(bytes));
        assertEquals(tree.getSize(), bytes.size());
        return ByteBuffer.wrap(bytes.toByteArray());
    }
}
