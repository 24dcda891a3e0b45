/*
 * Shows the player's saved coin count as a bar with a coin icon and a buy button that opens the
 * recharge dialog. The constructor lays out the background, button, icon and label and sizes the
 * label's font once. act then polls the saved coin value each frame and, only when it differs from
 * the last value shown, rewrites the label and refits its font to 130 units wide. placeAtTop and
 * removeBuyButton are optional adjustments made after construction.
 */
package com.lanrario.g.pdrp2.actor.ui;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.callbacks.ParamCallback;
import com.evvebex.core.StageManager;
import com.evvebex.util.ImagePool;
import com.evvebex.listeners.ButtonClickListener;
import com.lanrario.g.pdrp2.dialogs.RechargeDialog;
import com.lanrario.g.pdrp2.data.types.ItemType;
import com.lanrario.g.pdrp2.state.SaveManager;

public final class CoinBar extends Group {

    private Image background;
    private Image buyButton;

    private Label coinLabel;

    public CoinBar() {
        this.setTransform(false);
        this.background = new Image(new NinePatch(ImagePool.getRegion("dialog/jinbidi.png"), 30, 30, 0, 0));
        this.background.setSize(272, 55);
        this.buyButton = ImagePool.createImage("dialog/goumai-anniu.png");

        this.addActor(this.background);
        this.addActor(this.buyButton);
        // The button's right edge sits on the background's right edge, so the group width computed
        // next equals the background's 272.
        this.buyButton.setPosition(this.background.getWidth(), this.background.getHeight() / 2, Align.right);
        this.setSize(this.buyButton.getX() + this.buyButton.getWidth(), this.background.getHeight());

        this.buyButton.addListener(new ButtonClickListener(new ParamCallback() {

            @Override
            public void call(Object target) {
                RechargeDialog.open();
            }
        }));

        Image coinIcon = ImagePool.createImage(ItemType.Coin.getIconPath());
        this.addActor(coinIcon);
        coinIcon.setPosition(25, this.getHeight() / 2, Align.center);

        this.coinLabel = UiHelper.createLabel();
        this.coinLabel.setText("999999");
        this.coinLabel.setFontScale(0.8f);
        this.addActor(this.coinLabel);
        this.coinLabel.setAlignment(Align.center);
        this.coinLabel.setPosition(this.background.getWidth() / 2, this.getHeight() / 2, Align.center);
        this.coinLabel.setText(String.valueOf(SaveManager.getCoinData().getIntValue()));

        // Long counts are shrunk so the text fits within 130 units, and shorter ones keep full
        // scale.
        if (coinLabel.getPrefWidth() > 130.0f) {
        	this.coinLabel.setFontScale(130.0f / coinLabel.getWidth());
        }
        else {
        	coinLabel.setFontScale(1.0f);
        }
    }

    public void removeBuyButton() {
        this.buyButton.remove();
    }

    public void placeAtTop() {
        this.setPosition(35, StageManager.getStage().getHeight() - 25, Align.topLeft);
    }

    @Override
    public void act(float deltaTime) {
        // lastCoins starts at 0, so the first frame with a nonzero balance always refreshes the
        // label.
        if (this.lastCoins != SaveManager.getCoinData().getIntValue()) {
            this.lastCoins = SaveManager.getCoinData().getIntValue();
            this.coinLabel.setText(String.valueOf(this.lastCoins));
        	// Dividing the preferred width by the current scale gives the unscaled width. For
        	// example, 160 wide at scale 0.8 is 200 unscaled, so the scale becomes 130/200 = 0.65.
        	float scale = 130.0f / (coinLabel.getPrefWidth() / coinLabel.getFontScaleX());

        	if (scale < 1.0f) {
        		coinLabel.setFontScale(scale);
        	}
        	else {
        		coinLabel.setFontScale(1.0f);
        	}
        }

        super.act(deltaTime);
    }

    private int lastCoins;
}
