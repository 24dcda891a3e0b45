/*
 * Plays levels through LevelLayer: building level 1's world, running, jumping and dashing, pits
 * and lives, the HUD and item buttons, timeouts, winning and the star rules. The static helpers
 * enter() and staticBodies() are public and shared with other tests. Frame loops such as runTo and
 * fall have caps, so a stuck level ends the loop and the next assertion reports it. winWith moves
 * the player's body past the map's right edge to trigger a win at a chosen time left.
 */
package com.lanrario.g.pdrp2.level;

import static com.lanrario.g.pdrp2.level.StartTest.image;
import static com.lanrario.g.pdrp2.level.StartTest.images;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.evvebex.ads.AdManager;
import com.evvebex.ads.DesktopAdProvider;
import com.evvebex.core.StageManager;
import com.lanrario.g.pdrp2.GdxTest;
import com.lanrario.g.pdrp2.actor.TiledMapActor;
import com.lanrario.g.pdrp2.actor.element.Player;
import com.lanrario.g.pdrp2.actor.obstacle2.Sentry;
import com.lanrario.g.pdrp2.actor.pickup.Coin;
import com.lanrario.g.pdrp2.actor.ui.ItemDialog;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.types.ItemType;
import com.lanrario.g.pdrp2.dialogs.GameOverDialog;
import com.lanrario.g.pdrp2.dialogs.PropsDialog;
import com.lanrario.g.pdrp2.dialogs.WinDialog;
import com.lanrario.g.pdrp2.map.UnitScale;
import com.lanrario.g.pdrp2.state.GameState;
import com.lanrario.g.pdrp2.state.SaveManager;

/** Playing a level through LevelLayer. */
public class LevelLayerTest {
	/**
	 * home is the screen from startGame; level is set by each test when it enters a level.
	 */
	HomeScreen home;
	LevelLayer level;

	@Before
	public void start() {
		home = GdxTest.startGame();
	}

	/** Enters the level as the level select does and taps the start dialog's start button. */
	public static LevelLayer enter(int n) {
		// Two frames pass before the start image is clicked; the layer is read from StageManager
		// right after the switch.
		HomeScreen.enterLevel(n);
		LevelLayer level = (LevelLayer) StageManager.getCurrent();
		GdxTest.frames(2);
		GdxTest.click(image(level, "dialog/lihe-kaishi.png"));
		return level;
	}

	/** Plays until the player is past x (or the level stops). */
	void runTo(float x) {
		// Capped at 3000 frames, and it stops on pause so a win, game over or revive dialog ends
		// the run.
		for (int i = 0; i < 3000 && level.player.getX() < x && !level.paused; i++) {
			GdxTest.frames(1);
		}
	}

	/** The HUD's own labels: lives, energy, coins, timer. */
	List<String> hud() {
		List<String> texts = new ArrayList<String>();
		// The HUD labels are siblings of coinLabel, collected in child order, which the tests take
		// as lives, energy, coins, timer.
		for (Actor a : level.coinLabel.getParent().getChildren()) {
			if (a instanceof Label) {
				texts.add(((Label) a).getText().toString());
			}
		}
		return texts;
	}

	static String count(ItemDialog button) {
		// The first label inside an item button shows "+", "Free" or the item count.
		return GdxTest.find(button, Label.class).getText().toString();
	}

	static <T extends Actor> T shown(Group group, Class<T> type) {
		T found = GdxTest.find(group, type);
		assertTrue(found != null && found.isVisible());
		return found;
	}

	/** Counts the world's static bodies by contact type, sensors apart. */
	public static Map<String, Integer> staticBodies(Player player) {
		Array<Body> bodies = new Array<Body>();
		player.getBody().getWorld().getBodies(bodies);
		Map<String, Integer> found = new HashMap<String, Integer>();
		for (Body body : bodies) {
			Fixture f = body.getFixtureList().first();
			if (body.getType() == BodyType.StaticBody) {
				String key = ((CollidableActor) f.getUserData()).getContactType() + (f.isSensor() ? " sensor" : "");
				found.put(key, (found.containsKey(key) ? found.get(key) : 0) + 1);
			}
		}
		return found;
	}

