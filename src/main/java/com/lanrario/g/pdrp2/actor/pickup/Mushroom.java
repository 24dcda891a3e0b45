/*
 * A 50x47 pickup that hands its effect to the player: collecting it calls eatMushroom on the
 * inherited player field and plays its own catch sound, not the sound the fruit pickups share.
 */
package com.lanrario.g.pdrp2.actor.pickup;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.core.EventLogger;
import com.lanrario.g.pdrp2.actor.element.CollectItem;

public final class Mushroom extends CollectItem {

    private Image sprite;

    public Mushroom(World world, TextureRegion texture) {
        super(world, texture);
        sprite = new Image(texture);
        addActor(sprite);
        setSize(50, 47);
        // The centre of the 50x47 box is (25, 23.5).
        sprite.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }

    @Override
    protected void onCollected() {
        // The player field must already be set when the item is collected, since this dereferences
        // it.
        player.eatMushroom();
        EventLogger.playSound("mfx/mushroom_catch.mp3");

    }
}
