/*
 * Gives every store test a cleared store and guest user 0 before each test, plus a put helper that
 * returns the new row's id.
 */
package kd.scm.adm.service;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.context.RequestContext;
import kd.bos.orm.MemoryStore;

/** Each test starts from an empty store, as a guest (user 0). */
public abstract class StoreTestBase {

    @BeforeEach
    void emptyStore() {
        MemoryStore.clear();
        RequestContext.get().setCurrUserId(0L);
    }

    protected static long put(String entity, Object... fieldsAndValues) {
        return MemoryStore.put(entity, fieldsAndValues).getLong("id");
    }
}
