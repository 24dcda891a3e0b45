/*
 * Builds the popup shown when a level is lost: a backdrop, then a content group holding the panel,
 * three grey stars, the current coin count and menu and retry buttons, all laid out once in the
 * constructor relative to the popup's own size. present() either calls show() directly or passes
 * showAfterAd to the interstitial so show() runs when the ad calls back. show() places the ads and
 * side icon buttons, fires onShow, swaps the music for a game-over sound and shakes the coin icon.
 * Both buttons act only while canInteract() holds, and both leave by hiding ads and replacing the
 * screen; the back key is refused.
 */
package com.lanrario.g.pdrp2.dialogs;

import android.support.graphics.drawable.UiHelper;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actions.ShakeAction;
import com.evvebex.ad.IconAdBtns;
import com.evvebex.ads.AdManager;
import com.evvebex.callbacks.Callback;
import com.evvebex.callbacks.ParamCallback;
import com.evvebex.core.EventLogger;
import com.evvebex.core.StageManager;
import com.evvebex.util.ImagePool;
import com.evvebex.util.RandomUtil;
import com.evvebex.listeners.ButtonClickListener;
import com.evvebex.oldad.LegacyAdSettings;
import com.evvebex.popups.Popup;
import com.lanrario.g.pdrp2.data.types.ItemType;
import com.lanrario.g.pdrp2.level.HomeScreen;
import com.lanrario.g.pdrp2.level.LevelLayer;
import com.lanrario.g.pdrp2.state.GameState;

public final class GameOverDialog extends Popup {
	private Image background;
	private Image panel;
	private Image coinIcon;
	private Label coinLabel;
	private Image menuButton;
	private Image retryButton;
	/**
	 * Column of ad icon buttons, attached directly to the popup on the first show() rather than to
	 * content, so it does not move when content is shifted.
	 */
	private Group adButtons;

	/**
	 * Holds every dialog visual so show() can move them together by changing its x; with transform
	 * off the group still offsets its children by its position but does not apply rotation or
	 * scale.
	 */
	private Group content = new Group();
	private Image[] stars = new Image[3];

	public GameOverDialog() {
		super();
		adButtons = new Group();

		content.setTransform(false);
		// The backdrop is added before content so it draws underneath the dialog.
		addActor(addBackdrop());
		addActor(content);

		this.background = ImagePool.createImage("dialog/tongyongdi3.png");
		content.addActor(background);
		background.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);

		Label textLabel = UiHelper.createLargeLabel("LOSE");
		content.addActor(textLabel);
		textLabel.setPosition(getWidth() / 2f, background.getTop() - 20,
				Align.top);

		//星星
		for (int i = 0; i < stars.length; i++) {
			stars[i] = ImagePool.createImage("dialog/xingxing-huise.png");
			content.addActor(stars[i]);
		}

		// The middle star's top sits 50 px below the label's bottom. The left star's bottom-right
		// corner sits 30 px left of the middle star, and the right star's left edge sits 30 px
		// right of the middle star's right edge, at the same y.
		stars[1].setPosition(getWidth() / 2, textLabel.getY() - 50, Align.top);
		stars[0].setPosition(stars[1].getX() - 30, stars[1].getY(),
				Align.bottomRight);
		stars[2].setPosition(stars[1].getX() + stars[1].getWidth() + 30,
				stars[0].getY());

		//板子
		panel = new Image(new NinePatch(
				ImagePool.getRegion("dialog/tongyong-wupindiban2.png"), 3, 3, 3, 3));
		// The 3 px borders of the nine-patch stay fixed while only the middle stretches to 340 x
		// 80.
		panel.setSize(340, 80);
		content.addActor(panel);
		panel.setPosition(getWidth() / 2, stars[0].getY() - 30, Align.top);

		//金币图标
		coinIcon = ImagePool.createImage(ItemType.Coin.getIconPath());
		content.addActor(coinIcon);
		UiHelper.centerOn(coinIcon, panel);

		//标签
		coinLabel = UiHelper.createLabel();
		content.addActor(coinLabel);
		// The coin stock is read only here, so the text shows the value at construction and show()
		// does not refresh it.
		coinLabel.setText(UiHelper.format("x%d",
				new Object[]{GameState.coinStock.getIntValue()}));
		coinLabel.setAlignment(Align.left);

