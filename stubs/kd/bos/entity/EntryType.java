package kd.bos.entity;

import java.util.List;

/**
 * Stand-in for the host platform: the row type of an entry.
 */
public class EntryType extends EntityType {

    public EntryType(String name, List<String> fields) {
        super(name, fields);
    }
}
