/*
 * Builds the revive offer shown after a loss: a 5-second countdown bar and number, a button that
 * spends 300 coins and a button that revives after a rewarded video. Each success path calls the
 * public onRevive hook, and the dialog does not hide itself when it does. startCountdown() must be
 * called to run the timer; the timer ticks as a label action, pauses while countdownPaused is set
 * and calls handleBack() when it runs out, and dismiss() resets it. When coins are short, a
 * RechargeDialog opens on the stage and the countdown pauses until ReviveCloseListener clears the
 * flag.
 */
package com.lanrario.g.pdrp2.dialogs;

import android.support.graphics.drawable.UiHelper;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actor.HpBar;
import com.evvebex.ads.AdManager;
import com.evvebex.callbacks.Callback;
import com.evvebex.callbacks.ParamCallback;
import com.evvebex.core.StageManager;
import com.evvebex.util.ImagePool;
import com.evvebex.listeners.ButtonClickListener;
import com.evvebex.popups.Popup;
import com.lanrario.g.pdrp2.actor.ui.CoinBar;
import com.lanrario.g.pdrp2.state.SaveManager;

public final class ReviveDialog extends Popup {
	private Image background;
	private Image closeButton;
	private Image timerBackground;
	private Image reviveCoinButton;
	private Image freeReviveButton;

	/**
	 * Set by the owner; every call site checks for null.
	 */
	public Callback onRevive;

	HpBar timerBar;
	Label countdownLabel;
	/**
	 * Seconds left on the timer, counted down by the label action.
	 */
	float countdown;

	/**
	 * Only a non-null true argument counts as success; it then triggers onRevive and reports the
	 * finished video under the "LoseDialog" tag.
	 */
	private ParamCallback<Boolean> reviveCallback = new ParamCallback() {

		@Override
		public void call(Object arg) {
			Boolean isSuccess = (Boolean) arg;
			if (isSuccess != null && isSuccess) {
				if (onRevive != null) {
					onRevive.call();
				}
				AdManager.reportVideoDone("LoseDialog");
			}
		}

	};

	/**
	 * Package-private so ReviveCloseListener can clear it when the recharge popup hides.
	 */
	boolean countdownPaused = false;

	public ReviveDialog() {
		super();

		addActor(addBackdrop());

		background = ImagePool.createImage("dialog/tongyongdi3.png");
		addActor(background);
		background.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);

		Label textLabel = UiHelper.createLargeLabel("REVIVE?");
		addActor(textLabel);
		textLabel.setPosition(getWidth() / 2f, background.getTop() - 20,
				Align.top);

		closeButton = ImagePool.createImage("dialog/guanbi.png");
		addActor(closeButton);
		closeButton.setPosition(background.getRight(), background.getTop(),
				Align.topRight);
		closeButton.addListener(new ButtonClickListener(new ParamCallback() {

			@Override
			public void call(Object arg) {
				handleBack();
			}

		}));

		// 计时条
		timerBackground = ImagePool.createImage("dialog/daojishijindu-di.png");
		addActor(timerBackground);
		timerBackground.setPosition(getWidth() / 2, textLabel.getY() - 100,
				Align.center);

		timerBar = new HpBar(ImagePool.getRegion("dialog/daojishijindu-tiao.png"),
				HpBar.BarType.Horizon);
		addActor(timerBar);
		timerBar.setMinValue(0);
		timerBar.setMaxValue(5, true);
		// The bar's right edge sits 3 px inside the track's right edge, centered on the track
		// vertically.
		timerBar.setPosition(timerBackground.getWidth() + timerBackground.getX()
				- 3, timerBackground.getY(Align.center), Align.right);

		// 数字
		countdownLabel = UiHelper.createLabel("");
		addActor(countdownLabel);
		countdownLabel.setAlignment(Align.center);
		countdownLabel.setFontScale(1.5f);
		// Placeholder text; the first tick after startCountdown() overwrites it with 5.
		countdownLabel.setText("9");
		countdownLabel.setPosition(timerBackground.getX() + 48,
				timerBackground.getY(Align.center), Align.center);

		// 按钮
		reviveCoinButton = ImagePool.createImage("dialog/jinbifuhuo-anniu.png");
		addActor(reviveCoinButton);
		reviveCoinButton.setPosition(getWidth() / 2,
				timerBackground.getY() - 30, Align.top);
		reviveCoinButton.addListener(new ButtonClickListener(new ParamCallback() {

			@Override
			public void call(Object arg) {
				// Exactly 300 coins is enough and leaves 0.
				if (SaveManager.getCoinData().getIntValue() >= 300) {
					SaveManager.getCoinData().decreaseValue(300);
					SaveManager.save();
					if (onRevive != null) {
						onRevive.call();
					}
				} else {
					// The countdown pauses before the recharge popup opens, so the player cannot
					// time out while it is shown.
					countdownPaused = true;
					RechargeDialog popup = new RechargeDialog();
					StageManager.getStage().addActor(popup);
					popup.present();
					popup.setOnHide(new ReviveCloseListener(
							ReviveDialog.this, popup));
				}
			}
		}));

		freeReviveButton = ImagePool.createImage("dialog/free-anniu.png");
		addActor(freeReviveButton);
		freeReviveButton.setPosition(getWidth() / 2, reviveCoinButton.getY()
				- 20, Align.top);
		freeReviveButton.addListener(new ButtonClickListener(new ParamCallback() {

			@Override
			public void call(Object arg) {
				requestFreeRevive();
			}
		}));

		// Ad readiness is checked only at construction; the button is not shown again later.
		if (!AdManager.isReady()) {
			freeReviveButton.setVisible(false);
		}

		CoinBar coinBar = new CoinBar();
		this.addActor(coinBar);
		coinBar.placeAtTop();
	}

	public void startCountdown() {
		countdown = 5;
		// Removes any running tick so repeated calls do not start two timers.
		countdownLabel.clearActions();
		countdownLabel.addAction(new Action() {

			@Override
			public boolean act(float delta) {
				// Label and bar are updated before the decrement. At 4.2 s the label reads 5 and
				// the bar 4.2, and the frame that takes countdown below 0 calls handleBack() and
				// ends the action by returning true.
				if (!countdownPaused) {
					countdownLabel.setText(String.valueOf((int) Math.ceil(countdown)));
					timerBar.setValue(countdown);
					countdown -= delta;
					if (countdown < 0) {
						handleBack();
						return true;
					}
				}

				// Returning false keeps the action running, including every frame while paused.
				return false;
			}

		});
	}

	/**
	 * Restores 5 s and stops the tick, but leaves the label, the bar and countdownPaused
	 * unchanged.
	 */
	public void resetCountdown() {
		countdown = 5;
		countdownLabel.clearActions();
	}

	protected void requestFreeRevive() {
		// Reports the click, then lets the ad manager play the video and report the result to
		// reviveCallback.
		AdManager.reportVideoClick("LoseDialog");
		AdManager.checkVideo("LoseDialog", reviveCallback);
	}

	@Override
	public void present() {
		// Only shows the popup and fires onShow; it neither shows ads nor starts the countdown.
		setVisible(true);

		if (onShow != null) {
			onShow.call(this);
		}
	}

	@Override
	public void dismiss() {
		setVisible(false);

		resetCountdown();

		if (onHide != null) {
			onHide.call(this);
		}
	}

	@Override
	protected void onShown() {
	}

	@Override
	protected void onHidden() {
	}

}
