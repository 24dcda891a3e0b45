/*
 * Handles a FallingRock touching an EnemyMonster during pre-solve: a rolling rock kills the
 * monster and queues its own shatter, and the contact is disabled so the two bodies do not push
 * each other.
 */
package com.lanrario.g.pdrp2.actor.obstacle;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.lanrario.g.pdrp2.actor.element.MonsterActor;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.ContactHandler;
import com.lanrario.g.pdrp2.data.types.ContactType;

final class FallingRockMonsterHandler extends ContactHandler {

    private FallingRock owner;

    FallingRockMonsterHandler(FallingRock owner, ContactType... types) {
        super(types);
        this.owner = owner;
    }

    @Override
    public void onPreSolve(CollidableActor actor, Contact contact, Manifold oldManifold) {
        MonsterActor monster = (MonsterActor) actor;

        // For a monster that is already dying the method returns before setEnabled(false), so that
        // contact is resolved normally.
        if (monster.isDying()) {
            return;
        }

        if (owner.rolling) {
            owner.addAction(new FallingRockDropAction(owner));
            monster.kill();
        }
        contact.setEnabled(false);
    }
}
