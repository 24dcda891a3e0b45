/*
 * Builds a popup offering four coin packs, each shown with an icon, a coin amount, an optional
 * discount badge and a price. A tap on a buy button sends that pack's slot id to
 * AdManager.queryString. The reply arrives in purchaseCallback, which maps the returned sku back
 * to a pack index and credits its coins. Unlike the other dialogs, open() always builds a new
 * instance and dismiss removes it from the stage.
 */
package com.lanrario.g.pdrp2.dialogs;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.evvebex.ads.AdManager;
import com.evvebex.callbacks.ParamCallback;
import com.evvebex.util.ImagePool;
import com.evvebex.listeners.ButtonClickListener;
import com.evvebex.popups.Popup;
import com.evvebex.core.StageManager;
import com.lanrario.g.pdrp2.actor.ui.CoinBar;
import com.lanrario.g.pdrp2.state.SaveManager;

public final class RechargeDialog extends Popup
{
	private Group content = new Group();
	
	private Image frame, closeButton;
	private Image dimmer;
	private ScrollPane scrollPane;
	
	/**
	 * There is one badge fewer than there are packs. Badge j-1 belongs to pack j, so the first
	 * pack has none.
	 */
	private String[] discountBadges = {
			"dialog/baifenzhi15.png",
			"dialog/baifenzhi30.png",
			"dialog/baifenzhi50.png",
	};
	/**
	 * Packs, prices and AdManager slot ids all share one index. Pack 2 costs 4.99 and grants 6500
	 * coins.
	 */
	int[] coinAmounts = {1100, 3500, 6500, 15000};
	private float[] prices = { 
			0.99f,
			1.99f,
			4.99f,
			9.99f,
	};
	
	public RechargeDialog()
	{
		// backdrop
		dimmer = addBackdrop();
		dimmer.getColor().a = 0.7f;
		
		// dialog frame
		frame = ImagePool.createImage("dialog/diban1.png");
		addActor(frame);
		frame.setPosition(getWidth()/2, getHeight() - 100, Align.top);
		
		// close button
		closeButton = ImagePool.createImage("dialog/guanbi.png");
		addActor(closeButton);
		closeButton.setPosition(frame.getRight() + 10, frame.getTop() - 20, Align.topRight);
		
		closeButton.addListener(new ButtonClickListener(new ParamCallback()
		{
			@Override
			public final void call(Object param) { dismiss(); }
		}));
		
		// dialog title
		Label title = UiHelper.createLargeLabel("RECHARGE");
		addActor(title);
		title.setPosition(getWidth()/2, frame.getTop() - 20, Align.top);

		// scrollPane
		scrollPane = new ScrollPane(content);
		addActor(scrollPane);
		scrollPane.setSize(855, 375);
		scrollPane.setPosition(getWidth()/2, frame.getTop() - 110, Align.top);
		
		// add coinBar
		CoinBar coinBar = new CoinBar();
		addActor(coinBar);
		coinBar.placeAtTop();
		// This popup drops the coin bar's buy button.
		coinBar.removeBuyButton();
		
		// layout item dialogs
		content.setWidth(scrollPane.getWidth());
		
		for(int j = 0; j < coinAmounts.length; j++)
		{
			// local vars cause Java reasons
			final int i = j;
			
			// group
			Group group = new Group();
			group.setTransform(false);
			
			// background frame
			Image background = new Image(
					new NinePatch(ImagePool.getRegion("dialog/tongyong-wupindiban.png"), 3, 3, 3, 3));
			background.setSize(845, 130);
			group.addActor(background);
			group.setSize(background.getWidth(), background.getHeight());
			
			// item frame
			Image itemFrame = ImagePool.createImage("dialog/daoju-di.png");
			itemFrame.setSize(120, 120);
			itemFrame.setPosition(5, 5);
			group.addActor(itemFrame);
			
			// item icon
			Image itemIcon = ImagePool.createImage(UiHelper.format("dialog/jinbi%d.png",
					new Object[]{Integer.valueOf(j + 1)}));
			group.addActor(itemIcon);
			itemIcon.setSize(115, 115);
			itemIcon.setScaling(Scaling.fit);
			itemIcon.setPosition(itemFrame.getX(Align.center), itemFrame.getY(Align.center), Align.center);
			
			// discount
			if (j > 0) {
				Image discountIcon = ImagePool.createImage(discountBadges[j-1]);
				group.addActor(discountIcon);
				discountIcon.setPosition(0, background.getHeight(), Align.topLeft); 
			}
			
			// coin amount
			Label coinCount = UiHelper.createLabel();
			coinCount.setText(UiHelper.format("Coins x %d",
					new Object[]{Integer.valueOf(coinAmounts[j])}));
			group.addActor(coinCount);
			coinCount.setAlignment(Align.left);
			coinCount.setPosition(itemFrame.getRight() + 25, background.getHeight() / 2, Align.left);
			
			// buy button
			Image buyButton = ImagePool.createImage("dialog/goumai-daanniu.png");
			group.addActor(buyButton);
			buyButton.setPosition(group.getWidth() - 15, group.getHeight()/2, Align.right);
						
			// price
			Label priceLabel = UiHelper.createLabel(
					UiHelper.format("$ %.2f", new Object[]{Float.valueOf(prices[j])}));
			group.addActor(priceLabel);
			priceLabel.setAlignment(Align.center);
			UiHelper.centerOn(priceLabel, buyButton);
			
			// buy callback	
			buyButton.addListener(new ButtonClickListener(new ParamCallback()
			{
				@Override
				public final void call(Object obj) {
					// i is the pack index captured for this row. AdManager.getSlotIds() needs an
					// entry at every index used here.
					AdManager.queryString(AdManager.getSlotIds()[i], purchaseCallback);
				}
			}));
			
			// add to content;
			content.addActor(group);
			float itemY = 15 + (coinAmounts.length - j - 1) * (group.getHeight() + 15);
			group.setPosition(content.getWidth()/2, itemY, Align.bottom);
			
			// adjust size
			if(content.getHeight() < group.getY() + group.getHeight()) {
				content.setHeight(group.getY() + group.getHeight());
			}
		}
		
		
		// apply scrollPane layout
		scrollPane.layout();
		
		// collapse the dialog's own bounds
		setSize(0, 0);
	}
	
