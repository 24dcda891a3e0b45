/*
 * Turns maps into a JSON object and reads JSON objects back into maps. toJson writes Data as its
 * float, other numbers as longs and anything else as text, each under its key's string.
 */
package com.evvebex.oldapi;

import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of saved data, with the JSON helpers for its maps. A read helper takes the first entry of
 * an object (JsonValue.getChild) and walks next; null gives an empty map.
 */
public abstract class BaseData {
    public static JsonValue toJson(Map<?, ?> map) {
        JsonValue json = new JsonValue(JsonValue.ValueType.object);
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            JsonValue child;
            if (value instanceof Data) {
                // Data is stored as a float so that readDataById can read it back with asFloat.
                child = new JsonValue(((Data) value).getValue());
            } else if (value instanceof Number) {
                // Numbers are cut to long, so 2.7 is stored as 2.
                child = new JsonValue(((Number) value).longValue());
            } else {
                // Any other value, null included, becomes its string, so null is stored as the
                // text "null".
                child = new JsonValue(String.valueOf(value));
            }
            json.addChild(String.valueOf(entry.getKey()), child);
        }
        return json;
    }

    public static Map<String, Integer> readIntByName(JsonValue first) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (JsonValue entry = first; entry != null; entry = entry.next) {
            // asInt converts from the stored type, so a stored 2.5 reads back as 2.
            map.put(entry.name, entry.asInt());
        }
        return map;
    }

    public static Map<Integer, Integer> readIntById(JsonValue first) {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        for (JsonValue entry = first; entry != null; entry = entry.next) {
            // Names must be integer text such as "12", or Integer.valueOf throws
            // NumberFormatException.
            map.put(Integer.valueOf(entry.name), entry.asInt());
        }
        return map;
    }

    public static Map<Integer, Data> readDataById(JsonValue first) {
        Map<Integer, Data> map = new HashMap<Integer, Data>();
        for (JsonValue entry = first; entry != null; entry = entry.next) {
            map.put(Integer.valueOf(entry.name), new Data(entry.asFloat()));
        }
        return map;
    }

    public static Map<String, String> readStringByName(JsonValue first) {
        Map<String, String> map = new HashMap<String, String>();
        for (JsonValue entry = first; entry != null; entry = entry.next) {
            map.put(entry.name, entry.asString());
        }
        return map;
    }
}
