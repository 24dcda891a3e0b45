/*
 * Active element kinds; reordering the constants changes which element id means which kind.
 */
package com.lanrario.g.pdrp2.data.types;

/**
 * Element id n is values()[n - 1].
 */
public enum MapElemActiveElemType {
	Trap, BambooShip, Frog, LittlePanda, Stone, RollWood, RotateBoard, TmpLand
}
