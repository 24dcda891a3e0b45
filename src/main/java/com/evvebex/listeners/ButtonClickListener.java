/*
 * A scene2d InputListener that turns one press and release into a click. touchDown accepts one
 * press at a time, grays every leaf actor under the listener actor, plays the click sound and
 * records the pointer, button and stage x. touchUp restores white and calls the callback with the
 * listener actor only if the horizontal move stays within 20 units and the release point still
 * hits that actor.
 */
package com.evvebex.listeners;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.evvebex.callbacks.ParamCallback;
import com.evvebex.core.EventLogger;

public final class ButtonClickListener extends InputListener {
    /**
     * Read only by the constructor, so it must be set before listeners are created.
     */
    public static String defaultClickSound;
    /**
     * Guards against a second touch starting while one is held, and is reset in touchUp.
     */
    private boolean pressed = false;
    private ParamCallback<Actor> callback;
    private int pointer, button;
    private float pressStageX;
    private String clickSound;

    public ButtonClickListener(ParamCallback<Actor> callback) {
        this.callback = callback;
        // defaultClickSound is read once here, so later changes do not affect existing listeners.
        if (defaultClickSound != null) {
            clickSound = defaultClickSound;
        }
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (pressed) {
            // Returning false refuses the touch, so scene2d sends its touchUp elsewhere.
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
        // Returning true makes scene2d route the matching touchUp to this listener.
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
            // For example, a press at stage x 100 and a release at 125 differ by 25, which is over
            // 20, so only the tint is restored; a release at 115 differs by 15 and goes on to the
            // hit test.
            tint(event.getListenerActor(), Color.WHITE);
        } else {
            // The hit test uses the local release point with touchable checks on, so a release
            // outside the actor cancels the click.
            Actor target = event.getListenerActor().hit(x, y, true);
            if (target != null) {
                tint(event.getListenerActor(), Color.WHITE);
                callback.call(event.getListenerActor());
            } else {
                tint(event.getListenerActor(), Color.WHITE);
            }
        }
    }

    /**
     * Groups are not tinted themselves; the colour is set on each non-group descendant, and an
     * empty group changes nothing.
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
