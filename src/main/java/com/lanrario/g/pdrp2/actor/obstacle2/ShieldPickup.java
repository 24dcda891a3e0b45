/*
 * A slow walking enemy, at speed 60 and health 200, that also removes Bonus items it touches.
 * canCollideWith admits Bonus contacts on top of what TurnBackActor allows, and init registers a
 * handler for them next to the inherited sign handler. Stun and death swap the 8-frame animation
 * for a glow image, and recover swaps them back.
 */
package com.lanrario.g.pdrp2.actor.obstacle2;

import android.support.graphics.drawable.UiHelper;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.util.ImagePool;
import com.evvebex.core.EventLogger;
import com.lanrario.g.pdrp2.actor.element.CollectItem;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.ContactHandler;
import com.lanrario.g.pdrp2.data.types.ContactType;

public final class ShieldPickup extends TurnBackActor {
    private FrameAnimation sprite;
    private Image glowImage;

    public ShieldPickup(World world) {
        super(world);

        setSize(57, 75);

        sprite = UiHelper.createAnimation("gfx/sh%d.png", 1, 8);
        sprite.setLooping(true);
        sprite.setReversed(false);
        addActor(sprite);
        // The animation and the glow image are both shifted 20 right of center, so they line up
        // when swapped.
        sprite.setPosition(getWidth() / 2f + 20, getHeight() / 2f,
                Align.center);

        glowImage = ImagePool.createImage("gfx/sy.png");
        addActor(glowImage);
        glowImage.setPosition(getWidth() / 2f + 20, getHeight() / 2f,
                Align.center);
        glowImage.setVisible(false);

        // Of these enemies, only this one sets detectRange, here to 700.
        detectRange = 700;
        stompable = true;

        sprite.play();
        sprite.setVisible(true);

        state.setMoving(true);
        state.setSpeed(60);

        health = 200;
    }

    @Override
    public boolean canCollideWith(CollidableActor otherActor) {
        return otherActor.getContactType() == ContactType.Bonus || super
                .canCollideWith(otherActor);
    }

    @Override
    protected void init() {
        super.init();
        // Each Bonus contact makes that item leave on its next act.
        contactListeners.add(new ContactHandler(ContactType.Bonus) {
            @Override
            public void onBeginContact(CollidableActor otherActor,
                                       Contact contact) {
                ((CollectItem) otherActor).removeLater();
            }
        });
    }

    @Override
    public void onRecover() {
    }

    @Override
    public void stun() {
        super.stun();

        sprite.setVisible(false);
        glowImage.setVisible(true);
    }

    @Override
    public void recover() {
        super.recover();

        sprite.setVisible(true);
        glowImage.setVisible(false);
    }

    @Override
    public void playDeathFall() {
        EventLogger.playSound("mfx/pipe_enter.mp3");

        // Death shows the glow image in place of the animation, the same look as when stunned.
        sprite.setVisible(false);
        glowImage.setVisible(true);

        super.playDeathFall();
    }
}
