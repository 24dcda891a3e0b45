/*
 * An enemy that leaps up from its start point when the player comes near and drops back to it. The
 * body is a sensor with no gravity until triggered, and the leap runs as one action sequence on
 * the empty holder child. The sequence holds until the fish's y falls back to startY. The
 * triggered flag blocks a new leap until 0.5 s after landing, and the jump and fall callbacks set
 * on state tilt the sprite only while it is set.
 */
package com.lanrario.g.pdrp2.actor.obstacle2;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actions.ClickTarget;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.callbacks.Callback;
import com.evvebex.oldapi.PlaySoundAction;
import com.evvebex.core.EventLogger;
import com.lanrario.g.pdrp2.actor.element.MonsterActor;

public final class SplashFish extends MonsterActor {
    FrameAnimation sprite;
    private Actor holder;
    boolean triggered;
    float startX, startY;

    @SuppressWarnings("Convert2Lambda")
    public SplashFish(World world) {
        super(world);

        setSize(80, 47);

        sprite = UiHelper.createAnimation("gfx/yu%d.png", 1, 4);
        addActor(sprite);

        sprite.setPosition(getWidth() / 2f + 12, getHeight() / 2f + 14,
                Align.center);
        // A centered origin makes the tilts pivot around the sprite's middle.
        sprite.setOrigin(Align.center);

        holder = new Actor();
        addActor(holder);

        stompable = false;

        state.setSpeed(0);
        sprite.setRotation(0);

        final SplashFish self = this;

        state.setJumpCallback(new Callback() {
            @Override
            public void call() {
                if (self.triggered)
                    self.sprite.addAction(Actions.rotateTo(-20, .2f));
            }
        });

        state.setFallCallback(new Callback() {
            @Override
            public void call() {
                if (self.triggered)
                    self.sprite.addAction(Actions.rotateTo(20, .2f));
            }
        });
    }

    @Override
    public void initBody() {
        // The start point is saved and the rotation cleared before super.initBody, so the landing
        // step's call to initBody also levels the sprite.
        startX = getX();
        startY = getY();

        sprite.setRotation(0);

        super.initBody();
        // A sensor fixture reports contacts without blocking, and gravity scale 0 keeps the idle
        // fish from falling.
        fixture.setSensor(true);
        body.setGravityScale(0);
    }

    @Override
    protected void updateBehavior(float delta) {
        // This fires while the player's x lies less than 500 to the left of the fish and before
        // its right edge: a fish at x 1000 with width 80 reacts for a player x between 500 and
        // 1080.
        if (!triggered && player.getX() + 500 > getX()
                && player.getX() < getX() + getWidth()) {
            // trigger
            triggered = true;

            holder.addAction(
                    Actions.sequence(
                            createGravityScaleAction(1),
                            createVelocityAction(0, 1250),
                            new PlaySoundAction("mfx/splash.mp3"),
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    // This step returns false and holds the sequence until the
                                    // fish is at or below startY, then snaps it there and rebuilds
                                    // the body.
                                    if (getY() <= startY) {
                                        EventLogger.playSound("mfx/splash.mp3");
                                        setPosition(startX, startY);
                                        initBody();
                                        return true;
                                    }
                                    return false;
                                }
                            }, createGravityScaleAction(0),
                    createVelocityAction(0, 0),
                    Actions.delay(0.5f),
                    new ClickTarget() {
                        @Override
                        public void run() {
                            triggered = false;
                        }
                    }));
        }
    }
}
