/*
 * A value key made of an application type and an item kind. Two keys are equal when both parts
 * match, which makes it usable in hash-based maps.
 */
package com.install4j.gui.views.installer.beanedit;

import com.install4j.config.actions.ApplicationType;
import com.install4j.config.actions.ItemKind;

import java.util.Objects;

/**
 * Cache key for the bean choosers of a tree panel: one chooser per application type and item kind.
 */
public class ChooserKey {
    private final ApplicationType applicationType;
    private final ItemKind itemKind;

    public ChooserKey(ApplicationType applicationType, ItemKind itemKind) {
        this.applicationType = applicationType;
        this.itemKind = itemKind;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChooserKey)) {
            return false;
        }
        ChooserKey other = (ChooserKey) o;
        // Compares the parts by reference with ==, so two keys match only when they hold the same
        // instances, or nulls in the same places.
        return applicationType == other.applicationType && itemKind == other.itemKind;
    }

    @Override
    public int hashCode() {
        // Hashes the same two parts that equals compares, so equal keys get equal hashes.
        // Objects.hash accepts null parts.
        return Objects.hash(applicationType, itemKind);
    }
}
