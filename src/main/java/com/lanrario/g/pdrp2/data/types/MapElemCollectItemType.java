/*
 * Collectable kinds; their declaration order decides each one's element id, so reordering remaps
 * ids.
 */
package com.lanrario.g.pdrp2.data.types;

/**
 * Element id n is values()[n - 1].
 */
public enum MapElemCollectItemType {
	BambooCoin, BambooLife, BambooPower, SpeedUp, Super, Sword, Time
}
