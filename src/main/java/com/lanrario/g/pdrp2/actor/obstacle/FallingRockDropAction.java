/*
 * Action that calls shatter on its FallingRock when it runs, so a contact callback can queue the
 * break instead of destroying a body inside the physics step, which Box2D does not allow.
 */
package com.lanrario.g.pdrp2.actor.obstacle;

import com.evvebex.actions.ClickTarget;

final class FallingRockDropAction extends ClickTarget {

    private FallingRock owner;

    FallingRockDropAction(FallingRock owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.shatter();
    }
}
