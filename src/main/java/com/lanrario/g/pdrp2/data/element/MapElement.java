/*
 * Read-only record of one map element: its category, its id within that category, and its
 * footprint in whole tiles. Nothing here sets the fields.
 */
package com.lanrario.g.pdrp2.data.element;

import com.lanrario.g.pdrp2.data.types.MapElemType;

/**
 * One row of config/mapElem.txt, filled by ConfigLoader and found by id with IdLookup.
 */
public final class MapElement {
	private int id;
	private MapElemType type;
	private int elementId;
	private int widthInTiles;
	private int heightInTiles;

	public MapElemType getType() {
		return type;
	}

	public int getElementId() {
		return elementId;
	}

	public int getWidthInTiles() {
		return widthInTiles;
	}

	public int getHeightInTiles() {
		return heightInTiles;
	}
}
