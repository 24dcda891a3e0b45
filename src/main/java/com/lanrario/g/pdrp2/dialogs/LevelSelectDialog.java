/*
 * Builds a popup that lists one map's levels as two pages of ten buttons, using the saved
 * per-level star counts. refreshLevels rebuilds the grid from scratch and reads GameState.mapIndex
 * and pageIndex on each call. The constructor therefore builds from the map index current at
 * construction, and each page arrow rebuilds from the value current when it is tapped. Unlocked
 * level buttons clear the stage stack and enter the level through HomeScreen; present and dismiss
 * only toggle visibility and fire the onShow/onHide callbacks.
 */
package com.lanrario.g.pdrp2.dialogs;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actor.LevelBadge;
import com.evvebex.callbacks.ParamCallback;
import com.evvebex.core.StageManager;
import com.evvebex.util.ImagePool;
import com.evvebex.listeners.ButtonClickListener;
import com.evvebex.popups.Popup;
import com.lanrario.g.pdrp2.level.HomeScreen;
import com.lanrario.g.pdrp2.state.GameState;
import com.lanrario.g.pdrp2.state.SaveManager;

public final class LevelSelectDialog extends Popup
{

  /**panel background**/
  private Image panel;
  /**close button*/
  private Image closeButton;

  private Image prevPageButton, nextPageButton;

  private Group levelGrid;

  int pageIndex = 0;

  /**background color*/
  private Image backdrop;

  public LevelSelectDialog()
  {
    backdrop = addBackdrop();
    backdrop.getColor().a = 0.7f;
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

    Label label = UiHelper.createLargeLabel("LEVEL SELECT");
    addActor(label);
    label.setPosition(getWidth() / 2, panel.getTop() - 20, Align.top);

    NinePatch board = new NinePatch(ImagePool.getTexture("dialog/tongyong-wupindiban2.png"), 3, 3, 3, 3);

    Image boardImage = new Image(board);
    boardImage.setSize(850, 390);
    boardImage.setPosition(getWidth() / 2, panel.getTop() - 110, Align.top);
    addActor(boardImage);

    levelGrid = new Group();
    addActor(levelGrid);
    levelGrid.setTransform(false);
    levelGrid.setSize(820, 375);
    levelGrid.setPosition(getWidth() / 2, panel.getTop() - 120, Align.top);

    prevPageButton = ImagePool.createImage("dialog/fanye.png");
    prevPageButton.addListener(new ButtonClickListener(new ParamCallback()
    {

      @Override
      public void call(Object data)
      {
        pageIndex--;
        refreshLevels();
      }
    }));
    addActor(prevPageButton);
    prevPageButton.setPosition(panel.getX() - 25, panel.getY() + panel.getHeight() / 2, Align.right);

    // The next arrow shares the previous arrow's drawable and is mirrored by a -1 x scale about
    // its centre, so it needs no texture of its own.
    nextPageButton = new Image(prevPageButton.getDrawable());
    addActor(nextPageButton);
    nextPageButton.setOrigin(Align.center);
    nextPageButton.setScaleX(-1);
    nextPageButton.setPosition(panel.getX() + panel.getWidth() + 25, prevPageButton.getY());
    nextPageButton.addListener(new ButtonClickListener(new ParamCallback()
    {

      @Override
      public void call(Object data)
      {
        pageIndex++;
        refreshLevels();
      }
    }));
    refreshLevels();
    // Every layout step above reads getWidth() and getHeight(), so the size is zeroed only after
    // they are placed; moving this earlier would position everything against a zero size.
    setSize(0, 0);
  }

