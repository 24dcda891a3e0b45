/*
 * Drives the game from launch through the loading screen to the home screen, then checks the home
 * scene, its sound and music buttons and the ESCAPE key, using the GdxTest harness with Mockito
 * mocks for sound and music. Every test starts from GdxTest.boot() and a fresh startGame().
 * restart() relaunches on the current save, so a toggle can be checked again after a relaunch.
 * Buttons are found by the texture they draw. The mocks sit in GdxTest's static maps, so their
 * recorded calls carry over between tests unless cleared.
 */
package com.lanrario.g.pdrp2.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.evvebex.core.AssetLoader;
import com.evvebex.core.StageManager;
import com.evvebex.util.IdLookup;
import com.evvebex.util.ImagePool;
import com.lanrario.g.pdrp2.GdxTest;
import com.lanrario.g.pdrp2.actor.element.Player;
import com.lanrario.g.pdrp2.actor.obstacle.Snowman;
import com.lanrario.g.pdrp2.actor.obstacle2.Sentry;
import com.lanrario.g.pdrp2.data.element.MapElement;
import com.lanrario.g.pdrp2.state.SaveManager;
import com.lanrario.game.pdrp2.StartupScreen;

/** The start: loading screen, home screen, its sound and music buttons and the back key. */
public class StartTest {
	static final String BGM = "resource/mfx/pandaBgm_1.mp3";
	/**
	 * Reassigned after each restart() so that later checks use the screen that is now current.
	 */
	HomeScreen home;

	@Before
	public void start() {
		GdxTest.boot();
		// The mock keeps calls from earlier tests, and clearing them limits the never().play()
		// check to this launch. The clear is skipped while the map has no entry for the path.
		if (GdxTest.music.get(BGM) != null) {
			clearInvocations(GdxTest.music.get(BGM));
		}
		home = GdxTest.startGame();
	}

