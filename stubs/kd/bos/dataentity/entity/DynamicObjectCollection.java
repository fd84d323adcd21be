package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the host platform: a list of data objects.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    public DynamicObjectCollection() {
    }

    public DynamicObjectCollection(Collection<DynamicObject> objects) {
        super(objects);
    }
}
