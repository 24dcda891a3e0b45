/*
 * Keeps objects by class and int id, with one map per class made on its first register.
 */
package com.evvebex.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances loaded by ConfigLoader, by class and id.
 */
public final class IdLookup {
    private static final Map<Class<?>, Map<Integer, Object>> tables = new HashMap<Class<?>, Map<Integer, Object>>();

    public static void register(Class<?> type, int id, Object instance) {
        Map<Integer, Object> table = tables.get(type);
        if (table == null) {
            table = new HashMap<Integer, Object>();
            tables.put(type, table);
        }
        // A repeated id replaces the earlier instance.
        table.put(id, instance);
    }

    public static <T> T find(Class<T> type, int id) {
        Map<Integer, Object> table = tables.get(type);
        // Unknown class or id gives null; lookup needs the exact registered class, since a
        // subclass gets its own table.
        return table == null ? null : type.cast(table.get(id));
    }
}
