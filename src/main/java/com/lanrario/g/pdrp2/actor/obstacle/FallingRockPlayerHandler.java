/*
 * Reacts when a Player first touches a FallingRock: an attacking player sets it rolling; any other
 * player gets scheduleHit(false), but only if it stands below the rock's top and its centre lies
 * left of the rock's centre.
 */
package com.lanrario.g.pdrp2.actor.obstacle;

import com.badlogic.gdx.physics.box2d.Contact;
import com.lanrario.g.pdrp2.actor.element.Player;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.ContactHandler;
import com.lanrario.g.pdrp2.data.types.ContactType;

final class FallingRockPlayerHandler extends ContactHandler {

    private FallingRock owner;

    FallingRockPlayerHandler(FallingRock owner, ContactType... types) {
        super(types);
        this.owner = owner;
    }

    @Override
    public void onBeginContact(CollidableActor actor, Contact contact) {

        Player player = (Player) actor;

        if (player.isAttacking()) {
            owner.rolling = true;
        } else {
            // Example: a rock at (100, 0) of size 110 has its top at 110 and its centre at x 155;
            // a 40-wide player at x 100 has its centre at 120 and is hit, while one at x 150
            // (centre 170) is not.
            if (player.getY() < owner.getY() + owner.getHeight()) {
                if ((player.getX() + player.getWidth() / 2) < owner.getX() + owner.getWidth() / 2) {
                    player.scheduleHit(false);
                }
            }
        }
    }
}
