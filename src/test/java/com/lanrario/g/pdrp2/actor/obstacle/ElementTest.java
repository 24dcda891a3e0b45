/*
 * Shared helpers and tests for active elements and obstacles on real levels. enter starts a level
 * through HomeScreen and the start dialog's button, and keeps the layer and player in static
 * fields that the other helpers use. MonsterTest and PickupTest call these helpers too, so a game
 * must be started and a level entered first. Positions are pixels converted to Box2D meters
 * through UnitScale, and every wait is counted in fixed 1/60 s frames.
 */
package com.lanrario.g.pdrp2.actor.obstacle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.evvebex.core.StageManager;
import com.lanrario.g.pdrp2.GdxTest;
import com.lanrario.g.pdrp2.actor.element.BreakableBlock;
import com.lanrario.g.pdrp2.actor.element.MonsterActor;
import com.lanrario.g.pdrp2.actor.element.PhysicActor;
import com.lanrario.g.pdrp2.actor.element.Player;
import com.lanrario.g.pdrp2.actor.element.Player.PlayerStatus;
import com.lanrario.g.pdrp2.actor.pickup.Coin;
import com.lanrario.g.pdrp2.dialogs.LevelStartDialog;
import com.lanrario.g.pdrp2.level.HomeScreen;
import com.lanrario.g.pdrp2.level.LevelLayer;
import com.lanrario.g.pdrp2.level.LevelLayerTest;
import com.lanrario.g.pdrp2.level.StartTest;
import com.lanrario.g.pdrp2.map.UnitScale;
import com.lanrario.g.pdrp2.state.GameState;

/** The active elements and obstacles, and the attack's effect on them. */
public class ElementTest {
	/**
	 * Fully qualified because the imported BreakableBlock is actor.element's; TRAP names this
	 * package's class.
	 */
	public static final Class<com.lanrario.g.pdrp2.actor.obstacle.BreakableBlock> TRAP = com.lanrario.g.pdrp2.actor.obstacle.BreakableBlock.class;
	/**
	 * Static so that helpers called from other test classes see the level entered last; each enter
	 * overwrites them.
	 */
	public static LevelLayer layer;
	public static Player player;

	/** Enters the level as the level select does and starts it with the start dialog's button. */
	public static Player enter(int level) {
		HomeScreen.enterLevel(level);
		// One frame lets the level screen become current before it is read.
		GdxTest.frames(1);
		layer = (LevelLayer) StageManager.getCurrent();
		GdxTest.click(StartTest.image(GdxTest.find(layer, LevelStartDialog.class), "dialog/lihe-kaishi.png"));
		return player = GdxTest.find(layer, Player.class);
	}

	/**
	 * Enters the level, puts the running player dx, dy from the first element of that class and
	 * runs a frame.
	 */
	public static <T extends PhysicActor> T meet(int level, Class<? extends T> type, float dx, float dy) {
		enter(level);
		T element = GdxTest.find(layer, type);
		// Offsets are measured from the element's bottom-left corner; a negative dx puts the
		// player to its left.
		put(element.getX() + dx, element.getY() + dy);
		GdxTest.frames(1);
		return element;
	}

	/** Moves the player's body so that the player's bottom left is at (x, y), at rest. */
	public static void put(float x, float y) {
		// A Box2D body is placed by its centre in meters, so half the player's size is added
		// before converting; rotation is reset to 0.
		player.getBody().setTransform(UnitScale.toMeters(x + player.getWidth() / 2), UnitScale.toMeters(y + player.getHeight() / 2), 0);
		player.getBody().setLinearVelocity(0, 0);
	}

