/*
 * Mutable record with public, unchecked fields that places one MapElement definition at a pixel
 * rectangle.
 */
package com.lanrario.g.pdrp2.data.layout;

import com.lanrario.g.pdrp2.data.element.MapElement;

/**
 * An element tile of the map: its rectangle in pixels and its element.
 */
public final class TileEntry {
	public float x;
	public float y;
	public float width;
	public float height;
	public MapElement element;
}
