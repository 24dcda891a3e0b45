/*
 * A 45x45 pickup that adds one unit to GameState.lifeStock when collected, using the same sound as
 * the other fruit, and centres its sprite inside the actor.
 */
package com.lanrario.g.pdrp2.actor.pickup;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.core.EventLogger;
import com.lanrario.g.pdrp2.actor.element.CollectItem;
import com.lanrario.g.pdrp2.state.GameState;

public final class Banana extends CollectItem {

    private Image sprite;

    public Banana(World world, TextureRegion texture) {
        super(world, texture);
        sprite = new Image(texture);
        addActor(sprite);
        // setSize must come before setPosition, because the centring reads getWidth() and
        // getHeight(), which give (22.5, 22.5) only after the size is set.
        setSize(45, 45);
        sprite.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }

    @Override
    protected void onCollected() {
        // Lives only grow while the stock is below maxLives. With maxLives 3 and 3 lives held, the
        // pickup adds nothing.
        if (GameState.lifeStock.getIntValue() < GameState.maxLives) {
            GameState.lifeStock.increaseValue(1.0f);
        }
        EventLogger.playSound("mfx/banana.mp3");

    }
}
