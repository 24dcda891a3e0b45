/*
 * Builds the level-complete popup: a backdrop, a title, three stars lit up to the earned count,
 * the current coin stock, and home and next buttons, all placed relative to a centred background
 * inside one content group. present() shows an interstitial first when AdManager allows one and
 * runs showDialog() from its hide callback; otherwise it calls showDialog() directly. showDialog()
 * makes the popup visible, sets up the banner, native and side ad buttons, and plays the win
 * sound. Going home, going to the next level or dismissing all hide the banner and native ads.
 */
package com.lanrario.g.pdrp2.dialogs;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actions.ClickTarget;
import com.evvebex.ad.IconAdBtns;
import com.evvebex.callbacks.Callback;
import com.evvebex.callbacks.ParamCallback;
import com.evvebex.core.EventLogger;
import com.evvebex.core.StageManager;
import com.evvebex.listeners.ButtonClickListener;
import com.evvebex.oldad.LegacyAdSettings;
import com.evvebex.ads.AdManager;
import com.evvebex.popups.Popup;
import com.evvebex.util.ImagePool;
import com.lanrario.g.pdrp2.data.types.ItemType;
import com.lanrario.g.pdrp2.state.GameState;
import com.lanrario.g.pdrp2.level.HomeScreen;
import com.lanrario.g.pdrp2.level.LevelLayer;

public final class WinDialog extends Popup {
	
	private Callback hideCallback;

	private Group content;
	private Label coinLabel;

	private Image background;
	private Image itemBackground;
	private Image coinIcon;
	private Image homeButton;
	private Image nextButton;

	private Image stars[] = new Image[3];
	/**
	 * The group to contain 'ad' related buttons.
	 */
	private Group adButtons;

	public WinDialog(int earnedStars) {
		// shows the dialog once the interstitial is done
		hideCallback = new Callback() {
			@Override
			public void call() {
				showDialog();
			}
		};
		adButtons = new Group();
		content = new Group();
		// With transform off, libGDX still offsets children by the group's position but ignores
		// its scale and rotation, so showDialog() can slide the whole layout with setX.
		content.setTransform(false);
		addActor(addBackdrop());
		addActor(content);

		background = ImagePool.createImage("dialog/tongyongdi3.png");
		content.addActor(background);
		background.setPosition(getWidth() / 2, getHeight() / 2,
				Align.center);

		Label title = UiHelper.createLargeLabel("WIN");
		content.addActor(title);
		title.setPosition(getWidth() / 2, background.getTop() - 20, Align.top);

		for (int i = 0; i < stars.length; i++) {
			// With earnedStars 2, slots 0 and 1 are lit and slot 2 is grey; 0 or less lights none,
			// and 3 or more lights all.
			if (i < earnedStars)
				stars[i] = ImagePool.createImage("dialog/xingxing-liang.png");
			else
				stars[i] = ImagePool.createImage("dialog/xingxing-huise.png");
			content.addActor(stars[i]);
		}
		stars[1].setPosition(getWidth() / 2, title.getY() - 50, Align.top);
		// Star 0's bottom-right corner sits 30 left of star 1's left edge, and star 2 sits 30
		// right of star 1's right edge, all sharing one bottom line.
		stars[0].setPosition(stars[1].getX() - 30,
				stars[1].getY(), Align.bottomRight);
		stars[2].setPosition(stars[1].getX() + stars[1].getWidth() + 30,
				stars[0].getY());

		NinePatch ninePatch = new NinePatch(
				ImagePool.getRegion("dialog/tongyong-wupindiban2.png"), 3, 3, 3, 3);
		itemBackground = new Image(ninePatch);
		itemBackground.setSize(340, 80);
		content.addActor(itemBackground);
		itemBackground.setPosition(getWidth() / 2,
				stars[0].getY() - 30, Align.top);

		coinIcon = ImagePool.createImage(ItemType.Coin.getIconPath());
		content.addActor(coinIcon);
		// Only the vertical placement from centerOn is kept; x is recomputed below once the
		// label's width is known.
		UiHelper.centerOn(coinIcon, itemBackground);

		coinLabel = UiHelper.createLabel();
		content.addActor(coinLabel);
		coinLabel
				.setText(UiHelper.format("x%d",
						new Object[] { Integer.valueOf(GameState.coinStock.getIntValue()) }));
		coinLabel.setAlignment(Align.left);
		// Centres icon and label as one pair: with a 340-wide background at x 100, a 40-wide icon
		// and a 60-wide label, the pair spans 220 to 320, leaving 120 on each side.
		coinIcon.setPosition((itemBackground.getWidth() - coinIcon.getWidth() - coinLabel
				.getWidth()) / 2 + itemBackground.getX(), coinIcon
				.getY());
		coinLabel.setPosition(coinIcon.getX() + coinIcon.getWidth(),
				itemBackground.getY() + itemBackground.getHeight() / 2,
				Align.left);

		homeButton = ImagePool.createImage("dialog/zhujiemian-anniu.png");
		content.addActor(homeButton);
		homeButton.addListener(new ButtonClickListener(new ParamCallback() {
			@Override
			public void call(Object param) {
				if (canContinue())
					goHome();
			}
		}));

		nextButton = ImagePool.createImage("dialog/next-anniu.png");
		content.addActor(nextButton);
		nextButton.addListener(new ButtonClickListener(new ParamCallback() {
			@Override
			public void call(Object param) {
				if (canContinue())
					nextLevel();
			}
		}));
		// halfSpan is half of both button widths plus the gap. Home's left edge and next's right edge
		// sit that far from centre. With two 100-wide buttons, halfSpan is 120, giving spans -120..-20
		// and +20..+120 with a 40 gap.
		float interval = 40;
		float halfSpan = (homeButton.getWidth() + nextButton.getWidth() + interval) / 2;
		homeButton.setPosition(getWidth() / 2 - halfSpan,
				background.getY() + 50);
		nextButton.setPosition(getWidth() / 2 + halfSpan,
				homeButton.getY(), Align.bottomRight);
	}

