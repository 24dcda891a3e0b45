/*
 * Builds a 40x80 static sensor block that a Player contact either breaks or answers with
 * queueEnterPipe, depending on the player's state. The constructor sizes the actor and places its
 * sprite; restorePosition makes a broken block visible again.
 */
package com.lanrario.g.pdrp2.actor.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.pdrp2.actor.element.ActiveElement;
import com.lanrario.g.pdrp2.data.types.ContactType;

public final class BreakableBlock extends ActiveElement {

    private Image sprite;

    public BreakableBlock(World world, TextureRegion t) {
        super(world, t);
        contactType = ContactType.ActiveElem;
        setSize(40, 80);
        sprite = new Image(t);
        addActor(sprite);
        // Anchors the sprite's bottom centre at (20, 0), so the image stands on the block's base.
        sprite.setPosition(getWidth() / 2, 0, Align.bottom);
    }

    @Override
    public void initBody() {

        super.initBody();

        // As a sensor the block reports contacts without stopping the player, and a static body is
        // not moved by the physics step.
        fixture.setSensor(true);
        body.setType(BodyDef.BodyType.StaticBody);
    }

    @Override
    protected void init() {
        // Only Player contacts get a handler, which is why BreakableBlockHandler can cast its
        // actor to Player.
        contactListeners.add(new BreakableBlockHandler(this, ContactType.Player));
    }

    @Override
    public void restorePosition() {
        super.restorePosition();
        setVisible(true);
    }
}
