/*
 * A walking enemy that patrols at speed 100 and charges at speed 800 while the player is to its
 * left and close. Its 3-frame looping animation and a static stunned image sit at the same center,
 * and stun, recover and death switch which one shows. Ledge turns come from TurnBackActor through
 * the super.updateBehavior call, which runs before the charge check.
 */
package com.lanrario.g.pdrp2.actor.obstacle2;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.util.ImagePool;
import com.evvebex.core.EventLogger;

public final class BlinkingPipe extends TurnBackActor {
    private FrameAnimation sprite;
    private Image stunnedImage;

    public BlinkingPipe(World world) {
        super(world);

        setSize(65, 50);

        sprite = UiHelper.createAnimation("gfx/ci%d.png", 1, 3);
        sprite.setLooping(true);
        sprite.setReversed(false);
        addActor(sprite);
        sprite.setPosition(getWidth() / 2f, getHeight() / 2f,
                Align.center);

        stunnedImage = ImagePool.createImage("gfx/cy.png");
        addActor(stunnedImage);
        stunnedImage.setPosition(getWidth() / 2f, getHeight() / 2f,
                Align.center);
        stunnedImage.setVisible(false);

        stompable = true;

        sprite.play();
        sprite.setVisible(true);

        state.setMoving(true);
        state.setSpeed(100);

        health = 200;
    }

    @Override
    public void onRecover() {
    }

    @Override
    protected void updateBehavior(float delta) {
        super.updateBehavior(delta);

        // The gap runs from the player's right edge to this actor's left edge: at x 1000, with the
        // player at x 450 and width 30, it is exactly 520, which still counts as close.
        if (player.getX() < getX()
                && getX() - player.getX() - player.getWidth() <= 520) {
            // turn if player on back
            turnIfPlayerBehind();
            // Speed is only set when it differs, so a steady state makes no call each frame.
            if (state.getSpeed() != 800) {
                state.setSpeed(800);
            }
        } else {
            if (state.getSpeed() != 100) {
                state.setSpeed(100);
            }
        }
    }

    @Override
    public void stun() {
        super.stun();

        sprite.setVisible(false);
        stunnedImage.setVisible(true);
    }

    @Override
    public void recover() {
        super.recover();

        sprite.setVisible(true);
        stunnedImage.setVisible(false);
    }

    @Override
    public void playDeathFall() {
        EventLogger.playSound("mfx/pipe_enter.mp3");

        sprite.setVisible(false);
        stunnedImage.setVisible(true);

        super.playDeathFall();
    }
}
