/*
 * Lets the rock pass through stage shapes that lie above its centre line by disabling those
 * contacts in pre-solve, so only surfaces at or below that line hold it.
 */
package com.lanrario.g.pdrp2.actor.obstacle;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.ContactHandler;
import com.lanrario.g.pdrp2.data.types.ContactType;

final class FallingRockStageHandler extends ContactHandler {

    private FallingRock owner;

    FallingRockStageHandler(FallingRock owner, ContactType... types) {
        super(types);
        this.owner = owner;
    }

    @Override
    public void onPreSolve(CollidableActor actor, Contact contact, Manifold oldManifold) {
        // Example: a rock at y 200 with height 110 cuts at 255, so a shape whose bounds start at y
        // 260 is ignored and one at y 250 still collides.
        if (actor.getBounds().y > owner.getY() + owner.getHeight() / 2) {
            contact.setEnabled(false);
        }
    }
}
