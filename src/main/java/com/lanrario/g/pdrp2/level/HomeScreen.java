/*
 * Builds the home menu when the popup stack reports all popups closed: background, a running
 * Player, a Sentry and a Snowman as scenery, logo, start button, sound and music toggles, and
 * optional ad buttons. The off signs and mapSelectDialog are package-visible so the toggle and
 * start handlers, which receive this screen, can use them. A runLater action shows a home
 * interstitial on the first visit when a saved counter is positive, else requests any pending ad.
 * Closing shows an exit ad first.
 */
package com.lanrario.g.pdrp2.level;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.evvebex.actions.ClickTarget;
import com.evvebex.ad.ExitAdDialog;
import com.evvebex.ad.IconAdBtns;
import com.evvebex.ad.InterstitialAd;
import com.evvebex.callbacks.ParamCallback;
import com.evvebex.core.EventLogger;
import com.evvebex.core.StageManager;
import com.evvebex.listeners.ButtonClickListener;
import com.evvebex.ads.AdManager;
import com.evvebex.popups.PopupStack;
import com.evvebex.util.ImagePool;
import com.lanrario.g.pdrp2.actor.element.Player;
import com.lanrario.g.pdrp2.actor.obstacle.Snowman;
import com.lanrario.g.pdrp2.actor.obstacle2.Sentry;
import com.lanrario.g.pdrp2.state.GameState;
import com.lanrario.g.pdrp2.state.SaveManager;
import com.lanrario.g.pdrp2.dialogs.MapSelectDialog;

public final class HomeScreen extends PopupStack {

	private Image background;
	private Image startButton;
	private Image effectButton;
	Image effectOffSign;
	private Image musicButton;
	Image musicOffSign;
	/**
	 * Created hidden at the end of onAllClosed() and presented by StartClickHandler.
	 */
	MapSelectDialog mapSelectDialog;
	private Group menuGroup;


	/**
	 * Run through AdResultHandler when the first-visit home interstitial closes, requesting the
	 * pending ad that the runLater action skipped.
	 */
	ParamCallback<InterstitialAd> adCallback = new ParamCallback<InterstitialAd>() {
		@Override
		public void call(InterstitialAd param) {
			AdManager.requestPendingAd();
		}
	};