	/** Every image that shows that picture under the group and its shown subgroups, in drawing order. */
	public static List<Image> images(Group group, String path) {
		List<Image> found = new ArrayList<Image>();
		// Depth-first in child list order, which is the order scene2d draws them, so image()
		// returns the first one drawn.
		for (Actor child : group.getChildren()) {
			// Compares by Texture identity with ImagePool.getTexture(path). A hidden matching
			// Image is still kept; only hidden groups are skipped as a whole.
			if (child instanceof Image && ((Image) child).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) child).getDrawable()).getRegion().getTexture() == ImagePool.getTexture(path)) {
				found.add((Image) child);
			} else if (child instanceof Group && child.isVisible()) {
				found.addAll(images((Group) child, path));
			}
		}
		return found;
	}

	public static Image image(Group group, String path) {
		// With no match, get(0) throws IndexOutOfBoundsException, so a bare call asserts that the
		// picture is present.
		return images(group, path).get(0);
	}

	/** Starts the game again on the save file as it is, as a returning player does. */
	public static HomeScreen restart() {
		GdxTest.resetSave();
		GdxTest.game = new StartupScreen();
		GdxTest.game.create();
		GdxTest.game.resize(1280, 720);
		// If home is not current after 600 frames, the cast below throws and fails the caller.
		for (int i = 0; i < 600 && !(StageManager.getCurrent() instanceof HomeScreen); i++) {
			GdxTest.game.render();
		}
		return (HomeScreen) StageManager.getCurrent();
	}

	@Test
	public void loadingScreenFadesInLoadsAndOpensHome() {
		// Emptying the asset manager forces a full load instead of reusing assets from earlier
		// tests.
		AssetLoader.getManager().clear();
		// Compared at the end with assertNotSame, to show that loading rebuilt the MapElement
		// lookup.
		MapElement before = IdLookup.find(MapElement.class, 1);
		GdxTest.game = new StartupScreen();
		GdxTest.game.create();
		LoadingScreen loading = (LoadingScreen) StageManager.getCurrent();
		// This takes children 1 and 2 to be the bar and the logo, so the test depends on
		// LoadingScreen's child order.
		Actor bar = loading.getChildren().get(1), logo = loading.getChildren().get(2);
		assertEquals(0, logo.getColor().a, 0);
		GdxTest.frames(15);
		assertTrue(logo.getColor().a > 0 && logo.getColor().a < 1);
		assertEquals(0, bar.getWidth(), 0);
		for (int i = 0; i < 600 && StageManager.getCurrent() == loading; i++) {
			GdxTest.frames(1);
		}
		assertTrue(StageManager.getCurrent() instanceof HomeScreen);
		// Once home opens, the bar spans 1280 and the splash sound and MapElements 1 and 24 are
		// loaded.
		assertEquals(1280, bar.getWidth(), 0);
		assertTrue(AssetLoader.getManager().isLoaded("mfx/splash.mp3", Sound.class));
		assertNotNull(IdLookup.find(MapElement.class, 24));
		assertNotSame(before, IdLookup.find(MapElement.class, 1));
	}

	@Test
	public void homeShowsItsSceneAndStartOpensMapSelect() {
		assertNotNull(GdxTest.find(home, Player.class));
		assertNotNull(GdxTest.find(home, Sentry.class));
		assertNotNull(GdxTest.find(home, Snowman.class));
		// These calls fail unless each picture is drawn on home.
		image(home, "xpic/zhubeijing.jpg");
		image(home, "dialog/logo.png");
		image(home, "dialog/yinxiao.png");
		// A fresh save has music off: the home music is loaded, not heard, and both off signs show.
		assertTrue(home.musicOffSign.isVisible() && home.effectOffSign.isVisible());
		verify(GdxTest.music.get(BGM), never()).play();
		assertFalse(home.mapSelectDialog.isVisible());
		GdxTest.click(image(home, "dialog/kaishi-anniu.png"));
		assertTrue(home.mapSelectDialog.isVisible());
	}

	@Test
	public void soundButtonFlipsSavedSoundAndHoldsAfterRestart() {
		Sound click = GdxTest.sounds.get("resource/mfx/btn.mp3");
		clearInvocations(click);
		// Sound is off on a fresh save, so this click is silent while it turns sound on and saves
		// the flag.
		GdxTest.click(image(home, "dialog/yinxiao.png"));
		verify(click, never()).play();
		assertFalse(home.effectOffSign.isVisible());
		assertTrue(SaveManager.getGameData().isSoundOn);
		home = restart();
		assertFalse(home.effectOffSign.isVisible());
		// Sound is on now, so turning it off does play the click.
		GdxTest.click(image(home, "dialog/yinxiao.png"));
		verify(click).play();
		assertTrue(home.effectOffSign.isVisible());
		clearInvocations(click);
		// With sound off, a click on the music button is also silent.
		GdxTest.click(image(home, "dialog/yinyue.png"));
		verify(click, never()).play();
		home = restart();
		assertTrue(home.effectOffSign.isVisible());
	}

	@Test
	public void musicButtonFlipsSavedMusicAndHoldsAfterRestart() {
		Music bgm = GdxTest.music.get(BGM);
		// Music is off on a fresh save; one click turns it on, plays the mock and saves the flag.
		GdxTest.click(image(home, "dialog/yinyue.png"));
		verify(bgm).play();
		assertFalse(home.musicOffSign.isVisible());
		assertTrue(SaveManager.getGameData().isMusicOn);
		// Cleared so that atLeastOnce counts only plays from the relaunch.
		clearInvocations(bgm);
		home = restart();
		assertFalse(home.musicOffSign.isVisible());
		verify(bgm, atLeastOnce()).play();
		GdxTest.click(image(home, "dialog/yinyue.png"));
		// Turning music off pauses the mock.
		verify(bgm).pause();
		assertTrue(home.musicOffSign.isVisible());
		home = restart();
		assertTrue(home.musicOffSign.isVisible());
	}

	@Test
	public void backKeyClosesGameFromHomeButPausesLevel() {
		GdxTest.key(Input.Keys.ESCAPE);
		assertTrue(GdxTest.exited);
		// Reset so the level check below starts with exited false.
		GdxTest.exited = false;
		HomeScreen.enterLevel(1);
		LevelLayer level = (LevelLayer) StageManager.getCurrent();
		GdxTest.frames(2);
		GdxTest.click(image(level, "dialog/lihe-kaishi.png"));
		GdxTest.frames(60);
		assertFalse(level.pauseMenu.isVisible());
		// In a level, ESCAPE shows pauseMenu without exiting or changing the stage.
		GdxTest.key(Input.Keys.ESCAPE);
		assertTrue(level.pauseMenu.isVisible());
		assertFalse(GdxTest.exited);
		assertSame(level, StageManager.getCurrent());
	}
}
