/*
 * Boots the headless app, loads config/mapElem.txt into MapElement rows and checks lookup by id:
 * row 20 is a 2x2 Monster with element id 5, row 24 is an obstacle, and id 25 gives null.
 */
package com.evvebex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.evvebex.util.IdLookup;
import com.lanrario.g.pdrp2.GdxTest;
import com.lanrario.g.pdrp2.data.element.MapElement;
import com.lanrario.g.pdrp2.data.types.MapElemType;

public class ConfigLoaderTest {
	@Test
	public void mapElemTableIsFoundById() {
		GdxTest.boot();
		ConfigLoader.load(MapElement.class, "config/mapElem.txt");
		MapElement e = IdLookup.find(MapElement.class, 20);
		assertEquals(MapElemType.Monster, e.getType());
		assertEquals(5, e.getElementId());
		assertEquals(2, e.getWidthInTiles());
		assertEquals(2, e.getHeightInTiles());
		assertEquals(MapElemType.Obstacles, IdLookup.find(MapElement.class, 24).getType());
		assertNull(IdLookup.find(MapElement.class, 25));
	}
}
