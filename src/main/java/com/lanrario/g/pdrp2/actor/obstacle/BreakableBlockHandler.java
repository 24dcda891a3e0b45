/*
 * Decides what a Player touching a BreakableBlock triggers: a flashing or attacking player queues
 * the block's shatter action, and any other player gets queueEnterPipe.
 */
package com.lanrario.g.pdrp2.actor.obstacle;

import com.badlogic.gdx.physics.box2d.Contact;
import com.lanrario.g.pdrp2.actor.element.Player;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.ContactHandler;
import com.lanrario.g.pdrp2.data.types.ContactType;

final class BreakableBlockHandler extends ContactHandler {

    private BreakableBlock owner;

    BreakableBlockHandler(BreakableBlock owner, ContactType... types) {
        super(types);
        this.owner = owner;
    }

    @Override
    public void onBeginContact(CollidableActor actor, Contact contact) {

        // The cast holds because BreakableBlock registers this handler only for
        // ContactType.Player.
        Player player = (Player) actor;

        if (player.isColorFlashing() || player.isAttacking()) {
            owner.addAction(new BreakableBlockShatterAction(owner));
        } else {
            player.queueEnterPipe();
        }
    }
}
