/*
 * A stationary enemy that, once the player comes within 400 to its left, spins toward them, hops
 * and returns to where its body was created. All motion is done with scene2d actions aimed at the
 * saved startX and startY. The returning flag blocks a new attack while one is running, while
 * stunned and while heading home. Three images share the center: the idle animation, an endlessly
 * spinning image shown during attacks, and a stunned image.
 */
package com.lanrario.g.pdrp2.actor.obstacle2;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actions.ClickTarget;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.util.ImagePool;
import com.evvebex.core.EventLogger;

public final class SpinnerTrap extends TurnBackActor {
    FrameAnimation sprite;
    private Image stunnedImage;
    Image rotatingImage;
    private float startX, startY;
    boolean returning;

    public SpinnerTrap(World world) {
        super(world);

        setSize(45, 65);

        sprite = UiHelper.createAnimation("gfx/cs%d.png", 1, 4);
        sprite.setLooping(true);
        sprite.setReversed(false);
        addActor(sprite);
        sprite.setPosition(getWidth() / 2f, getHeight() / 2f,
                Align.center);

        stunnedImage = ImagePool.createImage("gfx/csy.png");
        addActor(stunnedImage);
        stunnedImage.setPosition(getWidth() / 2f, getHeight() / 2f,
                Align.center);
        stunnedImage.setVisible(false);

        rotatingImage = ImagePool.createImage("gfx/csz.png");
        addActor(rotatingImage);
        rotatingImage.setPosition(getWidth() / 2f, getHeight() / 2f,
                Align.center);
        rotatingImage.setVisible(false);
        rotatingImage.setOrigin(Align.center);
        // A repeat count of -1 means forever, one full turn each 0.2 s, so showing the image is
        // all an attack needs.
        rotatingImage.addAction(Actions.repeat(-1,
                Actions.rotateBy(360, 0.2f)));

        stompable = true;

        canMove = false;
        autoSyncPosition = false;

        sprite.play();

        sprite.setPlaying(false);
        sprite.setVisible(true);

        health = 200;
    }

    @Override
    public void onRecover() {
    }

    @Override
    public void initBody() {
        super.initBody();
        // The start point is read after super.initBody, and every return move targets it.
        startX = getX();
        startY = getY();
    }

    @Override
    protected void updateBehavior(float delta) {
        super.updateBehavior(delta);

        // The gap runs from the player's right edge to this actor's left edge, and it is only
        // checked while not returning.
        if (!returning && player.getX() < getX()
                && getX() - player.getX() - player.getWidth() <= 400) {
            // spin toward the player, hop, then go back to the start point

            returning = true;
            turnIfPlayerBehind();

            sprite.setVisible(false);
            rotatingImage.setVisible(true);
            rotatingImage.setRotation(0);

            // The attack lasts 4.35 s: 300 left over 3 s, 300 up and back down at 0.3 s each, a
            // 0.5 s pause, then 0.25 s back to the start. From x 1000 it hops at 700.
            addAction(Actions.sequence(Actions.moveBy(-300, 0, 3f,
                    Interpolation.sineOut), Actions.moveBy(0, 300, .3f,
                    Interpolation.sineOut), Actions.moveBy(0, -300, .3f,
                    Interpolation.sineOut), Actions.delay(0.5f), Actions
                    .moveTo(startX, startY, .25f), new ClickTarget() {
                // Only this last step clears returning and restores the idle look, so clearing
                // actions before it runs keeps the trap locked.
                @Override
                public void run() {
                    returning = false;
                    sprite.setVisible(true);
                    rotatingImage.setVisible(false);
                }
            }));
        }
    }

    @Override
    public void stun() {
        super.stun();

        sprite.setVisible(false);
        rotatingImage.setVisible(false);
        stunnedImage.setVisible(true);

        // returning stays true while stunned so updateBehavior cannot attack, and clearActions
        // drops any attack sequence along with its reset step.
        returning = true;
        clearActions();
        addAction(Actions.moveTo(startX, startY, .25f));
    }

    @Override
    public void recover() {
        super.recover();

        sprite.setVisible(false);
        stunnedImage.setVisible(false);
        rotatingImage.setVisible(true);

        // The spinning image shows on the way home, and the final step clears returning so attacks
        // can resume.
        clearActions();
        addAction(Actions.sequence(Actions.moveTo(startX, startY, .25f),
                new ClickTarget() {
                    @Override
                    public void run() {
                        returning = false;
                        sprite.setVisible(true);
                        rotatingImage.setVisible(false);
                    }
                }));
    }

    @Override
    public void playDeathFall() {
        EventLogger.playSound("mfx/pipe_enter.mp3");

        sprite.setVisible(false);
        rotatingImage.setVisible(false);
        stunnedImage.setVisible(true);

        super.playDeathFall();
    }
}
