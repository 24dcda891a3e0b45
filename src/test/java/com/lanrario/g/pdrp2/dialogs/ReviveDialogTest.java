/*
 * Each test enters level 1 and lets the player run with no input until death opens ReviveDialog.
 * The tests then check the countdown and the game over that follows, reviving for 300 coins or
 * with the free image, and the recharge path. Opening recharge holds the countdown until recharge
 * is closed.
 */
package com.lanrario.g.pdrp2.dialogs;

import static com.lanrario.g.pdrp2.level.StartTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.evvebex.core.StageManager;
import com.lanrario.g.pdrp2.GdxTest;
import com.lanrario.g.pdrp2.actor.element.Player;
import com.lanrario.g.pdrp2.level.HomeScreen;
import com.lanrario.g.pdrp2.level.LevelLayer;
import com.lanrario.g.pdrp2.level.LevelLayerTest;
import com.lanrario.g.pdrp2.state.SaveManager;

/** Death opens the revive dialog. */
public class ReviveDialogTest {
	LevelLayer level;
	Player player;
	ReviveDialog revive;

	@Before
	public void dieInLevelOne() {
		GdxTest.startGame();
		level = LevelLayerTest.enter(1);
		player = GdxTest.find(level, Player.class);
		revive = GdxTest.find(level, ReviveDialog.class);
		die();
	}

	/** Runs into the pit until the last life is gone and the revive dialog shows. */
	void die() {
		// Capped at 1500 frames; the run ends once the revive dialog is visible, and the assertion
		// reports a level that never killed the player.
		for (int i = 0; i < 1500 && !revive.isVisible(); i++) {
			GdxTest.frames(1);
		}
		assertTrue(revive.isVisible() && player.isDead());
	}

	void revived() {
		assertFalse(revive.isVisible() || player.isDead());
		// A revive puts the player back at x 816 within 1 px, and the player moves forward again
		// within 10 frames.
		assertEquals(816, player.getX(), 1);
		float x = player.getX();
		GdxTest.frames(10);
		assertTrue(player.getX() > x);
	}

	@Test
	public void countdownGivesFiveSecondsThenGameOverGoesHome() {
		GdxTest.frames(1);
		// One frame after death the label reads 5; 290 frames later it reads 1, and 15 more frames
		// close the dialog and show game over.
		assertEquals("5", revive.countdownLabel.getText().toString());
		GdxTest.frames(290);
		assertEquals("1", revive.countdownLabel.getText().toString());
		assertTrue(revive.isVisible());
		GdxTest.frames(15);
		assertFalse(revive.isVisible());
		GameOverDialog over = GdxTest.find(level, GameOverDialog.class);
		assertTrue(over.isVisible());
		GdxTest.click(image(over, "dialog/zhujiemian-anniu.png"));
		assertTrue(StageManager.getCurrent() instanceof HomeScreen);
	}

	@Test
	public void reviveCostsThreeHundredCoinsOrAVideo() {
		// Exactly 300 is enough; the reloaded save then holds 0, and the second death is revived
		// with the free image at no coin cost.
		SaveManager.getCoinData().setValue(300);
		GdxTest.click(image(revive, "dialog/jinbifuhuo-anniu.png"));
		revived();
		GdxTest.resetSave();
		SaveManager.getGameData();
		assertEquals(0, SaveManager.getCoinData().getIntValue());
		die();
		GdxTest.click(image(revive, "dialog/free-anniu.png"));
		revived();
	}

	@Test
	public void tooFewCoinsOpenRechargeWhileTheCountdownWaitsThenClosingEndsTheGame() {
		// 299 is one coin short, so the coin revive opens recharge instead of reviving.
		SaveManager.getCoinData().setValue(299);
		GdxTest.click(image(revive, "dialog/jinbifuhuo-anniu.png"));
		RechargeDialog recharge = MapSelectDialogTest.shown(RechargeDialog.class);
		String left = revive.countdownLabel.getText().toString();
		// 400 frames pass with recharge open, yet the countdown text, death and coins all stay the
		// same.
		GdxTest.frames(400);
		assertTrue(revive.isVisible() && player.isDead());
		assertEquals(left, revive.countdownLabel.getText().toString());
		assertEquals(299, SaveManager.getCoinData().getIntValue());
		GdxTest.click(image(recharge, "dialog/guanbi.png"));
		assertNull(recharge.getParent());
		GdxTest.frames(60);
		// After recharge closes, 60 frames take exactly one off the count.
		assertEquals(Integer.parseInt(left) - 1, Integer.parseInt(revive.countdownLabel.getText().toString()));
		// Closing revive goes straight to game over.
		GdxTest.click(image(revive, "dialog/guanbi.png"));
		assertFalse(revive.isVisible());
		assertTrue(GdxTest.find(level, GameOverDialog.class).isVisible());
	}
}
