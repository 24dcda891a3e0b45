/*
 * Enters level 3, clicks the pause image, and checks the pause dialog. While paused, play and the
 * timer hold, and the sound and music switches are saved. Continue resumes both movement and
 * music. Replay builds a new LevelLayer, and the home image returns to HomeScreen.
 */
package com.lanrario.g.pdrp2.dialogs;

import static com.lanrario.g.pdrp2.level.StartTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.verify;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.audio.Music;
import com.evvebex.core.StageManager;
import com.lanrario.g.pdrp2.GdxTest;
import com.lanrario.g.pdrp2.actor.element.Player;
import com.lanrario.g.pdrp2.level.HomeScreen;
import com.lanrario.g.pdrp2.level.LevelLayer;
import com.lanrario.g.pdrp2.level.LevelLayerTest;
import com.lanrario.g.pdrp2.state.GameState;
import com.lanrario.g.pdrp2.state.SaveManager;

/** The pause dialog of a level. */
public class PauseDialogTest {
	LevelLayer level;
	PauseDialog pause;

	@Before
	public void pauseLevelThree() {
		GdxTest.startGame();
		level = LevelLayerTest.enter(3);
		pause = GdxTest.find(level, PauseDialog.class);
		GdxTest.click(image(level, "dialog/zanting.png"));
		assertTrue(pause.isVisible());
	}

	@Test
	public void pauseHoldsPlayWhileSoundAndMusicSwitchAndContinueResumes() {
		Player player = GdxTest.find(level, Player.class);
		float x = player.getX(), left = GameState.timeLeft;
		// Over 30 frames neither the player's x nor timeLeft may change at all.
		GdxTest.frames(30);
		assertEquals(x, player.getX(), 0);
		assertEquals(left, GameState.timeLeft, 0);
		Music bgm = GdxTest.music.get("resource/mfx/pandaBgm_1.mp3");
		// Earlier calls are cleared so the later verify only counts play() after continue.
		clearInvocations(bgm);
		GdxTest.click(image(pause, "dialog/yinxiao.png"));
		GdxTest.click(image(pause, "dialog/yinyue.png"));
		// After one click each, both off icons are hidden and the reloaded save has sound and
		// music on.
		assertFalse(pause.soundOffIcon.isVisible() || pause.musicOffIcon.isVisible());
		GdxTest.resetSave();
		assertTrue(SaveManager.getGameData().isSoundOn && SaveManager.getGameData().isMusicOn);
		GdxTest.click(image(pause, "dialog/continue-anniu.png"));
		assertFalse(pause.isVisible());
		verify(bgm, atLeastOnce()).play();
		GdxTest.frames(30);
		// Once resumed, the player covers more than 150 px in 30 frames.
		assertTrue(player.getX() > x + 150);
	}

	@Test
	public void replayRestartsTheLevelAndHomeLeavesIt() {
		GdxTest.click(image(pause, "dialog/replay-anniu.png"));
		LevelLayer again = (LevelLayer) StageManager.getCurrent();
		// Replay makes a new layer for the same level and removes the old one from the stage.
		assertNotSame(level, again);
		assertNull(level.getParent());
		assertEquals(3, GameState.currentLevel);
		// Same two frames and start click as LevelLayerTest.enter, done by hand on the new layer.
		GdxTest.frames(2);
		GdxTest.click(image(again, "dialog/lihe-kaishi.png"));
		// The pause dialog is looked up again because the earlier one belongs to the discarded
		// layer.
		pause = GdxTest.find(again, PauseDialog.class);
		GdxTest.click(image(again, "dialog/zanting.png"));
		GdxTest.click(image(pause, "dialog/zhuye-anniu2.png"));
		assertTrue(StageManager.getCurrent() instanceof HomeScreen);
	}
}
