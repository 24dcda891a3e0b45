/*
 * Pickup tests on levels 25 to 30. take finds a pickup near a map position, places the player just
 * below it, and after two frames checks that the pickup has left the stage and lost its body.
 * Effects are then read from GameState and the player.
 */
package com.lanrario.g.pdrp2.actor.pickup;

import static com.lanrario.g.pdrp2.actor.obstacle.ElementTest.enter;
import static com.lanrario.g.pdrp2.actor.obstacle.ElementTest.meet;
import static com.lanrario.g.pdrp2.actor.obstacle.ElementTest.put;
import static com.lanrario.g.pdrp2.actor.obstacle.ElementTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanrario.g.pdrp2.GdxTest;
import com.lanrario.g.pdrp2.actor.element.BreakableBlock;
import com.lanrario.g.pdrp2.actor.element.CollectItem;
import com.lanrario.g.pdrp2.actor.element.MonsterActor;
import com.lanrario.g.pdrp2.actor.element.PhysicActor;
import com.lanrario.g.pdrp2.actor.element.Player;
import com.lanrario.g.pdrp2.actor.obstacle.ElementTest;
import com.lanrario.g.pdrp2.level.StartTest;
import com.lanrario.g.pdrp2.state.GameState;

/** What each pickup does when the running player touches it. */
public class PickupTest {
	Player player;

	@Before
	public void start() {
		GdxTest.startGame();
	}

	/** Puts the player over the pickup whose tile is at the map's (x, y) and lets it collect it. */
	CollectItem take(Class<? extends CollectItem> type, float x, float y) {
		CollectItem item = null;
		for (Actor actor : player.getParent().getChildren()) {
			// Matches within 5 pixels on both axes, and the last match wins; with no match, item
			// stays null and the asserts below throw NullPointerException.
			if (type.isInstance(actor) && Math.abs(actor.getX() - x) < 5 && Math.abs(actor.getY() - y) < 5) {
				item = (CollectItem) actor;
			}
		}
		// 2 right of and 60 below the tile, so the player's body reaches the pickup within two
		// frames.
		put(x + 2, y - 60);
		GdxTest.frames(2);
		assertNull(type.getSimpleName(), item.getParent());
		assertNull(item.getBody());
		return item;
	}

	@Test
	public void eachPickupGivesItsEffect() {
		player = enter(25);
		take(Coin.class, 2736, 192);
		assertEquals(1, GameState.coinStock.getIntValue());
		// Life is set to 0 first so that the Banana's +1 can show under the cap of 1.
		GameState.lifeStock.setValue(0);
		take(Banana.class, 864, 288);
		assertEquals(1, GameState.lifeStock.getIntValue());
		take(Apple.class, 2448, 288);
		assertEquals(1, GameState.energyStock.getIntValue());

		player = enter(29);
		take(Peach.class, 768, 192);
		assertTrue(StartTest.images(player, "gfx/zhujianbuff.png").get(0).isVisible());
		take(Orange.class, 2256, 288);
		assertEquals(420, player.getJumpController().getSpeed(), 0.01f);
		put(2400, 146);
		GdxTest.frames(5);
		float x = player.getX();
		GdxTest.frames(30);
		// The Orange's 420 pixels per second over 30 frames, half a second, gives 210, within 5.
		assertEquals(420 / 2f, player.getX() - x, 5);

		player = enter(28);
		take(Mushroom.class, 864, 288);
		assertTrue(player.isColorFlashing());

		player = enter(30);
		float time = GameState.timeLeft;
		take(Grape.class, 624, 240);
		// The Grape adds 4 seconds, but take's two frames also count down 2/60 s, so time + 4 -
		// 0.033 is expected.
		assertEquals(time + 4 - 2 / 60f, GameState.timeLeft, 0.01f);
	}

	@Test
	public void livesAndEnergyStopAtTheirCaps() {
		// A fresh save gives one life, full, and room for two energy.
		player = enter(25);
		// With both stocks full, the Banana and the Apple must change nothing.
		GameState.energyStock.setValue(2);
		take(Banana.class, 864, 288);
		take(Apple.class, 2448, 288);
		assertEquals(1, GameState.lifeStock.getIntValue());
		assertEquals(2, GameState.energyStock.getIntValue());
	}

	@Test
	public void colourFlashBreaksObstaclesAndKillsMonsters() {
		Class<?>[] types = { BreakableBlock.class, ElementTest.TRAP, MonsterActor.class };
		int[] levels = { 7, 8, 1 };
		for (int i = 0; i < 3; i++) {
			Class<? extends PhysicActor> type = types[i].asSubclass(PhysicActor.class);
			PhysicActor element = meet(levels[i], type, -120, 0);
			player = ElementTest.player;
			player.eatMushroom();
			// Either result passes: a broken obstacle is hidden, and a killed monster flips to a
			// negative y scale.
			assertTrue(type.getName(), until(40, () -> !element.isVisible() || element.getScaleY() < 0));
			assertEquals(1, GameState.lifeStock.getIntValue());
		}
	}
}
