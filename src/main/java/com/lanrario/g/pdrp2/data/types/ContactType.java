/*
 * Tags that let collision handling tell which kind of object took part in a contact.
 */
package com.lanrario.g.pdrp2.data.types;

/**
 * What a fixture belongs to, as its collider reports it in a contact.
 */
public enum ContactType {
	Player, EnemyMonster, EnemyMonsterTurnBackSign, StagePhysic, StageAirLandPhysic, Bonus,
	ActiveElem, Obstacle, OnLandCheckSession
}
