/*
 * Checks that each of the 40 levels places exactly one PhysicActor of the right class for every
 * filled cell of its map's "elem" tile layer, with the actor's horizontal centre inside that
 * cell's span. It also checks that no other PhysicActor is present apart from the player. For each
 * level it enters through ElementTest.enter and gathers the candidate actors. It then reads the
 * same map file again with GameMapLoader and matches each cell against the candidates. Every match
 * is removed from the list, so one actor can never satisfy two cells. Across all levels, every one
 * of the 24 element ids must appear at least once.
 */
package com.lanrario.g.pdrp2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.evvebex.util.IdLookup;
import com.lanrario.g.pdrp2.GdxTest;
import com.lanrario.g.pdrp2.actor.element.BreakableBlock;
import com.lanrario.g.pdrp2.actor.element.PhysicActor;
import com.lanrario.g.pdrp2.actor.element.Player;
import com.lanrario.g.pdrp2.actor.obstacle.EdgePlatform;
import com.lanrario.g.pdrp2.actor.obstacle.ElementTest;
import com.lanrario.g.pdrp2.actor.obstacle.FallingBlock;
import com.lanrario.g.pdrp2.actor.obstacle.FallingRock;
import com.lanrario.g.pdrp2.actor.obstacle.FlyingTrap;
import com.lanrario.g.pdrp2.actor.obstacle.MovingPlatform;
import com.lanrario.g.pdrp2.actor.obstacle.Snowman;
import com.lanrario.g.pdrp2.actor.obstacle.Windmill;
import com.lanrario.g.pdrp2.actor.obstacle2.BlinkingPipe;
import com.lanrario.g.pdrp2.actor.obstacle2.Sentry;
import com.lanrario.g.pdrp2.actor.obstacle2.ShieldPickup;
import com.lanrario.g.pdrp2.actor.obstacle2.SpinnerTrap;
import com.lanrario.g.pdrp2.actor.obstacle2.SplashFish;
import com.lanrario.g.pdrp2.actor.obstacle2.SwoopingMonster;
import com.lanrario.g.pdrp2.actor.obstacle2.ToggleTrap;
import com.lanrario.g.pdrp2.actor.pickup.Apple;
import com.lanrario.g.pdrp2.actor.pickup.Banana;
import com.lanrario.g.pdrp2.actor.pickup.Coin;
import com.lanrario.g.pdrp2.actor.pickup.Grape;
import com.lanrario.g.pdrp2.actor.pickup.Mushroom;
import com.lanrario.g.pdrp2.actor.pickup.Orange;
import com.lanrario.g.pdrp2.actor.pickup.Peach;
import com.lanrario.g.pdrp2.data.element.MapElement;
import com.lanrario.g.pdrp2.map.GameMapLoader;

/** Every element tile of the 40 maps becomes an actor of its type, over its tile. */
public class SpawnTest {
	/** By MapElement id, 1 to 24 (config/mapElem.txt). */
	static final Class<?>[] TYPES = { Coin.class, Banana.class, Apple.class, Orange.class, Mushroom.class, Peach.class,
			Grape.class, com.lanrario.g.pdrp2.actor.obstacle.BreakableBlock.class, MovingPlatform.class, Snowman.class,
			FlyingTrap.class, FallingRock.class, FallingBlock.class, Windmill.class, EdgePlatform.class,
			SwoopingMonster.class, BlinkingPipe.class, SpinnerTrap.class, ShieldPickup.class, ToggleTrap.class,
			Sentry.class, SplashFish.class, BreakableBlock.class, BreakableBlock.class };

	@Test
	public void everyElementTileSpawnsItsTypeOverItsTile() {
		GdxTest.startGame();
		Set<Integer> seen = new HashSet<Integer>();
		// Levels are numbered 1 to 40, and each one's file is tmx/level_N.tmx.
		for (int level = 1; level <= 40; level++) {
			Player player = ElementTest.enter(level);
			// Actors are collected only after one frame has been stepped, so the list reflects the
			// stage after the level's first update.
			GdxTest.frames(1);
			// Candidates are every PhysicActor except the player; each matched one is removed, and
			// the list must end empty.
			List<Actor> left = new ArrayList<Actor>();
			for (Actor actor : player.getParent().getChildren()) {
				if (actor instanceof PhysicActor && actor != player) {
					left.add(actor);
				}
			}
			// The map is loaded again on its own, so cell positions come from the file rather than
			// from the level's runtime state.
			TiledMapTileLayer elem = (TiledMapTileLayer) new GameMapLoader().load("tmx/level_" + level + ".tmx")
					.getLayers().get("elem");
			for (int y = 0; y < elem.getHeight(); y++) {
				for (int x = 0; x < elem.getWidth(); x++) {
					if (elem.getCell(x, y) == null) {
						continue;
					}
					// The tile id minus 324 gives the MapElement id, 1 to 24; it is used for the
					// IdLookup and, as id - 1, as the index into TYPES, so an id outside that
					// range throws there.
					int id = elem.getCell(x, y).getTile().getId() - 324;
					seen.add(id);
					// The span covers the element's full width in tiles, for example x = 3 with a
					// width of 2 gives 144 to 240, and the centre must lie strictly inside it.
					float from = x * 48, to = from + 48 * IdLookup.find(MapElement.class, id).getWidthInTiles();
					Actor found = null;
					for (Actor actor : left) {
						float centre = actor.getX() + actor.getWidth() / 2;
						// The class must match exactly, so a subclass does not count; if several
						// actors qualify, the last one in the list is taken.
						if (actor.getClass() == TYPES[id - 1] && centre > from && centre < to) {
							found = actor;
						}
					}
					// When nothing matched, found is null and remove returns false, so the failure
					// names the level, the id and the cell's left edge.
					assertTrue("level " + level + " id " + id + " at " + from, left.remove(found));
				}
			}
			// Comparing against an empty list makes a failure print the leftover actors.
			assertEquals("level " + level, new ArrayList<Actor>(), left);
		}
		// Every entry of TYPES is exercised by at least one map.
		assertEquals(24, seen.size());
	}
}
