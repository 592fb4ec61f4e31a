/*
 * Static helpers that copy trees of bean configs and rewire references between them by id.
 * collectIds walks a list, and recursively the children of containers, to map each item's id after
 * deserialization to its current id. applyReferences and migrateIds2 hand that map to form
 * components or identified items. deepCopy and copyInto copy each item through a Java
 * serialization round trip, attach the copy to a target root and then migrate ids across the
 * resulting list. findIdByName does a depth-first lookup from a deserialized id to a current id.
 */
package com.install4j.config.actions;

import com.melmedor.config.VersionedConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigItemUtils {

    public static void resolveReferences(List<BeanConfig> configItems) {
        Map<String, String> idMapping = new HashMap<>();
        // The whole tree is collected before anything is applied, so a reference to an item later
        // in the list already finds its entry in the map.
        collectIds(idMapping, configItems);
        applyReferences(idMapping, configItems);
    }

    public static void collectIds(Map<String, String> idMapping, List<BeanConfig> items) {
        for (BeanConfig item : items) {
            // If two items share a deserialized id, put keeps the later one.
            idMapping.put(item.getIdAfterDeserialization(), item.getId());
            if (item instanceof BeanContainer) {
                collectIds(idMapping, ((BeanContainer<?>) item).getBeanConfigs());
            }
        }
    }

    public static void applyReferences(Map<String, String> idMapping, List<BeanConfig> items) {
        for (BeanConfig item : items) {
            // A form component applies the mapping itself and is not descended into here;
            // recursion happens only for other containers.
            if (item instanceof FormComponentItem) {
                ((FormComponentItem) item).applyIdMapping(idMapping);
            } else if (item instanceof BeanContainer) {
                applyReferences(idMapping, ((BeanContainer<?>) item).getBeanConfigs());
            }
        }
    }

    public static ArrayList<BeanConfig> deepCopy(List<BeanConfig> source, VersionedConfig targetRoot) {
        ArrayList<BeanConfig> result = new ArrayList<>();
        copyInto(source, result, targetRoot);
        return result;
    }

    public static void copyInto(List<BeanConfig> source, List<BeanConfig> target, VersionedConfig targetRoot) {
        for (BeanConfig sourceConfigItem : source) {
            BeanConfig copy = copyItem(sourceConfigItem, targetRoot);
            if (copy != null) {
                target.add(copy);
            }
        }
        // Migration runs over the entire target list, including items that were already in it
        // before this call.
        migrateIds2(target);
    }

    private static BeanConfig copyItem(BeanConfig sourceConfigItem, VersionedConfig targetRoot) {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
            sourceConfigItem.copySerializedElement();
            // The bytes are read back straight away, which gives a separate object graph for the
            // item; any part that cannot be serialized throws, and the exception ends in a null
            // result.
            objOut.writeObject(sourceConfigItem);
            objOut.close();
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream objIn = new ObjectInputStream(byteIn);
            BeanConfig targetConfigItem = (BeanConfig) objIn.readObject();
            // The copy is attached to the target root, which may be a different config than the
            // source's root.
            targetConfigItem.setRoot(targetRoot, true);
            // A copy is kept when its type needs no bean instantiation or when its bean can be
            // obtained; otherwise a message goes to stderr and null is returned, so copyInto drops
            // it.
            if (!targetConfigItem.supportsBeanInstantiation() || targetConfigItem.getOrInstantiateBean() != null) {
                return targetConfigItem;
            } else {
                System.err.println("Cannot instantiate " + targetConfigItem.createEditorModel().getLabel(false) + " of class " + targetConfigItem.getBeanClassName());
            }
        } catch (Exception e) {
            // Any failure is printed and yields null, so one bad item is skipped without aborting
            // the rest of the copy.
            e.printStackTrace();
        }
        return null;
    }


    public static void migrateIds2(List<BeanConfig> pastedConfigs) {
        Map<String, String> idMap = new HashMap<String, String>();
        // The map holds only ids found in the pasted items and their descendants, and migrateIds
        // is called on the top-level items only.
        collectIds(idMap, pastedConfigs);
        for (BeanConfig pastedConfig : pastedConfigs) {
            if (pastedConfig instanceof IdentifiedItem) {
                ((IdentifiedItem) pastedConfig).migrateIds(idMap);
            }
        }
    }

    public static String findIdByName(String idAfterDeserialization, List<BeanConfig> configs) {
        for (BeanConfig config : configs) {
            // idAfterDeserialization must be non-null because equals is called on it; each item is
            // checked before its children, and the first match in list order wins, else null.
            if (idAfterDeserialization.equals(config.getIdAfterDeserialization())) {
                return config.getId();
            } else if (config instanceof BeanContainer) {
                String id = findIdByName(idAfterDeserialization, ((BeanContainer<?>) config).getBeanConfigs());
                if (id != null) {
                    return id;
                }
            }
        }
        return null;
    }
}