	@Override
	public void onAllClosed() {
		background = ImagePool.createImage("xpic/zhubeijing.jpg");
		addActor(background);
		// Fills the screen; Scaling.fill keeps the image's aspect ratio while covering the whole
		// area.
		background.setSize(getWidth(),getHeight());
		background.setScaling(Scaling.fill);
		background.setOrigin(Align.center);
		
		Player player = new Player(null);
		player.setAnimate(Player.PlayerAnimate.run);
		addActor(player);
		player.setPosition(207,110);
		
		Sentry sentry = new Sentry(null);
		addActor(sentry);
		sentry.setPosition(1020, 112, Align.bottom);
		
		Snowman snowman = new Snowman(null, null);
		addActor(snowman);
		// The offsets sum to 104, so the snowman's bottom centre lands 104 right of the sentry's
		// left edge, at y 1.
		snowman.setPosition(
				sentry.getX() - 50 - 57 + 121 + 70 + 20,
				1, Align.bottom);
		

		menuGroup = new Group();
		addActor(menuGroup);
		menuGroup.setTransform(false);

		Image logo = ImagePool.createImage("dialog/logo.png");
		menuGroup.addActor(logo);
		logo.setPosition(getWidth() / 2, getHeight()-50, Align.top);

		startButton = ImagePool.createImage("dialog/kaishi-anniu.png");
		menuGroup.addActor(startButton);
		// The -165 + 80 offset puts the start button's centre 85 below mid height.
		startButton.setPosition(getWidth() / 2,
				getHeight() / 2 - 165 + 80,
				Align.center);
		startButton.addListener(new ButtonClickListener(new StartClickHandler(
				this)));
		startButton.setOrigin(Align.center);
		
		effectButton = ImagePool.createImage("dialog/yinxiao.png");
		menuGroup.addActor(effectButton);
		effectButton.setPosition(getWidth()-25, getHeight()-15, Align.topRight);
		musicButton = ImagePool.createImage("dialog/yinyue.png");
		menuGroup.addActor(musicButton);
		// Music's bottom-right corner sits 25 left of the effect button's left edge, sharing its
		// bottom line.
		musicButton.setPosition(effectButton.getX()-25, effectButton.getY(),
				Align.bottomRight);
		

		effectOffSign = ImagePool
				.createImage("dialog/guanbi_sign.png");
		// Both signs share one drawable, so they show the same image.
		musicOffSign = new Image(effectOffSign.getDrawable());
		menuGroup.addActor(effectOffSign);
		menuGroup.addActor(musicOffSign);
		UiHelper.centerOn(effectOffSign, effectButton);
		UiHelper.centerOn(musicOffSign, musicButton);
		ImagePool.ignoreTouch(effectOffSign);
		ImagePool.ignoreTouch(musicOffSign);
		// Signs start visible and are hidden only when the saved flag is on, matching the toggle
		// handlers' rule that a visible sign means off.
		if (SaveManager.getGameData().isSoundOn) {
			effectOffSign.setVisible(false);
			EventLogger.setSoundEnabled(true);
		} else {
			EventLogger.setSoundEnabled(false);
		}
		if (SaveManager.getGameData().isMusicOn) {
			musicOffSign.setVisible(false);
			EventLogger.setMusicEnabled(true);
		} else {
			EventLogger.setMusicEnabled(false);
		}
		effectButton.addListener(new ButtonClickListener(
				new EffectToggleHandler(this)));
		musicButton.addListener(new ButtonClickListener(
				new MusicToggleHandler(this)));

		// Legacy ad buttons are optional: each null getter is skipped, and the rest stack 140
		// apart at the left edge around mid height.
		IconAdBtns adButtons = AdManager.hasLegacyAd()
				? new IconAdBtns("Home")
				: null;
		if (adButtons != null) {
			Actor rewardVideo = adButtons.getRewardVideoButton();
			if (rewardVideo != null) {
				addActor(rewardVideo);
				rewardVideo.setPosition(15, getHeight() / 2, Align.left);
			}
			Actor moreGame = adButtons.getMoreGameButton();
			if (moreGame != null) {
				addActor(moreGame);
				moreGame.setPosition(15, getHeight() / 2 + 140, Align.left);
			}
			Actor pro = adButtons.getProButton();
			if (pro != null) {
				addActor(pro);
				pro.setPosition(15, getHeight() / 2 - 140, Align.left);
			}
		}

		// GameState.firstHomeVisit is a one-shot: clearing it means only the first run can show the
		// interstitial. When the ad is shown, return skips requestPendingAd(), and
		// AdResultHandler calls it after the hide instead.
		addActor(ImagePool.runLater(new ClickTarget() {
			@Override
			public void run() {
				HomeScreen current = HomeScreen.this;

				if (GameState.firstHomeVisit) {
					GameState.firstHomeVisit = false;
					// check if should request interstitial
					if(SaveManager.getGameData().getCounter(1)>0){
						InterstitialAd ad = new InterstitialAd("Home");
						current.addActor(ad);
						ad.present();
						ad.setOnHide(new AdResultHandler(current));
						return;
					}
				} 
				AdManager.requestPendingAd();
			}
		}));
		
		// Added after the menu so it draws on top of it.
		mapSelectDialog = new MapSelectDialog();
		addActor(mapSelectDialog);
		mapSelectDialog.setVisible(false);

		EventLogger.playMusic("mfx/pandaBgm_1.mp3");
		AdManager.preload();
	}

	@Override
	protected boolean canCloseSelf() {

		// The pending flag is read before the exit dialog appears; the exit dialog is shown on
		// every call, and only when the flag was set does its hide request the pending ad.
		boolean pending = AdManager.pendingInterstitial;

		ExitAdDialog ad = new ExitAdDialog();
		addActor(ad);
		ad.present();
		if (pending) {
			ad.setOnHide(new ParamCallback() {
				@Override
				public void call(Object param) {
					AdManager.requestPendingAd();
				}
			});
		}

		return super.canCloseSelf();

	}

	/**
	 * This overwrites currentLevel with the chosen order before loading the level.
	 */
	public static void enterLevel(int order) {
		// No cap is applied here, unlike the 40 cap in WinDialog.nextLevel().
		GameState.currentLevel = order;
		StageManager.setScreen(new LevelLayer());
	}

	@Override
	public void dispose() {
	}
}
