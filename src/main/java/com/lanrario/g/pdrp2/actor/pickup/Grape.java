/*
 * A 45x45 pickup that extends the level timer: collecting it adds GameState.timeBonus to
 * GameState.timeLeft and plays a sound.
 */
package com.lanrario.g.pdrp2.actor.pickup;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.core.EventLogger;
import com.lanrario.g.pdrp2.actor.element.CollectItem;
import com.lanrario.g.pdrp2.state.GameState;

public final class Grape extends CollectItem {

    private Image sprite;

    public Grape(World world, TextureRegion texture) {
        // The texture goes both to the superclass and to the sprite image drawn inside this actor.
        super(world, texture);
        sprite = new Image(texture);
        addActor(sprite);
        // The size is set before centring, so the sprite's centre lands at (22.5, 22.5).
        setSize(45, 45);
        sprite.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }

    @Override
    protected void onCollected() {
        // Cumulative with no cap here: each grape raises timeLeft by another timeBonus.
        GameState.timeLeft += GameState.timeBonus;

        EventLogger.playSound("mfx/banana.mp3");

    }
}
