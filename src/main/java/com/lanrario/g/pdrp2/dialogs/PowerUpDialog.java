/*
 * Builds a popup that lists three upgradeable items, each as a row in a scrolling list with level
 * bars, a level label and a coin buy button. Each row reads its starting level from SaveManager. A
 * purchase takes coins, raises the level by one and saves. A PowerUpAction on each label then
 * redraws the label and bars from the saved value. show() keeps a single named instance on the
 * stage and reuses it, because dismiss only hides the dialog.
 */
package com.lanrario.g.pdrp2.dialogs;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.graphics.g2d.NinePatch;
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

public final class PowerUpDialog extends Popup
{
	private Group content = new Group();
	
	private Image frame, closeButton;
	private Image dimmer;
	private ScrollPane scrollPane;
	
	private ItemType[] itemTypes = {
			ItemType.LifeItemLevel,
			ItemType.PowerItemLevel,
			ItemType.TimeItemLevel,
	};
	/**
	 * Row j belongs to itemTypes[j], and the column is the current level. Four columns cover
	 * levels 0 to 3, because level 4 counts as maxed. For example, PowerItemLevel at level 2 costs
	 * 10000.
	 */
	private int[][] upgradeCosts = {
			{500, 2000, 10000, 30000},
			{500, 2000, 10000, 30000},
			{300, 1200, 6000, 18000},
	};
	/**
	 * Both arrays are package-visible so PowerUpAction can read them. The number shown is the
	 * saved level plus the bonus, so TimeItemLevel at level 1 shows "ItemBuffTime :5s".
	 */
	int[] levelBonuses = {1, 2, 4};
	String[] levelLabels = {
		"Life :%d",
		"Power :%d",
		"ItemBuffTime :%ds",
	};
	
	public PowerUpDialog()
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
		Label title = UiHelper.createLargeLabel("POWER UP");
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
			final int[] levelCosts = upgradeCosts[j];
			final int itemLevel = SaveManager.getItemData(itemType).getIntValue();
			// The threshold of 4 matches the four bars and the four costs per row.
			// levelCosts[itemLevel] below is only read when this is false, so the index stays
			// within 0 to 3.
			final boolean maxed = itemLevel >= 4;
			
			// group
			Group group = new Group();
			// Without transform the group's children are drawn without a pushed transform matrix,
			// which is cheaper. The cost is that the group cannot be rotated or scaled as a whole.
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
			
			// level frame
			Image levelFrame = ImagePool.createImage("dialog/shengji-di.png");
			group.addActor(levelFrame);
			levelFrame.setPosition(160, 80);
			
			// level bar
			Image[] levelBars = new Image[4];
			for(int k = 0; k < 4; k++) {
				Image img = ImagePool.createImage("dialog/shengji-tiao.png");
				group.addActor(img);
				// Bars are spaced by their own width plus a 9-unit gap, starting 7 units into the
				// frame. Bars at or above the saved level start hidden.
				img.setPosition(levelFrame.getX() + 7 + k * (img.getWidth() + 9), levelFrame.getY() + 5);
				levelBars[k] = img;
				if (k >= itemLevel) {
					img.setVisible(false);
				}
			}
			
			// level Label
			final Label levelLabel = UiHelper.createLabel();
			group.addActor(levelLabel);
			levelLabel.setAlignment(Align.bottom | Align.left);
			levelLabel.setPosition(160, 10);
			levelLabel.setText(UiHelper.format(levelLabels[j],
					new Object[]{Integer.valueOf(SaveManager.getItemData(itemType).getIntValue() + levelBonuses[j])}));
			// The scale is computed from the label's current height so that the text is drawn
			// about 50 units tall.
			levelLabel.setFontScale(50f / levelLabel.getHeight());
			
			// levelLabel text
			levelLabel.addAction(new PowerUpAction(this, itemType, levelLabel, j, levelBars));
			
