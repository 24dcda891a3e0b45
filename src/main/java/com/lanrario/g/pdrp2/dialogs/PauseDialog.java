/*
 * Builds the in-level pause popup: a content group with close, home, replay and continue buttons,
 * plus sound and music toggles whose on and off state is kept in the saved game data. The
 * constructor reads the saved flags, applies them to EventLogger and shows an off mark over each
 * channel that is off. present() fires onShow first, then shows the popup either at once or when
 * an interstitial calls back through showAfterAd. show() repeats the ad layout of the game-over
 * popup without sound or animation. Close and continue both go through handleBack(), which, like
 * home and replay, acts only while canInteract() holds; home and replay leave by replacing the
 * screen.
 */
package com.lanrario.g.pdrp2.dialogs;

import android.support.graphics.drawable.UiHelper;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.ad.IconAdBtns;
import com.evvebex.ads.AdManager;
import com.evvebex.callbacks.Callback;
import com.evvebex.callbacks.ParamCallback;
import com.evvebex.core.EventLogger;
import com.evvebex.core.StageManager;
import com.evvebex.util.ImagePool;
import com.evvebex.listeners.ButtonClickListener;
import com.evvebex.oldad.LegacyAdSettings;
import com.evvebex.popups.Popup;
import com.lanrario.g.pdrp2.level.HomeScreen;
import com.lanrario.g.pdrp2.level.LevelLayer;
import com.lanrario.g.pdrp2.state.GameState;
import com.lanrario.g.pdrp2.state.SaveManager;

public final class PauseDialog extends Popup {
	private Image background;
	private Image closeButton;
	private Image homeButton;
	private Image replayButton;
	private Image continueButton;
	private Image soundToggle;
	private Image musicToggle;

	/**
	 * Off marks drawn over the toggles; each is visible exactly when its saved flag is false.
	 */
	Image soundOffIcon;
	Image musicOffIcon;

	/**
	 * Column of ad icon buttons, attached directly to the popup on the first show() so it does not
	 * move with content.
	 */
	private Group adButtons;

	/**
	 * Holds all dialog visuals so show() can move them together through its x.
	 */
	private Group content = new Group();

	public PauseDialog() {
		super();
		adButtons = new Group();

		content.setTransform(false);

		// The backdrop is added first so it draws beneath content.
		addActor(addBackdrop());
		addActor(content);

		this.background = ImagePool.createImage("dialog/tongyongdi3.png");
		content.addActor(background);
		background.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);

		closeButton = ImagePool.createImage("dialog/guanbi.png");
		content.addActor(closeButton);
		closeButton.setPosition(background.getRight(), background.getTop(),
				Align.topRight);
		closeButton.addListener(new ButtonClickListener(new ParamCallback() {

			@Override
			public void call(Object obj) {
				// Goes through handleBack(), so the close button obeys the same canInteract() gate
				// as continue.
				PauseDialog.this.handleBack();
			}
		}));

		Label textLabel = UiHelper.createLargeLabel("PAUSE");
		content.addActor(textLabel);
		textLabel.setPosition(getWidth() / 2f, background.getTop() - 20,
				Align.top);

		// 主页按钮
		homeButton = ImagePool.createImage("dialog/zhuye-anniu2.png");
		content.addActor(homeButton);
		// Home and replay sit 10 px either side of the center line, their bottoms 162 px above the
		// background's bottom; continue is centered 47 px above the bottom.
		homeButton.setPosition(getWidth() / 2 - 10, background.getY() + 162,
				Align.bottomRight);
		homeButton.addListener(new ButtonClickListener(new ParamCallback() {

			@Override
			public void call(Object arg) {
				if (canInteract()) {
					goMenu();
				}
			}

		}));

		// 再来一次
		replayButton = ImagePool.createImage("dialog/replay-anniu.png");
		content.addActor(replayButton);
		replayButton
				.setPosition(getWidth() / 2 + 10, homeButton.getY(), Align.bottomLeft);
		replayButton.addListener(new ButtonClickListener(new ParamCallback() {

			@Override
			public void call(Object arg) {
				if (canInteract()) {
					retry();
				}
			}

		}));

		// 继续游戏
		continueButton = ImagePool.createImage("dialog/continue-anniu.png");
		content.addActor(continueButton);
		continueButton.setPosition(getWidth() / 2, background.getY() + 47,
				Align.bottom);
		continueButton.addListener(new ButtonClickListener(new ParamCallback() {

			@Override
			public void call(Object arg) {
				if (canInteract()) {
					resume();
				}
			}
		}));

		soundToggle = ImagePool.createImage("dialog/yinxiao.png");
		content.addActor(soundToggle);
		// Sound and music toggles sit 20 px either side of the center line, 280 px above the
		// background's bottom.
		soundToggle.setPosition(getWidth() / 2 - 20, background.getY() + 280,
				Align.bottomRight);
		musicToggle = ImagePool.createImage("dialog/yinyue.png");
		content.addActor(musicToggle);
		musicToggle
				.setPosition(getWidth() / 2 + 20, soundToggle.getY(), Align.bottomLeft);
		soundOffIcon = ImagePool.createImage("dialog/guanbi_sign.png");
		// The music mark reuses the sound mark's drawable instead of loading the image a second
		// time.
		musicOffIcon = new Image(soundOffIcon.getDrawable());
		content.addActor(soundOffIcon);
		content.addActor(musicOffIcon);
		UiHelper.centerOn(soundOffIcon, soundToggle);
		UiHelper.centerOn(musicOffIcon, musicToggle);
		// The marks are added after the toggles and so sit above them; touch is turned off on them
		// so taps fall through to the toggle.
		ImagePool.ignoreTouch(soundOffIcon);
		ImagePool.ignoreTouch(musicOffIcon);

