/*
 * Obstacle kinds with ids taken from declaration order: WoodBox is 1, StoneBlock 2.
 */
package com.lanrario.g.pdrp2.data.types;

public enum MapElemObstacleType {
	WoodBox, StoneBlock;

	/**
	 * 1-based, like the other element types.
	 */
	public int getElementId() {
		return ordinal() + 1;
	}
}
