/*
 * Drives OffsetAction(2, 10, -50) from y 100: it must rise above the start, stay above 50 until it
 * ends, finish at or below 50, and move x to the right.
 */
package com.evvebex.actions;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class OffsetActionTest {
	@Test
	public void risesThenFinishesOnceAtItsOffsetBelow() {
		Actor actor = new Actor();
		actor.setPosition(0, 100);
		actor.addAction(new OffsetAction(2, 10, -50));
		float top = 100;
		int frames = 0;
		// The 600-frame cap turns a never-ending action into a failure instead of a hang.
		while (actor.hasActions() && frames++ < 600) {
			assertTrue(actor.getY() > 50);
			actor.act(1 / 60f);
			top = Math.max(top, actor.getY());
		}
		assertTrue(!actor.hasActions() && actor.getY() <= 50);
		assertTrue(top > 100 && actor.getX() > 0);
	}
}
