/*
 * Moves its actor each frame by a fixed horizontal speed and a vertical speed that gravity lowers.
 * The start height and speed are captured on the first act, and restart clears that so the next
 * run captures them again.
 */
package com.evvebex.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * A thrown motion: speeds are pixels per 1/60 s, gravity pulls down, and it finishes once the
 * actor is offset (negative) below where it began.
 */
public class OffsetAction extends Action {
    private static final float GRAVITY = 3f;
    private final float speedX, speedY, offset;
    private float velocityY, startY;
    private boolean started;

    public OffsetAction(float speedX, float speedY, float offset) {
        this.speedX = speedX;
        this.speedY = speedY;
        this.offset = offset;
    }

    @Override
    public boolean act(float delta) {
        if (!started) {
            started = true;
            startY = target.getY();
            velocityY = speedY;
        }
        // At 60 fps delta is about 1/60, so step is 1; at 30 fps step is 2, and both the move and
        // the gravity pull double to keep the path the same.
        float step = delta * 60;
        target.moveBy(speedX * step, velocityY * step);
        velocityY -= GRAVITY * step;
        // True ends the action, so an offset of -100 stops it once the actor has fallen 100 pixels
        // below its start.
        return target.getY() <= startY + offset;
    }

    @Override
    public void restart() {
        started = false;
    }
}
