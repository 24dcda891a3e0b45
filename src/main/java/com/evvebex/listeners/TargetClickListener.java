/*
 * A scene2d InputListener that turns a press and release on an actor into a ClickTarget click.
 * touchDown takes one press at a time: it grays every leaf actor under the listener actor, plays
 * the sound and records pointer, button and stage x. touchUp restores white and, when the
 * horizontal move is 20 units or less and the release still hits the actor, hands that actor to
 * the target and calls click(). The target is shared across clicks and overwritten on each one.
 */
package com.evvebex.listeners;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.evvebex.actions.ClickTarget;
import com.evvebex.core.EventLogger;

public final class TargetClickListener extends InputListener {
    public static String defaultClickSound;
    private boolean pressed = false;
    /**
     * Reused for every click, so its target and actor always hold the most recent clicked actor.
     */
    private ClickTarget target;
    private int pointer, button;
    private float pressStageX;
    private String clickSound;

    public TargetClickListener(ClickTarget target) {
        this.target = target;
        // defaultClickSound is copied at construction; changing it later affects only new
        // listeners.
        if (defaultClickSound != null) {
            clickSound = defaultClickSound;
        }
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (pressed) {
            // Refusing here means scene2d will not send this touch's touchUp to the listener.
            return false;
        }
        pressed = true;
        this.pointer = pointer;
        this.button = button;
        pressStageX = event.getStageX();
        tint(event.getListenerActor(), Color.GRAY);
        if (clickSound != null && !clickSound.isEmpty()) {
            EventLogger.playSound(clickSound);
        }
        // Returning true makes scene2d deliver the matching touchUp here.
        return true;
    }

    @Override
    public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (!pressed || (this.pointer != pointer && this.button != button)) {
            return;
        }

        pressed = false;
        // A horizontal move of more than 20 units counts as a drag, not a click
        if (Math.abs(event.getStageX() - pressStageX) > 20) {
            // For example, a press at stage x 50 and a release at 80 differ by 30, so the click is
            // dropped and only the tint reset; a release at 65 differs by 15 and reaches the hit
            // test.
            tint(event.getListenerActor(), Color.WHITE);
        } else {
            Actor actor = event.getListenerActor().hit(x, y, true);
            if (actor != null) {
                tint(event.getListenerActor(), Color.WHITE);
                // Both setters get the listener actor before click(), so the target reads them as
                // they are at that moment.
                target.setTarget(event.getListenerActor());
                target.setActor(event.getListenerActor());
                target.click();
            } else {
                tint(event.getListenerActor(), Color.WHITE);
            }
        }
    }

    /**
     * The colour lands only on non-group leaves; the group objects themselves keep their colour.
     */
    private static void tint(Actor actor, Color color) {
        if (actor instanceof Group) {
            Group group = (Group)actor;
            for (Actor child : group.getChildren()) {
                tint(child, color);
            }
        } else {
            actor.setColor(color);
        }
    }
}
