/*
 * Monster tests on real levels: each test starts a fresh game, then ElementTest's meet enters a
 * level and places the player relative to the first monster of a class. Frames then run until a
 * condition holds, and movement, hits, bounces and dash damage are read from positions, flags and
 * GameState's stocks.
 */
package com.lanrario.g.pdrp2.actor.element;

import static com.lanrario.g.pdrp2.actor.obstacle.ElementTest.attack;
import static com.lanrario.g.pdrp2.actor.obstacle.ElementTest.hold;
import static com.lanrario.g.pdrp2.actor.obstacle.ElementTest.meet;
import static com.lanrario.g.pdrp2.actor.obstacle.ElementTest.speedY;
import static com.lanrario.g.pdrp2.actor.obstacle.ElementTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.lanrario.g.pdrp2.GdxTest;
import com.lanrario.g.pdrp2.actor.element.Player.PlayerStatus;
import com.lanrario.g.pdrp2.actor.obstacle.ElementTest;
import com.lanrario.g.pdrp2.actor.obstacle2.BlinkingPipe;
import com.lanrario.g.pdrp2.actor.obstacle2.Sentry;
import com.lanrario.g.pdrp2.actor.obstacle2.ShieldPickup;
import com.lanrario.g.pdrp2.actor.obstacle2.SpinnerTrap;
import com.lanrario.g.pdrp2.actor.obstacle2.SplashFish;
import com.lanrario.g.pdrp2.actor.obstacle2.SwoopingMonster;
import com.lanrario.g.pdrp2.actor.obstacle2.ToggleTrap;
import com.lanrario.g.pdrp2.state.GameState;

/** The monsters, a monster's hit and bounce, and the attack's effect on them. */
public class MonsterTest {

	@Before
	public void start() {
		GdxTest.startGame();
	}

	/** How far the monster moves right in that many frames. */
	static float move(MonsterActor monster, int frames) {
		// Only horizontal change is measured, so a negative result means movement to the left.
		float x = monster.getX();
		GdxTest.frames(frames);
		return monster.getX() - x;
	}

	@Test
	public void monstersMoveAsTheirClassSays() {
		// The walker walks to the map's turn-back sign and back.
		Sentry walker = meet(1, Sentry.class, -700, 0);
		// About 40 pixels left in 30 frames, which is half a second: 80 pixels per second, within
		// 8.
		assertEquals(-80 / 2f, move(walker, 30), 8);
		// With the player held at x 1300, a negative x scale within 240 frames shows the Sentry
		// has turned; it should then be near x 1948 and moving right.
		assertTrue(hold(1300, 240, () -> walker.getScaleX() < 0));
		assertEquals(1948, walker.getX(), 10);
		assertTrue(move(walker, 5) > 0);
		assertEquals(-60 / 2f, move(meet(19, ShieldPickup.class, -400, 0), 30), 8);
		// The hedgehog rushes at a player ahead within 520.
		assertEquals(-800 / 6f, move(meet(17, BlinkingPipe.class, -500, 0), 10), 25);
		// The manis rolls at one within 400, the tiger stops for one within 150.
		assertTrue(move(meet(18, SpinnerTrap.class, -480, 0), 40) < -30);
		ToggleTrap tiger = meet(20, ToggleTrap.class, -200, 0);
		assertTrue(move(tiger, 5) < 0);
		// After first moving left, the ToggleTrap must set canMove to false within 20 frames.
		assertTrue(until(20, () -> !tiger.canMove));
		// The bee creeps up to a player standing 700 off and swoops down at it, the fish jumps up.
		SwoopingMonster bee = meet(16, SwoopingMonster.class, -700, -240);
		float y = bee.getY(), x = ElementTest.player.getX();
		// The player is held at its start x, so only the SwoopingMonster moves; it must drop more
		// than 150 below its start.
		assertTrue(hold(x, 240, () -> bee.getY() < y - 150));
		SplashFish fish = meet(22, SplashFish.class, -300, 146);
		assertTrue(until(40, () -> fish.getY() > 200));
	}

	@Test
	public void aHitCostsALifeAndKillsWithNoneLeft() {
		MonsterActor walker = meet(1, MonsterActor.class, -150, 0);
		Player player = ElementTest.player;
		// Touching the monster spends the only life of a fresh save, leaving 0, and puts the
		// player in hit status.
		assertTrue(until(40, () -> GameState.lifeStock.getIntValue() == 0));
		assertEquals(PlayerStatus.hit, player.getStatus());
		// Blinking afterwards, the player runs through the monster.
		assertTrue(until(90, () -> player.getX() > walker.getRight()));
		assertFalse(player.isDead());
		assertEquals(0, GameState.lifeStock.getIntValue());

		meet(1, MonsterActor.class, -150, 0);
		// With the stock already at 0, the next hit kills instead.
		GameState.lifeStock.setValue(0);
		assertTrue(until(40, () -> ElementTest.player.isDead()));
	}

	@Test
	public void landingOnAMonsterBouncesThePlayer() {
		MonsterActor walker = meet(1, MonsterActor.class, 0, 80);
		// Falling onto the walker from 80 above must bounce the player up faster than 700 pixels
		// per second, with no life lost.
		assertTrue(until(20, () -> speedY() > 700));
		assertEquals(PlayerStatus.jump, ElementTest.player.getStatus());
		assertEquals(1, GameState.lifeStock.getIntValue());
		assertTrue(walker.isAlive());
	}

	@Test
	public void attackStunsOrKillsAMonster() {
		// A walker has 100 health and dies of one dash.
		MonsterActor walker = meet(1, MonsterActor.class, -130, 0);
		attack();
		assertTrue(until(20, () -> !walker.isAlive()));
		// A tiger has 300: stunned and pushed back, it walks again a second later.
		ToggleTrap tiger = meet(20, ToggleTrap.class, -200, 0);
		attack();
		assertTrue(until(20, () -> tiger.stunned));
		// One dash does 100 damage, so 300 falls to 200.
		assertEquals(200, tiger.health, 0);
		assertTrue(tiger.isAlive() && !tiger.canMove);
		assertTrue(until(90, () -> !tiger.stunned && tiger.canMove));
		assertEquals(1, GameState.lifeStock.getIntValue());
		// Killed while its stun slide runs, as a falling rock does, it still falls away.
		ToggleTrap sliding = meet(20, ToggleTrap.class, -200, 0);
		attack();
		assertTrue(until(20, () -> sliding.stunned));
		sliding.kill();
		// Within 5 frames the killed actor is flipped upside down and has no body.
		assertTrue(until(5, () -> sliding.getScaleY() < 0 && sliding.getBody() == null));
		// The peach's buff makes the dash kill it.
		ToggleTrap buffed = meet(20, ToggleTrap.class, -200, 0);
		// The buff is the only change from the stunned case, so the same dash must now kill.
		ElementTest.player.showBuff();
		attack();
		assertTrue(until(20, () -> !buffed.isAlive()));
	}
}
