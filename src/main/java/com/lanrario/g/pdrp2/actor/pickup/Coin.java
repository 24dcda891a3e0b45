/*
 * An animated 45x45 pickup: six frames loop at 0.08 s each, and collecting it adds one to
 * GameState.coinStock and plays a sound.
 */
package com.lanrario.g.pdrp2.actor.pickup;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.core.EventLogger;
import com.evvebex.util.ImagePool;
import com.lanrario.g.pdrp2.actor.element.CollectItem;
import com.lanrario.g.pdrp2.state.GameState;

import java.util.ArrayList;
import java.util.List;

public final class Coin extends CollectItem {

    private FrameAnimation animation;

    public Coin(World world, TextureRegion texture) {
        super(world, texture);

        List<TextureRegion> frames = new ArrayList<TextureRegion>();

        // Frames are loaded in order with suffixes 1 to 6 (i + 1); the constructor's texture goes
        // only to the superclass.
        for (int i = 0; i < 6; i++) {
            frames.add(ImagePool.getRegion(UiHelper.format("gfx/coin/b%d.png",
                    new Object[]{i + 1})));
        }

        animation = new FrameAnimation();
        // Six frames at 0.08 s give a cycle of 0.48 s.
        animation.setFrames(frames, 0.08f);
        addActor(animation);
        animation.setLooping(true);
        animation.setPlaying(true);

        // The size is set before the animation is centred, so it lands at (22.5, 22.5).
        setSize(45, 45);
        animation.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }

    @Override
    protected void onCollected() {
        // Unlike energy and lives, coins are added with no upper bound check.
        GameState.coinStock.increaseValue(1.0f);
        EventLogger.playSound("mfx/banana.mp3");

    }
}
