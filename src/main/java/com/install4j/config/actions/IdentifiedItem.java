package com.install4j.config.actions;

import java.util.Map;

/**
 * A pasted config that refers to other configs by id and points those references at the copies.
 */
public interface IdentifiedItem {

    /**
     * Maps each id from before the copy to the id of the copy.
     */
    void migrateIds(Map<String, String> idMap);
}
