/*
 * Builds the full-screen map chooser from a background, a horizontally paged strip of three map
 * images with arrow buttons, shop, upgrade and free-coin buttons, and a coin bar. It also holds
 * one hidden LevelSelectDialog per playable map. Tapping map 0 or 1 stores its index in
 * GameState.mapIndex and presents the matching level page, which was built once at construction.
 * handleBack closes an open level page before this dialog itself.
 */
package com.lanrario.g.pdrp2.dialogs;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.evvebex.actions.ClickTarget;
import com.evvebex.ads.AdManager;
import com.evvebex.callbacks.ParamCallback;
import com.evvebex.util.ImagePool;
import com.evvebex.listeners.ButtonClickListener;
import com.evvebex.listeners.TargetClickListener;
import com.evvebex.popups.Popup;
import com.lanrario.g.pdrp2.actor.ui.CoinBar;
import com.lanrario.g.pdrp2.actor.ui.ScrollPicGroup;
import com.lanrario.g.pdrp2.map.BackgroundPaths;
import com.lanrario.g.pdrp2.state.GameState;
import com.lanrario.g.pdrp2.state.SaveManager;

public final class MapSelectDialog extends Popup
{

  /**panel background**/
  private Image panel;

  /***close button*/
  private Image closeButton;

  /**
   * One level page per playable map, indexed by GameState.mapIndex, so only 0 and 1 are valid.
   */
  LevelSelectDialog[] levelPages = new LevelSelectDialog[2];

  ScrollPicGroup pager;

