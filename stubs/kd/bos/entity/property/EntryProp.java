package kd.bos.entity.property;

import kd.bos.entity.EntryType;

/**
 * Stand-in for the host platform: an entry field of an entity.
 */
public class EntryProp {

    private final EntryType itemType;

    public EntryProp(EntryType itemType) {
        this.itemType = itemType;
    }

    public EntryType getItemType() {
        return itemType;
    }
}
