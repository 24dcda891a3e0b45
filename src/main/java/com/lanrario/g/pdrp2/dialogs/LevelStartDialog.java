/*
 * Shows a pre-level popup with the level title, a start button and a shaking gift box. The first
 * touch on the gift box sets started and asks AdManager to show a gift ad with startCallback. Once
 * started is set, handleBack refuses to close, so both the start button and the back key stop
 * closing the dialog. When startCallback runs, the panel content fades out and is removed, the lid
 * flies off, and a random item is stored in GameState.selectedItem. Its icon then pops out, and
 * the dialog dismisses itself at the end of that animation.
 */
package com.lanrario.g.pdrp2.dialogs;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actions.ClickTarget;
import com.evvebex.ads.AdManager;
import com.evvebex.callbacks.Callback;
import com.evvebex.callbacks.ParamCallback;
import com.evvebex.util.ImagePool;
import com.evvebex.util.RandomUtil;
import com.evvebex.listeners.ButtonClickListener;
import com.evvebex.popups.Popup;
import com.lanrario.g.pdrp2.data.types.ItemType;
import com.lanrario.g.pdrp2.state.GameState;

public final class LevelStartDialog extends Popup
{

  /**panel background**/
  private Image panelImage;
  /**start button*/
  private Image startButton;

  Group content;

  Image giftBox;

  Image giftLid;
  
  /**
   * Set on the first gift-box touch and never cleared, so the ad is requested at most once per
   * dialog.
   */
  boolean started;

  public LevelStartDialog()
  {
	content = new Group();
    addBackdrop();
    content.setTransform(false);
    addActor(content);
    panelImage = ImagePool.createImage("dialog/tongyongdi2.png");
    content.addActor(panelImage);
    panelImage.setPosition(getWidth() / 2, getHeight() - 100, Align.top);

    // The text takes GameState.currentLevel at construction time and is not updated afterwards.
    Label label = UiHelper.createLargeLabel("LEVEL "+GameState.currentLevel);
    content.addActor(label);
    label.setPosition(getWidth() / 2, panelImage.getTop() - 20, Align.top);

    startButton = ImagePool.createImage("dialog/lihe-kaishi.png");
    content.addActor(startButton);
    startButton.setPosition(getWidth() / 2, panelImage.getY() + 45, Align.bottom);

    //add a touchcallback to the startbutton
    startButton.addListener(new ButtonClickListener(new ParamCallback()
    {
      @Override
      public void call(Object data)
      {
        handleBack();
      }
    }));
    
    NinePatch nine = new NinePatch(ImagePool.getTexture("dialog/tongyong-wupindiban.png"), 3, 3, 3, 3);
    Image item = new Image(nine);
    item.setSize(290, 280);
    item.setPosition(getWidth() / 2, panelImage.getY() + 160, Align.bottom);
    content.addActor(item);
    
    
    Group giftGroup = new Group();
    giftGroup.setSize(200, 180);
    giftBox = ImagePool.createImage("dialog/lihe.png");
    giftLid = ImagePool.createImage("dialog/lihe-gai.png");
    giftGroup.addActor(giftBox);
    giftGroup.addActor(giftLid);
    
    Image ads = ImagePool.createImage("dialog/ads.png");
    giftGroup.addActor(ads);
    ads.setPosition(-20, 0, Align.bottomLeft);
    
    // The gift group is added to the dialog rather than to content, so it stays on screen when
    // content fades out and is removed in startCallback.
    addActor(giftGroup);
    giftGroup.setPosition(getWidth() / 2, panelImage.getY() + 180, Align.bottom);
    giftBox.setPosition(giftGroup.getWidth() / 2, 15, Align.bottom);
    giftLid.setPosition(giftGroup.getWidth() / 2, 15, Align.bottom);
    // The lid pivots about a point 120 pixels up its own height; the item icon later appears at
    // that same point.
    giftLid.setOrigin(giftLid.getWidth() / 2, 120);
    // Loops forever: four swings between -5 and 5 degrees at 0.025 s each (0.2 s in all), a snap
    // back to 0, then a 2 s pause.
    giftLid.addAction
    (
    	Actions.repeat
    	(
    		-1,
    		Actions.sequence
    		(
    			Actions.repeat
    			(
    				4,
    				Actions.sequence
    				(
    					Actions.rotateTo(-5, 0.025f),
    					Actions.rotateTo(5, 0.025f)
    				)
    			),
    			Actions.rotateTo(0),
    			Actions.delay(2)
    		)
    	)
    );
    
    giftGroup.addListener
    (
      new InputListener()
    	  {
    	    @Override
    	    public boolean touchDown(InputEvent event, float x, float y,
    	        int pointer, int button)
    	    {
    	      if(!started)
    	      {
    	    	  started = true;
        	      AdManager.showGiftAd(startCallback);
    	      }
    	      // Returning false leaves the touch unclaimed, so this listener gets no later drag or
    	      // release events for that touch.
    	      return false;
    	    }
    	  }	
    );
  }