  public MapSelectDialog()
  {
    addBackdrop();
    Image backImage = ImagePool.createImage("xpic/xuanguan-beijing.jpg");
    backImage.setSize(getWidth(), getHeight());
    // Scaling.fill scales the background to cover the full-screen size set just above, keeping its
    // aspect ratio and cropping any overflow.
    backImage.setScaling(Scaling.fill);
    addActor(backImage);

    panel = ImagePool.createImage("dialog/diban1.png");
    addActor(panel);
    panel.setPosition(getWidth() / 2, getHeight() - 100, Align.top);

    closeButton = ImagePool.createImage("dialog/guanbi.png");
    addActor(closeButton);
    closeButton.setPosition(panel.getRight() + 10, panel.getTop() - 20, Align.topRight);
    closeButton.addListener(new ButtonClickListener(new ParamCallback()
    {
      @Override
      public void call(Object data)
      {
        handleBack();
      }
    }));

    Label label = UiHelper.createLargeLabel("MAP SELECT");
    addActor(label);
    label.setPosition(getWidth() / 2, panel.getTop() - 20, Align.top);

    pager = new ScrollPicGroup();

    pager.setSize(780, 347);
    addActor(pager);
    pager.setPosition(getWidth() / 2, panel.getTop() - 130, Align.top);
    Group pagerContent = pager.getContent();
    // three map pages; only the first two open a level page, the last is shown as coming soon
    for (int i = 0; i < 3; i++)
    {
      // MAP_IMAGES must hold at least three entries.
      Image img = ImagePool.createImage(BackgroundPaths.MAP_IMAGES[i]);
      img.setSize(pager.getWidth(), pager.getHeight());
      pagerContent.addActor(img);
      // Images sit side by side at multiples of the pager width; after three pages the content is
      // 3 * 780 = 2340 wide, which the check below keeps in step.
      img.setX(i * pager.getWidth());
      if (pagerContent.getWidth() < img.getX() + img.getWidth())
      {
        pagerContent.setSize(img.getX() + img.getWidth(), pager.getHeight());
      }
      if (i < 2)
      {
        // The map index travels into the click target as its data, so each listener knows its map
        // without capturing the loop variable.
        img.addListener(new TargetClickListener(new ClickTarget(i)
        {

          @Override
          public void run()
          {
            // mapIndex is set before presenting so that the level page's own page arrows, which
            // rebuild from GameState.mapIndex, stay on this map.
            GameState.mapIndex = (Integer) data;
            levelPages[(GameState.mapIndex)].present();
          }
        }));
      }
      else
      {
        // The third map gets a black mask at 0.6 alpha and a label centred over it, and no click
        // listener.
        Image maskImage = ImagePool.createBlank();
        maskImage.setSize(img.getWidth(), img.getHeight());
        maskImage.setColor(Color.BLACK);
        maskImage.getColor().a = 0.6f;
        pagerContent.addActor(maskImage);
        UiHelper.centerOn(maskImage, img);

        Label stateLabel = UiHelper.createLabel("COMMING SOON");
        stateLabel.setAlignment(Align.center);
        pagerContent.addActor(stateLabel);
        UiHelper.centerOn(stateLabel, img);

      }
    }

    pager.scrollToPage();
    Image leftPage = ImagePool.createImage("dialog/fanye.png");
    addActor(leftPage);
    leftPage.setPosition(pager.getX() - 90, pager.getY() + pager.getHeight() / 2, Align.right);

    // The right arrow reuses the left arrow's drawable, mirrored by a -1 x scale about its centre.
    Image rightPage = new Image(leftPage.getDrawable());
    addActor(rightPage);
    rightPage.setOrigin(Align.center);
    rightPage.setScaleX(-1);
    rightPage.setPosition(pager.getX() + pager.getWidth() + 90, leftPage.getY());

    
  
    leftPage.addListener(new ButtonClickListener(new ParamCallback()
    {
      
      @Override
      public void call(Object data)
      {
    	pager.setPage(pager.getPage() - 1);
    	pager.scrollToPage();
      }
    }));
    
    rightPage.addListener(new ButtonClickListener(new ParamCallback()
    {
      
      @Override
      public void call(Object data)
      {
    	pager.setPage(pager.getPage() + 1);
    	pager.scrollToPage();
      }
    }));
    
    Image shop = ImagePool.createImage("dialog/shangdian.png");
    addActor(shop);
    shop.setPosition(getWidth() - 25, getHeight() - 15, Align.topRight);

    Image upgrade = ImagePool.createImage("dialog/shengji-icon.png");
    addActor(upgrade);
    upgrade.setPosition(shop.getX() - 25, shop.getY(), Align.bottomRight);

    final Image freeIcon = ImagePool.createImage("dialog/guanggao.png");
    addActor(freeIcon);
    freeIcon.setPosition(upgrade.getX() - 25, shop.getY(), Align.bottomRight);
    shop.addListener(new ButtonClickListener(new ParamCallback()
    {

      @Override
      public void call(Object data)
      {
        PropsDialog.show();
      }
    }));
    upgrade.addListener(new ButtonClickListener(new ParamCallback()
    {

      @Override
      public void call(Object data)
      {
        PowerUpDialog.show();
      }
    }));

    freeIcon.addListener(new ButtonClickListener(new ParamCallback()
    {

      @Override
      public void call(Object data)
      {
        // The callback's data is a Boolean; only a true result grants 100 coins, saves, and hides
        // the button. A null or false result changes nothing.
        AdManager.checkVideo("Home", new ParamCallback()
        {

          @Override
          public void call(Object data)
          {
            Boolean result = (Boolean) data;
            if (result != null && result)
            {
              SaveManager.getCoinData().increaseValue(100);
              SaveManager.save();
              freeIcon.setVisible(false);
            }
          }
        });
      }
    }));

    // The button starts hidden when no ad is ready, and nothing in this dialog shows it again
    // later.
    if(!AdManager.isReady())
    {
    	freeIcon.setVisible(false);
    }
    
    CoinBar coinBar = new CoinBar();
    addActor(coinBar);
    coinBar.placeAtTop();
    
    // The LevelSelectDialog constructor reads GameState.mapIndex, so it is set to i before each
    // page is built. This leaves mapIndex at the last index.
    for (int i = 0; i < levelPages.length; i++)
    {
      GameState.mapIndex = i;
      levelPages[i] = new LevelSelectDialog();
      // Level pages are added last, so when shown they draw over every other child of this dialog.
      addActor(levelPages[i]);
      levelPages[i].dismiss();
    }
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
    // Checks pages in index order and forwards back to the first visible one. Returning false
    // keeps this dialog open, and the popup's own back handling runs only when no page is visible.
    for (int i = 0; i < levelPages.length; i++)
    {
      if (levelPages[i].isVisible())
      {
        levelPages[i].handleBack();
        return false;
      }
    }
    return super.handleBack();
  }

  /**
   * present the dialog
   */
  @Override
  public final void present()
  {
    // Only toggles visibility and fires onShow; the level pages keep their own visibility state.
    setVisible(true);
    if (onShow != null)
    {
      onShow.call(this);
    }
  }

  /**
   * dismiss the dialog
   */
  @Override
  public final void dismiss()
  {
    setVisible(false);
    if (onHide != null)
    {
      onHide.call(this);
    }
  }
}
