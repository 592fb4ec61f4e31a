/*
 * Special slot types; CodeDirectory uses their ids as slot indexes and to set maxSlotIndex.
 */
package com.install4j.signing.codesign;

public enum SlotType {
    INFO(0x00001), REQUIERMENTS(0x00002), RESOURCE_DIR(0x00003), APPLICATION(0x00004), ENTITLEMENTS(0x00005);

    private int typeId;

    SlotType(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }
}