	/** Runs frames until the condition holds, at most max of them; tells whether it held. */
	public static boolean until(int max, BooleanSupplier condition) {
		// The condition is tested before each frame, so a condition that already holds runs no
		// frames.
		for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
			GdxTest.frames(1);
		}
		return condition.getAsBoolean();
	}

	/** The player's attack dash, by its key, with one energy. */
	public static void attack() {
		// The dash needs one energy; the status check fails at once if the key did not start it.
		GameState.energyStock.setValue(1);
		GdxTest.key(Input.Keys.K);
		assertEquals(PlayerStatus.attack, player.getStatus());
	}

	public static float speedY() {
		return UnitScale.toPixels(player.getBody().getLinearVelocity().y);
	}

	/** Like until, with the player held on the ground at x. */
	public static boolean hold(float x, int max, BooleanSupplier condition) {
		for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
			// Re-placing the player every frame cancels the run, so it stays put while the
			// elements act.
			put(x, 146);
			GdxTest.frames(1);
		}
		return condition.getAsBoolean();
	}

	/** A coin lies below the map's coin rows, at that height. */
	static boolean dropped(float y) {
		for (Actor actor : player.getParent().getChildren()) {
			// Matches a coin whose y is 10 above the given height, to within 2 pixels.
			if (actor instanceof Coin && Math.abs(actor.getY() - y - 10) < 2) {
				return true;
			}
		}
		return false;
	}

	static boolean broken(PhysicActor element) {
		return !element.isVisible() && element.getBody() == null;
	}

	@Before
	public void start() {
		GdxTest.startGame();
	}

	@Test
	public void platformsCarryBounceAndHoldThePlayer() {
		MovingPlatform ship = meet(9, MovingPlatform.class, 0, 20);
		// Landing 20 above the ship starts it; after 12 more frames, 0.2 s, it should have moved
		// 350 * 0.2 = 70 pixels, within 15.
		assertTrue(until(20, () -> ship.active));
		float x = ship.getX();
		GdxTest.frames(12);
		assertTrue(ship.warning.isVisible());
		assertEquals(350 * 0.2f, ship.getX() - x, 15);
		// It stops at the far bank.
		GdxTest.frames(30);
		x = ship.getX();
		GdxTest.frames(10);
		// After 42 frames in all, 10 more leave x within 1, so the ship has stopped with the
		// player standing on top.
		assertEquals(x, ship.getX(), 1);
		assertEquals(PlayerStatus.stand, player.getStatus());
		assertEquals(ship.getY() + ship.getHeight(), player.getY(), 3);

		// A snowman throws a player falling onto it back up; one run into from the side passes.
		Snowman snowman = meet(10, Snowman.class, 0, 70);
		assertTrue(until(20, () -> speedY() > 1000));
		assertEquals(PlayerStatus.jump, player.getStatus());
		put(snowman.getX() - 120, 146);
		// Run into from 120 to the left, 45 frames must pass with no hit and no rise above 100,
		// and the player must end past the snowman's right edge.
		assertFalse(until(45, () -> player.getStatus() == PlayerStatus.hit || speedY() > 100));
		assertTrue(player.getX() > snowman.getRight());

		// An edge platform and a stone block's top hold a player landing on them.
		EdgePlatform edge = meet(15, EdgePlatform.class, 0, 40);
		GdxTest.frames(15);
		assertEquals(edge.getY(), player.getY(), 3);
		BreakableBlock stone = meet(7, BreakableBlock.class, 42, 108);
		GdxTest.frames(6);
		assertEquals(stone.getY() + 96, player.getY(), 3);
	}

	@Test
	public void hazardsKnockThePlayerBackOrCostALife() {
		// Knocked back, no life lost: windmill, flying trap, rock, stone block, and the wood box,
		// which crumbles.
		int[] levels = { 14, 11, 12, 7, 2 };
		// Parallel to levels: each level holds the first element of that type. Only index 0 must
		// turn more than 20 degrees, and only index 4 must break.
		Class<?>[] types = { Windmill.class, FlyingTrap.class, FallingRock.class, BreakableBlock.class, BreakableBlock.class };
		for (int i = 0; i < levels.length; i++) {
			PhysicActor element = meet(levels[i], types[i].asSubclass(PhysicActor.class), -120, 0);
			float turn = element.getRotation();
			assertTrue(types[i].getName(), until(30, () -> player.getStatus() == PlayerStatus.hit));
			assertEquals(1, GameState.lifeStock.getIntValue());
			assertEquals(i == 0, element.getRotation() > turn + 20);
			assertEquals(i == 4, until(5, () -> broken(element)));
		}

		// A life lost: the trap, and the falling block that slides at a near player.
		PhysicActor trap = meet(8, TRAP, -120, 0);
		assertTrue(until(30, () -> GameState.lifeStock.getIntValue() == 0));
		// The trap spends the only life yet stays visible, and the player lives on with 0.
		assertTrue(trap.isVisible() && !player.isDead());
		FallingBlock block = meet(13, FallingBlock.class, -300, 0);
		float x = block.getX();
		assertTrue(until(60, () -> GameState.lifeStock.getIntValue() == 0));
		assertTrue(block.getX() < x - 30);
	}

	@Test
	public void attackBreaksBlocksAndStartsTheRockRolling() {
		for (int level : new int[] { 7, 8 }) {
			// Level 7 holds actor.element's BreakableBlock, and level 8 holds this package's,
			// reached through TRAP.
			PhysicActor block = meet(level, level == 7 ? BreakableBlock.class : TRAP, -120, 0);
			attack();
			assertTrue("level " + level, until(20, () -> broken(block)));
		}
		FallingBlock falling = meet(13, FallingBlock.class, -150, 0);
		attack();
		assertTrue(until(20, () -> broken(falling)));
		assertEquals(1, GameState.lifeStock.getIntValue());

		// The flying trap closes on the dash, then drifts away dropping coins.
		FlyingTrap trap = meet(11, FlyingTrap.class, -120, 0);
		attack();
		// trap.trap is the FlyingTrap's own animation, which plays once the dash meets it.
		assertTrue(until(20, () -> trap.trap.isPlaying()));
		float x = trap.getX();
		assertTrue(until(60, () -> trap.getBody() == null));
		// With the player held at x 300, the trap must drift more than 20 to the right, and a coin
		// must appear near its height.
		assertTrue(hold(300, 60, () -> trap.getX() > x + 20 && dropped(trap.getY())));

		// The rock rolls right and bursts on the monster it meets, killing it.
		FallingRock rock = meet(12, FallingRock.class, -130, 0);
		MonsterActor walker = GdxTest.find(layer, MonsterActor.class);
		attack();
		float rockX = rock.getX();
		assertTrue(until(20, () -> rock.rolling));
		// Up to 290 frames, almost five seconds, for the rock to reach the level's first
		// MonsterActor; by then it has rolled more than 1000 pixels.
		assertTrue(hold(300, 290, () -> !walker.isAlive()));
		assertTrue(rock.getX() > rockX + 1000);
		assertTrue(until(2, () -> broken(rock)));
	}

	@Test
	public void aRespawnPutsTheActiveElementsBack() {
		// Broken by the dash, the trap stands again once the player falls into a pit and respawns.
		PhysicActor trap = meet(8, TRAP, -120, 0);
		attack();
		assertTrue(until(20, () -> broken(trap)));
		assertTrue(until(30, () -> !player.isAttacking()));
		fall(1110);
		assertTrue(trap.isVisible() && trap.getBody() != null);
		// The falling block slides back to its start.
		FallingBlock block = meet(13, FallingBlock.class, -300, 0);
		float x = block.getX();
		GdxTest.frames(20);
		// After 20 frames of sliding, the respawn must put the block back within 5 of its start.
		fall(1300);
		assertEquals(x, block.getX(), 5);
		// The flying trap, gone and faded, stands again, shown and shut.
		FlyingTrap flying = meet(11, FlyingTrap.class, -120, 0);
		attack();
		assertTrue(until(60, () -> flying.getBody() == null));
		// Alpha 0 shows the fade is over before the respawn; 60 frames after the respawn, the trap
		// must be opaque and have a body.
		assertTrue(hold(300, 700, () -> flying.getColor().a == 0));
		fall(1110);
		GdxTest.frames(60);
		assertTrue(flying.getColor().a == 1 && flying.getBody() != null);
		// Each edge platform keeps one body.
		meet(15, EdgePlatform.class, 0, 40);
		// The count of static StageAirLandPhysic bodies must be the same after a respawn, so
		// respawning adds no second body.
		int platforms = LevelLayerTest.staticBodies(player).get("StageAirLandPhysic");
		fall(1260);
		assertEquals(platforms, (int) LevelLayerTest.staticBodies(player).get("StageAirLandPhysic"));
	}

	/** Drops the player into the pit at x and waits for the respawn that costs its life. */
	static void fall(float x) {
		put(x, 60);
		// One second is allowed for the fall and respawn, which show up as the stock reaching 0.
		assertTrue(until(60, () -> GameState.lifeStock.getIntValue() == 0));
	}
}
