/*
 * Fills instances of a class by reflection from a tab-separated table: the header names fields,
 * each later line gives their values, every value is converted by its field's type, and each
 * instance is registered with IdLookup under its int id field.
 */
package com.evvebex.core;

import com.badlogic.gdx.Gdx;
import com.evvebex.util.IdLookup;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Reads a TAB-separated table whose first line names the fields: one instance per row, found
 * afterwards with IdLookup.find by its field id.
 */
public final class ConfigLoader {
    public static void load(Class<?> type, String path) {
        // Lines split on LF or CRLF; with the default dir, path "levels.txt" reads
        // resource/levels.txt.
        String[] lines = Gdx.files.internal(AssetConfig.assetDir + "/" + path).readString("UTF-8").split("\r?\n");
        String[] names = lines[0].trim().split("\t");
        try {
            Field[] fields = new Field[names.length];
            for (int i = 0; i < names.length; i++) {
                // Each trimmed header name must match a field declared on type itself, or
                // getDeclaredField throws and the load fails as "Cannot load".
                fields[i] = type.getDeclaredField(names[i].trim());
                fields[i].setAccessible(true);
            }
            // An int field named id is required; it is read after the row's values are set.
            Field idField = type.getDeclaredField("id");
            idField.setAccessible(true);
            // A no-argument constructor, private allowed, makes one instance per row.
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            for (int row = 1; row < lines.length; row++) {
                // Blank lines, such as a trailing one, are skipped.
                if (lines[row].trim().isEmpty()) {
                    continue;
                }
                String[] values = lines[row].split("\t");
                Object instance = constructor.newInstance();
                for (int i = 0; i < fields.length; i++) {
                    // Values match header columns by position; a row with fewer columns than the
                    // header throws ArrayIndexOutOfBoundsException, which is not wrapped.
                    fields[i].set(instance, parse(fields[i].getType(), values[i].trim()));
                }
                IdLookup.register(type, idField.getInt(instance), instance);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot load " + path, e);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object parse(Class<?> type, String value) {
        // Only int, float, boolean and enum fields are converted: "3" gives 3, "true" gives true
        // and "RED" gives constant RED; any other field gets the raw string.
        if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == float.class) {
            return Float.parseFloat(value);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type.isEnum()) {
            return Enum.valueOf((Class) type, value);
        }
        return value;
    }
}
