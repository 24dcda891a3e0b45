/*
 * A slow walker, at speed 50 and health 300, that stops and shows an alert animation while the
 * player's center is within 150 horizontally of its own. The alert sprite's visibility serves as
 * the state flag, so canMove and the sprites change only on entering or leaving that range. Stun
 * and death hide both animations and show a hidden image, and recover brings back the walking one.
 */
package com.lanrario.g.pdrp2.actor.obstacle2;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.util.ImagePool;
import com.evvebex.core.EventLogger;

public final class ToggleTrap extends TurnBackActor {
    private FrameAnimation sprite, alertSprite;
    private Image hiddenImage;

    public ToggleTrap(World world) {
        super(world);

        setSize(80, 92);

        sprite = UiHelper.createAnimation("gfx/t%d.png", 1, 5);
        sprite.setLooping(true);
        sprite.setReversed(false);
        addActor(sprite);
        sprite.setPosition(getWidth() / 2f + 10, getHeight() / 2f + 10,
                Align.center);

        alertSprite = UiHelper.createAnimation("gfx/tc%d.png", 1, 3);
        addActor(alertSprite);
        alertSprite.setPosition(getWidth() / 2f + 10, getHeight() / 2f + 10,
                Align.center);
        alertSprite.setVisible(false);

        hiddenImage = ImagePool.createImage("gfx/hy.png");
        hiddenImage.setPosition(getWidth() / 2f + 10, getHeight() / 2f + 10,
                Align.center);
        hiddenImage.setVisible(false);
        addActor(hiddenImage);

        stompable = true;

        sprite.play();
        sprite.setVisible(true);

        state.setMoving(true);
        state.setSpeed(50);

        health = 300;
    }

    @Override
    public void onRecover() {
    }

    @Override
    protected void updateBehavior(float delta) {
        super.updateBehavior(delta);

        // There is no range check while stunned, so the stun look is not overwritten.
        if (!stunned) {
            // This compares centers: a trap at x 1000 with width 80 is centered at 1040, a player
            // at x 900 with width 60 at 930, and the gap of 110 is under 150, so the trap halts.
            if (Math.abs((getX() + getWidth() / 2f) - (player.getX() + player
                    .getWidth() / 2f)) < 150) {
                // turn if player on back
                turnIfPlayerBehind();
                // This runs only on entering the range, and later frames in range just call
                // turnIfPlayerBehind.
                if (!alertSprite.isVisible()) {
                    alertSprite.setVisible(true);
                    sprite.setVisible(false);
                    canMove = false;
                }
            } else if (alertSprite.isVisible()) {
                alertSprite.setVisible(false);
                sprite.setVisible(true);
                canMove = true;
            }
        }
    }

    @Override
    public void stun() {
        super.stun();

        sprite.setVisible(false);
        // Both animations are hidden because a stun can arrive during either the walk or the
        // alert.
        alertSprite.setVisible(false);
        hiddenImage.setVisible(true);
    }

    @Override
    public void recover() {
        super.recover();

        sprite.setVisible(true);
        alertSprite.setVisible(false);
        hiddenImage.setVisible(false);
    }

    @Override
    public void playDeathFall() {
        EventLogger.playSound("mfx/pipe_enter.mp3");

        sprite.setVisible(false);
        alertSprite.setVisible(false);
        hiddenImage.setVisible(true);

        super.playDeathFall();
    }
}