  public final void refreshLevels()
  {
    // Wraps the two pages around: previous from page 0 gives -1, which becomes 1, and next from
    // page 1 gives 2, which becomes 0.
    if (pageIndex < 0)
    {
      pageIndex = 1;
    }
    if (pageIndex >= 2)
    {
      pageIndex = 0;
    }
    levelGrid.clear();
    // First level on the page: map 1, page 1 gives 1*20 + 1*10 + 1 = 31, so that page shows levels
    // 31 to 40.
    int level = GameState.mapIndex * 20 + pageIndex * 10 + 1;
    final int rows = 2;
    final int cols = 5;
    // Each cell is 164 wide (820 / 5) and 187.5 high (375 / 2), and every image is centred in its
    // cell.
    float cellWidth = levelGrid.getWidth() / cols;
    float cellHeight = levelGrid.getHeight() / rows;
    // Rows run from the top one (r = 1) downward, since y grows upward, so the first five levels
    // fill the top row from left to right.
    for (int r = rows - 1; r >= 0; r--)
    {
      for (int i = 0; i < cols; i++)
      {
        // Levels past 40 are skipped; level is not incremented on this path, so it stays above 40
        // for every remaining cell.
        if (level > 40) continue;
        boolean opened = false;
        // A level is unlocked when it is level 1 or the previous level has a saved value above
        // zero; the same saved value is used as that level's star count below.
        if (level == 1 || SaveManager.getGameData().getIntValue(level - 1) > 0)
        {
          opened = true;
        }
        LevelBadge badge = null;
        Image img = null;
        if (opened)
        {
          // An unlocked level with no saved stars yet is the next one to play; its current-level
          // marker is added before the button image, so it sits underneath it.
          if (SaveManager.getGameData().getIntValue(level) == 0)
          {
            Image currentMarker = ImagePool.createImage("dialog/dangqianguanka.png");
            levelGrid.addActor(currentMarker);
            currentMarker.setPosition(cellWidth / 2 + i * cellWidth, cellHeight / 2 + r * cellHeight, Align.center);
          }
          img = ImagePool.createImage("dialog/guanka-di.png");
          badge = UiHelper.createLevelBadge();
          badge.setText(String.valueOf(level));
        }
        else
        {
          // Locked levels get only the lock image, with no badge, no stars and no click listener.
          img = ImagePool.createImage("dialog/weijiesuo.png");
        }
        levelGrid.addActor(img);
        img.setPosition(cellWidth / 2 + i * cellWidth, cellHeight / 2 + r * cellHeight, Align.center);
        if (badge != null)
        {
          // One star icon is added per saved star; positions are given for the first three, at 13,
          // 51 and 88 pixels from the button's left edge.
          int stars = SaveManager.getGameData().getIntValue(level);
          for (int s = 0; s < stars; s++)
          {
            Image starIcon = ImagePool.createImage("dialog/xingxing-xiao.png");
            levelGrid.addActor(starIcon);
            ImagePool.flash(starIcon);
            if (s == 0)
            {
              starIcon.setPosition(img.getX() + 13, img.getY() + (60 - starIcon.getHeight()) / 2, Align.bottomLeft);
            }
            if (s == 1)
            {

              starIcon.setPosition(img.getX() + 51, img.getY() + (60 - starIcon.getHeight()) / 2, Align.bottomLeft);

            }
            if (s == 2)
            {
              starIcon.setPosition(img.getX() + 88, img.getY() + (60 - starIcon.getHeight()) / 2, Align.bottomLeft);
            }
          }

          levelGrid.addActor(badge);
          badge.setStars(1);
          badge.setPosition(img.getX() + img.getWidth() / 2, img.getY() + img.getHeight() / 2 + 15, Align.center);
          // The level number rides on the image as its user object and is read back from the actor
          // passed to the click callback, so the listener needs no captured copy of the loop
          // variable.
          img.setUserObject(level);
          img.addListener(new ButtonClickListener(new ParamCallback()
          {
            @Override
            public void call(Object data)
            {
              Actor img = (Actor) data;
              StageManager.clearStack();
              HomeScreen.enterLevel((Integer) img.getUserObject());
            }
          }));
        }
        level++;
      }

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

  /**
   * present the dialog
   */
  @Override
  public final void present()
  {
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