	/**
	 * currentLevel goes up by one and is capped at 40, so at 40 it stays 40.
	 */
	protected void nextLevel() {
		// Banner and native ads are hidden before the screen changes, since showDialog() may have
		// opened them.
		hideBanners();

		GameState.currentLevel++;
		if (GameState.currentLevel >= 40) {
			GameState.currentLevel = 40;
		}

		StageManager.setScreen(new LevelLayer());
	}

	protected boolean canContinue() {
		// Gates both buttons on the next button alone: it must be visible and have no running
		// actions.
		return nextButton.isVisible() && !nextButton.hasActions();
	}

	protected void goHome() {
		hideBanners();
		StageManager.setScreen(new HomeScreen());
	}

	@Override
	public boolean handleBack() {
		return false;
	}

	@Override
	protected void onShown() {
	}

	@Override
	public void present() {
		// When an interstitial is shown, showDialog() is deferred to hideCallback instead of
		// running now.
		if (AdManager.canShowInterstitial()) {
			AdManager.showInterstitial("WinDialog", hideCallback);
		} else {
			showDialog();
		}
	}

	private void showDialog() {
		setVisible(true);
		// The 0.3 s delayed ad only fires once currentLevel is above 3.
		addActor(ImagePool.delayRun(.3f, new ClickTarget() {
			@Override
			public void run() {
				if (GameState.currentLevel > 3) {
					AdManager.getAdProvider().showAd();
				}
			}
		}));

		if (AdManager.canShowReward()) {
			// Shifts the layout left by half the background width while banner and native ads are
			// shown; the else branch resets it so a repeat call starts from 0.
			content.setX(-background.getWidth() / 2);
			LegacyAdSettings.showBanner();
			LegacyAdSettings.showNativeAd();
		} else {
			content.setX(0);
		}

		// attach ad button group
		if (adButtons.getParent() == null) {
			addActor(adButtons);
			adButtons.setPosition(20, (getHeight()) / 2);
		}
		// Clearing first stops repeated showDialog() calls from stacking duplicate buttons.
		adButtons.clear();

		// Each button is optional: reward video sits at the group's origin, more-games 140 above
		// and pro 140 below.
		if (AdManager.hasLegacyRewardVideo()) {
			IconAdBtns buttons = new IconAdBtns("WinDialog");
			Actor rewardVideo = buttons.getRewardVideoButton();
			if (rewardVideo != null) {
				adButtons.addActor(rewardVideo);
				rewardVideo.setPosition(0, 0, Align.left);
			}
			Actor moreGame = buttons.getMoreGameButton();
			if (moreGame != null) {
				adButtons.addActor(moreGame);
				moreGame.setPosition(0, 140, Align.left);
			}
			Actor pro = buttons.getProButton();
			if (pro != null) {
				adButtons.addActor(pro);
				pro.setPosition(0, -140, Align.left);
			}
		}

		if (onShow != null) {
			onShow.call(this);
		}
		EventLogger.stopMusic();
		EventLogger.playSound("mfx/high_score.mp3");
	}

	@Override
	protected void onHidden() {
	}

	@Override
	public void dismiss() {
		setVisible(false);
		hideBanners();
		if (onHide != null) {
			onHide.call(this);
		}
	}

	private static void hideBanners() {
		LegacyAdSettings.hideNativeAd();
		LegacyAdSettings.hideBanner();
	}
}