	@Override
	public final void present()
	{
		// set visible
		setVisible(true);
		
		// callback
		if(onShow != null) {
			onShow.call(this);
		}
	}
	
	@Override
	public final void dismiss()
	{
		// set invisible
		setVisible(false);
		
		// callback
		if(onHide != null) {
			onHide.call(this);
		}
		
		// Removal means each instance is used once, which matches open() always creating a new
		// one.
		remove();
	}
	
	@Override
	protected final void onShown()
	{
		// do nothing
	}
	
	@Override
	protected final void onHidden()
	{
		// do nothing
	}
	
	
	/**
	 * Creates, adds and shows a new dialog on every call. The shops call this when the balance is
	 * too low.
	 */
	public static RechargeDialog open()
	{
		RechargeDialog dialog = new RechargeDialog();
		StageManager.getStage().addActor(dialog);
		dialog.present();
		
		return dialog;
	}
	
	/**
	 * A field initializer, so it already exists before the constructor body wires up the buttons
	 * that pass it.
	 */
	protected ParamCallback<String> purchaseCallback = new ParamCallback<String>()
	{
		@Override
		public final void call(String sku)
		{
			// A null sku credits nothing. Otherwise the loop finds the slot index that equals the
			// sku, and when none matches, i ends at the array length and becomes -1. For example,
			// a sku equal to slot 1 adds 3500 coins and saves.
			if(sku != null)
			{
				// find the pack index of the purchased sku
				int i = 0;
				for(i = 0; i < AdManager.getSlotIds().length; i++)
				{
					if (AdManager.getSlotIds()[i].equals(sku))
						break;
				}
				if (i >= AdManager.getSlotIds().length) {
					i = -1;
				}
				if(i >= 0) {
					SaveManager.getCoinData().increaseValue(coinAmounts[i]);
					SaveManager.save();
				}
			}
		}
	};
	
}