			if(!maxed)
			{
				
				// The price of the next upgrade is indexed by the current level.
				final int upgradeCost = levelCosts[itemLevel];
				
				// buy button
				final Image buyButton = ImagePool.createImage("dialog/goumai-daanniu.png");
				group.addActor(buyButton);
				buyButton.setPosition(group.getWidth() - 15, group.getHeight()/2, Align.right);
				
				// coin icon (in buy button)
				final Image coinIcon = ImagePool.createImage(ItemType.Coin.getIconPath());
				coinIcon.setSize(40, 40);
				group.addActor(coinIcon);
				coinIcon.setPosition(buyButton.getX() + 35, buyButton.getY() + 30, Align.center);
				
				ImagePool.ignoreTouch(coinIcon);
				
				// upgrade
				final Label upgradeLabel = UiHelper.createLabel("UPGRADE");
				upgradeLabel.setAlignment(Align.left);
				upgradeLabel.setFontScale(0.8f);
				group.addActor(upgradeLabel);
				upgradeLabel.setPosition(coinIcon.getX() - 5, coinIcon.getY() + coinIcon.getHeight()/2 + 45, Align.left);
				
				// upgradeCost
				final Label upgradeCostLabel = UiHelper.createLabel(
						UiHelper.format("x%d", new Object[]{Integer.valueOf(upgradeCost)}));
				upgradeCostLabel.setAlignment(Align.left);
				group.addActor(upgradeCostLabel);
				upgradeCostLabel.setPosition(coinIcon.getX() + coinIcon.getWidth() + 5, coinIcon.getY() + coinIcon.getHeight()/2, Align.left);
				
				buyButton.addListener(new ButtonClickListener(new ParamCallback()
				{
					// The listener keeps its own copies so that cost can change after each
					// purchase without rebuilding the row.
					private int cost;
					private ItemType upgradeType;
					private Image upgradeButton;
					private Image upgradeCoinIcon;
					private Label costLabel;
					private Label titleLabel;
					{
						this.cost = upgradeCost;
						this.upgradeType = itemType;
						this.upgradeButton = buyButton;
						this.upgradeCoinIcon = coinIcon;
						this.costLabel = upgradeCostLabel;
						this.titleLabel = upgradeLabel;
					}
									
					@Override
					public final void call(Object param)
					{
						// onUpgradeButtonPressed
						if(SaveManager.getCoinData().getIntValue() >= cost) 	{
							SaveManager.getCoinData().decreaseValue(cost);
							SaveManager.getItemData(upgradeType).increaseValue(1f);
							SaveManager.save();
							
							// At level 4 the buy widgets are removed, so no further taps can
							// charge. Below that, cost moves to the next level's price; for
							// example, Life goes from 500 to 2000 after its first upgrade.
							if(SaveManager.getItemData(upgradeType).getIntValue() >= 4) {
								upgradeButton.remove();
								upgradeCoinIcon.remove();
								costLabel.remove();
								titleLabel.remove();
							} else {
								// The next upgrade costs the next level's price.
								cost = levelCosts[SaveManager.getItemData(upgradeType).getIntValue()];
								costLabel.setText(UiHelper.format("x%d", new Object[]{Integer.valueOf(cost)}));
							}
						} else {
							RechargeDialog.open();
						}
					}
				}));
				
			}
			
			// add to content;
			content.addActor(group);
			// Rows stack upward from the bottom, so j = 0 ends on top. With rows 130 tall, the
			// positions are 305, 160 and 15. The content then reaches 435, which is more than the
			// pane's 375, so it scrolls.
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
			// onShow is optional. It receives this dialog once it is visible.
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
	 * Looks the dialog up by its stage name. If it exists, it is raised and shown again. Otherwise
	 * a new one is built, named, added and shown. Reuse keeps the state of each row, while the
	 * polling actions keep the labels current.
	 */
	public static PowerUpDialog show()
	{
		Actor actor = StageManager.getStage().findActor("dx-shilvud");
		
		if(actor != null && actor instanceof PowerUpDialog) {
			// A z-index at or past the child count is clamped to the last position, which draws
			// this dialog above its siblings.
			actor.setZIndex(actor.getParent().getChildren().size);
			((Popup) actor).present();
			
			return (PowerUpDialog) actor;
		}
		else
		{
			PowerUpDialog dialog = new PowerUpDialog();
			dialog.setName("dx-shilvud");
			StageManager.getStage().addActor(dialog);
			dialog.present();
			
			return dialog;
		}
	}
	
}
