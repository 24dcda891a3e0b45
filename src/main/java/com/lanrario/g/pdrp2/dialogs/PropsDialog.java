/*
 * Builds a popup shop for three consumable items, each shown as a row with an icon, an owned
 * count, a name, a description and a coin price. Buying takes coins, adds one to the saved count
 * and saves. A polling action on each count label picks up the change on the next frame. show()
 * reuses a single instance found on the stage by name, and dismiss only hides it.
 */
package com.lanrario.g.pdrp2.dialogs;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.evvebex.callbacks.ParamCallback;
import com.evvebex.util.ImagePool;
import com.evvebex.listeners.ButtonClickListener;
import com.evvebex.popups.Popup;
import com.evvebex.core.StageManager;
import com.lanrario.g.pdrp2.actor.ui.CoinBar;
import com.lanrario.g.pdrp2.data.types.ItemType;
import com.lanrario.g.pdrp2.state.SaveManager;

public final class PropsDialog extends Popup
{
	private Group content = new Group();

	private Image frame, closeButton;
	private Image dimmer;
	private ScrollPane scrollPane;
	
	private ItemType[] itemTypes = {
			ItemType.LifeItemCount,
			ItemType.PowerItemCount,
			ItemType.TimeItemCount,
	};
	/**
	 * itemPrices, itemNames and itemDescriptions are read by the same index as itemTypes. Each
	 * array needs at least as many entries as itemTypes, or the loop goes out of bounds.
	 */
	private int[] itemPrices = {
			200,
			300,
			500,
	};
	private String[] itemNames = {
			"Rice dumpling",
			"Beverage",
			"Clock",
	};
	private String[] itemDescriptions = {
			"HP +1",
			"Power +1",
			"Time +10s",
	};
	
	public PropsDialog()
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
		Label title = UiHelper.createLabel("PROPS");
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
		
		// layout item dialogs
		content.setWidth(scrollPane.getWidth());
		
		for(int j = 0; j < itemTypes.length; j++)
		{
			// local vars cause Java reasons
			final ItemType itemType = itemTypes[j];
			final int itemPrice = itemPrices[j];
			final String itemName = itemNames[j];
			final String itemDescription = itemDescriptions[j];
			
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
			Image itemIcon = ImagePool.createImage(itemType.getIconPath());
			group.addActor(itemIcon);
			itemIcon.setSize(115, 115);
			itemIcon.setScaling(Scaling.fit);
			itemIcon.setPosition(itemFrame.getX(Align.center), itemFrame.getY(Align.center), Align.center);
			
			// item count frame
			Image itemCountFrame = ImagePool.createBlank();
			itemCountFrame.setSize(45, 45);
			// Each 0–255 channel is divided by 255 to fit the 0–1 colour range.
			itemCountFrame.setColor(0x00 / 255f, 0x8d / 255f, 0x4f / 255f, 1f);
			group.addActor(itemCountFrame);
			itemCountFrame.setPosition(itemFrame.getRight(), itemFrame.getY(), Align.bottomRight);
			
			// item count
			final Label itemCountLabel = UiHelper.createLargeLabel("99");
			group.addActor(itemCountLabel);
			itemCountLabel.setAlignment(Align.center);
			// Centering runs before the saved count replaces the text, so the position comes from
			// the label's bounds at this moment.
			UiHelper.centerOn(itemCountLabel, itemCountFrame);
			itemCountLabel.setFontScale(0.8f);
			itemCountLabel.setText(String.valueOf(SaveManager.getItemData(itemType).getIntValue()));
			// Polls the saved count each frame and rewrites the label only on a change. Returning
			// false keeps it running. Because lastValue starts at 0, a count of 0 is never
			// rewritten, but the line above has already set the text.
			itemCountLabel.addAction(new Action() {

				private int lastValue = 0;
				
				@Override
				public final boolean act(float delta)
				{
					if(lastValue != SaveManager.getItemData(itemType).getIntValue())
					{
						lastValue = SaveManager.getItemData(itemType).getIntValue();
						itemCountLabel.setText(String.valueOf(lastValue));
					}
					
					return false;
				}
				
			});
			
			// item name
			Label itemName_Label = UiHelper.createLabel();
			itemName_Label.setText(itemName);
			group.addActor(itemName_Label);
			itemName_Label.setPosition(itemFrame.getRight() + 25, 100f, Align.left);
			
			// item description
			Label itemDescription_Label = UiHelper.createLabel();
			itemDescription_Label.setText(itemDescription);
			group.addActor(itemDescription_Label);
			itemDescription_Label.setWidth(375);
			// The scale is computed from the label's current height so that the text renders about
			// 50 units tall.
			itemDescription_Label.setFontScale(50f / itemDescription_Label.getHeight());
			itemDescription_Label.setAlignment(Align.left | Align.top);
			itemDescription_Label.setPosition(itemName_Label.getX(), itemName_Label.getY() - 5, Align.topLeft);
			
			// buy button
			Image buyButton = ImagePool.createImage("dialog/goumai-daanniu.png");
			group.addActor(buyButton);
			buyButton.setPosition(group.getWidth() - 15, group.getHeight()/2, Align.right);
			
			// coin icon (in buy button)
			Image coinIcon = ImagePool.createImage(ItemType.Coin.getIconPath());
			coinIcon.setSize(40, 40);
			group.addActor(coinIcon);
			// The coin icon is centred vertically on the buy button, 35 units in from its left
			// edge.
			coinIcon.setPosition(buyButton.getX() + 35, buyButton.getY() + buyButton.getHeight()/2, Align.center);
			
			ImagePool.ignoreTouch(coinIcon);
			
			// price
			Label priceLabel = UiHelper.createLabel(
					UiHelper.format("x%d", new Object[]{Integer.valueOf(itemPrice)}));
			priceLabel.setAlignment(Align.left);
			group.addActor(priceLabel);
			priceLabel.setPosition(coinIcon.getX() + coinIcon.getWidth() + 5, coinIcon.getY() + coinIcon.getHeight()/2, Align.left);
			
			buyButton.addListener(new ButtonClickListener(new ParamCallback()
			{
				@Override
				public final void call(Object param)
				{
					// on buy button pressed
					if(SaveManager.getCoinData().getIntValue() >= itemPrice) {
						SaveManager.getCoinData().decreaseValue(itemPrice);
						SaveManager.getItemData(itemType).increaseValue(1f);
						SaveManager.save();
					}
					else {
						RechargeDialog.open();
					}
				}
			}));
			
			// add to content;
			content.addActor(group);
			// Rows stack upward from the bottom in steps of 145, so j = 0 ends at y = 305 on top.
			// Content height grows to 435, which is taller than the pane, so it scrolls.
			float itemY = 15 + (itemTypes.length - j - 1) * (group.getHeight() + 15);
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
			// onHide is optional. It is called after the dialog is hidden, and the dialog stays on
			// the stage for reuse.
			onHide.call(this);
		}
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
	 * Same lookup as PowerUpDialog.show under its own name. An existing instance is raised with a
	 * clamped z-index and shown again. Otherwise a new one is created, named and added.
	 */
	public static PropsDialog show()
	{
		Actor actor = StageManager.getStage().findActor("dx-shicd");
		
		if(actor != null && actor instanceof PropsDialog) {
			actor.setZIndex(actor.getParent().getChildren().size);
			((Popup) actor).present();
			
			return (PropsDialog) actor;
		}
		else
		{
			PropsDialog dialog = new PropsDialog();
			dialog.setName("dx-shicd");
			StageManager.getStage().addActor(dialog);
			dialog.present();
			
			return dialog;
		}
	}
	
}
