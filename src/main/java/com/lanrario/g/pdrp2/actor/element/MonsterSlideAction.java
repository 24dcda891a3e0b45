/*
 * An action that pushes a monster's body toward positive x for 0.2 s. When the timer runs out, it
 * stops the body, restarts the monster's stun countdown and finishes.
 */
package com.lanrario.g.pdrp2.actor.element;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.lanrario.g.pdrp2.data.GameSettings;
import com.lanrario.g.pdrp2.map.UnitScale;

final class MonsterSlideAction extends Action
{
	private float			distance	= GameSettings.tileWidth * 2;
	private float			timer		= 0.2f;
	/**
	 * With a tileWidth of 32, this is 64 / 0.2 = 320 px/s, converted to meters when applied.
	 */
	private float			speed		= distance / timer;
	private MonsterActor	monster;

	MonsterSlideAction(MonsterActor monster)
	{
		this.monster = monster;
	}

	@Override
	public boolean act(float delta)
	{
		monster.body.setLinearVelocity(UnitScale.toMeters(speed), 0);
		// The velocity is set again on the final frame before being zeroed; the action ends on the
		// first frame after the timer reaches zero.
		if (timer <= 0)
		{
			monster.body.setLinearVelocity(0, 0);
			monster.stunTimer = monster.stunDuration;
			return true;
		}
		timer -= delta;
		return false;
	}
}
