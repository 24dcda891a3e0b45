/*
 * An action that, when run, calls the monster's onRecover hook, which MonsterActor leaves empty
 * for subclasses.
 */
package com.lanrario.g.pdrp2.actor.element;

import com.evvebex.actions.ClickTarget;

final class MonsterFinishAction extends ClickTarget
{
	private MonsterActor	monster;

	MonsterFinishAction(MonsterActor monsterActor)
	{
		this.monster = monsterActor;
	}

	@Override
	public void run()
	{
		monster.onRecover();
	}
}
