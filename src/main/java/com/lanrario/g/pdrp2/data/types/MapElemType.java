/*
 * The four top-level categories that a MapElement row's type can take.
 */
package com.lanrario.g.pdrp2.data.types;

public enum MapElemType {
	CollectItems, ActiveElem, Monster, Obstacles
}
