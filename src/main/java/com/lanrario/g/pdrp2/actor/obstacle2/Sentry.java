/*
 * A slow walking enemy with a 4-frame animation at 0.12 s per frame, drawn 5 left of and 8 above
 * center, walking at speed 80 with ledge and sign turns inherited from TurnBackActor.
 */
package com.lanrario.g.pdrp2.actor.obstacle2;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.core.EventLogger;

public final class Sentry extends TurnBackActor {
    private FrameAnimation sprite;

    public Sentry(World world) {
        super(world);

        setSize(63, 48);

        sprite = UiHelper.createAnimation("gfx/s%d.png", 1, 4);
        sprite.setLooping(true);
        sprite.setReversed(false);
        sprite.setFrameDuration(0.12f);
        addActor(sprite);
        sprite.setPosition(getWidth() / 2f - 5, getHeight() / 2f + 8,
                Align.center);

        stompable = true;

        sprite.play();
        sprite.setVisible(true);

        state.setMoving(true);
        state.setSpeed(80);
    }

    @Override
    public void onRecover() {
    }

    @Override
    public void playDeathFall() {
        EventLogger.playSound("mfx/pipe_enter.mp3");

        // With no stunned image to swap in, death only halts the animation before the inherited
        // fall.
        sprite.setPlaying(false);

        super.playDeathFall();
    }
}
