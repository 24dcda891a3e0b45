/*
 * Scene2d action that polls a ReadyCheck on each act and, once it reports ready, destroys the
 * target PhysicActor and returns true so the action ends.
 */
package com.lanrario.g.pdrp2.actor.element;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.evvebex.callbacks.ReadyCheck;

final class DestroyWhenReady extends Action {
	private PhysicActor actor;
	private ReadyCheck check;
	DestroyWhenReady(PhysicActor target, ReadyCheck readyCheck) {
		actor = target;
		check = readyCheck;
	}
	
	@Override
	public final boolean act(float delta) {
		boolean done = false;
		if (check.isReady()) {
			actor.destroy();
			done = true;
		}
		return done;
	}

}
