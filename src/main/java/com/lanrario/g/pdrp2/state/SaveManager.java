/*
 * Holds the single in-memory copy of the player's save data, and reads and writes it as a JSON
 * file in local storage. getGameData loads the file on its first call. getItemData and getCoinData
 * return live Data entries from the same store and create any that are missing, so changes made
 * through them persist on the next save call. The JSON keys that save writes must match the keys
 * that load reads.
 */
package com.lanrario.g.pdrp2.state;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.evvebex.oldapi.Data;
import com.lanrario.g.pdrp2.data.SaveData;
import com.lanrario.g.pdrp2.data.types.ItemType;

public final class SaveManager {
    public static SaveData getGameData() {
        SaveManager instance = SaveManager.getInstance();
        if (instance.data == null) {
            instance.load();
        }
        return instance.data;
    }

    public static Data getItemData(ItemType itemType) {
        return SaveManager.getInstance().getDataById(itemType.getItemId());
    }

    public static Data getCoinData() {
        // Coins share the id-keyed map with items, under id 1.
        return SaveManager.getInstance().getDataById(1);
    }

    public static void save() {
        SaveData data = SaveManager.getInstance().data;
        JsonValue root = new JsonValue(JsonValue.ValueType.object);
        root.addChild("achieves", SaveData.toJson(data.intByName));
        root.addChild("il", SaveData.toJson(data.counterById));
        root.addChild("is", SaveData.toJson(data.dataById));
        root.addChild("lr", SaveData.toJson(data.intById));
        root.addChild("rds", SaveData.toJson(data.stringByName));
        root.addChild("isr", new JsonValue(data.hasSavedGame));

        root.addChild("iss", new JsonValue(data.isSoundOn));
        root.addChild("ism", new JsonValue(data.isMusicOn));
        root.addChild("isna", new JsonValue(data.isNightMode));

        String content = root.toJson(JsonWriter.OutputType.json);
        FileHandle file = Gdx.files.absolute(SaveManager.getSavePath());
        // Passing false replaces the whole file rather than appending to it.
        file.writeString(content, false, "UTF-8");
    }

    // region Private

    private static SaveManager instance;

    private static SaveManager getInstance() {
        return instance != null ? instance : (instance = new SaveManager());
    }

    private static String getSavePath() {
        return String.format("%s/%s", Gdx.files.getLocalStoragePath(), "/save.js.dat");
    }

    private void load() {
        // Fills the existing data rather than replacing it, so a missing file leaves the default
        // SaveData values in place.
        if (this.data == null) {
            this.data = new SaveData();
        }

        FileHandle file = Gdx.files.absolute(SaveManager.getSavePath());
        if (!file.exists()) {
            return;
        }

        String content = file.readString("UTF-8");
        JsonReader reader = new JsonReader();
        JsonValue root = null;
        try {
            root = reader.parse(content);
        }
        catch (Exception e) {
            // A parse failure is only printed. root stays null and defaults are kept.
            e.printStackTrace();
        }

        SaveData data = this.data;

        if (root != null) {
            JsonValue achieves = root.getChild("achieves");
            JsonValue il = root.getChild("il");
            JsonValue is = root.getChild("is");
            JsonValue lr = root.getChild("lr");
            JsonValue rds = root.getChild("rds");

            // putAll merges the file's entries over what is already in memory, and keys absent
            // from the file keep their current values.
            data.intByName.putAll(SaveData.readIntByName(achieves));
            data.counterById.putAll(SaveData.readIntById(il));
            data.dataById.putAll(SaveData.readDataById(is));
            data.intById.putAll(SaveData.readIntById(lr));
            data.stringByName.putAll(SaveData.readStringByName(rds));
            // getBoolean without a default needs each of these keys to be present in the file.
            data.hasSavedGame = root.getBoolean("isr");

            data.isSoundOn = root.getBoolean("iss");
            data.isMusicOn = root.getBoolean("ism");
            data.isNightMode = root.getBoolean("isna");
        }
    }

    /**
     * this.data is read here without loading, so getGameData must be called before any item or
     * coin lookup.
     */
    private Data getDataById(int id) {
        Data data = this.data.dataById.get(id);
        // A missing id gets a new Data stored in the map, so later lookups and save all see that
        // same object.
        if (data == null) {
            data = new Data();
            this.data.dataById.put(id, data);
        }

        return data;
    }

    private SaveData data;

    // end region
}