		// Centers the icon and label as one row inside the panel: for a 340 px panel, a 60 px icon
		// and a 100 px label, barWidth is 160 and offset is 90, so the row spans panel.x+90 to
		// panel.x+250.
		float barWidth = coinIcon.getWidth() + coinLabel.getWidth(), offset = (panel
				.getWidth() - barWidth) / 2;

		// Keeps the y set by centerOn and replaces only x.
		coinIcon.setPosition(offset + panel.getX(), coinIcon.getY());
		coinLabel.setPosition(coinIcon.getX() + coinIcon.getWidth(),
				panel.getY() + panel.getHeight() / 2, Align.left);

		//主页按钮
		menuButton = ImagePool.createImage("dialog/zhujiemian-anniu.png");
		content.addActor(menuButton);
		menuButton.addListener(new ButtonClickListener(new ParamCallback() {

			@Override
			public void call(Object arg) {
				// Clicks are ignored while the popup is hidden or the retry button is still
				// animating.
				if (canInteract()) {
					goMenu();
				}
			}

		}));

		//再来一次
		retryButton = ImagePool.createImage("dialog/retry-anniu.png");
		content.addActor(retryButton);
		retryButton.addListener(new ButtonClickListener(new ParamCallback() {

			@Override
			public void call(Object arg) {
				if (canInteract()) {
					retry();
				}
			}

		}));

		// barWidth now holds half of both button widths plus a 40 px gap: with two 150 px buttons
		// it is 170, so menu spans center-170 to center-20 and retry spans center+20 to
		// center+170.
		barWidth = (menuButton.getWidth() + retryButton.getWidth() + 40) / 2;
		menuButton.setPosition(this.getWidth() / 2 - barWidth,
				background.getY() + 50);
		retryButton.setPosition(this.getWidth() / 2 + barWidth,
				menuButton.getY(), Align.bottomRight);
	}

	/**
	 * Uses the retry button's visibility and running actions as the gate for every button.
	 */
	protected boolean canInteract() {
		return retryButton.isVisible() && !retryButton.hasActions();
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
		// 游戏失败弹出框，不允许按back键返回。
		return false;
	}

	/**
	 * When an interstitial is available, show() runs from showAfterAd when the ad manager calls back,
	 * not right away.
	 */
	@Override
	public void present() {
		if (AdManager.canShowInterstitial()) {
			AdManager.showInterstitial("LoseDialog", showAfterAd);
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
			// While reward ads are available the whole dialog shifts left by half the background
			// width and the banner and native ad are shown; otherwise x is reset to 0, so a reused
			// popup returns to the center.
			content.setX(-background.getWidth() / 2);
			LegacyAdSettings.showBanner();
			LegacyAdSettings.showNativeAd();
		} else {
			content.setX(0);
		}

		// Attaches the column only once; later show() calls reuse the same group.
		if (adButtons.getParent() == null) {
			addActor(adButtons);
			adButtons.setPosition(20, getHeight() / 2);
		}

		// Removes the icons from the previous show() so repeated calls do not stack duplicates.
		adButtons.clear();

		if (AdManager.hasLegacyRewardVideo()) {
			IconAdBtns btns = new IconAdBtns("LoseDialog");

			Actor rewardVideoButton = btns.getRewardVideoButton();
			if (rewardVideoButton != null) {
				adButtons.addActor(rewardVideoButton);
				// The reward button sits at the column's origin, more-games 140 px above and pro
				// 140 px below, each left-aligned; any button returned as null is skipped.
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

		if (onShow != null) {
			onShow.call(this);
		}

		EventLogger.stopMusic();
		EventLogger.playSound("mfx/gameover.mp3");

		// Moves the icon to the end of content's draw order so it renders above the panel and
		// label.
		coinIcon.setZIndex(content.getChildren().size);
		coinIcon.setOrigin(Align.center);

		// Waits 0.3 s, then runs the shake with values drawn from the two ranges.
		coinIcon.addAction(Actions.sequence(
				Actions.delay(0.3f),
				new ShakeAction(RandomUtil.range(-5,
						-10), RandomUtil.range(10, 20))));
	}

	@Override
	public void dismiss() {
		// Hides the popup and its ads and fires onHide; it does not remove the popup from its
		// parent.
		setVisible(false);
		clearAds();
		if (onHide != null) {
			onHide.call(this);
		}
	}

	private static void clearAds() {
		LegacyAdSettings.hideNativeAd();
		LegacyAdSettings.hideBanner();
	}

	@Override
	protected void onShown() {
	}

	@Override
	protected void onHidden() {
	}
}