	/** The label showing that text, depth first. */
	static Label label(Group group, String text) {
		// Returns the first match found, or null when no label in the subtree has that text.
		for (Actor a : group.getChildren()) {
			if (a instanceof Label && text.equals(((Label) a).getText().toString())) {
				return (Label) a;
			}
			Label found = a instanceof Group ? label((Group) a, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Plays until a life is spent or the player dies. */
	void fall() {
		int lives = GameState.lifeStock.getIntValue();
		// Capped at 600 frames; stops as soon as lifeStock changes or the player is dead.
		for (int i = 0; i < 600 && GameState.lifeStock.getIntValue() == lives && !level.player.isDead(); i++) {
			GdxTest.frames(1);
		}
	}

	@Test
	public void enteringLevelBuildsItsWorldAndTheGiftGivesAFreeItem() {
		// Same path a player takes: start image, map 1 image, the one unlocked level cell.
		GdxTest.click(image(home, "dialog/kaishi-anniu.png"));
		GdxTest.click(image(home, "xpic/zjmb1.png"));
		GdxTest.click(image(home, "dialog/guanka-di.png"));
		level = (LevelLayer) StageManager.getCurrent();
		GdxTest.frames(30);
		assertTrue(level.startDialog.isVisible() && label(level.startDialog, "LEVEL 1") != null);
		// Before the start dialog is dismissed the player waits at x 130.
		assertEquals(130, level.player.getX(), 0);
		for (int row = 1; row <= 4; row++) {
			// Each of the 4 background rows uses 2 images.
			assertEquals(2, images(level, "xpic/gamebg-1-" + row + ".png").size());
		}
		TiledMapActor map = GdxTest.find(level, TiledMapActor.class);
		// The map is 66 tiles of 48 px wide.
		assertEquals(66 * 48, map.getWidth(), 0);
		Map<String, Integer> bodies = staticBodies(level.player);
		// Level 1 has 3 StagePhysic bodies, 1 StageAirLandPhysic body and 2
		// EnemyMonsterTurnBackSign sensors.
		assertEquals(3, (int) bodies.get("StagePhysic"));
		assertEquals(1, (int) bodies.get("StageAirLandPhysic"));
		assertEquals(2, (int) bodies.get("EnemyMonsterTurnBackSign sensor"));
		int coins = 0;
		for (Actor a : level.player.getParent().getChildren()) {
			coins += a instanceof Coin ? 1 : 0;
		}
		assertEquals(27, coins);
		Sentry walker = GdxTest.find(level, Sentry.class);
		// The Sentry is centred on tile column 47 (2256 = 47 × 48) plus half a tile.
		assertEquals(2256 + 24, walker.getX(Align.center), 1);
		// Initial HUD: lives, energy, coins and a one-minute timer.
		assertEquals(Arrays.asList("X 2", "X 0", "0", "01:00"), hud());
		for (ItemDialog button : level.itemButtons) {
			assertEquals("+", count(button));
		}

		DesktopAdProvider ads = spy(GdxTest.ads);
		AdManager.setAdProvider(ads);
		// A fixed seed makes the gift's random item repeatable, here TimeItemCount.
		MathUtils.random.setSeed(1);
		GdxTest.click(image(level, "dialog/lihe.png"));
		verify(ads).checkVideo(any());
		assertSame(ItemType.TimeItemCount, GameState.selectedItem);
		// 70 frames let the start dialog close and the level unpause.
		GdxTest.frames(70);
		assertFalse(level.startDialog.isVisible() || level.paused);
		ItemDialog time = level.itemButtons[2];
		assertEquals("Free", count(time));
		float left = GameState.timeLeft;
		GdxTest.click(time);
		// The time item adds 4 seconds; the expected value also takes off one STEP of countdown
		// that passes during the click.
		assertEquals(left + 4 - GdxTest.STEP, GameState.timeLeft, 1e-3);
		assertEquals("+", count(time));
		// The free gift is used without touching the saved count.
		assertEquals(0, SaveManager.getItemData(ItemType.TimeItemCount).getIntValue());

		// Once the camera has moved half a screen, the rear background moves slowest.
		runTo(1080);
		// x[0] is row 4 and x[3] is row 1; row 4 is the one moving least and row 1 moves twice as
		// far.
		float[] x = new float[4];
		for (int row = 4; row >= 1; row--) {
			x[4 - row] = image(level, "xpic/gamebg-1-" + row + ".png").getParent().getX();
		}
		assertTrue(x[0] < 0 && x[1] < x[0] && x[2] < x[1] && x[3] < x[2]);
		assertEquals(x[0] * 2, x[3], 0.5f);
	}

	@Test
	public void playerRunsRightJumpsAndDashesForEnergyOnly() {
		SaveManager.getItemData(ItemType.PowerItemCount).setValue(2);
		level = enter(1);
		Player player = level.player;
		float x = player.getX();
		GdxTest.frames(30);
		// 30 frames of running cover about 175 px, and the player stands at y 146.
		assertEquals(x + 175, player.getX(), 6);
		assertEquals(146, player.getY(), 1);
		// The first round jumps with the image, the second round (null) with the J key.
		for (Actor jump : new Actor[] { image(level, "dialog/tiaoyue.png"), null }) {
			if (jump == null) {
				GdxTest.key(Input.Keys.J);
			} else {
				GdxTest.click(jump);
			}
			GdxTest.frames(15);
			assertTrue(player.getY() > 300);
			// One jump at a time: a second press in the air does nothing.
			GdxTest.key(Input.Keys.J);
			GdxTest.frames(28);
			// 28 more frames bring the player back down to y 146.
			assertEquals(146, player.getY(), 1);
		}
		Image attack = image(level, "dialog/fangun.png");
		// The attack image is tinted with red's green channel while there is no energy.
		assertEquals(Color.RED.g, attack.getColor().g, 0);
		x = player.getX();
		GdxTest.key(Input.Keys.K);
		GdxTest.frames(11);
		// Without energy, K does not dash: 12 steps at 350 px/s give 12 × 350 / 60 = 70 px, the
		// normal run.
		assertEquals(x + 12 * 350 / 60f, player.getX(), 2);
		assertFalse(player.isAttacking());
		GdxTest.click(level.itemButtons[0]);
		GdxTest.click(level.itemButtons[0]);
		// Two power items give 2 energy, and the attack image turns white.
		assertEquals(2, GameState.energyStock.getIntValue());
		assertEquals(Color.WHITE, attack.getColor());
		// The first dash carries the player over the pit at 1104..1200.
		runTo(950);
		for (Actor dash : new Actor[] { attack, null }) {
			x = player.getX();
			if (dash == null) {
				GdxTest.key(Input.Keys.K);
			} else {
				GdxTest.click(dash);
			}
			// Each dash, by image and then by key, spends one energy and ends within 15 frames.
			assertTrue(player.isAttacking());
			GdxTest.frames(12);
			// Five tiles in 0.2 s.
			assertEquals(x + 240, player.getX(), 12);
			GdxTest.frames(3);
			assertFalse(player.isAttacking());
		}
		// Both energies are spent, and the player lands back on the ground at y 146.
		assertEquals(0, GameState.energyStock.getIntValue());
		assertEquals(146, player.getY(), 1);
	}

	@Test
	public void pitRespawnsAtLastRevivePointForALifeAndTheLastLifeDies() {
		SaveManager.getItemData(ItemType.LifeItemCount).setValue(2);
		level = enter(1);
		ItemDialog life = level.itemButtons[1];
		GdxTest.click(life);
		// One click leaves the saved life items at 2.
		assertEquals(2, SaveManager.getItemData(ItemType.LifeItemCount).getIntValue());
		runTo(1000);
		float left = GameState.timeLeft;
		fall();
		// A pit costs a life: the player respawns at 816,160 with more than 14 extra seconds.
		assertEquals(0, GameState.lifeStock.getIntValue());
		assertEquals(816, level.player.getX(), 1);
		assertEquals(160, level.player.getY(), 1);
		assertTrue(GameState.timeLeft > left + 14);
		GdxTest.frames(1);
		// The HUD shows lifeStock plus one while alive: 0 shows X 1, 1 shows X 2, and X 0 once
		// dead.
		assertEquals("X 1", hud().get(0));
		GdxTest.click(life);
		GdxTest.click(life);
		// These two clicks add one life and spend one saved item.
		assertEquals(1, GameState.lifeStock.getIntValue());
		assertEquals("X 2", hud().get(0));
		assertEquals(1, SaveManager.getItemData(ItemType.LifeItemCount).getIntValue());
		fall();
		assertEquals(0, GameState.lifeStock.getIntValue());
		assertEquals(816, level.player.getX(), 1);
		// With no life in stock, the next fall kills the player, and the revive dialog opens and
		// pauses the level.
		fall();
		assertTrue(level.player.isDead());
		for (int i = 0; i < 300 && !level.reviveDialog.isVisible(); i++) {
			GdxTest.frames(1);
		}
		assertTrue(level.reviveDialog.isVisible() && level.paused);
		assertEquals("X 0", hud().get(0));
	}

	@Test
	public void hudFollowsCoinsAndTimeAndItemButtonsKeepTheirCaps() {
		SaveManager.getItemData(ItemType.PowerItemCount).setValue(3);
		SaveManager.getItemData(ItemType.TimeItemCount).setValue(1);
		SaveManager.getCoinData().setValue(500);
		level = enter(1);
		// Three power items are offered but energy stops at 2, so one item stays counted.
		for (int i = 0; i < 3; i++) {
			GdxTest.click(level.itemButtons[0]);
		}
		assertEquals(2, GameState.energyStock.getIntValue());
		assertEquals("1", count(level.itemButtons[0]));
		ItemDialog time = level.itemButtons[2];
		GdxTest.click(time);
		// The first click uses the only time item; the second, with none left, opens the shop and
		// pauses the level.
		GdxTest.click(time);
		PropsDialog shop = shown(level, PropsDialog.class);
		assertTrue(level.paused);
		Image buy = images(shop, "dialog/goumai-daanniu.png").get(2);
		// Same scroll steps as MapSelectDialogTest.press, here on the level's shop.
		ScrollPane pane = (ScrollPane) buy.getParent().getParent().getParent();
		pane.scrollTo(0, buy.getParent().getY(), 1, buy.getParent().getHeight());
		pane.updateVisualScroll();
		GdxTest.frames(1);
		GdxTest.click(buy);
		GdxTest.click(image(shop, "dialog/guanbi.png"));
		assertFalse(shop.isVisible() || level.paused);
		// The bought time item shows as a count of 1 once the shop closes and play resumes.
		assertEquals("1", count(time));
		runTo(400);
		assertTrue(GameState.coinStock.getIntValue() > 0);
		// Energy stays X 2 because the third power item was never used.
		assertEquals(Arrays.asList("X 2", "X 2", String.valueOf(GameState.coinStock.getIntValue())), hud().subList(0, 3));
		// HURRY UP shows from 30 to 28 seconds left and again from 10.
		Group hurry = label(level, "HurryUp!").getParent();
		float[] seconds = { 31, 30, 28, 27, 11, 10 };
		boolean[] shows = { false, true, true, false, false, true };
		for (int i = 0; i < seconds.length; i++) {
			// timeLeft is set directly, and one frame updates the banner.
			GameState.timeLeft = seconds[i];
			GdxTest.frames(1);
			assertEquals("at " + seconds[i], shows[i], hurry.isVisible());
		}
		// The last value set is 10 seconds.
		assertEquals("00:10", hud().get(3));
	}

	@Test
	public void runningOutOfTimeEndsInGameOverAndRetryReplays() {
		level = enter(1);
		GameState.timeLeft = 1;
		// With one second left, 65 frames run out the time, finish the level and pause it; the
		// player then stays still.
		GdxTest.frames(65);
		GameOverDialog over = shown(level, GameOverDialog.class);
		assertTrue(level.levelFinished && level.paused);
		float x = level.player.getX();
		GdxTest.frames(10);
		assertEquals(x, level.player.getX(), 0);
		// Retry builds a new layer for level 1 and removes the old one.
		GdxTest.click(image(over, "dialog/retry-anniu.png"));
		assertNotSame(level, StageManager.getCurrent());
		assertTrue(StageManager.getCurrent() instanceof LevelLayer);
		assertEquals(1, GameState.currentLevel);
		assertNull(level.getParent());
	}

	@Test
	public void passingRightEdgeWinsAndSavesStarsAndCoinsAndOpensTheNextLevel() {
		level = enter(1);
		runTo(1000);
		// Jumps at 1000 over the pit, waits until the Sentry is within 150 px, and jumps it;
		// finishing with a life still in stock shows neither hit.
		GdxTest.key(Input.Keys.J);
		Sentry walker = GdxTest.find(level, Sentry.class);
		while (walker.getX() - level.player.getX() > 150) {
			GdxTest.frames(1);
		}
		GdxTest.key(Input.Keys.J);
		runTo(99999);
		assertEquals(1, GameState.lifeStock.getIntValue());
		WinDialog win = shown(level, WinDialog.class);
		assertEquals(3, images(win, "dialog/xingxing-liang.png").size());
		int coins = GameState.coinStock.getIntValue();
		assertTrue(coins > 0);
		// Coins collected in the level are saved, and after reloading level 1 holds 3 stars.
		assertEquals(coins, SaveManager.getCoinData().getIntValue());
		GdxTest.resetSave();
		assertEquals(3, SaveManager.getGameData().getIntValue(1));
		assertEquals(coins, SaveManager.getCoinData().getIntValue());
		GdxTest.click(image(win, "dialog/zhujiemian-anniu.png"));
		home = (HomeScreen) StageManager.getCurrent();
		GdxTest.click(image(home, "dialog/kaishi-anniu.png"));
		GdxTest.click(image(home, "xpic/zjmb1.png"));
		List<Image> open = images(home, "dialog/guanka-di.png");
		// Winning level 1 unlocks level 2, so its page shows two open cells.
		assertEquals(2, open.size());
		GdxTest.click(open.get(1));
		assertEquals(2, GameState.currentLevel);
	}

	/** Puts the player just past the right edge with that many seconds left, and returns the stars lit. */
	int winWith(int n, float seconds) {
		level = enter(n);
		// timeLeft starts one STEP higher so the exact seconds remain after the single frame; the
		// body is placed 40 px past the map width, converted to meters.
		GameState.timeLeft = seconds + GdxTest.STEP;
		Body body = level.player.getBody();
		body.setTransform(UnitScale.toMeters(GdxTest.find(level, TiledMapActor.class).getWidth() + 40), body.getPosition().y, 0);
		GdxTest.frames(1);
		return images(shown(level, WinDialog.class), "dialog/xingxing-liang.png").size();
	}

	@Test
	public void starsFollowSecondsLeftOnlyBetterOnesAreSavedAndNextStopsAtForty() {
		DesktopAdProvider ads = spy(GdxTest.ads);
		AdManager.setAdProvider(ads);
		// Level 1 gives 3 stars at 30 seconds and 2 at 29.99, and reports the passLevel1 event;
		// the lower result does not replace the saved 3.
		assertEquals(3, winWith(1, 30));
		verify(ads).reportEvent("passLevel1");
		assertEquals(2, winWith(1, 29.99f));
		assertEquals(3, SaveManager.getGameData().getIntValue(1));
		// Level 40 gives 2 stars at 15 seconds and 1 at 14.99, and keeps 2 saved.
		assertEquals(2, winWith(40, 15));
		assertEquals(1, winWith(40, 14.99f));
		assertEquals(2, SaveManager.getGameData().getIntValue(40));
		// Next on the last level builds a new layer but stays on level 40.
		GdxTest.click(image(GdxTest.find(level, WinDialog.class), "dialog/next-anniu.png"));
		assertNotSame(level, StageManager.getCurrent());
		assertEquals(40, GameState.currentLevel);
	}
}
