/*
 * An action that stuns the monster and then applies dmg. A killing hit therefore starts the stun
 * slide, which playDeathFall's clearActions then cancels.
 */
package com.lanrario.g.pdrp2.actor.element;

import com.evvebex.actions.ClickTarget;

final class MonsterRespawnAction extends ClickTarget
{
	private MonsterActor	monster;
	private int		dmg;

	MonsterRespawnAction(MonsterActor monsterActor, int dmg)
	{
		this.monster = monsterActor;
		this.dmg = dmg;
	}

	@Override
	public void run()
	{
		monster.stun();
		monster.takeDamage(dmg);
	}
}
