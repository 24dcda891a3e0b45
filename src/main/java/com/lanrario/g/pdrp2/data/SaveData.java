/*
 * Holds saved game flags and keyed values: integers by name or id, data objects by id, strings by
 * name and counters by id. All maps start as empty HashMaps; getIntValue and getCounter read the
 * id maps and return 0 for a missing id.
 */
package com.lanrario.g.pdrp2.data;

import com.evvebex.oldapi.BaseData;
import com.evvebex.oldapi.Data;

import java.util.HashMap;
import java.util.Map;

public final class SaveData extends BaseData {
	public boolean hasSavedGame;
	public boolean isSoundOn;
	public boolean isMusicOn;
	public boolean isNightMode;
	public Map<String, Integer> intByName;
	public Map<Integer, Integer> intById;
	public Map<Integer, Data> dataById;
	public Map<String, String> stringByName;
	public Map<Integer, Integer> counterById;

	{
		this.intByName = new HashMap<String, Integer>();
		this.intById = new HashMap<Integer, Integer>();
		this.dataById = new HashMap<Integer, Data>();
		this.stringByName = new HashMap<String, String>();
		this.counterById = new HashMap<Integer, Integer>();
	}

	/**
	 * A stored 0 and a missing id both return 0; for example, getIntValue(7) on an empty map gives
	 * 0.
	 */
	public final int getIntValue(int id) {
		Integer value = intById.get(Integer.valueOf(id));
		if (value != null)
			return value.intValue();
		return 0;
	}

	/**
	 * Reads counterById; a missing id returns 0.
	 */
	public final int getCounter(int id) {
		Integer value = counterById.get(Integer.valueOf(id));
		if (value != null)
			return value.intValue();
		return 0;
	}
}
