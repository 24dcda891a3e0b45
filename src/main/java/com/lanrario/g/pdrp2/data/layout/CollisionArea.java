/*
 * Mutable pixel rectangle with public fields and no checks; airLand separates two kinds of area.
 */
package com.lanrario.g.pdrp2.data.layout;

/**
 * A rectangle of the map in pixels. airLand marks a jump-through platform (a polyline in the map).
 */
public final class CollisionArea {
	public float x;
	public float y;
	public float width;
	public float height;
	public boolean airLand;
}
