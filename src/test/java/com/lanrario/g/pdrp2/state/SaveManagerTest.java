/*
 * Checks that SaveManager writes its game data and coin value to save.js.dat in local storage and
 * reads them back. It also checks that a missing or unparseable file loads as defaults. setUp
 * deletes the file and calls GdxTest.resetSave(), so every test begins with no save. Each later
 * resetSave() reloads whatever file is on disk.
 */
package com.lanrario.g.pdrp2.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.lanrario.g.pdrp2.GdxTest;
import com.lanrario.g.pdrp2.data.SaveData;

public class SaveManagerTest {
	private FileHandle file;

	@Before
	public void setUp() {
		GdxTest.boot();
		file = Gdx.files.absolute(Gdx.files.getLocalStoragePath() + "/save.js.dat");
		file.delete();
		GdxTest.resetSave();
	}

	@Test
	public void saveThenLoadKeepsEveryMapAndFlag() {
		SaveData d = SaveManager.getGameData();
		d.intByName.put("runs", 3);
		d.counterById.put(2, 5);
		d.intById.put(7, 3);
		d.stringByName.put("name", "panda");
		SaveManager.getCoinData().setValue(1234.5f);
		d.hasSavedGame = true;
		d.isMusicOn = true;
		SaveManager.save();
		assertTrue(file.exists());

		GdxTest.resetSave();
		d = SaveManager.getGameData();
		assertEquals(Integer.valueOf(3), d.intByName.get("runs"));
		assertEquals(5, d.getCounter(2));
		assertEquals(3, d.getIntValue(7));
		assertEquals("panda", d.stringByName.get("name"));
		// 1234.5 is exact as a float, so a delta of 0 holds.
		assertEquals(1234.5f, SaveManager.getCoinData().getValue(), 0);
		assertTrue(d.hasSavedGame);
		// isSoundOn and isNightMode were never set, so they come back false.
		assertFalse(d.isSoundOn);
		assertTrue(d.isMusicOn);
		assertFalse(d.isNightMode);
	}

	@Test
	public void missingOrBrokenFileGivesDefaults() {
		assertDefaults(SaveManager.getGameData());
		// A truncated JSON object, which must load as defaults rather than fail.
		file.writeString("{\"il\":{\"2\":", false);
		GdxTest.resetSave();
		assertDefaults(SaveManager.getGameData());
	}

	private static void assertDefaults(SaveData d) {
		assertTrue(d.intByName.isEmpty() && d.counterById.isEmpty() && d.intById.isEmpty() && d.stringByName.isEmpty());
		assertEquals(0, SaveManager.getCoinData().getIntValue());
		assertFalse(d.hasSavedGame || d.isSoundOn || d.isMusicOn || d.isNightMode);
	}
}