  @Override
  protected final void onShown()
  {
  }

  @Override
  protected final void onHidden()
  {

  }

  @Override
  public final boolean handleBack()
  {
    // After the gift has been opened the back request is refused and false is returned, leaving
    // the dialog up until startCallback's animation dismisses it.
    return started ? false : super.handleBack();
  }

  @Override
	public final void present()
	{
		setVisible(true);
		if(onShow != null)
		{
			onShow.call(this);
		}
	}
  
  @Override
	public final void dismiss()
	{
		setVisible(false);
		if(onHide != null)
		{
			onHide.call(this);
		}
	}
  
	/**
	 * Field initializers run before the constructor body, so this callback already exists when the
	 * touch listener passes it to AdManager.
	 */
	private Callback startCallback = new Callback()
	{
		@Override
		public void call()
		{
			content.addAction
			(
				Actions.sequence
				(
					Actions.fadeOut(0.3f),
					Actions.removeActor()
				)
			);
			giftLid.clearActions();
			giftLid.addAction
			(
				Actions.sequence
				(
					Actions.parallel
					(
						Actions.rotateTo(-45, 0.4f),
						Actions.moveBy(80, 80, 0.4f),
						Actions.fadeOut(0.6f)
					)
				)
			);
			ItemType[] values = new ItemType[]{ItemType.LifeItemCount, ItemType.PowerItemCount, ItemType.TimeItemCount};
			// The index from nextInt(3) selects one of the three item types, so the array must
			// keep exactly three entries.
			GameState.selectedItem = values[RandomUtil.nextInt(3)];
			final Image img = ImagePool.createImage(GameState.selectedItem.getIconPath());
			giftLid.getParent().addActor(img);
			img.setPosition(giftLid.getX() + giftLid.getWidth() / 2, giftLid.getY() + giftLid.getOriginY(), Align.center);
			img.setScale(0f);
			img.setOrigin(Align.center);
			// Icon timeline: grow to 1.3 in 0.2 s, hold 0.3 s, settle to 1 in 0.2 s, hold 0.2 s,
			// shrink and fade in 0.2 s, then dismiss, about 1.1 s in all.
			img.addAction
			(
				Actions.sequence
				(
					Actions.scaleTo(1.3f, 1.3f, 0.2f),
					Actions.delay(0.3f),
					Actions.scaleTo(1f, 1f, 0.2f),
					Actions.delay(0.2f),
					Actions.parallel
					(
						Actions.scaleTo(0f, 0f, 0.2f),
						Actions.fadeOut(0.2f)
					),
					new ClickTarget(){

						@Override
						public void run()
						{
							dismiss();
						}
						
					}
				)
			);
			// The box starts a 0.2 s fade after 0.4 s, while the item icon is still growing and
			// settling.
			giftBox.addAction(Actions.sequence(Actions.delay(0.4f, Actions.fadeOut(0.2f))));
		}
	};
}
