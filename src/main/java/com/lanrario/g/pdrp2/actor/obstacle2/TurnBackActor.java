/*
 * A base for ground walkers that reverse at ledges and at turn-back signs. The constructor sets
 * the body flags, a default 50x50 size and speed 100, which subclasses change after calling it. A
 * sign handler added in init turns the actor once per sign contact, and act regularly nudges a
 * tilted body back toward upright.
 */
package com.lanrario.g.pdrp2.actor.obstacle2;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lanrario.g.pdrp2.actor.element.MonsterActor;
import com.lanrario.g.pdrp2.data.CollidableActor;
import com.lanrario.g.pdrp2.data.ContactHandler;
import com.lanrario.g.pdrp2.data.types.ContactType;

public class TurnBackActor extends MonsterActor {
    private float cooldownTimer = .2f;
    private float cooldownTime = .2f;

    public TurnBackActor(World world) {
        super(world);

        hasGroundSensor = true;
        roundedBottom = true;
        sensorsEnabled = true;
        fixedRotation = true;

        setSize(50, 50);
        setOrigin(Align.center);

        state.setSpeed(100);
        state.setMoving(true);
    }

    @Override
    public boolean canCollideWith(CollidableActor otherActor) {
        return otherActor.getContactType() == ContactType.EnemyMonsterTurnBackSign
                || super.canCollideWith(otherActor);
    }

    @Override
    protected void init() {
        super.init();

        contactListeners.add(new ContactHandler(ContactType.EnemyMonsterTurnBackSign) {
            // One turn per contact: a sign already in the list is ignored until onEndContact
            // removes it.
            private final Array<CollidableActor> touching = new Array<>();

            @Override
            public void onBeginContact(CollidableActor otherActor,
                                       Contact contact) {
                if (!touching.contains(otherActor, true)) {
                    turnAround();
                    touching.add(otherActor);
                }
            }

            @Override
            public void onEndContact(CollidableActor actor) {
                touching.removeValue(actor, true);
            }
        });
    }

    @Override
    public void initBody() {
        super.initBody();

        // With friction 0 the body slides along the ground instead of being slowed by it.
        fixture.setFriction(0);
    }

    @Override
    protected void updateBehavior(float delta) {
        // Subclasses that override this call super first, so the ledge check runs before their own
        // logic.
        turnAtLedge();
    }

    @Override
    public void act(float delta) {
        // The tilt check runs only once the timer has run out, and then the timer restarts at 0.2
        // s, so nudges come about every 0.2 s rather than each frame.
        if (cooldownTimer > 0) {
            cooldownTimer -= delta;
        } else {
            cooldownTimer = cooldownTime;
            if (body != null && !body.isFixedRotation()) {
                // rotate a tilted body back toward upright
                if (body != null
                        && body.getAngle() != 0
                        && state.isMoving()) {
                    // The angular velocity opposes the tilt at ten times its size, so an angle of
                    // 0.1 rad gives -1 rad/s.
                    body.setAngularVelocity(-body.getAngle() * 10);
                }
            }
        }

        super.act(delta);
    }
}