		// Opening the popup applies the saved sound and music settings to EventLogger as well as
		// setting the marks.
		if (SaveManager.getGameData().isSoundOn) {
			soundOffIcon.setVisible(false);
			EventLogger.setSoundEnabled(true);
		} else {
			EventLogger.setSoundEnabled(false);
		}

		if (SaveManager.getGameData().isMusicOn) {
			musicOffIcon.setVisible(false);
			EventLogger.setMusicEnabled(true);
		} else {
			EventLogger.setMusicEnabled(false);
		}

		// Each tap flips the saved flag, applies it, updates the mark and saves at once, so the
		// setting persists even if the popup is never closed normally.
		soundToggle.addListener(new ButtonClickListener(new ParamCallback() {

			@Override
			public void call(Object obj) {
				if (SaveManager.getGameData().isSoundOn) {
					SaveManager.getGameData().isSoundOn = false;
					EventLogger.setSoundEnabled(false);
					soundOffIcon.setVisible(true);
				} else {
					SaveManager.getGameData().isSoundOn = true;
					EventLogger.setSoundEnabled(true);
					soundOffIcon.setVisible(false);
				}
				SaveManager.save();
			}
		}));

		musicToggle.addListener(new ButtonClickListener(new ParamCallback() {
			@Override
			public void call(Object obj) {
				if (SaveManager.getGameData().isMusicOn) {
					SaveManager.getGameData().isMusicOn = false;

					EventLogger.setMusicEnabled(false);
					musicOffIcon.setVisible(true);
				} else {
					SaveManager.getGameData().isMusicOn = true;

					EventLogger.setMusicEnabled(true);
					musicOffIcon.setVisible(false);
				}
				SaveManager.save();
			}
		}));
	}

	/**
	 * Uses the continue button's visibility and running actions as the gate for every action.
	 */
	protected boolean canInteract() {
		return continueButton.isVisible() && !continueButton.hasActions();
	}

	protected void resume() {
		// Continue shares the close path, so both are blocked by the same guard.
		handleBack();
	}

	protected void retry() {
		clearAds();
		StageManager.setScreen(new LevelLayer());
		AdManager.reportRetryLevel(GameState.currentLevel);
	}

	protected void goMenu() {
		clearAds();
		StageManager.setScreen(new HomeScreen());
	}

	@Override
	public boolean handleBack() {
		// Returns false and does nothing while the popup is hidden or animating; otherwise the
		// base Popup handling runs.
		if (!canInteract()) {
			return false;
		}
		return super.handleBack();
	}

	@Override
	public void present() {
		// onShow fires before any interstitial, so listeners run even while show() is still
		// waiting for the ad to call back.
		if (onShow != null) {
			onShow.call(this);
		}

		if (AdManager.canShowInterstitial()) {
			AdManager.showInterstitial("PauseDialog", showAfterAd);
		} else {
			show();
		}
	}

	private Callback showAfterAd = new Callback() {
		@Override
		public void call() {
			show();
		}
	};

	public void show() {
		setVisible(true);

		if (AdManager.canShowReward()) {
			// With reward ads available, content shifts left by half the background width and the
			// banner and native ad are shown; otherwise x returns to 0.
			content.setX(-background.getWidth() / 2);
			LegacyAdSettings.showBanner();
			LegacyAdSettings.showNativeAd();
		} else {
			content.setX(0);
		}

		// The column is attached once and reused on later calls.
		if (adButtons.getParent() == null) {
			addActor(adButtons);
			adButtons.setPosition(20, getHeight() / 2);
		}

		// Clears the previous icons so repeated show() calls do not stack them.
		adButtons.clear();

		if (AdManager.hasLegacyRewardVideo()) {
			IconAdBtns btns = new IconAdBtns("PauseDialog");

			Actor rewardVideoButton = btns.getRewardVideoButton();
			if (rewardVideoButton != null) {
				adButtons.addActor(rewardVideoButton);
				// The reward button sits at the column's origin, more-games 140 px above and pro
				// 140 px below; null buttons are skipped.
				rewardVideoButton.setPosition(0, 0, Align.left);
			}

			Actor moreGameButton = btns.getMoreGameButton();
			if (moreGameButton != null) {
				adButtons.addActor(moreGameButton);
				moreGameButton.setPosition(0, 140, Align.left);
			}

			Actor proButton = btns.getProButton();
			if (proButton != null) {
				adButtons.addActor(proButton);
				proButton.setPosition(0, -140, Align.left);
			}
		}
	}

	@Override
	public void dismiss() {
		// Hides the popup, hides the banner and fires onHide, without removing the popup from its
		// parent.
		setVisible(false);
		clearAds();
		if (onHide != null) {
			onHide.call(this);
		}
	}

	private static void clearAds() {
		// Only the banner is hidden by this method.
		LegacyAdSettings.hideBanner();
	}

	@Override
	protected void onShown() {
	}

	@Override
	protected void onHidden() {
	}

}
