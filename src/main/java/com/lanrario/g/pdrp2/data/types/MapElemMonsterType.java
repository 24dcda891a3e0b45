/*
 * Monster kinds; Bee is element id 1 and Fish id 7, set only by declaration order.
 */
package com.lanrario.g.pdrp2.data.types;

/**
 * Element id n is values()[n - 1].
 */
public enum MapElemMonsterType {
	Bee, Hedgehog, Manis, Snake, Tiger, Walker, Fish
}
